/*
 * Builds plain views in code rather than from layouts. Both text builders resolve a color
 * resource, size the text in sp units and give the view a minimum height from
 * AndroidUtils.dip2px(context, 48). The image builder returns a center-cropped image with a left
 * margin.
 */
package cn.pellera.android.app.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CreateWidgetUtil {
	/**
	 * The text comes from a string resource id. Gravity is vertically centered but left to default
	 * horizontally, and the height is fixed at the 48 value as well as its minimum, so the row
	 * does not grow.
	 */
	public static TextView createTextView(Context context,int colorId, int textSize, int textId) {
        TextView txt = new TextView(context);
        txt.setTextColor(context.getResources().getColor(colorId));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        txt.setText(textId);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setMinHeight(AndroidUtils.dip2px(context, 48));
        txt.setHeight(AndroidUtils.dip2px(context, 48));
        return txt;
	}
	
	/**
	 * Takes literal text and centers it both ways. Only a minimum height is set, so longer text
	 * can make the view taller than 48.
	 */
	public static TextView createTextView(Context context,int colorId, int textSize, String textId) {
        TextView txt = new TextView(context);
        txt.setTextColor(context.getResources().getColor(colorId));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        txt.setMinHeight(AndroidUtils.dip2px(context, 48));
        txt.setGravity(Gravity.CENTER);
        txt.setText(textId);
        
        return txt;
	}
	
    public static ImageView createImageView(Context ctx) {
        ImageView imageView = new ImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The view gets MarginLayoutParams so the left margin can be applied, but it will only
        // take effect if the parent layout honors margins.
        android.view.ViewGroup.MarginLayoutParams params=new android.view.ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(AndroidUtils.dip2px(ctx, 10), 0, 0, 0);
        imageView.setLayoutParams(params);
        return imageView;
    }
}
