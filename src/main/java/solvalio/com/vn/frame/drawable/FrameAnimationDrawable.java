/*
 * Copies another AnimationDrawable's frames and timing. Each start schedules onAnimationEnd for
 * when one pass through all frames should be over, and stop cancels that pending call.
 */
package solvalio.com.vn.frame.drawable;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

/**
 * Plays the frames of another AnimationDrawable and calls onAnimationEnd once a full run has
 * played.
 */
public abstract class FrameAnimationDrawable extends AnimationDrawable {

    private final Handler handler = new Handler();

    public FrameAnimationDrawable(AnimationDrawable source) {
        for (int i = 0; i < source.getNumberOfFrames(); i++) {
            addFrame(source.getFrame(i), source.getDuration(i));
        }
        setOneShot(source.isOneShot());
    }

    @Override
    public void start() {
        super.start();
        // Clearing first means a restart replaces the pending callback rather than queuing a
        // second one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onAnimationEnd();
            }
        }, getRunDuration());
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        super.stop();
    }

    /**
     * Sums the frame durations in milliseconds, so frames of 100, 100 and 200 give a 400 ms delay.
     */
    private int getRunDuration() {
        int total = 0;
        for (int i = 0; i < getNumberOfFrames(); i++) {
            total += getDuration(i);
        }
        return total;
    }

    public abstract void onAnimationEnd();
}
