package solvalio.com.vn.frame.model;

import solvalio.com.vn.frame.View.ViewItem;

import android.graphics.Bitmap;

/**
 * A decoded photo on its way to a slot: the bitmap, its file path and the slot it goes into.
 */
public class AddingImg {
    private Bitmap bitmap;
    private String path;
    private ViewItem viewItem;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }

    public ViewItem getViewItem() {
        return viewItem;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setViewItem(ViewItem viewItem) {
        this.viewItem = viewItem;
    }
}
