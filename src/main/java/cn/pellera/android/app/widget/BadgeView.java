/*
 * A small red count badge attached to a target view at construction. The constructor styles it as
 * a rounded pill that starts hidden. applyTo then replaces the target in its parent with a
 * FrameLayout that holds the target and puts the badge in the top-right corner. show and hide only
 * toggle visibility.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 显示在目标View右上角的数字角标
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        int padding = (int) (5 * density);
        setPadding(padding, 0, padding, 0);
        setMinWidth((int) (16 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // With the 16dp height set in applyTo and the 16dp minimum width, an 8dp corner radius
        // makes a one-digit badge a circle and longer text a pill.
        background.setCornerRadius(8 * density);
        setBackground(background);
        setVisibility(GONE);
        applyTo(target);
    }

    /**
     * 用一个FrameLayout替换目标View，目标View和角标都放进去
     */
    private void applyTo(View target) {
        // A target with no ViewGroup parent is left alone and the badge is attached nowhere, so it
        // never appears.
        if (!(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) target.getParent();
        // The target's layout params and index are read before removal so the container takes its
        // exact slot and sizing in the parent.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int index = group.indexOfChild(target);
        // The target must leave its parent before it can be added to the container, since a view
        // has only one parent.
        group.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        group.addView(container, index, lp);
        // The target fills the container, so it keeps the size the container took over from it.
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, (int) (16 * getResources().getDisplayMetrics().density));
        badgeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        container.addView(this, badgeParams);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
