/*
 * Shows the favourite frames as cards whose images are read from local encrypted files, decrypted
 * off the main thread by BitmapLoadTask and kept in a memory-bounded LruCache keyed by file path.
 * Binding uses the thumbnail path, or the source path when the thumbnail path is null, and each
 * holder stores that key in loadingKey so a late load only updates the holder still bound to it.
 * Card buttons open capture, open the frame, or show a FrameOptionDialog that calls back into
 * onFrameSelected and onFrameDeselected. Deleting edits the favourites list taken from the
 * activity at construction, saves it, and rebinds the adapter to that list.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.activity.FrameFavouriteActivity;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.callback.FrameSelectionCallback;
import solvalio.com.vn.frame.dialog.FrameOptionDialog;
import solvalio.com.vn.frame.model.Frame;
import solvalio.com.vn.frame.util.CryptoUtils;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class FrameFavouriteAdapter extends RecyclerView.Adapter implements FrameSelectionCallback {

    LayoutInflater inflater;
    private final BaseActivity activity;
    /**
     * Rows currently shown; setFrames stores the caller's list itself, so after a delete this is
     * the same object as activityFrames.
     */
    private List<Frame> frames;
    /**
     * Favourites list obtained once from the activity in the constructor; the delete button
     * removes entries from this list and saves it.
     */
    private List<Frame> activityFrames;
    /**
     * Keyed by the local file path the image was loaded from, so two frames pointing at the same
     * file share one decoded bitmap.
     */
    private LruCache<String, Bitmap> bitmapCache;

    public List<Frame> getFrames() {
        return frames;
    }

    @Override
    public void onFrameSelected(Frame frame) {
        // Called by FrameOptionDialog through this adapter; opens capture for the frame's local
        // source file.
        activity.openCapture(frame.getSourceLocal(), frame.getCate_id(), frame.getPos(), false, true);
    }

    public FrameFavouriteAdapter(BaseActivity activity) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        frames = new ArrayList<>();
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activityFrames = activity.getFavouriteFrames();
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory());
        // The budget is counted in bytes, because sizeOf below returns getByteCount. With a 256 MB
        // heap limit, 268435456 / 8 gives a 33554432-byte (32 MB) cache, and least-recently-used
        // bitmaps are evicted once their summed byte counts pass it.
        final int cacheSize = maxMemory / 8;

        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmapSize(key, bitmap);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail, borderView;
        public LinearLayout actionsLayout, deleteButton;
        public RelativeLayout container;
        public TextView title;
        /**
         * Path of the image this holder was last bound to; load callbacks compare against it so a
         * recycled holder does not show a bitmap meant for an earlier position.
         */
        String loadingKey;

        public ItemHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.h1);
            container = (RelativeLayout) itemView.findViewById(R.id.n0);
            actionsLayout = (LinearLayout) itemView.findViewById(R.id.hz);
            title = (TextView) itemView.findViewById(R.id.n1);
            deleteButton = (LinearLayout) itemView.findViewById(R.id.n2);
            borderView = (ImageView) itemView.findViewById(R.id.n3);
        }
    }

    /**
     * Requires the host to be a FrameFavouriteActivity, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void onFrameDeselected(Frame frame) {
        ((FrameFavouriteActivity) activity).openFrame(frame);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.dr, parent, false);
        ItemHolder itemHolder = new ItemHolder(itemView);

        return itemHolder;
    }

    public void bindItem(final ItemHolder state, final int position) {

        state.borderView.setBackgroundResource(R.drawable.i6);
        state.title.setText(frames.get(position).getEn_name() + "");
        // Only the first two positions get an 8 dp top margin on the actions layout. The else
        // branch sets it back to zero because holders are recycled and would otherwise keep the
        // margin from an earlier binding.
        if (position == 0 || position == 1) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) state.actionsLayout.getLayoutParams();
            layoutParams.setMargins(0, (int) ScreenUtils.dpToPx(activity, 8), 0, 0);
            state.actionsLayout.setLayoutParams(layoutParams);
        }else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) state.actionsLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            state.actionsLayout.setLayoutParams(layoutParams);
        }

        // The thumbnail file is preferred; the source file is used only when getThumbLocal returns
        // null.
        if (frames.get(position).getThumbLocal() != null) {
            final String thumbKey = frames.get(position).getThumbLocal();
            state.loadingKey = thumbKey;
            Bitmap bitmap = bitmapCache.get(thumbKey);
            if (bitmap == null) {
                // Runs on a cache miss: the callback caches the result and shows it if the holder
                // is still bound to the same file. If the load fails, the callback never runs and
                // nothing is cached.
                BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap result) {
                        bitmapCache.put(thumbKey, result);
                        if (thumbKey.equals(state.loadingKey)) {
                            state.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                            state.thumbnail.setImageBitmap(result);
                        }
                    }
                });
                bitmapLoadTask.execute(new String[]{frames.get(position).getThumbLocal()});
            }else {
                // Cache hit: the bitmap is shown at once and no task is started.
                state.thumbnail.setImageBitmap(bitmap);
            }
        } else {
            final String sourceKey = frames.get(position).getSourceLocal();
            state.loadingKey = sourceKey;
            Bitmap bitmap = bitmapCache.get(sourceKey);
            if (bitmap == null) {
                BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap result) {
                        bitmapCache.put(sourceKey, result);
                        // Unlike the thumbnail branch, the key here may be null, so it is checked
                        // before equals.
                        if (sourceKey != null && sourceKey.equals(state.loadingKey)) {
                            state.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                            state.thumbnail.setImageBitmap(result);
                        }
                    }
                });
                bitmapLoadTask.execute(new String[]{frames.get(position).getSourceLocal()});
            }else {
                state.thumbnail.setImageBitmap(bitmap);
            }
        }

        state.actionsLayout.findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Animation animation = new AlphaAnimation(1.0f, 0.8f);
                v.startAnimation(animation);
                // Frames whose getPos is 3 ignore all three action buttons.
                if (frames.get(position).getPos() != 3) {
                    activity.openCapture(frames.get(position).getSourceLocal(), frames.get(position).getCate_id(), frames.get(position).getPos(), false, true);
                }
            }
        });

        state.actionsLayout.findViewById(R.id.n4).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Animation animation = new AlphaAnimation(1.0f, 0.8f);
                v.startAnimation(animation);
                if (frames.get(position).getPos() != 3)
                    ((FrameFavouriteActivity) activity).openFrame(frames.get(position));
            }
        });

        // View.findViewById matches the view itself first, and actionsLayout was found by the same
        // id hz, so this listener is set on actionsLayout as a whole.
        state.actionsLayout.findViewById(R.id.hz).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Animation animation = new AlphaAnimation(1.0f, 0.8f);
                v.startAnimation(animation);
                if (frames.get(position).getPos() != 3) {
                    // The dialog gets this adapter as its FrameSelectionCallback, so its choices
                    // come back to onFrameSelected or onFrameDeselected.
                    FrameOptionDialog frameOptionDialog = new FrameOptionDialog(activity, frames.get(position), FrameFavouriteAdapter.this);
                    frameOptionDialog.show();
                }
            }
        });

        state.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Deletes the frame's local source file; any exception is swallowed, so the
                    // list entry is still removed.
                    new File(activityFrames.get(position).getSourceLocal()).delete();
                } catch (Exception e) {
                }
                // position is the value captured when this row was bound, and it indexes
                // activityFrames rather than frames.
                activityFrames.remove(position);
                activity.saveFavourites(activityFrames);
                // Rebinding to the saved list refreshes every row through notifyDataSetChanged.
                setFrames(activityFrames);

            }
        });

    }

    public void setFrames(List<Frame> aFrames) {

        this.frames = aFrames;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ItemHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }


    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap result);
    }
    /**
     * Decrypts and decodes one file path on a background thread, then hands a non-null result to
     * its callback from onPostExecute, which runs on the main thread.
     */
    public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
        BitmapCallback mCallback;
        public BitmapLoadTask (BitmapCallback callback) {
            mCallback = callback;
        }
        protected Bitmap loadBitmap(String... url) {
            File file = new File(url[0]);
            Bitmap bitmap = null;
            if (!isCancelled()) {
                // The buffer is sized from the file length before reading. A missing or unreadable
                // file throws inside the try, which leaves bitmap null.
                byte[] fileData = new byte[(int) file.length()];
                try {
                    FileInputStream input = new FileInputStream(file);
                    input.read(fileData);
                    input.close();
                    // The whole buffer is decrypted with an AES key from CryptoUtils, and the
                    // plaintext is decoded by BitmapFactory. A decryption error or data that
                    // cannot be decoded gives null.
                    fileData = CryptoUtils.decryptAes(CryptoUtils.generateAesKey("test"), fileData);
                    bitmap = BitmapFactory.decodeByteArray(fileData, 0, fileData.length);
                } catch (Exception ex) {
                }
            }
            return bitmap;
        }

        protected void deliverBitmap(Bitmap bitmap) {
            // A null result, from cancellation or any failure, is dropped, so the callback never
            // receives null.
            if (bitmap != null) {
                mCallback.onBitmapLoaded(bitmap);
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap o) {
            deliverBitmap(o);
        }

    }
}
