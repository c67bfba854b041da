/*
 * Builds, saves and redraws a photo frame made of layered child views, each found by its index:
 * child 0 holds the masked photo cells (ViewItem entries or a PhotoSortrView), child 1 is the
 * background ImageView in loadFromJson, and a FrameLayout (child 2, or child 3 in
 * renderPhotoBitmap) holds the image and text stickers. The three build*Json methods read sticker
 * geometry on the calling thread, then start a worker thread that writes edited photos to PNG
 * files and posts the finished JsonView to onJsonReady through runOnUiThread. loadFromJson does
 * the reverse: it rebuilds stickers and cells, decodes the photos on a worker and attaches them on
 * the UI thread. The render*Bitmap methods resize the whole tree in place to an output size and
 * draw it. The build methods share maskViews, imageCount and textCount, so a second build must not
 * start before the first build's callback has run.
 */
package solvalio.com.vn.frame.View;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.sticker.StickerImageView;
import solvalio.com.vn.frame.View.sticker.TextStickerView;
import solvalio.com.vn.frame.activity.SelfieActivitys;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.model.ImgJson;
import solvalio.com.vn.frame.model.JsonMaskView;
import solvalio.com.vn.frame.model.JsonStickerDelete;
import solvalio.com.vn.frame.model.JsonStickerImage;
import solvalio.com.vn.frame.model.JsonStickerPush;
import solvalio.com.vn.frame.model.JsonStickerText;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.model.Mask;
import solvalio.com.vn.frame.multitouch.ImageEditLayout;
import solvalio.com.vn.frame.multitouch.PhotoSortrView;
import solvalio.com.vn.frame.util.AppConfig;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.MaskBitmapUtils;
import solvalio.com.vn.frame.util.MemoryUtils;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;

/**
 * Children are addressed only by index and cast to concrete types (getChildAt(0) to (3)), so a
 * layout whose child order differs throws ClassCastException or draws the wrong layer.
 */
public class CaptureView extends RelativeLayout {
    private final float defaultScale = 1.0f;
    /**
     * Only loadFromJson and clearContent fill these three fields. The build methods take their own
     * item and sticker lists as parameters and never read these fields. Until one of those two
     * methods runs, the getters return null.
     */
    private List<ViewItem> items;
    private List<StickerImageView> viewAdds;
    private List<TextStickerView> textAdds;
    /**
     * These bounds go to DisplayUtils.calculateInSampleSize on every decode of a source photo, so
     * re-rendered PNGs and photos reloaded in loadFromJson use the same sample size for the same
     * file. The float it returns is truncated to int for inSampleSize.
     */
    private final int maxWidth = 640;
    private final int maxHeight = 960;
    /**
     * Both counts are reset to zero at the start of each build. textCount grows on the calling
     * thread as text stickers are accepted. imageCount grows on the worker thread for each cell
     * that has a photo. Both are read in the UI-thread callback that fills in the totals.
     */
    int imageCount, textCount;
    /**
     * Each build replaces this with a fresh list before its worker starts. The worker appends to
     * this field, not to a local list, and the UI callback reads the field, so a second build
     * started in between would send both into the new list.
     */
    List<JsonMaskView> maskViews;

    public CaptureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptureView(Context context) {
        super(context);
    }

    /**
     * Receives the finished JsonView on the UI thread. The build methods return that same
     * instance, but its mask views and totals are filled in only just before this callback.
     * buildSelfieJson calls it only when the item is non-null and has at least one image.
     */
    public interface OnJsonReadyListener {
        void onJsonReady(JsonView result);
    }

    /**
     * loadFromJson fires this once, on the UI thread, after every saved photo has been attached
     * and the background URL has been passed to ImageDisplayUtils.
     */
    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Returns a rectangle whose left and top are the top-left of the view's rotated bounding box
     * in parent coordinates; callers read only these two. From KitKat on, getHitRect supplies it.
     * Below that, the corners built from the FrameLayout margins and size are rotated, and right
     * and bottom stay 0. Example: margins (10,20), size 100×50 and rotation 90 give centre (60,45)
     * and rotated corner offsets with x in {25,-25} and y in {-50,50}, so left is 35 and top is
     * -5.
     */
    private Rect getViewRect(View view) {
        Rect bounds = new Rect();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.getHitRect(bounds);
        } else {
            // rotate the four corners around the view centre and take the smallest x and y
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            // x and y are the offset of the top-left corner from the view centre; the margin terms
            // cancel, leaving -width/2 and -height/2. The division uses 2.0F, so odd sizes keep
            // the half pixel: width 101 gives -50.5.
            double x = params.leftMargin - (params.leftMargin + params.width / 2.0F);
            double y = params.topMargin - (params.topMargin + params.height / 2.0F);
            // A standard 2D rotation of the offset by getRotation degrees, converted with
            // toRadians. With screen y pointing down, a positive angle turns the corner clockwise,
            // which is how View rotation is drawn.
            double x1 = x * Math.cos(Math.toRadians(view.getRotation())) - y * Math.sin(Math.toRadians(view.getRotation()));
            double y1 = x * Math.sin(Math.toRadians(view.getRotation())) + y * Math.cos(Math.toRadians(view.getRotation()));
            // Adding the centre back turns the rotated offset into parent coordinates.
            x1 = x1 + (params.leftMargin + params.width / 2.0F);
            y1 = y1 + (params.topMargin + params.height / 2.0F);
            // The same rotation for the top-right corner, whose offset is +width/2 in x and
            // -height/2 in y.
            double x11 = (params.leftMargin + params.width - (params.leftMargin + params.width / 2.0F)) * Math.cos(Math.toRadians(view.getRotation())) - (params.topMargin - (params.topMargin + params.height / 2.0F)) * Math.sin(Math.toRadians(view.getRotation()));
            x11 = x11 + (params.leftMargin + params.width / 2.0F);
            double y11 = (params.topMargin - (params.topMargin + params.height / 2.0F)) * Math.cos(Math.toRadians(view.getRotation())) + (params.leftMargin + params.width - (params.leftMargin + params.width / 2.0F)) * Math.sin(Math.toRadians(view.getRotation()));
            y11 = y11 + (params.topMargin + params.height / 2.0F);

            // Bottom-left corner: the x offset is -width/2 and the y offset is +height/2.
            double x2 = (params.leftMargin - (params.leftMargin + params.width / 2.0F)) * Math.cos(Math.toRadians(view.getRotation())) - (params.topMargin + params.height - (params.topMargin + params.height / 2.0F)) * Math.sin(Math.toRadians(view.getRotation()));
            x2 = x2 + (params.leftMargin + params.width / 2.0F);
            double y2 = (params.topMargin + params.height - (params.topMargin + params.height / 2.0F)) * Math.cos(Math.toRadians(view.getRotation())) + (params.leftMargin - (params.leftMargin + params.width / 2.0F)) * Math.sin(Math.toRadians(view.getRotation()));
            y2 = y2 + (params.topMargin + params.height / 2.0F);
            // Bottom-right corner: both offsets are positive halves of the size.
            double x3 = (params.leftMargin + params.width - (params.leftMargin + params.width / 2.0F)) * Math.cos(Math.toRadians(view.getRotation())) - (params.topMargin + params.height - (params.topMargin + params.height / 2.0F)) * Math.sin(Math.toRadians(view.getRotation()));
            x3 = x3 + (params.leftMargin + params.width / 2.0F);
            double y3 = (params.topMargin + params.height - (params.topMargin + params.height / 2.0F)) * Math.cos(Math.toRadians(view.getRotation())) + (params.leftMargin + params.width - (params.leftMargin + params.width / 2.0F)) * Math.sin(Math.toRadians(view.getRotation()));
            y3 = y3 + (params.topMargin + params.height / 2.0F);
            Logger.error("XXXXXX", x1 + "," + x2 + "," + x11 + "," + x3);
            List<Double> xs = new ArrayList<>();
            xs.add(x1);
            xs.add(x2);
            xs.add(x11);
            xs.add(x3);
            // Sorting ascending puts the minimum first. The int cast truncates toward zero, so
            // -5.7 becomes -5 and 35.9 becomes 35.
            Collections.sort(xs);
            bounds.left = (int) (double) xs.get(0);
            xs.clear();
            List<Double> ys = new ArrayList<>();
            ys.add(y1);
            ys.add(y2);
            ys.add(y11);
            ys.add(y3);
            Collections.sort(ys);
            bounds.top = (int) (double) ys.get(0);
            ys.clear();
        }

        return bounds;
    }

    /**
     * Only the three pure rotation tags map to 90, 180 and 270. ORIENTATION_NORMAL, undefined and
     * the mirrored orientations all give 0, so no mirroring is ever applied from this value.
     */
    public int exifToDegrees(int exifOrientation) {
        int rotation = 0;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotation = 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotation = 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotation = 270;
        }
        return rotation;
    }

    /**
     * Builds the photobook record for the current page. Sticker and text data are read
     * synchronously; then a worker thread builds one JsonMaskView per entry of items. A cell whose
     * first image has no effect, brightness 0 and contrast 100 links its source file; an edited
     * cell is decoded, filtered, colour-adjusted and written as a new PNG. The returned JsonView
     * has no mask views or totals until listener.onJsonReady fires, and items must not change
     * before then because the worker reads it by index.
     */
    public JsonView buildPhotoBookJson(int maskId, int frameId, final BaseActivity activity, List<StickerImageView> viewAdds, List<TextStickerView> textAdds, final List<ViewItem> items, int position, final OnJsonReadyListener listener) {
        final JsonView result = new JsonView();
        // The parent size comes from the layout params, not from the measured size, so
        // MATCH_PARENT or WRAP_CONTENT would be stored as their negative constants. loadFromJson
        // later writes these numbers straight back into layout params.
        result.setWidthParent(this.getLayoutParams().width);
        result.setHeightParent(this.getLayoutParams().height);
        result.setMaskId(maskId);
        result.setFrameId(frameId);
        result.setFramePosition(position);
        this.imageCount = 0;
        this.textCount = 0;
        result.setTypePrint(ConfigType.CATETYPE_PHOTOBOOK.value);

        List<JsonStickerImage> jsonStickerImages = new ArrayList<>();
        List<JsonStickerText> jsonStickerTexts = new ArrayList<>();
        // A sticker that is null, INVISIBLE or GONE, or has no original bitmap, is skipped and
        // leaves no entry.
        for (StickerImageView stickerImageView : viewAdds) {
            if (stickerImageView != null && stickerImageView.getVisibility() == VISIBLE && stickerImageView.getBmOrigin() != null) {

                JsonStickerImage jsonStickerImage = new JsonStickerImage();
                jsonStickerImage.setFlip(stickerImageView.isFlipped());
                // These casts require the sticker's imageView, pushView and deleteView to carry
                // FrameLayout.LayoutParams. The margins and size read here describe the unrotated
                // box; rotation is stored separately.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerImageView.imageView.getLayoutParams();
                jsonStickerImage.setImgHeight(layoutParams.height);
                jsonStickerImage.setImgWidth(layoutParams.width);
                jsonStickerImage.setLeftMargin(layoutParams.leftMargin);
                jsonStickerImage.setTopMargin(layoutParams.topMargin);
                jsonStickerImage.setPath(stickerImageView.path);
                jsonStickerImage.setStickerId(stickerImageView.stickerId);
                jsonStickerImage.setRotation(stickerImageView.imageView.getRotation());
                Logger.error("is flip", layoutParams.leftMargin + "," + layoutParams.topMargin);
                // leftPostServer and topPostServer hold the top-left of the rotated bounding box
                // from getViewRect, while leftMargin and topMargin keep the unrotated position.
                // For a 100×50 sticker at (10,20) turned 90 degrees, these are (35,-5) against
                // margins of (10,20).
                Rect bounds = getViewRect(stickerImageView.imageView);
                jsonStickerImage.setLeftPostServer(bounds.left);
                jsonStickerImage.setTopPostServer(bounds.top);
                Logger.error("left,top", bounds.left + "," + bounds.top);
                Logger.error("rotation", stickerImageView.imageView.getRotation() + "");
                Logger.error("width,height", layoutParams.width + "," + layoutParams.height);
                //push view
                JsonStickerPush jsonStickerPush = new JsonStickerPush();
                FrameLayout.LayoutParams layoutPushHandle = (FrameLayout.LayoutParams) stickerImageView.pushView.getLayoutParams();
                jsonStickerPush.setPushHeight(layoutPushHandle.height);
                jsonStickerPush.setPushWidth(layoutPushHandle.width);
                jsonStickerPush.setTopMargin(layoutPushHandle.topMargin);
                jsonStickerPush.setLeftMargin(layoutPushHandle.leftMargin);
                jsonStickerImage.setJsonStickerPush(jsonStickerPush);
                //delete view
                JsonStickerDelete jsonStickerDelete = new JsonStickerDelete();
                FrameLayout.LayoutParams layoutDeleteHandle = (FrameLayout.LayoutParams) stickerImageView.deleteView.getLayoutParams();
                jsonStickerDelete.setDeleteHeight(layoutDeleteHandle.height);
                jsonStickerDelete.setDeleteWidth(layoutDeleteHandle.width);
                jsonStickerDelete.setTopMargin(layoutDeleteHandle.topMargin);
                jsonStickerDelete.setLeftMargin(layoutDeleteHandle.leftMargin);
                jsonStickerImage.setJsonStickerDelete(jsonStickerDelete);

                jsonStickerImages.add(jsonStickerImage);
            }
        }
        for (TextStickerView textStickerView : textAdds) {

            // A text sticker is kept only when it is visible and its TextView holds non-empty
            // text. The check reads the TextView, but the stored text comes from the sticker's
            // text field.
            if (textStickerView != null && textStickerView.getVisibility() == VISIBLE && textStickerView.textView.getText().toString() != null
                    && !textStickerView.textView.getText().toString().isEmpty()) {
                // Only accepted text stickers are counted, so hidden or blank ones do not reach
                // the total.
                this.textCount++;
                JsonStickerText jsonStickerText = new JsonStickerText();
                jsonStickerText.setText(textStickerView.text);
                jsonStickerText.setFontName(textStickerView.fontName);
                jsonStickerText.setTextColor(textStickerView.textColor);
                jsonStickerText.setTextSize(textStickerView.textView.getTextSize());
                jsonStickerText.setRotation(textStickerView.textView.getRotation());
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textStickerView.textView.getLayoutParams();
                jsonStickerText.setTextHeight(layoutParams.height);
                jsonStickerText.setTextWidth(layoutParams.width);
                jsonStickerText.setLeftMargin(layoutParams.leftMargin);
                jsonStickerText.setTopMargin(layoutParams.topMargin);

                // The bounds are read before saveStickerText enlarges the layout params, so they
                // describe the box as it appears on screen.
                Rect bounds = getViewRect(textStickerView.textView);
                jsonStickerText.setLeftPostServer(bounds.left);
                jsonStickerText.setTopPostServer(bounds.top);

                // saveStickerText enlarges params in place, draws the text into a PNG and returns
                // its path, or an empty string on failure. The sticker also keeps that path in
                // sdCardText.
                jsonStickerText.setSdCardText(saveStickerText(textStickerView, layoutParams));
                textStickerView.sdCardText = jsonStickerText.getSdCardText();
                // Writes back the width and height that were captured into jsonStickerText before
                // saveStickerText enlarged them. The sticker is then measured and laid out again
                // at this view's size, so the editor shows it at its original size.
                layoutParams.width = jsonStickerText.getTextWidth();
                layoutParams.height = jsonStickerText.getTextHeight();
                textStickerView.textView.setLayoutParams(layoutParams);
                textStickerView.measure(MeasureSpec
                        .makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));

                textStickerView.layout(0, 0, this.getMeasuredWidth(),
                        this.getMeasuredHeight());

                MemoryUtils.collectGarbage();

                //push view
                JsonStickerPush jsonStickerPush = new JsonStickerPush();
                FrameLayout.LayoutParams layoutPushHandle = (FrameLayout.LayoutParams) textStickerView.pushHandle.getLayoutParams();
                jsonStickerPush.setPushHeight(layoutPushHandle.height);
                jsonStickerPush.setPushWidth(layoutPushHandle.width);
                jsonStickerPush.setTopMargin(layoutPushHandle.topMargin);
                jsonStickerPush.setLeftMargin(layoutPushHandle.leftMargin);
                jsonStickerText.setJsonStickerPush(jsonStickerPush);
                //delete view
                JsonStickerDelete jsonStickerDelete = new JsonStickerDelete();
                FrameLayout.LayoutParams layoutDeleteHandle = (FrameLayout.LayoutParams) textStickerView.deleteHandle.getLayoutParams();
                jsonStickerDelete.setDeleteHeight(layoutDeleteHandle.height);
                jsonStickerDelete.setDeleteWidth(layoutDeleteHandle.width);
                jsonStickerDelete.setTopMargin(layoutDeleteHandle.topMargin);
                jsonStickerDelete.setLeftMargin(layoutDeleteHandle.leftMargin);
                jsonStickerText.setJsonStickerDelete(jsonStickerDelete);

                jsonStickerTexts.add(jsonStickerText);
            }
        }
        result.setJsonStickerImages(jsonStickerImages);
        result.setJsonStickerTexts(jsonStickerTexts);
        maskViews = new ArrayList<>();
        // The worker thread does the per-cell work of decoding, GPU filtering and writing PNGs. It
        // reads items and each item's first image directly, and it reaches this view's resources
        // through getContext and getResources.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Produces one JsonMaskView per item in list order, including items with no photo,
                // whose ImgJson stays unset. buildSavedPhotoBookJson later matches these entries
                // to items by index.
                for (int i = 0; i < items.size(); i++) {
                    final ViewItem item = items.get(i);
                    Mask mask = new Mask();
                    mask.setH_mask(item.getpHeight());
                    mask.setW_mask(item.getpWith());
                    mask.setTop_mask(item.getpMarginTop());
                    mask.setRotatedImg(item.getRotatedImg());
                    mask.setSpecialImageUrl(item.getMaskLink());
                    mask.setLeft_mask(item.getpMarginLeft());
                    mask.setMaskItemId(item.getMaskItemId());
                    JsonMaskView jsonMaskView = new JsonMaskView();
                    jsonMaskView.setMask(mask);
                    String link;
                    // Only the first image of a cell is recorded.
                    if (item.getmImages().size() > 0) {


                        // The image is rendered again only when something differs from the
                        // defaults: effectType 0, brightness 0 and contrast 100. Otherwise the
                        // source file path is linked directly and no copy is written.
                        if (item.getmImages().get(0).effectType > 0 || item.getmImages().get(0).brightness != 0 || item.getmImages().get(0).contrast != 100) {

                            Activity rootView = (Activity) getContext();
                            Display display = rootView.getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int dHeight = size.x;
                            int dWidth = size.y;
                            // The photo is decoded in two passes. The bounds-only pass fills
                            // outWidth and outHeight without allocating pixels; the file is then
                            // decoded again with the computed sample size.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(item.getmImages().get(0).getPath(), options);
                            float scale = DisplayUtils.calculateInSampleSize(options, maxWidth, maxHeight);
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inSampleSize = (int) scale;

                            Bitmap b1 = BitmapFactory.decodeFile(item.getmImages().get(0).getPath(), opts);
                            if (item.getmImages().get(0).effectType > 0) {
                                // The filter list is rebuilt for each edited cell, and effectType
                                // indexes into it.
                                List<GPUImageFilter> filters = activity.buildFilterList(null);
                                GPUImage imgView = new GPUImage(activity);
                                imgView.setImage(b1);
                                // effectType 1 uses the overlay built from R.drawable.y instead of
                                // a list entry. Any other positive value indexes the list from
                                // buildFilterList, so it must be below that list's size.
                                if (item.getmImages().get(0).effectType == 1) {
                                    GPUImageOverlayBlendFilter filterOver = new GPUImageOverlayBlendFilter();
                                    filterOver.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.y));
                                    imgView.setFilter(filterOver);
                                    imgView.requestRender();
                                } else {
                                    imgView.setFilter(filters.get(item.getmImages().get(0).effectType));
                                    imgView.requestRender();
                                }

                                // applyFilter recycles b1 when it returns a different bitmap, so
                                // only the returned bitmap may be used afterwards. For effectType 1
                                // the filter argument is ignored, but it is still fetched from the
                                // list, so index 1 must exist.
                                b1 = applyFilter(activity, filters.get(item.getmImages().get(0).effectType), item.getmImages().get(0).effectType, b1);
                            }


                            // The filter is applied first, then the colour matrix, with brightness
                            // passed as pos and contrast as balance. applyFilter and applyBlur
                            // each recycle their input when they return a new bitmap, so b1 is not
                            // touched after this.
                            Bitmap bAfter = applyBlur(activity, b1, item.getmImages().get(0).brightness, item.getmImages().get(0).contrast);
                            // Output PNGs go into a subdirectory named .nomedia under the public
                            // directory from AppConfig.getFrameImage.
                            File sdCard = Environment.getExternalStoragePublicDirectory(AppConfig.getFrameImage());
                            File dir = new File(sdCard, ".nomedia");
                            dir.mkdirs();
                            // File names come from the current time in milliseconds, so two PNGs
                            // written in the same millisecond get the same name and the later
                            // write replaces the earlier file.
                            String fileName = System.currentTimeMillis() + ".png";
                            File file = new File(dir, fileName);
                            FileOutputStream outputStream = null;
                            try {
                                outputStream = new FileOutputStream(file);
                                // compress has finished encoding before recycle, so the pixel
                                // memory is freed while the stream is still open. The path becomes
                                // the link only after flush succeeds.
                                bAfter.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                bAfter.recycle();
                                MemoryUtils.collectGarbage();
                                outputStream.flush();
                                link = file.getAbsolutePath();
                            } catch (final Exception e) {
                                link = "";
                            } finally {
                                try {
                                    if (outputStream != null) {
                                        outputStream.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // An unedited cell points straight at the source photo, so no file is
                            // written for it.
                            link = item.getmImages().get(0).getPath();
                        }

                        ImgJson img = new ImgJson();
                        // angle keeps the raw rotation, while anglePostServer converts it from
                        // radians to degrees: 1.5707964 becomes 90.0.
                        float mDegrees = item.getmImages().get(0).getRotation();
                        img.setAngle(mDegrees);
                        float w = item.getmImages().get(0).getIntrinsicWidth();
                        // The server size is the intrinsic size times the current scale: a
                        // 1000×800 photo at scale 0.4 gives 400×320.
                        img.setWidthPosServer(w * item.getmImages().get(0).getScaleX());
                        float h = item.getmImages().get(0).getIntrinsicHeight();
                        img.setHeightPosServer(h * item.getmImages().get(0).getScaleY());
                        img.setAnglePostServer(item.getmImages().get(0).getRotation() * 180f / 3.1415927f);
                        img.setLinkPosServer(link);
                        // xPosServer and yPostServer come from getMinX and getMinY. minX, maxX,
                        // minY and maxY below come from getLeft, getRight, getTop and getBottom,
                        // and loadFromJson restores only those four.
                        img.setxPosServer(item.getmImages().get(0).getMinX());
                        img.setyPostServer(item.getmImages().get(0).getMinY());
                        img.setBrightness(item.getmImages().get(0).getBrightness());
                        img.setContrast(item.getmImages().get(0).getContrast2());
                        img.setPath(item.getmImages().get(0).getPath());
                        img.setLock(item.getmImages().get(0).isLocked());
                        img.setFirstLoad(item.getmImages().get(0).isPending());
                        img.setWidth(item.getmImages().get(0).getIntrinsicWidth());
                        img.setHeight(item.getmImages().get(0).getIntrinsicHeight());
                        // displayWidth receives maxSide and displayHeight receives minSide, and
                        // loadFromJson maps them back the same way.
                        img.setDisplayWidth(item.getmImages().get(0).getMaxSide());
                        img.setDisplayHeight(item.getmImages().get(0).getMinSide());
                        img.setCenterX(item.getmImages().get(0).getCenterX());
                        img.setCenterY(item.getmImages().get(0).getCenterY());
                        img.setScaleX(item.getmImages().get(0).getScaleX());
                        img.setScaleY(item.getmImages().get(0).getScaleY());
                        img.setMinX(item.getmImages().get(0).getLeft());
                        img.setMaxX(item.getmImages().get(0).getRight());
                        img.setMinY(item.getmImages().get(0).getTop());
                        img.setMaxY(item.getmImages().get(0).getBottom());
                        // The count covers every cell with a photo, whether or not its PNG write
                        // succeeded.
                        imageCount++;
                        img.setPosEffect(item.getmImages().get(0).effectType);
                        jsonMaskView.setImgJson(img);
                    }
                    maskViews.add(jsonMaskView);
                }
                // Results are published on the UI thread after every item has been processed, so
                // the listener sees the mask views in item order together with the final totals.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        result.setJsonMaskViews(maskViews);
                        result.setTotalText(textCount);
                        result.setTotalImage(imageCount);

                        listener.onJsonReady(result);
                    }
                });
            }
        });
        t.start();

        return result;
    }

    /**
     * Selfie version with a single cell. Sticker and text data are read as in buildPhotoBookJson,
     * and the mask id and mask item id come from the activity, which must be a SelfieActivitys or
     * the casts throw. The worker re-renders the photo if it was edited; then, on the UI thread,
     * child 0 is drawn into a PNG stored as sdBlur. When the item has no images, nothing is posted
     * and the listener is never called.
     */
    public JsonView buildSelfieJson(final BaseActivity activity, int frameId, List<StickerImageView> viewAdds, List<TextStickerView> textAdds, final ViewItem item, int position, final OnJsonReadyListener listener) {
        final JsonView result = new JsonView();
        result.setWidthParent(this.getLayoutParams().width);
        // maskId is read here and maskItemId a few lines below, both on the calling thread before
        // the worker starts.
        result.setMaskId(((SelfieActivitys) activity).maskId);
        result.setHeightParent(this.getLayoutParams().height);
        result.setFramePosition(position);
        result.setTypePrint(ConfigType.CATETYPE_SELFIE.value);
        this.textCount = 0;
        this.imageCount = 0;
        result.setFrameId(frameId);

        List<JsonStickerImage> jsonStickerImages = new ArrayList<>();
        List<JsonStickerText> jsonStickerTexts = new ArrayList<>();
        for (StickerImageView stickerImageView : viewAdds) {
            if (stickerImageView != null && stickerImageView.getVisibility() == VISIBLE && stickerImageView.getBmOrigin() != null) {
                JsonStickerImage jsonStickerImage = new JsonStickerImage();
                jsonStickerImage.setFlip(stickerImageView.isFlipped());
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerImageView.imageView.getLayoutParams();
                jsonStickerImage.setImgHeight(layoutParams.height);
                jsonStickerImage.setImgWidth(layoutParams.width);
                jsonStickerImage.setLeftMargin(layoutParams.leftMargin);
                jsonStickerImage.setTopMargin(layoutParams.topMargin);
                jsonStickerImage.setPath(stickerImageView.path);
                jsonStickerImage.setStickerId(stickerImageView.stickerId);
                Rect bounds = getViewRect(stickerImageView.imageView);
                jsonStickerImage.setLeftPostServer(bounds.left);
                jsonStickerImage.setTopPostServer(bounds.top);
                jsonStickerImage.setRotation(stickerImageView.imageView.getRotation());
                //push view
                JsonStickerPush jsonStickerPush = new JsonStickerPush();
                FrameLayout.LayoutParams layoutPushHandle = (FrameLayout.LayoutParams) stickerImageView.pushView.getLayoutParams();
                jsonStickerPush.setPushHeight(layoutPushHandle.height);
                jsonStickerPush.setPushWidth(layoutPushHandle.width);
                jsonStickerPush.setTopMargin(layoutPushHandle.topMargin);
                jsonStickerPush.setLeftMargin(layoutPushHandle.leftMargin);
                jsonStickerImage.setJsonStickerPush(jsonStickerPush);
                //delete view
                JsonStickerDelete jsonStickerDelete = new JsonStickerDelete();
                FrameLayout.LayoutParams layoutDeleteHandle = (FrameLayout.LayoutParams) stickerImageView.deleteView.getLayoutParams();
                jsonStickerDelete.setDeleteHeight(layoutDeleteHandle.height);
                jsonStickerDelete.setDeleteWidth(layoutDeleteHandle.width);
                jsonStickerDelete.setTopMargin(layoutDeleteHandle.topMargin);
                jsonStickerDelete.setLeftMargin(layoutDeleteHandle.leftMargin);
                jsonStickerImage.setJsonStickerDelete(jsonStickerDelete);
                jsonStickerImages.add(jsonStickerImage);
            }
        }
        for (TextStickerView textStickerView : textAdds) {
            if (textStickerView != null && textStickerView.getVisibility() == VISIBLE && textStickerView.textView.getText().toString() != null
                    && !textStickerView.textView.getText().toString().isEmpty()) {
                this.textCount++;
                JsonStickerText jsonStickerText = new JsonStickerText();
                jsonStickerText.setText(textStickerView.text);
                jsonStickerText.setFontName(textStickerView.fontName);
                jsonStickerText.setTextColor(textStickerView.textColor);
                jsonStickerText.setTextSize(textStickerView.textView.getTextSize());
                jsonStickerText.setRotation(textStickerView.textView.getRotation());
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textStickerView.textView.getLayoutParams();
                jsonStickerText.setTextHeight(layoutParams.height);
                jsonStickerText.setTextWidth(layoutParams.width);
                jsonStickerText.setLeftMargin(layoutParams.leftMargin);
                jsonStickerText.setTopMargin(layoutParams.topMargin);
                Rect bounds = getViewRect(textStickerView.textView);
                jsonStickerText.setLeftPostServer(bounds.left);
                jsonStickerText.setTopPostServer(bounds.top);

                jsonStickerText.setSdCardText(saveStickerText(textStickerView, layoutParams));
                textStickerView.sdCardText = jsonStickerText.getSdCardText();
                layoutParams.width = jsonStickerText.getTextWidth();
                layoutParams.height = jsonStickerText.getTextHeight();
                textStickerView.textView.setLayoutParams(layoutParams);
                textStickerView.measure(MeasureSpec
                        .makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));

                textStickerView.layout(0, 0, this.getMeasuredWidth(),
                        this.getMeasuredHeight());
                MemoryUtils.collectGarbage();
                //push view
                JsonStickerPush jsonStickerPush = new JsonStickerPush();
                FrameLayout.LayoutParams layoutPushHandle = (FrameLayout.LayoutParams) textStickerView.pushHandle.getLayoutParams();
                jsonStickerPush.setPushHeight(layoutPushHandle.height);
                jsonStickerPush.setPushWidth(layoutPushHandle.width);
                jsonStickerPush.setTopMargin(layoutPushHandle.topMargin);
                jsonStickerPush.setLeftMargin(layoutPushHandle.leftMargin);
                jsonStickerText.setJsonStickerPush(jsonStickerPush);
                //delete view
                JsonStickerDelete jsonStickerDelete = new JsonStickerDelete();
                FrameLayout.LayoutParams layoutDeleteHandle = (FrameLayout.LayoutParams) textStickerView.deleteHandle.getLayoutParams();
                jsonStickerDelete.setDeleteHeight(layoutDeleteHandle.height);
                jsonStickerDelete.setDeleteWidth(layoutDeleteHandle.width);
                jsonStickerDelete.setTopMargin(layoutDeleteHandle.topMargin);
                jsonStickerDelete.setLeftMargin(layoutDeleteHandle.leftMargin);
                jsonStickerText.setJsonStickerDelete(jsonStickerDelete);
                jsonStickerTexts.add(jsonStickerText);
            }
        }
        result.setJsonStickerImages(jsonStickerImages);
        result.setJsonStickerTexts(jsonStickerTexts);
        maskViews = new ArrayList<>();

        // export lai anh
        item.removeAllViews();
        // The mask is built before the worker starts, from the item's geometry at this moment,
        // after the item's child views have been removed on this thread.
        final Mask mask = new Mask();
        mask.setH_mask(item.getpHeight());
        mask.setW_mask(item.getpWith());
        mask.setRotatedImg(item.getRotatedImg());
        mask.setTop_mask(item.getpMarginTop());
        mask.setLeft_mask(item.getpMarginLeft());
        mask.setMaskItemId(((SelfieActivitys) activity).maskItemId);
        final JsonMaskView jsonMaskView = new JsonMaskView();
        jsonMaskView.setMask(mask);


        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String link;
                // If this check fails, the thread ends without posting anything and
                // listener.onJsonReady is never called.
                if (item != null && item.getmImages() != null && item.getmImages().size() > 0) {


                    // The re-render rule matches the photobook: any effect, a non-zero brightness
                    // or a contrast other than 100 forces a new PNG.
                    if (item.getmImages().get(0).effectType > 0 || item.getmImages().get(0).brightness != 0 || item.getmImages().get(0).contrast != 100) {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(item.getmImages().get(0).getPath(), options);
                        float scale = DisplayUtils.calculateInSampleSize(options, maxWidth, maxHeight);
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inSampleSize = (int) scale;

                        Bitmap b1 = BitmapFactory.decodeFile(item.getmImages().get(0).getPath(), opts);
                        if (item.getmImages().get(0).effectType > 0) {
                            List<GPUImageFilter> filters = activity.buildFilterList(null);
                            GPUImage imgView = new GPUImage(activity);
                            imgView.setImage(b1);
                            if (item.getmImages().get(0).effectType == 1) {
                                GPUImageOverlayBlendFilter filterOver = new GPUImageOverlayBlendFilter();
                                filterOver.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.y));
                                imgView.setFilter(filterOver);
                                imgView.requestRender();
                            } else {

                                imgView.setFilter(filters.get(item.getmImages().get(0).effectType));
                                imgView.requestRender();
                            }
                            b1 = applyFilter(activity, filters.get(item.getmImages().get(0).effectType), item.getmImages().get(0).effectType, b1);
                        }
                        Bitmap bAfter = applyBlur(activity, b1, item.getmImages().get(0).brightness, item.getmImages().get(0).contrast);
                        File sdCard = Environment.getExternalStoragePublicDirectory(AppConfig.getFrameImage());
                        File dir = new File(sdCard, ".nomedia");
                        dir.mkdirs();
                        String fileName = System.currentTimeMillis() + ".png";
                        File file = new File(dir, fileName);
                        FileOutputStream outputStream = null;
                        try {
                            outputStream = new FileOutputStream(file);
                            bAfter.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            bAfter.recycle();
                            MemoryUtils.collectGarbage();
                            outputStream.flush();
                            link = file.getAbsolutePath();
                        } catch (final Exception e) {
                            link = "";
                        } finally {
                            try {
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        link = item.getmImages().get(0).getPath();
                    }

                    ImgJson imgJson = new ImgJson();
                    float mDegrees = item.getmImages().get(0).getRotation();
                    imgJson.setAngle(mDegrees);
                    float w = item.getmImages().get(0).getIntrinsicWidth();
                    imgJson.setWidthPosServer(w * item.getmImages().get(0).getScaleX());
                    float h = item.getmImages().get(0).getIntrinsicHeight();
                    imgJson.setHeightPosServer(h * item.getmImages().get(0).getScaleY());
                    imgJson.setAnglePostServer(item.getmImages().get(0).getRotation() * 180f / 3.1415927f);
                    imgJson.setLinkPosServer(link);
                    imageCount++;
                    imgJson.setxPosServer(item.getmImages().get(0).getMinX());
                    imgJson.setyPostServer(item.getmImages().get(0).getMinY());
                    // Views must be drawn on the UI thread, so the capture of child 0 and the
                    // final assembly of the result are posted here once the photo PNG is ready.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            /// sau khi chup anh xong va set text, sticker xong
                            Bitmap bmp = Bitmap.createBitmap(CaptureView.this.getLayoutParams().width, CaptureView.this.getLayoutParams().height, Bitmap.Config.ARGB_8888);
                            // Only child 0 is drawn, at this view's layout size, so the other
                            // children are not part of this bitmap.
                            Canvas c = new Canvas(bmp);
                            CaptureView.this.getChildAt(0).draw(c);
                            File sdCard = Environment.getExternalStoragePublicDirectory(AppConfig.getFrameImage());
                            File dir = new File(sdCard, ".nomedia");
                            dir.mkdirs();
                            String fileName = System.currentTimeMillis() + ".png";
                            File file = new File(dir, fileName);
                            FileOutputStream outputStream = null;
                            try {
                                outputStream = new FileOutputStream(file);
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                MemoryUtils.collectGarbage();
                                outputStream.flush();
                            } catch (final Exception e) {
                                file.delete();

                            } finally {
                                try {
                                    if (outputStream != null) {
                                        outputStream.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // sdBlur receives the path even when the write failed; the file is then
                            // deleted, so the order's missing-file check reports it.
                            imgJson.setSdBlur(file.getAbsolutePath());
                            // The image data is attached only now, on the UI thread, so the mask
                            // view has no ImgJson until this callback runs.
                            jsonMaskView.setImgJson(imgJson);
                            //result
                            maskViews.add(jsonMaskView);
                            result.setJsonMaskViews(maskViews);
                            result.setTotalImage(imageCount);
                            result.setTotalText(textCount);
                            listener.onJsonReady(result);
                        }
                    });
                }
            }
        });
        t.start();
        return result;

    }

    /**
     * Photobook build for a page that was saved before. The mask id, link URL and frame id come
     * from jsonViews.get(currentFrame) instead of the arguments. An edited cell reuses its earlier
     * PNG when effect, brightness and contrast match the saved ImgJson at the same index and that
     * file still exists. When isSaved is false, each item's removeAll runs on the UI thread after
     * the worker has finished, before the listener is called.
     */
    public JsonView buildSavedPhotoBookJson(final List<JsonView> jsonViews, final BaseActivity activity, final int currentFrame, List<StickerImageView> viewAdds, List<TextStickerView> textAdds, final List<ViewItem> items, int position, final boolean isSaved, final OnJsonReadyListener listener) {
        final JsonView result = new JsonView();
        result.setWidthParent(this.getLayoutParams().width);
        result.setHeightParent(this.getLayoutParams().height);
        // currentFrame must be a valid index into jsonViews, or this throws before anything is
        // built.
        result.setMaskId(jsonViews.get(currentFrame).getMaskId());
        // Only this builder carries linkURL forward; the other two leave it unset, and
        // loadFromJson loads the background from it.
        result.setLinkURL(jsonViews.get(currentFrame).getLinkURL());
        result.setFrameId(jsonViews.get(currentFrame).getFrameId());
        result.setFramePosition(position);
        result.setTypePrint(ConfigType.CATETYPE_PHOTOBOOK.value);
        List<JsonStickerImage> jsonStickerImages = new ArrayList<>();
        List<JsonStickerText> jsonStickerTexts = new ArrayList<>();
        this.textCount = 0;
        this.imageCount = 0;

        for (StickerImageView stickerImageView : viewAdds) {
            if (stickerImageView != null && stickerImageView.getVisibility() == VISIBLE && stickerImageView.getBmOrigin() != null) {
                JsonStickerImage jsonStickerImage = new JsonStickerImage();
                jsonStickerImage.setFlip(stickerImageView.isFlipped());
                Logger.error("is flip", stickerImageView.isFlipped() + "");
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerImageView.imageView.getLayoutParams();
                jsonStickerImage.setImgHeight(layoutParams.height);
                jsonStickerImage.setImgWidth(layoutParams.width);
                jsonStickerImage.setLeftMargin(layoutParams.leftMargin);
                jsonStickerImage.setTopMargin(layoutParams.topMargin);
                jsonStickerImage.setPath(stickerImageView.path);
                jsonStickerImage.setStickerId(stickerImageView.stickerId);
                jsonStickerImage.setRotation(stickerImageView.imageView.getRotation());
                Rect bounds = getViewRect(stickerImageView.imageView);
                jsonStickerImage.setLeftPostServer(bounds.left);
                jsonStickerImage.setTopPostServer(bounds.top);
                //push view
                JsonStickerPush jsonStickerPush = new JsonStickerPush();
                FrameLayout.LayoutParams layoutPushHandle = (FrameLayout.LayoutParams) stickerImageView.pushView.getLayoutParams();
                jsonStickerPush.setPushHeight(layoutPushHandle.height);
                jsonStickerPush.setPushWidth(layoutPushHandle.width);
                jsonStickerPush.setTopMargin(layoutPushHandle.topMargin);
                jsonStickerPush.setLeftMargin(layoutPushHandle.leftMargin);
                jsonStickerImage.setJsonStickerPush(jsonStickerPush);
                //delete view
                JsonStickerDelete jsonStickerDelete = new JsonStickerDelete();
                FrameLayout.LayoutParams layoutDeleteHandle = (FrameLayout.LayoutParams) stickerImageView.deleteView.getLayoutParams();
                jsonStickerDelete.setDeleteHeight(layoutDeleteHandle.height);
                jsonStickerDelete.setDeleteWidth(layoutDeleteHandle.width);
                jsonStickerDelete.setTopMargin(layoutDeleteHandle.topMargin);
                jsonStickerDelete.setLeftMargin(layoutDeleteHandle.leftMargin);
                jsonStickerImage.setJsonStickerDelete(jsonStickerDelete);
                jsonStickerImages.add(jsonStickerImage);
            }
        }
        for (TextStickerView textStickerView : textAdds) {
            if (textStickerView != null && textStickerView.getVisibility() == VISIBLE && textStickerView.textView.getText().toString() != null
                    && !textStickerView.textView.getText().toString().isEmpty()) {
                this.textCount++;
                JsonStickerText jsonStickerText = new JsonStickerText();
                jsonStickerText.setText(textStickerView.text);
                jsonStickerText.setFontName(textStickerView.fontName);
                jsonStickerText.setTextColor(textStickerView.textColor);
                jsonStickerText.setTextSize(textStickerView.textView.getTextSize());
                jsonStickerText.setRotation(textStickerView.textView.getRotation());
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textStickerView.textView.getLayoutParams();
                jsonStickerText.setTextHeight(layoutParams.height);
                jsonStickerText.setTextWidth(layoutParams.width);
                jsonStickerText.setLeftMargin(layoutParams.leftMargin);
                jsonStickerText.setTopMargin(layoutParams.topMargin);
                Rect bounds = getViewRect(textStickerView.textView);
                jsonStickerText.setLeftPostServer(bounds.left);
                jsonStickerText.setTopPostServer(bounds.top);

                jsonStickerText.setSdCardText(saveStickerText(textStickerView, layoutParams));
                textStickerView.sdCardText = jsonStickerText.getSdCardText();
                layoutParams.width = jsonStickerText.getTextWidth();
                layoutParams.height = jsonStickerText.getTextHeight();
                textStickerView.textView.setLayoutParams(layoutParams);
                textStickerView.measure(MeasureSpec
                        .makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
                textStickerView.layout(0, 0, this.getMeasuredWidth(),
                        this.getMeasuredHeight());

                MemoryUtils.collectGarbage();

                //push view
                JsonStickerPush jsonStickerPush = new JsonStickerPush();
                FrameLayout.LayoutParams layoutPushHandle = (FrameLayout.LayoutParams) textStickerView.pushHandle.getLayoutParams();
                jsonStickerPush.setPushHeight(layoutPushHandle.height);
                jsonStickerPush.setPushWidth(layoutPushHandle.width);
                jsonStickerPush.setTopMargin(layoutPushHandle.topMargin);
                jsonStickerPush.setLeftMargin(layoutPushHandle.leftMargin);
                jsonStickerText.setJsonStickerPush(jsonStickerPush);
                //delete view
                JsonStickerDelete jsonStickerDelete = new JsonStickerDelete();
                FrameLayout.LayoutParams layoutDeleteHandle = (FrameLayout.LayoutParams) textStickerView.deleteHandle.getLayoutParams();
                jsonStickerDelete.setDeleteHeight(layoutDeleteHandle.height);
                jsonStickerDelete.setDeleteWidth(layoutDeleteHandle.width);
                jsonStickerDelete.setTopMargin(layoutDeleteHandle.topMargin);
                jsonStickerDelete.setLeftMargin(layoutDeleteHandle.leftMargin);
                jsonStickerText.setJsonStickerDelete(jsonStickerDelete);
                jsonStickerTexts.add(jsonStickerText);
            }
        }
        result.setJsonStickerImages(jsonStickerImages);
        result.setJsonStickerTexts(jsonStickerTexts);
        maskViews = new ArrayList<>();
        // Runs the same per-item pass as buildPhotoBookJson, with an added reuse check against the
        // saved page at each index.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < items.size(); i++) {
                    final ViewItem item = items.get(i);
                    Mask mask = new Mask();
                    mask.setH_mask(item.getpHeight());
                    mask.setW_mask(item.getpWith());
                    mask.setTop_mask(item.getpMarginTop());
                    mask.setRotatedImg(item.getRotatedImg());
                    mask.setSpecialImageUrl(item.getMaskLink());
                    mask.setLeft_mask(item.getpMarginLeft());
                    mask.setMaskItemId(item.getMaskItemId());
                    JsonMaskView jsonMaskView = new JsonMaskView();
                    jsonMaskView.setMask(mask);
                    // The link starts empty, so a failed PNG write in the first re-render branch
                    // below leaves it empty.
                    String link = "";
                    if (item.getmImages().size() > 0) {
                        if (item.getmImages().get(0).effectType > 0 || item.getmImages().get(0).brightness != 0 || item.getmImages().get(0).contrast != 100) {
                            // Reuse needs saved mask views and an ImgJson at index i. The index
                            // lookup assumes the saved page has at least as many cells as items;
                            // otherwise get(i) throws IndexOutOfBoundsException.
                            if (jsonViews.get(currentFrame).getJsonMaskViews() != null && jsonViews.get(currentFrame).getJsonMaskViews().get(i).getImgJson() != null) {
                                // Re-renders when the effect, brightness or contrast differs from
                                // the saved ImgJson, or when its PNG is gone. Example: saved
                                // posEffect 3, brightness 10 and contrast 100, with the file
                                // present and the same current values, reuses the file; raising
                                // contrast to 120 writes a new PNG.
                                if (item.getmImages().get(0).effectType != jsonViews.get(currentFrame).getJsonMaskViews().get(i).getImgJson().getPosEffect() || item.getmImages().get(0).getBrightness() != jsonViews.get(currentFrame).getJsonMaskViews().get(i).getImgJson().getBrightness()
                                        || item.getmImages().get(0).getContrast2() != jsonViews.get(currentFrame).getJsonMaskViews().get(i).getImgJson().getContrast() || !new File(jsonViews.get(currentFrame).getJsonMaskViews().get(i).getImgJson().getLinkPosServer()).exists()) {
                                    Activity rootView = (Activity) getContext();
                                    Display display = rootView.getWindowManager().getDefaultDisplay();
                                    Point size = new Point();
                                    display.getSize(size);
                                    int dHeight = size.x;
                                    int dWidth = size.y;
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(item.getmImages().get(0).getPath(), options);
                                    float scale = DisplayUtils.calculateInSampleSize(options, maxWidth, maxHeight);
                                    BitmapFactory.Options opts = new BitmapFactory.Options();
                                    opts.inSampleSize = (int) scale;

                                    Bitmap b1 = BitmapFactory.decodeFile(item.getmImages().get(0).getPath(), opts);
                                    if (item.getmImages().get(0).effectType > 0) {
                                        List<GPUImageFilter> filters = activity.buildFilterList(null);
                                        GPUImage imgView = new GPUImage(activity);
                                        imgView.setImage(b1);
                                        if (item.getmImages().get(0).effectType == 1) {
                                            GPUImageOverlayBlendFilter filterOver = new GPUImageOverlayBlendFilter();
                                            filterOver.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.y));
                                            imgView.setFilter(filterOver);
                                            imgView.requestRender();
                                        } else {
                                            imgView.setFilter(filters.get(item.getmImages().get(0).effectType));
                                            imgView.requestRender();
                                        }
                                        b1 = applyFilter(activity, filters.get(item.getmImages().get(0).effectType), item.getmImages().get(0).effectType, b1);
                                    }
                                    Bitmap bAfter = applyBlur(activity, b1, item.getmImages().get(0).brightness, item.getmImages().get(0).contrast);
                                    File sdCard = Environment.getExternalStoragePublicDirectory(AppConfig.getFrameImage());
                                    File dir = new File(sdCard, ".nomedia");
                                    dir.mkdirs();
                                    String fileName = System.currentTimeMillis() + ".png";
                                    File file = new File(dir, fileName);
                                    Logger.error("bitmappp sizze", bAfter.getWidth() + "," + bAfter.getHeight());
                                    FileOutputStream outputStream = null;
                                    try {
                                        outputStream = new FileOutputStream(file);
                                        bAfter.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                        bAfter.recycle();
                                        MemoryUtils.collectGarbage();
                                        outputStream.flush();
                                        link = file.getAbsolutePath();
                                    } catch (final Exception e) {
                                    } finally {
                                        try {
                                            if (outputStream != null) {
                                                outputStream.close();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // trường hợp lưu file
                                    link = jsonViews.get(currentFrame).getJsonMaskViews().get(i).getImgJson().getLinkPosServer();
                                }
                            } else {
                                // There is no saved image data for this index, so the edited photo
                                // is rendered afresh.
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(item.getmImages().get(0).getPath(), options);
                                float scale = DisplayUtils.calculateInSampleSize(options, maxWidth, maxHeight);
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                opts.inSampleSize = (int) scale;

                                Bitmap b1 = BitmapFactory.decodeFile(item.getmImages().get(0).getPath(), opts);
                                if (item.getmImages().get(0).effectType > 0) {
                                    List<GPUImageFilter> filters = activity.buildFilterList(null);
                                    GPUImage imgView = new GPUImage(activity);
                                    imgView.setImage(b1);
                                    if (item.getmImages().get(0).effectType == 1) {
                                        GPUImageOverlayBlendFilter filterOver = new GPUImageOverlayBlendFilter();
                                        filterOver.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.y));
                                        imgView.setFilter(filterOver);
                                        imgView.requestRender();
                                    } else {
                                        imgView.setFilter(filters.get(item.getmImages().get(0).effectType));
                                        imgView.requestRender();
                                    }
                                    b1 = applyFilter(activity, filters.get(item.getmImages().get(0).effectType), item.getmImages().get(0).effectType, b1);
                                }
                                Bitmap bAfter = applyBlur(activity, b1, item.getmImages().get(0).brightness, item.getmImages().get(0).contrast);
                                File sdCard = Environment.getExternalStoragePublicDirectory(AppConfig.getFrameImage());
                                File dir = new File(sdCard, ".nomedia");
                                dir.mkdirs();
                                String fileName = System.currentTimeMillis() + ".png";
                                File file = new File(dir, fileName);
                                FileOutputStream outputStream = null;
                                try {
                                    outputStream = new FileOutputStream(file);
                                    bAfter.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                    bAfter.recycle();
                                    MemoryUtils.collectGarbage();
                                    outputStream.flush();
                                    link = file.getAbsolutePath();
                                } catch (final Exception e) {
                                    link = "";
                                } finally {
                                    try {
                                        if (outputStream != null) {
                                            outputStream.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // An unedited photo links its source file, whatever was saved for it.
                            link = item.getmImages().get(0).getPath();
                        }
                        ImgJson img = new ImgJson();
                        float mDegrees = item.getmImages().get(0).getRotation();
                        img.setAngle(mDegrees);
                        float w = item.getmImages().get(0).getIntrinsicWidth();
                        img.setWidthPosServer(w * item.getmImages().get(0).getScaleX());
                        float h = item.getmImages().get(0).getIntrinsicHeight();
                        img.setHeightPosServer(h * item.getmImages().get(0).getScaleY());
                        img.setAnglePostServer(item.getmImages().get(0).getRotation() * 180f / 3.1415927f);
                        img.setLinkPosServer(link);
                        img.setxPosServer(item.getmImages().get(0).getMinX());
                        img.setyPostServer(item.getmImages().get(0).getMinY());
                        img.setBrightness(item.getmImages().get(0).getBrightness());
                        img.setContrast(item.getmImages().get(0).getContrast2());
                        img.setPath(item.getmImages().get(0).getPath());
                        img.setLock(item.getmImages().get(0).isLocked());
                        img.setFirstLoad(item.getmImages().get(0).isPending());
                        img.setWidth(item.getmImages().get(0).getIntrinsicWidth());
                        img.setHeight(item.getmImages().get(0).getIntrinsicHeight());
                        img.setDisplayWidth(item.getmImages().get(0).getMaxSide());
                        img.setDisplayHeight(item.getmImages().get(0).getMinSide());
                        img.setCenterX(item.getmImages().get(0).getCenterX());
                        img.setCenterY(item.getmImages().get(0).getCenterY());
                        img.setScaleX(item.getmImages().get(0).getScaleX());
                        img.setScaleY(item.getmImages().get(0).getScaleY());
                        imageCount++;
                        img.setMinX(item.getmImages().get(0).getLeft());
                        img.setMaxX(item.getmImages().get(0).getRight());
                        img.setMinY(item.getmImages().get(0).getTop());
                        img.setMaxY(item.getmImages().get(0).getBottom());
                        img.setPosEffect(item.getmImages().get(0).effectType);
                        // Jackson serialises the ImgJson only to log it. A JsonProcessingException
                        // is printed and the build continues.
                        ObjectMapper mapper = new ObjectMapper();
                        try {
                            Logger.error("IMAGE JSON", mapper.writeValueAsString(img));
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }
                        jsonMaskView.setImgJson(img);
                    }
                    maskViews.add(jsonMaskView);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // removeAll runs after the worker has read every item, so the data is
                        // captured before the cells are cleared.
                        if (!isSaved) {
                            for (ViewItem item : items) {
                                item.removeAll();
                            }
                        }

                        // With no items, setJsonMaskViews is skipped and the result keeps whatever
                        // its mask view list already held.
                        if (items != null && items.size() > 0) {
                            result.setJsonMaskViews(maskViews);
                        }

                        result.setTotalImage(imageCount);
                        result.setTotalText(textCount);
                        listener.onJsonReady(result);
                    }
                });
            }
        });
        t.start();
        return result;
    }

    /**
     * Draws the whole view, all layers included, into an ARGB_8888 bitmap of the layout-param
     * size. Returns null when either dimension is 0. Negative sizes such as MATCH_PARENT make
     * createBitmap throw IllegalArgumentException.
     */
    public Bitmap captureBitmap() {
        Bitmap bmp = null;
        if (this.getLayoutParams().width == 0 || this.getLayoutParams().height == 0) {
            return bmp;
        }
        bmp = Bitmap.createBitmap(this.getLayoutParams().width, this.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        this.draw(c);
        return bmp;
    }

    /**
     * Resizes this view and its first three layers in place to width×height, rescales every
     * sticker, text and photo cell, then draws the result. The changes are not undone, so after a
     * call the view stays at the output size, and a second call with the same size computes a
     * scale of 1. Child 0 must hold only ViewItem entries, and child 2 must be a FrameLayout.
     */
    public Bitmap renderSelfieBitmap(int width, int height) {
        ViewGroup.LayoutParams rootView = this.getLayoutParams();
        float scaleX = (float) width / rootView.width;
        this.setScaleX(scaleX);
        float scaleY = (float) height / rootView.height;
        this.setScaleY(scaleY);
        // setScaleX and setScaleY use the ratio for each axis, but the content below is scaled by
        // the height ratio alone. Example: 500×750 to 1000×1500 gives 2.0 on both axes; 500×750 to
        // 1200×1500 gives 2.4 and 2.0, and stickers grow by 2.0.
        float scale = (float) height / rootView.height;

        // A new RelativeLayout.LayoutParams replaces the old one, dropping its margins and rules.
        // measure and layout are then called directly, so the new size applies before draw without
        // waiting for a layout pass.
        LayoutParams params = new LayoutParams(width, height);
        this.setLayoutParams(params);
        this.measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
        this.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());

        LayoutParams photoLayoutParams = new LayoutParams(width, height);
        // Each layer is resized to the full output and laid out at the same origin.
        this.getChildAt(1).setLayoutParams(photoLayoutParams);
        this.getChildAt(1).measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
        this.getChildAt(1).layout(0, 0, this.getMeasuredWidth(),
                this.getMeasuredHeight());

        LayoutParams rootFrameLayoutParams = new LayoutParams(width, height);
        this.getChildAt(0).setLayoutParams(rootFrameLayoutParams);
        this.getChildAt(0).measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
        this.getChildAt(0).layout(0, 0, this.getMeasuredWidth(),
                this.getMeasuredHeight());


        LayoutParams photoLayoutParams2 = new LayoutParams(width, height);
        this.getChildAt(2).setLayoutParams(photoLayoutParams2);
        this.getChildAt(2).measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
        this.getChildAt(2).layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        FrameLayout frameLayout = (FrameLayout) this.getChildAt(2);
        // Image stickers are deselected and text handles hidden, so no selection handles are
        // drawn. Box and margins scale by the same factor: at scale 2, a 100×50 sticker at (20,30)
        // becomes 200×100 at (40,60).
        for (int i = 0; i < frameLayout.getChildCount(); i++) {

            if (frameLayout.getChildAt(i) instanceof StickerImageView) {
                StickerImageView view = (StickerImageView) frameLayout.getChildAt(i);
                view.deselect();
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) view.imageView.getLayoutParams();
                params2.width = (int) (params2.width * scale);
                params2.height = (int) (params2.height * scale);
                params2.leftMargin = (int) (params2.leftMargin * scale);
                params2.topMargin = (int) (params2.topMargin * scale);
                view.imageView.setLayoutParams(params2);
                view.measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
                view.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            } else if (frameLayout.getChildAt(i) instanceof TextStickerView) {
                TextStickerView view = (TextStickerView) frameLayout.getChildAt(i);
                view.hideHandles();
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) view.textView.getLayoutParams();
                params2.width = (int) (params2.width * scale);
                params2.height = (int) (params2.height * scale);
                params2.leftMargin = (int) (params2.leftMargin * scale);
                params2.topMargin = (int) (params2.topMargin * scale);
                // Scaling the layout params alone leaves the font size unchanged, so the pixel
                // text size is multiplied too: 24 px becomes 48 px.
                view.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.textView.getTextSize() * scale);
                view.textView.setLayoutParams(params2);
                view.measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
                view.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            }
        }
        RelativeLayout photoSortrView = (RelativeLayout) this.getChildAt(0);
        for (int i = 0; i < photoSortrView.getChildCount(); i++) {
            // Every child of child 0 is cast to ViewItem. Its margins and size are scaled, and the
            // first image's centre and scale are multiplied while its rotation is kept: for a
            // factor of 2, centre (120,80) at scale 0.5 becomes (240,160) at 1.0.
            ViewItem view = ((ViewItem) photoSortrView.getChildAt(i));
            LayoutParams params2 = (LayoutParams) photoSortrView.getChildAt(i).getLayoutParams();
            params2.topMargin = (int) (params2.topMargin * scale);
            params2.leftMargin = (int) (params2.leftMargin * scale);
            params2.width = (int) (params2.width * scale);
            params2.height = (int) (params2.height * scale);
            if (view.getmImages().size() > 0) {
                ImageEditLayout.EditImage mImage = view.getmImages().get(0);
                mImage.setTransform(mImage.getCenterX() * scale, mImage.getCenterY() * scale, mImage.getScaleX() * scale, mImage.getScaleY() * scale, mImage.getRotation(), false);
            }
            // The scaled params are edited in place, and the cell is measured and laid out at the
            // scaled margins directly.
            view.measure(MeasureSpec.makeMeasureSpec(params2.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(params2.height, MeasureSpec.EXACTLY));
            view.layout(params2.leftMargin, params2.topMargin, params2.leftMargin + photoSortrView.getChildAt(i).getMeasuredWidth(),
                    params2.topMargin + photoSortrView.getChildAt(i).getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);
        return bitmap;
    }

    /**
     * When applyColorMatrix returns a different bitmap, the input is recycled, so callers must use
     * only the returned one. balance is truncated to int before DisplayUtils.toPercent, and pos
     * is passed on unchanged.
     */
    public Bitmap applyBlur(BaseActivity activity, Bitmap bitmap, int pos, float balance) {
        // Callers pass brightness as pos and contrast as balance: contrast 100 reaches toPercent
        // as 100, and brightness 0 goes on to applyColorMatrix as 0.
        float per = DisplayUtils.toPercent((int) balance);
        Bitmap bAfter = DisplayUtils.applyColorMatrix(bitmap, per, pos);
        if (bAfter != bitmap) {
            bitmap.recycle();
            MemoryUtils.collectGarbage();
        }
        return bAfter;
    }

    /**
     * Renders bitmap through GPUImage and returns getBitmapWithFilterApplied. pos 1 ignores the
     * filter argument and uses an overlay blend built from R.drawable.y, decoded again on every
     * call; any other pos applies filter as given. The input is recycled when a new bitmap comes
     * back, so callers keep only the returned one.
     */
    public Bitmap applyFilter(BaseActivity activity, GPUImageFilter filter, int pos, Bitmap bitmap) {
        GPUImage imgView = new GPUImage(activity);
        imgView.setImage(bitmap);
        if (pos == 1) {
            GPUImageOverlayBlendFilter filterOver = new GPUImageOverlayBlendFilter();
            filterOver.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.y));
            imgView.setFilter(filterOver);
            imgView.requestRender();
        } else {
            imgView.setFilter(filter);
            imgView.requestRender();
        }
        Bitmap bAfter = imgView.getBitmapWithFilterApplied();
        if (bAfter != bitmap) {
            bitmap.recycle();
            MemoryUtils.collectGarbage();
        }
        return bAfter;
    }

    /**
     * Renders a text sticker at a higher resolution into a PNG and returns its path, or an empty
     * string on failure. It changes params width and height in place and lays the sticker out
     * again, so callers restore both afterwards, as the build methods do.
     */
    public String saveStickerText(TextStickerView textstickerView, FrameLayout.LayoutParams params) {
        // Both operands are int, so the ratio is the integer quotient before it becomes a float:
        // width 720 gives 3, width 1000 gives 2, and a width above 2500 gives 0, which is raised
        // to 1. A layout width of 0 throws ArithmeticException.
        float minRatio = 2500 / this.getLayoutParams().width;
        if (minRatio < 1)
            minRatio = 1;
        // The frame and the sticker box scale by the same whole ratio: a 200×60 text box at ratio
        // 3 becomes 600×180.
        int frameWidth = this.getLayoutParams().width * (int) minRatio;
        int frameHeight = this.getLayoutParams().height * (int) minRatio;
        // Handles are hidden before drawing so they do not appear in the PNG.
        textstickerView.hideHandles();
        params.width = (int) (params.width * minRatio);
        params.height = (int) (params.height * minRatio);
        // setTextSize receives the current size, so the font keeps its on-screen pixel size while
        // its box grows.
        textstickerView.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textstickerView.textView.getTextSize());
        textstickerView.textView.setLayoutParams(params);
        // The sticker is measured against the enlarged frame but laid out at this view's measured
        // size.
        textstickerView.measure(MeasureSpec
                .makeMeasureSpec(frameWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(frameHeight, MeasureSpec.EXACTLY));
        textstickerView.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        Bitmap bmp = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Only the TextView is drawn, at the origin of the bitmap, not the whole sticker.
        textstickerView.textView.draw(c);
        File sdCard = Environment.getExternalStoragePublicDirectory(AppConfig.getFrameImage());
        File dir = new File(sdCard, ".nomedia");
        dir.mkdirs();
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(dir, fileName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (final Exception e) {
            // file is set to null so that the path returned below is empty.
            file = null;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The bitmap is recycled after the write, whether or not the write succeeded.
        bmp.recycle();
        // An empty string is returned when writing the PNG failed.
        return file != null ? file.getAbsolutePath() : "";

    }

    /**
     * Rebuilds a page from a JsonView. Stickers and texts go into child 2, one ViewItem per saved
     * mask is attached to child 0 by MaskBitmapUtils, and the parent sizes are restored. A worker
     * then decodes each saved photo, and the UI thread attaches them, reapplies effect, contrast
     * and brightness, loads the background from linkURL and calls onComplete. The items, viewAdds
     * and textAdds fields are replaced, so lists taken from the getters earlier are no longer
     * tracked.
     */
    public void loadFromJson(final BaseActivity activity, final JsonView result, int position, final OnCompleteListener listener) {
        // Child 1 shows the placeholder R.drawable.kf until the background URL is requested at the
        // end.
        final ImageView image = (ImageView) this.getChildAt(1);
        image.setImageResource(R.drawable.kf);
        RelativeLayout photoSortrView = (RelativeLayout) this.getChildAt(0);
        FrameLayout frameLayout = (FrameLayout) this.getChildAt(2);
        // The three lists must be non-null; an empty list simply yields no stickers or cells.
        final List<JsonStickerImage> jsonStickerImages = result.getJsonStickerImages();
        List<JsonStickerText> jsonStickerTexts = result.getJsonStickerTexts();
        final List<JsonMaskView> jsonMaskViews = result.getJsonMaskViews();
        viewAdds = new ArrayList<>();
        textAdds = new ArrayList<>();
        items = new ArrayList<>();
        // Stickers are built straight from their saved JSON and added in list order, images first
        // and then texts, so texts stack above images in the FrameLayout.
        for (int i = 0; i < jsonStickerImages.size(); i++) {
            StickerImageView stickerImageView = new StickerImageView(activity, activity, jsonStickerImages.get(i), activity);
            viewAdds.add(stickerImageView);
            frameLayout.addView(stickerImageView);
        }

        for (int i = 0; i < jsonStickerTexts.size(); i++) {
            TextStickerView textStickerView = new TextStickerView(activity, activity, jsonStickerTexts.get(i));
            textAdds.add(textStickerView);
            frameLayout.addView(textStickerView);
        }

        // The saved parent size is written into the existing layout params of this view and its
        // three layers.
        float width = result.getWidthParent();
        float heightView = result.getHeightParent();
        this.getLayoutParams().width = (int) (width);
        this.getLayoutParams().height = (int) (heightView);
        image.getLayoutParams().width = (int) (width);
        image.getLayoutParams().height = (int) (heightView);
        frameLayout.getLayoutParams().width = (int) (width);
        frameLayout.getLayoutParams().height = (int) (heightView);
        photoSortrView.getLayoutParams().width = (int) (width);
        photoSortrView.getLayoutParams().height = (int) (heightView);

        // One ViewItem is made per saved mask, in order, so items.get(i) always pairs with
        // jsonMaskViews.get(i) in both loops below. All of its handlers point at the activity.
        for (JsonMaskView jsonMaskView : jsonMaskViews) {
            final ViewItem item = new ViewItem(activity);
            item.setMarginLeft(jsonMaskView.getMask().getLeft_mask());
            item.setMarginTop(jsonMaskView.getMask().getTop_mask());
            item.setpWith(jsonMaskView.getMask().getW_mask());
            item.setpHeight(jsonMaskView.getMask().getH_mask());
            item.setRotatedImg(jsonMaskView.getMask().getRotatedImg());
            item.setMaskItemId(jsonMaskView.getMask().getMaskItemId());
            item.setMaskLink(jsonMaskView.getMask().getSpecialImageUrl());
            item.setBackgroundColor(getResources().getColor(R.color.w));
            item.setHandlerSelectImage(activity);
            item.setHandlerLockImg(activity);
            item.setHandlerDoubleTap(activity);
            item.setHandlerSelectPhotoSortView(activity);
            items.add(item);
            // A 30 dp button, centred in the cell, reports the cell to the activity's
            // onViewItemSelected when clicked.
            final ImageView imgRemove = new ImageView(getContext());
            imgRemove.setBackgroundResource(R.drawable.h0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(getContext(), 30.0F),
                    (int) ScreenUtils.dpToPx(getContext(), 30.0F));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            item.addView(imgRemove, params);
            imgRemove.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) getContext()).onViewItemSelected(item);
                }
            });
            if (items.size() == jsonMaskViews.size()) {
            }
        }
        // The masks are attached to child 0 before any image is decoded. Images arrive later
        // through setImgTemp and addTempImage.
        MaskBitmapUtils.addItemsWithMasks(activity, photoSortrView, items, position);
        // Decoding and rotation run off the UI thread. Each prepared image is only handed over
        // with setImgTemp here and attached later on the UI thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < jsonMaskViews.size(); i++) {
                    // A cell whose ImgJson is missing or whose file no longer exists is skipped in
                    // both loops and stays without a photo.
                    if (jsonMaskViews.get(i).getImgJson() != null && new File(jsonMaskViews.get(i).getImgJson().getPath()).exists()) {
                        ImageEditLayout imageEditLayout = new ImageEditLayout(activity);
                        ImageEditLayout.EditImage newImage = imageEditLayout.new EditImage();
                        newImage.setBrightness(jsonMaskViews.get(i).getImgJson().getBrightness());
                        newImage.setContrast(jsonMaskViews.get(i).getImgJson().getContrast());
                        newImage.setPath(jsonMaskViews.get(i).getImgJson().getPath());
                        newImage.setLocked(jsonMaskViews.get(i).getImgJson().isLock());
                        newImage.setPending(jsonMaskViews.get(i).getImgJson().isFirstLoad());
                        newImage.setMaxSide(jsonMaskViews.get(i).getImgJson().getDisplayWidth());
                        newImage.setMinSide(jsonMaskViews.get(i).getImgJson().getDisplayHeight());
                        newImage.setIntrinsicWidth(jsonMaskViews.get(i).getImgJson().getWidth());
                        newImage.setIntrinsicHeight(jsonMaskViews.get(i).getImgJson().getHeight());

                        newImage.setCenterX(jsonMaskViews.get(i).getImgJson().getCenterX());
                        newImage.setCenterY(jsonMaskViews.get(i).getImgJson().getCenterY());
                        newImage.setScaleX(jsonMaskViews.get(i).getImgJson().getScaleX());
                        newImage.setScaleY(jsonMaskViews.get(i).getImgJson().getScaleY());
                        newImage.setRotation(jsonMaskViews.get(i).getImgJson().getAngle());
                        newImage.setLeft(jsonMaskViews.get(i).getImgJson().getMinX());
                        newImage.setRight(jsonMaskViews.get(i).getImgJson().getMaxX());
                        newImage.setTop(jsonMaskViews.get(i).getImgJson().getMinY());
                        newImage.setBottom(jsonMaskViews.get(i).getImgJson().getMaxY());
                        // If the EXIF data cannot be read, orientation falls back to 1, which maps
                        // to 0 degrees.
                        ExifInterface exifInterface = null;
                        try {
                            exifInterface = new ExifInterface(jsonMaskViews.get(i).getImgJson().getPath());
                        } catch (IOException e) {
                            Logger.error("ERRRROOORRR", e.getMessage());
                            e.printStackTrace();
                        }
                        int orientation = exifInterface != null
                                ? exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1) : 1;
                        int rotationAngle = exifToDegrees(orientation);
                        Matrix matrix = new Matrix();
                        // For orientation 1 the angle is 0, so preRotate leaves the matrix as the
                        // identity.
                        if (orientation != 0f) {
                            matrix.preRotate(rotationAngle);
                        }
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(jsonMaskViews.get(i).getImgJson().getPath(), options);
                        // Uses the same bounds as the decodes in the build methods.
                        float scale = DisplayUtils.calculateInSampleSize(options, maxWidth, maxHeight);
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inSampleSize = (int) scale;
                        Bitmap b = BitmapFactory.decodeFile(jsonMaskViews.get(i).getImgJson().getPath(), opts);
                        if (b != null) {
                            // The rotation is applied to the decoded bitmap. When createBitmap
                            // returns a new object, the unrotated bitmap is recycled at once.
                            Bitmap rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                            if (rotated != b) {
                                b.recycle();
                                b = rotated;
                            }
                        }
                        // A null decode leaves the cell empty.
                        if (b != null) {
                            newImage.setOriginalBitmap(b);
                            newImage.setDrawable(new BitmapDrawable(getResources(), b));
                            items.get(i).setImgTemp(newImage);
                        }
                        MemoryUtils.collectGarbage();
                    }
                }

                // Posted after the worker loop ends, so every setImgTemp has run before any
                // addTempImage.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < jsonMaskViews.size(); i++) {
                            if (jsonMaskViews.get(i).getImgJson() != null && new File(jsonMaskViews.get(i).getImgJson().getPath()).exists()) {
                                items.get(i).addTempImage();
                                // A posEffect above 0 indexes the rebuilt filter list, so the list
                                // must have an entry at that index, including index 1.
                                if (jsonMaskViews.get(i).getImgJson().getPosEffect() > 0) {
                                    List<GPUImageFilter> filters = activity.buildFilterList(null);
                                    items.get(i).applyEffect(activity, filters.get(jsonMaskViews.get(i).getImgJson().getPosEffect()), jsonMaskViews.get(i).getImgJson().getPosEffect());
                                }
                                items.get(i).removeAllViews();
                                items.get(i).setContrast(jsonMaskViews.get(i).getImgJson().getContrast());
                                // Brightness reaches setBright shifted by 255: a saved 0 becomes
                                // 255 and a saved -40 becomes 215. Contrast is passed on
                                // unchanged.
                                items.get(i).setBright(jsonMaskViews.get(i).getImgJson().getBrightness() + 255);
                            }
                        }
                        // The background is requested with R.drawable.kf as placeholder, at the
                        // size restored above, and onComplete is called right after the request.
                        ImageDisplayUtils.displayUrl(image, result.getLinkURL(), R.drawable.kf, 1, image.getLayoutParams().width, image.getLayoutParams().height);
                        listener.onComplete();
                    }
                });
            }
        });
        t.start();
    }


    /**
     * Clears the page's cells and stickers. Only when isDifferentFrame is true are the passed
     * lists emptied, their views released and child 0 and child 2 cleared. Otherwise the call only
     * requests garbage collection.
     */
    public void clearContent(List<ViewItem> items, List<StickerImageView> viewAdds, List<TextStickerView> textAdds, int currentFrame, int nextFrame, boolean isDifferentFrame) {
        RelativeLayout photoSortrView = (RelativeLayout) this.getChildAt(0);
        FrameLayout frameLayout = (FrameLayout) this.getChildAt(2);
        // The caller's lists are emptied and this view's fields get fresh lists, so both end up
        // empty even when the caller passed the lists from the getters.
        if (isDifferentFrame) {
            for (ViewItem item : items) {
                item.removeAll();
            }
            items.clear();
            photoSortrView.removeAllViews();
            this.items = new ArrayList<>();
            // The loop walks backwards so that removing the current element does not shift the
            // ones not yet visited. Each sticker loses its drawable, is recycled only if it holds
            // an original bitmap, and is hidden before removal.
            for (int i = viewAdds.size() - 1; i >= 0; i--) {
                viewAdds.get(i).imageView.setImageDrawable(null);
                if (viewAdds.get(i).getBmOrigin() != null) {
                    viewAdds.get(i).recycle();
                }
                viewAdds.get(i).setVisibility(GONE);
                viewAdds.remove(viewAdds.get(i));
            }
            viewAdds.clear();
            this.viewAdds = new ArrayList<>();
            // Text stickers have their text cleared and are hidden. frameLayout.removeAllViews
            // below then detaches them along with the image stickers.
            for (int i = textAdds.size() - 1; i >= 0; i--) {
                textAdds.get(i).textView.setText(null);
                textAdds.get(i).setVisibility(GONE);
                textAdds.remove(textAdds.get(i));
            }
            textAdds.clear();
            this.textAdds = new ArrayList<>(2);
            frameLayout.removeAllViews();
        }
        MemoryUtils.collectGarbage();

    }

    /**
     * Works like renderSelfieBitmap: it resizes this view and layers 0 to 2 in place and rescales
     * the stickers and texts in child 2. Here child 0 must be a PhotoSortrView, whose images are
     * rescaled through updateTransform. The changes stay in effect after the call.
     */
    public Bitmap renderFrameBitmap(int width, int height) {
        ViewGroup.LayoutParams rootView = this.getLayoutParams();
        float scaleX = (float) width / rootView.width;
        this.setScaleX(scaleX);
        float scaleY = (float) height / rootView.height;
        this.setScaleY(scaleY);
        float scale = (float) height / rootView.height;

        LayoutParams params = new LayoutParams(width, height);
        this.setLayoutParams(params);
        this.measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
        this.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());

        LayoutParams photoLayoutParams = new LayoutParams(width, height);
        this.getChildAt(1).setLayoutParams(photoLayoutParams);
        this.getChildAt(1).measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
        this.getChildAt(1).layout(0, 0, this.getMeasuredWidth(),
                this.getMeasuredHeight());

        LayoutParams rootFrameLayoutParams = new LayoutParams(width, height);
        this.getChildAt(0).setLayoutParams(rootFrameLayoutParams);
        this.getChildAt(0).measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
        this.getChildAt(0).layout(0, 0, this.getMeasuredWidth(),
                this.getMeasuredHeight());


        LayoutParams photoLayoutParams2 = new LayoutParams(width, height);
        this.getChildAt(2).setLayoutParams(photoLayoutParams2);
        this.getChildAt(2).measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
        this.getChildAt(2).layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        FrameLayout frameLayout = (FrameLayout) this.getChildAt(2);

        for (int i = 0; i < frameLayout.getChildCount(); i++) {

            if (frameLayout.getChildAt(i) instanceof StickerImageView) {
                StickerImageView view = (StickerImageView) frameLayout.getChildAt(i);
                view.deselect();
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) view.imageView.getLayoutParams();
                params2.width = (int) (params2.width * scale);
                params2.height = (int) (params2.height * scale);
                params2.leftMargin = (int) (params2.leftMargin * scale);
                params2.topMargin = (int) (params2.topMargin * scale);
                view.imageView.setLayoutParams(params2);
                view.measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
                view.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            } else if (frameLayout.getChildAt(i) instanceof TextStickerView) {
                TextStickerView view = (TextStickerView) frameLayout.getChildAt(i);
                view.hideHandles();
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) view.textView.getLayoutParams();
                params2.width = (int) (params2.width * scale);
                params2.height = (int) (params2.height * scale);
                params2.leftMargin = (int) (params2.leftMargin * scale);
                params2.topMargin = (int) (params2.topMargin * scale);
                view.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.textView.getTextSize() * scale);
                view.textView.setLayoutParams(params2);
                view.measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
                view.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            }
        }
        // Child 0 is cast to PhotoSortrView. Each image's centre and scale are multiplied by the
        // height ratio and its rotation kept: for a factor of 2, centre (100,200) at scale 1.5
        // becomes (200,400) at 3.0.
        PhotoSortrView photoSortrView = (PhotoSortrView) this.getChildAt(0);
        LayoutParams params2 = (LayoutParams) photoSortrView.getLayoutParams();
        params2.width = (int) (params2.width * scale);
        params2.height = (int) (params2.height * scale);
        if (photoSortrView.getmImages().size() > 0) {
            for (int i = 0; i < photoSortrView.getmImages().size(); i++) {
                PhotoSortrView.ImageItem mImage = photoSortrView.getmImages().get(i);
                mImage.updateTransform(mImage.getCenterX() * scale, mImage.getCenterY() * scale, mImage.getScaleX() * scale, mImage.getScaleY() * scale, mImage.getRotation());
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);
        return bitmap;
    }

    /**
     * Version for a layout with four layers, in which child 1 is a PhotoSortrView and child 3
     * holds the stickers. Children 1 to 3 are resized to the output and laid out, while child 0
     * keeps its current size. As in the other renderers, the changes are not undone.
     */
    public Bitmap renderPhotoBitmap(int width, int height) {
        ViewGroup.LayoutParams rootView = this.getLayoutParams();
        float scaleX = (float) width / rootView.width;
        this.setScaleX(scaleX);
        float scaleY = (float) height / rootView.height;
        this.setScaleY(scaleY);
        float scale = (float) height / rootView.height;
        LayoutParams params = new LayoutParams(width, height);
        this.setLayoutParams(params);
        this.measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
        this.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());

        LayoutParams photoLayoutParams = new LayoutParams(width, height);
        this.getChildAt(1).setLayoutParams(photoLayoutParams);
        this.getChildAt(1).measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
        this.getChildAt(1).layout(0, 0, this.getMeasuredWidth(),
                this.getMeasuredHeight());


        LayoutParams photoLayoutParams2 = new LayoutParams(width, height);
        this.getChildAt(2).setLayoutParams(photoLayoutParams2);
        this.getChildAt(2).measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
        this.getChildAt(2).layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());

        LayoutParams photoLayoutParams3 = new LayoutParams(width, height);
        this.getChildAt(3).setLayoutParams(photoLayoutParams3);
        this.getChildAt(3).measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
        this.getChildAt(3).layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        // Stickers and texts are scaled as in the other renderers, but they are read from child 3.
        FrameLayout frameLayout = (FrameLayout) this.getChildAt(3);
        for (int i = 0; i < frameLayout.getChildCount(); i++) {

            if (frameLayout.getChildAt(i) instanceof StickerImageView) {
                StickerImageView view = (StickerImageView) frameLayout.getChildAt(i);
                view.deselect();
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) view.imageView.getLayoutParams();
                params2.width = (int) (params2.width * scale);
                params2.height = (int) (params2.height * scale);
                params2.leftMargin = (int) (params2.leftMargin * scale);
                params2.topMargin = (int) (params2.topMargin * scale);
                view.imageView.setLayoutParams(params2);
                view.measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
                view.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            } else if (frameLayout.getChildAt(i) instanceof TextStickerView) {
                TextStickerView view = (TextStickerView) frameLayout.getChildAt(i);
                view.hideHandles();
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) view.textView.getLayoutParams();
                params2.width = (int) (params2.width * scale);
                params2.height = (int) (params2.height * scale);
                params2.leftMargin = (int) (params2.leftMargin * scale);
                params2.topMargin = (int) (params2.topMargin * scale);
                view.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.textView.getTextSize() * scale);
                view.textView.setLayoutParams(params2);
                view.measure(MeasureSpec.makeMeasureSpec(this.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getLayoutParams().height, MeasureSpec.EXACTLY));
                view.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            }
        }
        // Photo transforms are rescaled as in renderFrameBitmap, except that here the
        // PhotoSortrView is child 1.
        PhotoSortrView photoSortrView = (PhotoSortrView) this.getChildAt(1);
        LayoutParams params2 = (LayoutParams) photoSortrView.getLayoutParams();
        params2.width = (int) (params2.width * scale);
        params2.height = (int) (params2.height * scale);
        if (photoSortrView.getmImages().size() > 0) {
            for (int i = 0; i < photoSortrView.getmImages().size(); i++) {
                PhotoSortrView.ImageItem mImage = photoSortrView.getmImages().get(i);
                mImage.updateTransform(mImage.getCenterX() * scale, mImage.getCenterY() * scale, mImage.getScaleX() * scale, mImage.getScaleY() * scale, mImage.getRotation());
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);
        return bitmap;
    }

    /**
     * Returns the field itself, so a caller's changes to the list show up here too. It is null
     * until loadFromJson runs, or until clearContent runs with isDifferentFrame true.
     */
    public List<ViewItem> getItems() {
        return items;
    }

    /**
     * Same ownership as getItems: the live field, null until loadFromJson or clearContent assigns
     * it.
     */
    public List<TextStickerView> getTextAdds() {
        return textAdds;
    }

    /**
     * Same ownership as getItems: the live field, null until loadFromJson or clearContent assigns
     * it.
     */
    public List<StickerImageView> getViewAdds() {
        return viewAdds;
    }

}
