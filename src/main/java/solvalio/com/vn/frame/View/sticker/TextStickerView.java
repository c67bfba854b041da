/*
 * Builds a text sticker that can be dragged, resized and deleted: an inflated layout holding a
 * text view, a resize handle on its bottom-right corner and a delete handle on its top-left
 * corner. The JSON constructor restores saved geometry and marks the sticker ready. The plain
 * constructor leaves it unready, so the first measure pass lays it out. onMeasure drives
 * layoutContent, which renders the text off-screen to get its size, then either centers it in the
 * parent or, after a font change, moves the handles onto the rotated corners.
 */
package solvalio.com.vn.frame.View.sticker;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.View.FontFitTextView;
import solvalio.com.vn.frame.callback.ViewChangeListener;
import solvalio.com.vn.frame.callback.ViewSelectListener;
import solvalio.com.vn.frame.util.ScreenUtils;
import solvalio.com.vn.frame.model.JsonStickerText;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

public class TextStickerView extends LinearLayout {
    public ImageView pushHandle;
    public FontFitTextView textView;
    public ImageView deleteHandle;
    public Context context;
    /**
     * Pixel size set by renderTextBitmap, with 20 dp of padding included in the height;
     * layoutContent copies both values onto the text view's params.
     */
    public int textWidth;
    public int textHeight;
    public String fontName = "arial.ttf";
    public String text;
    public String sdCardText = null;
    public String textColor = "#000000";
    private final double PI = 3.14159265359;
    /**
     * Only ever set to true, so layoutContent centers new stickers in the parent; the offset
     * fields matter only in the non-centered branch.
     */
    private boolean centered = true;
    /**
     * Handle size from a dimension resource, applied to both handles in the centered layout. The
     * restoring constructor leaves these at 0 and takes handle sizes from the JSON instead.
     */
    private float pushHandleWidth;
    private float pushHandleHeight;
    private int offsetLeft = 0;
    private int offsetTop = 0;
    private int insetLeft = 0;
    private int insetTop = 0;
    private ViewChangeListener deleteHandler;
    public TextStickerView(Context context, ViewSelectListener callback, JsonStickerText jsonStickerText) {
        super(context);
        // Field initializers run before this body, so this true stands. It stops onMeasure from
        // recomputing the layout, which lets the saved margins, size and rotation survive; only a
        // later needsRelayout request moves the handles.
        ready = true;
        this.context = context;
        View view = View.inflate(context, R.layout.e8, null);
        addView(view, -1, -1);
        pushHandle = (ImageView) view.findViewById(R.id.nc);
        textView = (FontFitTextView) view.findViewById(R.id.nb);
        deleteHandle = (ImageView) view.findViewById(R.id.nd);
        text = jsonStickerText.getText();
        fontName = jsonStickerText.getFontName();
        sdCardText = jsonStickerText.getSdCardText();
        textColor = jsonStickerText.getTextColor();
        // A restored sticker with text starts unselected, with both handles hidden.
        if (!text.isEmpty()) {
            textView.setText(text);
            if (fontName != null)
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fontsList/" + fontName));
            textView.setTextColor(Color.parseColor(textColor));
            hideHandles();
        }
        // The saved geometry overwrites the inflated layout's values. The text size is applied in
        // pixels (COMPLEX_UNIT_PX), not sp.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
        params.width = jsonStickerText.getTextWidth();
        params.height = jsonStickerText.getTextHeight();
        params.leftMargin = jsonStickerText.getLeftMargin();
        params.topMargin = jsonStickerText.getTopMargin();
        textView.setLayoutParams(params);
        textView.setRotation(jsonStickerText.getRotation());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, jsonStickerText.getTextSize());
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) pushHandle.getLayoutParams();
        params2.width = jsonStickerText.getJsonStickerPush().getPushWidth();
        params2.height = jsonStickerText.getJsonStickerPush().getPushHeight();
        params2.leftMargin = jsonStickerText.getJsonStickerPush().getLeftMargin();
        params2.topMargin = jsonStickerText.getJsonStickerPush().getTopMargin();
        pushHandle.setLayoutParams(params2);
        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) deleteHandle.getLayoutParams();
        params3.width = jsonStickerText.getJsonStickerDelete().getDeleteWidth();
        params3.height = jsonStickerText.getJsonStickerDelete().getDeleteHeight();
        params3.leftMargin = jsonStickerText.getJsonStickerDelete().getLeftMargin();
        params3.topMargin = jsonStickerText.getJsonStickerDelete().getTopMargin();
        deleteHandle.setLayoutParams(params3);
        // The resize listener gets the text view and the delete handle. The drag listener gets the
        // resize handle and the delete handle as the two companion views it moves along with the
        // text.
        pushHandle.setOnTouchListener(new TextResizeTouchListener(context, textView, deleteHandle, callback, this));
        textView.setOnTouchListener(new DragTouchListener(context, pushHandle, deleteHandle, callback, this));
        deleteHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting on ACTION_DOWN deletes at the first touch, and returning true consumes
                // the whole gesture. The sticker is hidden with its text cleared rather than
                // removed from its parent. The file path is nulled after deletion, so the file is
                // deleted at most once.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setVisibility(View.GONE);
                    textView.setText(null);
                    if(sdCardText != null && !sdCardText.isEmpty()) {
                        File file = new File(sdCardText);
                        file.delete();
                        sdCardText = null;
                    }
                    // The optional listener is told which sticker was deleted.
                    if(deleteHandler != null) deleteHandler.onViewChanged(TextStickerView.this);
                }
                return true;
            }
        });
    }
    /**
     * A new sticker keeps ready false, so its first measure pass sizes the text, centers it in the
     * parent and places both handles.
     */
    public TextStickerView(Context context, ViewSelectListener callback, String text, String textColor, String fontName) {
        super(context);
        this.context = context;
        centered = true;
        pushHandleWidth = getResources().getDimension(R.dimen.gq);
        pushHandleHeight = getResources().getDimension(R.dimen.gq);
        offsetLeft = 0;
        offsetTop = 0;
        this.text = text;
        this.fontName = fontName;
        this.textColor = textColor;
        View view = View.inflate(context, R.layout.e8, null);
        addView(view, -1, -1);
        pushHandle = (ImageView) view.findViewById(R.id.nc);
        textView = (FontFitTextView) view.findViewById(R.id.nb);
        // fontName must name a file in the assets' fontsList folder; Typeface.createFromAsset
        // throws if the asset is not found.
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fontsList/" + this.fontName));
        deleteHandle = (ImageView) view.findViewById(R.id.nd);
        pushHandle.setOnTouchListener(new TextResizeTouchListener(context, textView, deleteHandle, callback, this));
        textView.setOnTouchListener(new DragTouchListener(context, pushHandle, deleteHandle, callback, this));
        deleteHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setVisibility(View.GONE);
                    textView.setText(null);
                    if(sdCardText != null && !sdCardText.isEmpty()) {
                        File file = new File(sdCardText);
                        file.delete();
                        sdCardText = null;
                    }
                    if(deleteHandler != null) deleteHandler.onViewChanged(TextStickerView.this);
                }
                return true;
            }
        });
        init();
    }

    /**
     * While this is false, every onMeasure call goes through measureIfNeeded. The measuring flag
     * still limits layoutContent to one run per relayout request.
     */
    public boolean ready = false;

    private void init() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Trace for a new sticker after setFontName: this call finds measuring still true from the
        // first layout and does nothing, measuring is then cleared, and the !ready call below runs
        // layoutContent in relayout mode. For a restored sticker measuring is false, so this call
        // does the work itself.
        if (needsRelayout) {
            measureIfNeeded(widthMeasureSpec, heightMeasureSpec);
            measuring = false;
        }
        if (!ready)
            measureIfNeeded(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Guards layoutContent. Once set, it blocks further layouts until onMeasure clears it after a
     * relayout request.
     */
    private boolean measuring = false;

    private void measureIfNeeded(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutParams() != null) {
            if (!measuring) {
                measuring = true;
                // MATCH_PARENT takes the size offered by the parent's measure spec; any other
                // value is used exactly as stored.
                int widthSize = getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.getSize(widthMeasureSpec) : getLayoutParams().width;
                int heightSize = getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.getSize(heightMeasureSpec) : getLayoutParams().height;
                layoutContent(widthSize, heightSize);
            }
        }
    }

    public boolean needsRelayout = false;

    /**
     * Sizes the text view from the rendered text, then places the text and the two handles. In
     * relayout mode the current margins and rotation are kept and only the handles move; otherwise
     * the text is positioned afresh.
     */
    private void layoutContent(int parentWidth, int parentHeight) {
        {
            if (!text.isEmpty()) {
                // A single character gets 60 sp and longer text gets 30 sp. This is set before
                // renderTextBitmap, which measures with the new size.
                if(text.length() == 1)
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
                else textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                textView.setText(text);
                textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fontsList/" + fontName));
                textView.setTextColor(Color.parseColor(textColor));
                showHandles();
            }
            renderTextBitmap();

            FrameLayout.LayoutParams textNewParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
            final FrameLayout.LayoutParams textViewParams = textNewParams;
            // Both branches use the freshly measured size.
            textViewParams.width = textWidth;
            textViewParams.height = textHeight;
            if (needsRelayout) {
                needsRelayout = false;
                // The corners are rotated about the text's center by the view's rotation, because
                // setRotation turns the drawn text but not its margins.
                float RightBottomX = textViewParams.leftMargin + textViewParams.width;
                float RightBottomY = textViewParams.topMargin + textViewParams.height;
                float CenterX = textViewParams.leftMargin + textViewParams.width / 2.0f;
                float CenterY = textViewParams.topMargin + textViewParams.height / 2.0f;
                // tính vị trí mới của right bottom , và xét vào pushHandle
                double newRightBottomX;
                double newRightBottomY;
                double newLeftTopX;
                double newLeftTopY;
                // Example: margins 100 and 50, size 200 by 80, rotation 90 degrees. The corner
                // (300, 130) lies 100 and 40 from the center (200, 90), so it moves to (200 - 40,
                // 90 + 100) = (160, 190), and a 40-pixel handle gets margins 140 and 170.
                newRightBottomX = (RightBottomX - CenterX) * Math.cos((Math.toRadians(textView.getRotation()))) - (RightBottomY - CenterY) * Math.sin(Math.toRadians(textView.getRotation())) +
                        CenterX;
                newRightBottomY = (RightBottomX - CenterX) * Math.sin((Math.toRadians(textView.getRotation()))) + (RightBottomY - CenterY) * Math.cos(Math.toRadians(textView.getRotation())) +
                        CenterY;
                FrameLayout.LayoutParams marginParams = (FrameLayout.LayoutParams) pushHandle.getLayoutParams();
                marginParams.leftMargin =
                        (int) newRightBottomX - marginParams.width / 2;
                marginParams.topMargin = (int) newRightBottomY - marginParams.height / 2;
                pushHandle.setLayoutParams(marginParams);
//xet vi tri cho deleteHandles
                newLeftTopX = (textViewParams.leftMargin - CenterX) * Math.cos((Math.toRadians(textView.getRotation()))) - (textViewParams.topMargin - CenterY) * Math.sin(Math.toRadians(textView.getRotation())) +
                        CenterX;
                newLeftTopY = (textViewParams.leftMargin - CenterX) * Math.sin((Math.toRadians(textView.getRotation()))) + (textViewParams.topMargin - CenterY) * Math.cos(Math.toRadians(textView.getRotation())) +
                        CenterY;
                // centred using the pushHandle's size
                FrameLayout.LayoutParams deleteParams = (FrameLayout.LayoutParams) deleteHandle.getLayoutParams();
                deleteParams.leftMargin = (int) (newLeftTopX) - marginParams.width / 2;
                deleteParams.topMargin = (int) (newLeftTopY) - marginParams.height / 2;
                deleteHandle.setLayoutParams(deleteParams);
            } else {
                int top, left;
                // Centered example: a parent of 1080 by 1920 and text of 300 by 100 give left 390
                // and top 910.
                if (centered) {
                    top = parentHeight / 2 - textViewParams.height / 2;
                    left = parentWidth / 2 - textViewParams.width / 2;
                } else {
                    // Offsets are clamped, so negative values fall back to 0.
                    if (offsetTop > 0) {
                        top = (offsetTop);
                    } else top = 0;
                    if (offsetLeft > 0)
                        left = (offsetLeft);
                    else left = 0;
                }
                textViewParams.leftMargin = left;
                textViewParams.topMargin = top;
                textView.setLayoutParams(textViewParams);
                // pushHandle
                FrameLayout.LayoutParams marginParams = (FrameLayout.LayoutParams) pushHandle.getLayoutParams();
                marginParams.width = (int) pushHandleWidth;
                marginParams.height = (int) pushHandleHeight;
                // The resize handle's center lands on the text's bottom-right corner. With left
                // 390, textWidth 300 and a 40-pixel handle, leftMargin is 390 + 300 - 20 = 670.
                marginParams.leftMargin = (int) (textViewParams.leftMargin + textWidth - pushHandleWidth / 2);
                marginParams.topMargin = (int) (textViewParams.topMargin + textHeight - pushHandleHeight / 2);
                pushHandle.setLayoutParams(marginParams);
                // delete
                marginParams = (FrameLayout.LayoutParams) deleteHandle.getLayoutParams();
                marginParams.width = (int) pushHandleWidth;
                marginParams.height = (int) pushHandleHeight;
                // The delete handle's center sits on the text's top-left corner.
                marginParams.leftMargin = (int) (left - pushHandleWidth / 2);
                marginParams.topMargin = (int) (top - pushHandleHeight / 2);
                deleteHandle.setLayoutParams(marginParams);
            }
        }
    }

    /**
     * colorHex must be a form Color.parseColor accepts, such as #RRGGBB, or it throws
     * IllegalArgumentException. No relayout is requested because color does not change the
     * measured size.
     */
    public void setTextColor(String colorHex) {
        textColor = colorHex;
        textView.setTextColor(Color.parseColor(colorHex));
    }

    /**
     * A new font changes glyph widths, so the sticker is flagged and requestLayout leads to
     * onMeasure. That pass re-measures the text and moves the handles onto the rotated corners
     * while keeping the text's margins.
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
        needsRelayout = true;
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fontsList/" + fontName));
        requestLayout();
    }

    public void setmView(FontFitTextView mView) {
        this.textView = mView;
    }

    public FontFitTextView getmView() {
        return textView;
    }

    /**
     * Selected look: a highlighted background and both handles visible. hideHandles below is the
     * unselected counterpart, and its GONE handles take no space.
     */
    public void showHandles() {
        textView.setBackgroundResource(R.drawable.cv);
        deleteHandle.setVisibility(View.VISIBLE);
        pushHandle.setVisibility(View.VISIBLE);
    }

    public void hideHandles() {
        textView.setBackgroundResource(R.drawable.bp);
        deleteHandle.setVisibility(View.GONE);
        pushHandle.setVisibility(View.GONE);
    }

    /**
     * Draws the text into a throwaway bitmap only to learn its size; the bitmap is recycled at
     * once and only textWidth and textHeight are kept. The width is measureText over the whole
     * string, and the height is one line's height times the number of lines.
     */
    public void renderTextBitmap() {
        Paint p = new Paint();
        p.setTextSize(textView.getTextSize());
        p.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fontsList/" + fontName));
        p.setColor(Color.parseColor(textColor));
        p.setTextAlign(Paint.Align.LEFT);
        int w = (int) (p.measureText(text) + 0.5f);
        float baseline = (int) (-p.ascent() + 0.5f);
        // Example: ascent -30 and descent 8 give baseline 30 and a line height of 38, so two-line
        // text gets h 76. String.split drops trailing empty strings, so a trailing newline adds no
        // line.
        int h = (int) (baseline + p.descent() + 0.5f);
        h = h * text.split("\n").length;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        String lines[] = text.split("\n");
        for (String s : lines) {
            canvas.drawText(s, 0, baseline, p);
            // Each following line starts one ascent-plus-descent lower.
            baseline += p.descent() - p.ascent();
        }
        textWidth = bitmap.getWidth();
        // The 20 dp of padding is added to the height only.
        textHeight = bitmap.getHeight() + (int) ScreenUtils.dpToPx(context, 20);
        bitmap.recycle();
    }

    /**
     * Optional; the delete handler checks for null before calling it.
     */
    public void setHandlerDeleteSingleFingerViewText(ViewChangeListener callback){
        this.deleteHandler = callback;
    }
}
