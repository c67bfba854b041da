// Stand-in for esafirm ImagePicker's builder: starts ImagePickerActivity and reads the picked images.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;

import com.esafirm.imagepicker.model.Image;

import java.util.List;

public class ImagePicker {

    static final String EXTRA_IMAGE_TITLE = "imageTitle";
    static final String EXTRA_MULTI = "multi";
    static final String EXTRA_LIMIT = "limit";
    static final String EXTRA_SELECTED_IMAGES = "selectedImages";

    private final Activity activity;
    private String folderTitle;
    private String imageTitle;
    private boolean multi = true;
    private int limit = Integer.MAX_VALUE;
    private boolean showCamera = true;
    private boolean folderMode;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public static List<Image> getImages(Intent data) {
        if (data == null) {
            return null;
        }
        return data.getParcelableArrayListExtra(EXTRA_SELECTED_IMAGES);
    }

    public ImagePicker folderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
        return this;
    }

    public ImagePicker imageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
        return this;
    }

    public ImagePicker single() {
        multi = false;
        return this;
    }

    public ImagePicker multi() {
        multi = true;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker folderMode(boolean folderMode) {
        this.folderMode = folderMode;
        return this;
    }

    public ImagePicker limit(int limit) {
        this.limit = limit;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(EXTRA_IMAGE_TITLE, imageTitle);
        intent.putExtra(EXTRA_MULTI, multi);
        intent.putExtra(EXTRA_LIMIT, limit);
        activity.startActivityForResult(intent, requestCode);
    }
}
