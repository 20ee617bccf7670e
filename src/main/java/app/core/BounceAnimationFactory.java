/*
 * Creates a vertical bounce animation that drops a view onto its resting place and swings back
 * without end.
 */
package app.core;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.video.light.best.callflash.base.BaseApplication;

public class BounceAnimationFactory {
    public static TranslateAnimation createBounceTranslate(boolean largeBounce) {
        // Starts 50 dp above rest when largeBounce is true and 20 dp above otherwise, then moves
        // down to rest.
        TranslateAnimation tranAction = new TranslateAnimation(
                0,
                0,
                ScreenUtils.dpToPx(BaseApplication.getAppContext(),
                        largeBounce ? -50 : -20),
                0);

        // OvershootInterpolator carries the view past rest before settling. REVERSE then plays
        // each 500 ms pass backwards, so the view bobs up and down.
        tranAction.setInterpolator(new OvershootInterpolator());
        tranAction.setDuration(500);
        tranAction.setRepeatCount(Animation.INFINITE);
        tranAction.setRepeatMode(Animation.REVERSE);
        return tranAction;
    }
}
