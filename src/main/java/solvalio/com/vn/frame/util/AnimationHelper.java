/*
 * Makes a view visible and plays an animation resource on it. When the animation ends, the
 * listener detaches itself and clears the animation from the view. If a second view is given, that
 * view's rotation is then set to 180 degrees. A null first view makes the call return without
 * doing anything.
 */
package solvalio.com.vn.frame.util;

import solvalio.com.vn.frame.R;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {

	public static void showWithAnimation(final View view, final Context context, final View rotationView) {
		if(view == null) return;
		view.setVisibility(View.VISIBLE);				
		final Animation anim = AnimationUtils.loadAnimation(context, R.anim.q);
		view.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
            public void onAnimationStart(Animation animation)  
            {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)  
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)  
            {
                anim.setAnimationListener(null);
                view.clearAnimation();
                
                if(rotationView != null) {
                	// setRotation sets an absolute angle, so repeated calls leave the view at 180
                	// degrees instead of adding another half turn.
                	rotationView.setRotation(180);
                }
            }
        });
	}
	
}
