/*
 * Offers four image sources in a grid and returns the chosen image's file path to the caller under
 * "path". onPageChanged maps the tapped position to a source: position 0 opens the gallery picker
 * with request code 444, and the others call source-specific openers. onActivityResult handles
 * request 444 directly on the main thread. It handles request 555 on a worker thread that reports
 * through handler, which toggles the progress view, may register the file in the media store and
 * finishes with RESULT_OK.
 */
package solvalio.com.vn.frame.dialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.adapter.ChoosePicAdapter;
import solvalio.com.vn.frame.base.FullHeightActivity;
import solvalio.com.vn.frame.util.ImageSaver;
import solvalio.com.vn.frame.model.ChoosePicItem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.Toast;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class DialogPickImage extends FullHeightActivity {

    private GridView gridView;
    private ChoosePicAdapter pickerAdapter;
    private List<ChoosePicItem> items = new ArrayList<>();
    private ProgressDialog progressDialog;
    private String imagePath;
    /**
     * Set only on the request-555 path, so handler inserts just those images into the media store.
     * Gallery picks from request 444 are returned without it.
     */
    private boolean fromExternal = false;
    /**
     * Created without a looper, so it binds to the thread that builds the activity, the main
     * thread. The worker thread in onActivityResult uses it to reach the UI.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 carries the path in obj and completes the pick, 3 reports a bad
            // image, and any other code, such as 0, shows the progress view.
            if (msg.what == 1) {
                findViewById(R.id.gy).setVisibility(View.GONE);
                if (fromExternal) {
                    ImageSaver.insertImageIntoMediaStore(msg.obj.toString(),
                            getContentResolver());
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("path", msg.obj.toString());
                setResult(RESULT_OK, returnIntent);
                finish();
            } else if (msg.what == 3)// Cancel progress bar
            {
                findViewById(R.id.gy).setVisibility(View.GONE);
                Toast.makeText(DialogPickImage.this, "Error, Wrong Image!",
                        Toast.LENGTH_LONG).show();
            } else
                findViewById(R.id.gy).setVisibility(View.VISIBLE);// Show progress bar
        }
    };

    /**
     * Single selection, limited to one image, without the camera option. The result comes back to
     * onActivityResult under 444.
     */
    private void openImagePicker() {

        ImagePicker.create(DialogPickImage.this)
                .folderTitle("Folder")
                .imageTitle(getResources().getString(R.string.fi))
                .single()
                .showCamera(false)
                .limit(1)
                .start(444);
    }

    @Override
    public void initViews(Bundle savedInstances) {
        super.initViews(savedInstances);
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Loading...");
        gridView = (GridView) findViewById(R.id.i6);
        populateItems();
        pickerAdapter = new ChoosePicAdapter(this);
        pickerAdapter.setItems(items);
        gridView.setAdapter(pickerAdapter);
        findViewById(R.id.i0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.b6;
    }

    @Override
    public void loadData() {

    }

    /**
     * onPageChanged branches on positions 0 to 3 in this order. Items are appended to the field
     * list, so calling this twice would duplicate all four entries.
     */
    public void populateItems() {
        ChoosePicItem item = new ChoosePicItem();
        item.Name = "Your Phone";
        item.resource = R.drawable.k5;
        items.add(item);
        item = new ChoosePicItem();
        item.Name = "FaceBook";
        item.resource = R.drawable.k6;
        items.add(item);
        item = new ChoosePicItem();
        item.Name = "DropBox";
        item.resource = R.drawable.k9;
        items.add(item);
        item = new ChoosePicItem();
        item.Name = "DropBox";
        item.resource = R.drawable.ka;
        items.add(item);
    }

    @Override
    public void onPageChanged(int position) {
        // Position 0 shows the progress view before the picker opens. It is hidden again when the
        // pick is cancelled or fails.
        if (position == 0) {
            findViewById(R.id.gy).setVisibility(View.VISIBLE);
            openImagePicker();
        }
        if (position == 2) {
            openUserPicker();
        }
        if (position == 1) {
            openFacebookAlbums();
        }
        if (position == 3) {
            openInstagram();
        }
    }

    public void onRefresh() {

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 444) {
            if (data != null) {
                List<Image> images = ImagePicker.getImages(data);
                // Only the first image is used, matching the single-pick limit set in
                // openImagePicker.
                imagePath = images.get(0).getPath();
                if (imagePath != null) {
                    if (!imagePath.isEmpty()) {
                        // A valid gallery path is returned at once, without going through handler
                        // or the media store.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("path", imagePath);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
            } else {
                handler.sendEmptyMessage(3);
            }
        } else if (requestCode == 444) {
            findViewById(R.id.gy).setVisibility(View.GONE);
        }
        if (resultCode == RESULT_OK && requestCode == 555) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Message 0 falls into handler's else branch and shows the progress view while
                    // the path is read.
                    handler.sendEmptyMessage(0);
                    imagePath = data.getStringExtra("path");
                    if ((imagePath != null) && (!imagePath.isEmpty())) {
                        Message msg = handler.obtainMessage();
                        msg.obj = imagePath;
                        msg.what = 1;
                        // Set before sendMessage so that handler, when it processes message 1,
                        // inserts the file into the media store.
                        fromExternal = true;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
            });
            t.start();
        }
    }
}
