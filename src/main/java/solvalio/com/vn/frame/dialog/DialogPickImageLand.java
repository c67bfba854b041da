/*
 * A picker activity that lists image sources in a grid and returns the chosen image path or paths
 * to its caller. Selecting position 0 opens a gallery picker whose result is read in
 * onActivityResult under request code 444. Single mode returns a "path" extra and multi mode
 * returns a "paths" list. A second result, request code 555, is read on a worker thread and
 * reported back through the handler. The handler toggles the progress view gy, shows errors, and
 * finishes with the path.
 */
package solvalio.com.vn.frame.dialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.adapter.ChoosePicAdapter;
import solvalio.com.vn.frame.base.FullHeightActivity;
import solvalio.com.vn.frame.model.ChoosePicItem;
import solvalio.com.vn.frame.util.ImageSaver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class DialogPickImageLand extends FullHeightActivity {

    /**
     * Source entries for the grid; their order fixes the positions that onPageChanged dispatches
     * on.
     */
    private List<ChoosePicItem> items = new ArrayList<>();
    private GridView gridView;
    private ChoosePicAdapter adapter;
    protected ImageView previewImage;
    private LinearLayout bottomBar;
    private String imagePath;
    private boolean saveToGallery = false;
    private ProgressDialog loadingDialog;
    /**
     * Maximum number of images the gallery picker allows; 1 selects single mode in openPicker, and
     * any other value selects multi mode. initViews overwrites it from the "number" extra.
     */
    private int imageLimit = 1;
    /**
     * Chooses the shape of the result: true returns one "path" extra, false a "paths" list. The
     * field starts false, but initViews replaces it with the "click" extra, which defaults to
     * true.
     */
    private boolean singlePick = false;

    /**
     * Created with the activity, so it runs on the main thread and the worker in onActivityResult
     * posts here to touch views. what 1 carries the finished path in obj, what 3 signals a bad
     * image, and any other code (the worker sends 0) shows the progress view.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                findViewById(R.id.gy).setVisibility(View.GONE);

                // insert image into gallery
                if (saveToGallery) {
                    ImageSaver.insertImageIntoMediaStore(msg.obj.toString(), getContentResolver());
                }

                // Uses the same "path" key as the single-pick gallery branch, so a caller reads
                // one key for both sources.
                Intent intent = new Intent();
                intent.putExtra("path", msg.obj.toString());
                setResult(Activity.RESULT_OK, intent);
                finish();


            } else if (msg.what == 3) {
                findViewById(R.id.gy).setVisibility(View.GONE);
                Toast.makeText(DialogPickImageLand.this, "Error, Wrong Image!", Toast.LENGTH_LONG).show();
            } else {
                findViewById(R.id.gy).setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The two branches differ only in single() versus multi(); the request code 3 * 148 = 444 must
     * match the checks in onActivityResult, or the result is ignored.
     */
    private void openPicker() {

        if (this.imageLimit == 1)
            ImagePicker.create(DialogPickImageLand.this).folderTitle("Folder").imageTitle(getResources().getString(R.string.fi)).single().showCamera(false).folderMode(true).limit(this.imageLimit).start(3 * 148);
        else
            ImagePicker.create(DialogPickImageLand.this).folderTitle("Folder").imageTitle(getResources().getString(R.string.fi)).multi().showCamera(false).folderMode(true).limit(this.imageLimit).start(3 * 148);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        loadingDialog = new ProgressDialog(this);

        // "number" caps the selection (default 1); "click" picks the result shape (default true).
        imageLimit = getIntent().getIntExtra("number", 1);
        singlePick = getIntent().getBooleanExtra("click", true);

        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setMessage("Loading...");

        gridView = (GridView) findViewById(R.id.i6);
        addDefaultItems();
        adapter = new ChoosePicAdapter(this);
        adapter.setItems(items);
        previewImage = (ImageView) findViewById(R.id.lq);
        bottomBar = (LinearLayout) findViewById(R.id.lp);
        gridView.setAdapter(adapter);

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
     * Appends entries at positions 0 to 3; onPageChanged maps 0 to the gallery, 1 to Facebook
     * albums, 2 to the user picker and 3 to Instagram.
     */
    public void addDefaultItems() {
        ChoosePicItem phone = new ChoosePicItem();
        phone.Name = "Your Phone";
        phone.resource = R.drawable.k5;
        items.add(phone);

        ChoosePicItem faceBook = new ChoosePicItem();
        faceBook.Name = "FaceBook";
        faceBook.resource = R.drawable.k6;
        items.add(faceBook);

        ChoosePicItem dropBox = new ChoosePicItem();
        dropBox.Name = "DropBox";
        dropBox.resource = R.drawable.k9;
        items.add(dropBox);

        ChoosePicItem instagram = new ChoosePicItem();
        instagram.Name = "DropBox";
        instagram.resource = R.drawable.ka;
        items.add(instagram);
    }

    @Override
    public void onPageChanged(int position) {
        // Only position 0 shows the progress view before launching; onActivityResult hides it
        // again when that picker comes back without a usable result.
        if (position == 0) {
            findViewById(R.id.gy).setVisibility(View.VISIBLE);
            openPicker();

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

    @Override
    public void onFailure() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the gallery picker started in openPicker()
        if (resultCode == RESULT_OK && requestCode == 3 * 148) {

            // An OK result with null data is reported as a wrong image through message 3.
            if (data != null) {
                ArrayList<Image> images = (ArrayList<Image>) ImagePicker.getImages(data);

                // Single mode uses only the first selected image. A null path leaves the activity
                // open with no result set, and an empty path shows the error toast.
                if (singlePick) {
                    imagePath = images.get(0).getPath();

                    if (imagePath != null) {

                        if (!imagePath.isEmpty()) {
                            Intent intent = new Intent();
                            intent.putExtra("path", imagePath);
                            setResult(Activity.RESULT_OK, intent);
                            finish();

                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    }
                } else {

                    // Multi mode copies every path in picker order, so three picks yield a
                    // three-element "paths" list. It returns without the empty-path check the
                    // single branch makes.
                    List<String> paths = new ArrayList<>();

                    for (int i = 0; i < images.size(); i++) {
                        paths.add(images.get(i).getPath());
                    }

                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("paths", (ArrayList<String>) paths);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            } else {
                handler.sendEmptyMessage(3);
            }
        } else if (requestCode == 3 * 148) {
            // A cancelled or failed gallery pick hides the progress view and keeps the activity
            // open.
            findViewById(R.id.gy).setVisibility(View.GONE);
        }
        // result that carries the picked file in its "path" extra
        if (resultCode == RESULT_OK && requestCode == 3 * 185) {

            // The worker reports only through handler messages: first 0 to show progress, then
            // either 1 with the path or 3.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    handler.sendEmptyMessage(0);
                    imagePath = data.getStringExtra("path");

                    if (imagePath != null && !imagePath.isEmpty()) {

                        Message msg = handler.obtainMessage();
                        msg.obj = imagePath;
                        msg.what = 1;
                        handler.sendMessage(msg);

                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
            }).start();
        }
    }

}
