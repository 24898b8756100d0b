/*
 * Wraps a short Toast whose view is a white, centred TextView built in code on a rounded,
 * translucent black background; the text comes from a string resource, and the position can be
 * changed with setGravity before show.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 自定义样式的Toast
 */
public class ToastView {

    private Toast toast;

    public ToastView(Context context, int stringResId) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setText(stringResId);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        // Vertical padding is half the horizontal: 16dp at the sides, 8dp at top and bottom.
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        // ARGB value: alpha 0xCC makes the black about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        textView.setBackground(background);

        // A Toast made with the constructor has no layout of its own, so setView must come before
        // show.
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(textView);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }
}
