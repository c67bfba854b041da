// Stand-in for the page-curl library's CurlView: shows one or two pages and turns them on a horizontal swipe (Canvas, no GL).
// A page lying unturned (the single page, or the right-hand one) shows its getBitmap(page, false) side; a turned page
// (the left-hand one) shows its getBitmap(page, true) side, as the callers arrange their lists.
package bf.fc.page.curl.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import bf.fc.page.curl.adapter.PageCurlAdapter;

public class CurlView extends SurfaceView {

    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;

    private static final int TURN_DURATION = 400;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint fillPaint = new Paint();
    private final RectF rect = new RectF();
    private final int touchSlop;
    private final int minFlingVelocity;

    private PageCurlAdapter pageProvider;
    private int viewMode = SHOW_ONE_PAGE;
    private int currentIndex;

    private int direction;
    private float progress;
    private float downX;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public CurlView(Context context) {
        this(context, null);
    }

    public CurlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setPageProvider(PageCurlAdapter pageProvider) {
        this.pageProvider = pageProvider;
        setCurrentIndex(currentIndex);
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        setCurrentIndex(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        if (pageProvider == null || index < 0) {
            currentIndex = Math.max(index, 0);
        } else {
            currentIndex = Math.min(index, lastIndex());
        }
        direction = 0;
        invalidate();
    }

    private int pageCount() {
        return pageProvider != null ? pageProvider.getPageCount() : 0;
    }

    private int lastIndex() {
        return Math.max(0, viewMode == SHOW_TWO_PAGES ? pageCount() : pageCount() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageProvider == null) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        if (viewMode == SHOW_TWO_PAGES) {
            drawTwoPages(canvas, w / 2, h);
        } else {
            drawOnePage(canvas, w, h);
        }
    }

    private void drawOnePage(Canvas canvas, float w, float h) {
        if (direction > 0) {
            drawPage(canvas, currentIndex + 1, false, 0, 0, w, h, 0);
            drawPage(canvas, currentIndex, false, -progress * w, 0, w - progress * w, h, progress);
        } else if (direction < 0) {
            drawPage(canvas, currentIndex, false, 0, 0, w, h, 0);
            drawPage(canvas, currentIndex - 1, false, -(1 - progress) * w, 0, progress * w, h, 1 - progress);
        } else {
            drawPage(canvas, currentIndex, false, 0, 0, w, h, 0);
        }
    }

    private void drawTwoPages(Canvas canvas, float half, float h) {
        float spine = half;
        if (direction > 0) {
            drawPage(canvas, currentIndex - 1, true, 0, 0, spine, h, 0);
            drawPage(canvas, currentIndex + 1, false, spine, 0, spine + half, h, 0);
            if (progress < 0.5f) {
                drawPage(canvas, currentIndex, false, spine, 0, spine + (1 - 2 * progress) * half, h, 2 * progress);
            } else {
                drawPage(canvas, currentIndex, true, spine - (2 * progress - 1) * half, 0, spine, h, 2 - 2 * progress);
            }
        } else if (direction < 0) {
            drawPage(canvas, currentIndex - 2, true, 0, 0, spine, h, 0);
            drawPage(canvas, currentIndex, false, spine, 0, spine + half, h, 0);
            if (progress < 0.5f) {
                drawPage(canvas, currentIndex - 1, true, spine - (1 - 2 * progress) * half, 0, spine, h, 2 * progress);
            } else {
                drawPage(canvas, currentIndex - 1, false, spine, 0, spine + (2 * progress - 1) * half, h, 2 - 2 * progress);
            }
        } else {
            drawPage(canvas, currentIndex - 1, true, 0, 0, spine, h, 0);
            drawPage(canvas, currentIndex, false, spine, 0, spine + half, h, 0);
        }
    }

    private void drawPage(Canvas canvas, int index, boolean turned, float left, float top, float right, float bottom,
                          float shade) {
        if (index < 0 || index >= pageCount() || right - left < 1) {
            return;
        }
        rect.set(left, top, right, bottom);
        Bitmap bitmap = pageProvider.getBitmap(index, turned);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
        } else {
            fillPaint.setColor(Color.WHITE);
            canvas.drawRect(rect, fillPaint);
        }
        if (shade > 0) {
            fillPaint.setColor(Color.argb((int) (96 * Math.min(shade, 1f)), 0, 0, 0));
            canvas.drawRect(rect, fillPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageProvider == null || (animator != null && animator.isRunning())) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                direction = 0;
                progress = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (direction == 0 && Math.abs(dx) > touchSlop) {
                    if (dx < 0 && currentIndex < lastIndex()) {
                        direction = 1;
                    } else if (dx > 0 && currentIndex > 0) {
                        direction = -1;
                    }
                }
                if (direction != 0) {
                    progress = Math.max(0, Math.min(1, -direction * dx / Math.max(1, getWidth())));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (direction != 0) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = -direction * velocityTracker.getXVelocity();
                    boolean turn = event.getActionMasked() == MotionEvent.ACTION_UP
                            && (progress > 0.35f || velocity > minFlingVelocity);
                    finishTurn(turn);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    private void finishTurn(final boolean turn) {
        animator = ValueAnimator.ofFloat(progress, turn ? 1f : 0f);
        animator.setDuration((long) (TURN_DURATION * Math.abs((turn ? 1f : 0f) - progress)) + 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                int next = turn ? currentIndex + direction : currentIndex;
                setCurrentIndex(next);
            }
        });
        animator.start();
    }
}
