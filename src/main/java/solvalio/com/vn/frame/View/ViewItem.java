/*
 * Editable image layout item that carries placement data for its mask: an id, a link, margins,
 * width and height values, and a rotation. Each is a plain field that is set and read through
 * accessors. None of these values changes how the view lays itself out here. They stay at 0, or
 * null for maskLink, until set.
 */
package solvalio.com.vn.frame.View;

import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.multitouch.ImageEditLayout;

import android.content.Context;
import android.util.AttributeSet;

public class ViewItem extends ImageEditLayout {
    private int maskItemId;
    private int marginLeft = 0;
    private int marginTop = 0;
    private int pWith = 0;
    private int pHeight = 0;
    private String maskLink = null;
    private int rotatedImg = 0;
    /**
     * Set only by the BaseActivity constructor; the two attribute-based constructors leave it
     * null.
     */
    private Context context;

    public ViewItem(BaseActivity context) {
        super(context);
        this.context = context;
    }

    public ViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getMaskItemId() {
        return maskItemId;
    }

    public String getMaskLink() {
        return maskLink;
    }

    public int getRotatedImg() {
        return rotatedImg;
    }

    public int getpHeight() {
        return pHeight;
    }

    public int getpMarginLeft() {
        return marginLeft;
    }

    public int getpMarginTop() {
        return marginTop;
    }

    public int getpWith() {
        return pWith;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMaskItemId(int id) {
        this.maskItemId = id;
    }

    public void setMaskLink(String link) {
        this.maskLink = link;
    }

    public void setRotatedImg(int rotated) {
        this.rotatedImg = rotated;
    }

    public void setpHeight(int pHeight) {
        this.pHeight = pHeight;
    }

    public void setpWith(int pWith) {
        this.pWith = pWith;
    }
}
