/*
 * Shows a splash image and later fades it out. The constructor records itself as the static
 * instance and creates a Handler on the current thread. createLaunchImage builds the ImageView and
 * keeps it statically. The static removeLaunchImage posts a half-second fade to that Handler, so
 * it can be called from any thread.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lly.heroes.and.R;

public class SplashView {

    private static SplashView splashView = null;
    private Activity mActivity = null;
    protected static Handler handler;
    public static ImageView s_img;

    /**
     * new Handler() binds to the calling thread's Looper, so the view work it later runs happens
     * on that thread.
     */
    public SplashView(Activity activity) {
        mActivity = activity;
        splashView = this;
        handler = new Handler();
    }

    /**
     * Uses the Activity of the latest constructed instance; the returned view is not attached to
     * any layout here.
     */
    public ImageView createLaunchImage(){
        s_img = new ImageView(splashView.mActivity);
        s_img.setImageResource(R.drawable.splash);
        return s_img;
    }

    public static void removeLaunchImage() {

        // Does nothing if no SplashView exists yet or no image was created.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(s_img != null) {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(500);
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The view is only hidden, not removed, so it keeps its place in
                                // the layout.
                                s_img.setVisibility(View.INVISIBLE);

                            }
                        });
                        s_img.startAnimation(alphaAnimation);
                    }
                }
            });
        }
    }
}
