/*
 * Shows every image held by FrameDataStore in a grid where taps toggle a per-item selection
 * through ImageSelectAdapter, then acts on the selected entries when the R.id.ih view is clicked.
 * The "type" extra picks the action. A value of 1 runs ShareSelectedTask, which gathers file Uris
 * and opens a share chooser. Any other value runs DeleteSelectedTask, which removes each entry's
 * image files, the files named in its stored JSON layout, and its store record, then finishes with
 * RESULT_OK. Both tasks show the animated loading overlay before working and hide it afterwards.
 * Selection is read from the adapter by position and paired with selectedItems at the same index.
 */
package solvalio.com.vn.frame.activity;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.adapter.ImageSelectAdapter;
import solvalio.com.vn.frame.base.BaseActivity2;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.model.ImgJson;
import solvalio.com.vn.frame.model.JsonMaskView;
import solvalio.com.vn.frame.model.JsonStickerText;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.ImageSaver;
import solvalio.com.vn.frame.util.JsonMapperHolder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectActivity extends BaseActivity2 {

    protected ImageView loadingImage;
    private GridView gridView;
    private ImageSelectAdapter adapter;
    /**
     * Holds every image returned by the store, not just the chosen ones. Which entries are chosen
     * is read through adapter.getImage(i).isSelect().
     */
    private List<ImageTable> selectedItems;
    private LinearLayout loadingLayout; //progress
    /**
     * Set each time showLoading(true) runs and null before that, so the stop path checks it first.
     */
    private AnimationDrawable loadingAnimation; //progress


    /**
     * Replaces the list with the store's full contents. It is called once, from initViews.
     */
    private void loadItems() {
        selectedItems = FrameDataStore.getInstance(this).getAllImages();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        gridView = (GridView) findViewById(R.id.eu);
        loadingImage = (ImageView) findViewById(R.id.lq);
        loadingLayout = (LinearLayout) findViewById(R.id.lp);

        loadItems();
        // The adapter is only built when the store returned at least one image. With an empty list
        // the grid gets no adapter and the adapter field stays null.
        if (selectedItems.size() > 0){
            adapter = new ImageSelectAdapter(selectedItems, this);
            gridView.setAdapter(adapter);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the selection of the tapped position. Both tasks later treat isSelect() ==
                // 1 as selected.
                adapter.toggleSelect(position);
            }
        });

        findViewById(R.id.ih).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The extras are read on every click. Type 1 shares. Any other value deletes, but
                // only when the list has entries; the share task does its own emptiness check.
                if (getIntent().getExtras().getInt("type") == 1) {
                    new ShareSelectedTask().execute();
                } else {
                    if (selectedItems != null && selectedItems.size() > 0) {
                        new DeleteSelectedTask().execute();
                    }
                }
            }
        });
    }

//PROGRESS/////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void showLoading(boolean isLoading) {
        // Starting reloads R.drawable.cx and restarts it each time, and the cast assumes that
        // resource is an AnimationDrawable. Stopping hides the overlay and stops the animation
        // only if one was started and is still running.
        if (isLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.setImageResource(R.drawable.cx);
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            loadingAnimation.start();
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.da;
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    /**
     * Builds the share list off the UI thread and launches the chooser back on it.
     */
    class ShareSelectedTask extends AsyncTask<Void,Void, ArrayList<Uri>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        protected ArrayList<Uri> doInBackground(Void... voids) {
            ArrayList<Uri> files = new ArrayList<>();

            try {
                if (selectedItems != null
                        && selectedItems.size() > 0) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        // Only entries flagged 1 are shared, each as a file Uri built from its
                        // getImageSD path.
                        if (adapter.getImage(i).isSelect() == 1) {
                            files.add(Uri.fromFile(new File(selectedItems.get(i).getImageSD())));
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception while collecting turns the result into null, which onPostExecute
                // treats the same as an empty selection: nothing is shared.
                files = null;
            }

            return files;
        }

        protected void onPostExecute(ArrayList<Uri> files) {
            super.onPostExecute(files);
            showLoading(false);

            // The chooser only opens with at least one Uri. For example, 5 images with 2 selected
            // give a 2-item EXTRA_STREAM.
            if (files != null && files.size() > 0){
                Intent intents = new Intent();
                intents.setAction(Intent.ACTION_SEND_MULTIPLE);
                intents.setType("image/*");
                intents.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.gv));
                intents.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.gv));
                intents.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.gv));
                intents.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

                // i2 copies the send intent and also carries it as EXTRA_INITIAL_INTENTS. It is
                // then wrapped in a chooser titled with R.string.gv.
                Intent i2 = new Intent(intents);
                i2.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
                startActivity(Intent.createChooser(i2, getResources().getString(R.string.gv)));
            }

        }
    }

    /**
     * Deletes every selected entry in one background pass, then closes the screen.
     */
    class DeleteSelectedTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Walks all indices and skips the unselected ones. For each selected entry it removes
            // files first and the store record after.
            for (int i = 0; i < selectedItems.size(); i++) {
                if (adapter.getImage(i).isSelect() == 1) {

                    try {
                        //xoa du lieu
                        ImageTable imageTable = adapter.getImage(i);

                        ObjectMapper mapper = JsonMapperHolder.getMapper();
                        JsonView jsonView = null;
                        String json = imageTable.getJsonView();

                        // xoa file
                        if (imageTable.getThumbSD() != null && !imageTable.getThumbSD().isEmpty()){
                            // The thumbnail is removed through ImageSaver using its stored string,
                            // not through java.io.File as the other paths are.
                            ImageSaver.deleteImageByUri(getApplicationContext(), imageTable.getThumbSD());
                        }
                        if (imageTable.getImageSD() != null && !imageTable.getImageSD().isEmpty()){
                            File file = new File(imageTable.getImageSD());
                            if (file.exists() && file.isFile()){
                                file.delete();
                            }
                        }

                        try {

                            // A parse failure is only logged. jsonView then stays null, so the
                            // layout-linked files are skipped, but the store record below is still
                            // deleted.
                            jsonView = mapper.readValue(json, JsonView.class);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonView != null ){
                            if (jsonView.getLinkLeft() != null && !jsonView.getLinkLeft().isEmpty()) {
                                File file = new File(jsonView.getLinkLeft());
                                if (file.exists() && file.isFile()){
                                    file.delete();
                                }
                            }
                            if (jsonView.getLinkRight() != null && !jsonView.getLinkRight().isEmpty()) {
                                File file = new File(jsonView.getLinkRight());
                                if (file.exists() && file.isFile()){
                                    file.delete();
                                }
                            }


                            if (jsonView.getJsonMaskViews() != null){
                                for (int index = 0; index < jsonView.getJsonMaskViews().size(); index++) {

                                    JsonMaskView jsonMaskView = jsonView.getJsonMaskViews().get(index);
                                    if (jsonMaskView != null){
                                        ImgJson imgJson = jsonMaskView.getImgJson();

                                        // A mask's file is deleted only when linkPosServer is
                                        // non-empty and differs from the mask's own path. A mask
                                        // whose two values are equal keeps its file.
                                        if (imgJson != null && imgJson.getLinkPosServer() != null && !imgJson.getLinkPosServer().isEmpty() && !(imgJson.getLinkPosServer().equals(imgJson.getPath()))){
                                            File file = new File(imgJson.getLinkPosServer());
                                            if (file.exists() && file.isFile()) {
                                                file.delete();
                                            }
                                        }
                                    }
                                }
                            }


                            if (jsonView.getJsonStickerTexts() != null){
                                for (int index = 0; index < jsonView.getJsonStickerTexts().size(); index++) {
                                    JsonStickerText jsonStickerText = jsonView.getJsonStickerTexts().get(index);

                                    if (jsonStickerText != null && jsonStickerText.getSdCardText() != null && !jsonStickerText.getSdCardText().isEmpty()){
                                        File file = new File(jsonStickerText.getSdCardText());
                                        if (file.exists() && file.isFile()) {
                                            file.delete();
                                        }
                                    }
                                }
                            }
                        }
                        // A SQLException here is caught per entry, so the loop carries on with the
                        // next selected index.
                        FrameDataStore.getInstance(getApplicationContext())
                                .deleteImage(selectedItems.get(i).getId());

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    // Runs after the try block whether or not the record was removed. File.delete
                    // simply returns false when the file is already gone.
                    if (selectedItems.get(i).getImageSD() != null) {
                        File file = new File(selectedItems.get(i).getImageSD());
                        file.delete();
                    }
                }
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showLoading(false);
            // Reports RESULT_OK even when some entries failed to delete.
            setResult(Activity.RESULT_OK);
            finish();
        }

    }
}
