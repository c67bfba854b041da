/*
 * Shows every image from FrameDataStore in a two-column grid, inside a window that is the screen
 * height minus 30 dp, and returns the images the user marked. The adapter keeps the selection flag
 * on each ImageTable. The confirm button collects images with isSelect() == 1 into the
 * "SELECTED_PHOTOS" parcelable list and finishes with RESULT_OK. Scrolling pauses Picasso requests
 * tagged with the list's context and resumes them after the list settles.
 */
package solvalio.com.vn.frame.dialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.adapter.JsonImageAdapter;
import solvalio.com.vn.frame.base.FullHeightActivity;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.ImageLoader2;
import solvalio.com.vn.frame.util.ScreenUtils;
import solvalio.com.vn.frame.model.ImageTable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DialogSelectImage extends FullHeightActivity {

    private RecyclerView recyclerView;
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;
        WindowManager.LayoutParams params =
                getWindow().getAttributes();
        params.gravity = Gravity.CENTER_VERTICAL;
        // Subtracts 30 dp converted to pixels, so the window never spans the full height;
        // CENTER_VERTICAL splits the leftover margin between top and bottom.
        params.height = (screenHeight - (int) ScreenUtils.dpToPx(this, 30));

        // The changed attributes only take effect once they are set back on the window.
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        recyclerView = (RecyclerView) findViewById(R.id.ii);
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);

        recyclerView.setLayoutManager(layoutManager);
        final JsonImageAdapter adapter = new JsonImageAdapter(this, FrameDataStore.getInstance(getApplicationContext()).getAllImages());
        recyclerView.setAdapter(adapter);

        // pause image loading while scrolling, resume shortly after it stops
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                final Context context = rv.getContext();
                final Picasso picasso = ImageLoader2.INSTANCE.getPicasso(context);

                // Resuming waits 20 ms after the list goes idle; any other state, dragging or
                // settling, pauses the tag immediately.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    rv.postDelayed(new Runnable() {
                        @Override public void run() {
                            picasso.resumeTag(context);
                        }
                    }, 20);
                } else {
                    // Pause and resume both use the RecyclerView's context as the tag, so Picasso
                    // requests tagged with any other object are not affected.
                    picasso.pauseTag(rv.getContext());
                }
            }
        });

        findViewById(R.id.ih).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<ImageTable> results = new ArrayList<>();

                for (ImageTable img : adapter.getImages()) {
                    // Selection is an int flag and only exactly 1 counts; with nothing selected,
                    // the button still returns OK with an empty list.
                    if (img.isSelect() == 1) {
                        results.add(img);
                    }
                }

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("SELECTED_PHOTOS", results);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.bb;
    }

    @Override
    public void loadData() {
        super.loadData();
    }
}
