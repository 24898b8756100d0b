/*
 * Slides a view vertically by its own height over 300 ms: dismissAnim moves it from its place down
 * by one height, and showAnim brings it up from one height below into place.
 */
package cn.pellera.android.app.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 底部弹出选择器的显示/隐藏动画
 */
public class AnimUtil {

    public static void dismissAnim(View view) {
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,
                0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f);
        mHiddenAction.setDuration(300);
        // The animation does not keep its end state or change visibility, so after it ends the
        // view is drawn in place again unless the caller hides it.
        view.startAnimation(mHiddenAction);
    }

    public static void showAnim(View view) {
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,
                0.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f);
        mHiddenAction.setDuration(300);
        view.startAnimation(mHiddenAction);
    }
}
