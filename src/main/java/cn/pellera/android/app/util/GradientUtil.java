/*
 * Holds the colors for a scroll-driven gradient and wires a GradientActionBar to a scrolling view.
 * The setters store state, and bind reads it at call time, so setColorMode must run before bind.
 * Each bind links the two views in both directions and applies the bar color.
 */
package cn.pellera.android.app.util;

import android.widget.TextView;

import cn.pellera.android.app.widget.GradientActionBar;
import cn.pellera.android.app.widget.GradientLv;
import cn.pellera.android.app.widget.GradientSV;

public class GradientUtil {
	/**
	 * The bar color and the title color channels default to 255, which is white until a
	 * setColorMode call changes them.
	 */
	private int red = 255;
	private int green = 255;
	private int blue = 255;
	/**
	 * The style value is passed unchanged to both the scroll view and the action bar, so they use
	 * the same style.
	 */
	private int gradientStyle = 0;
	private int txtRed = 255;
	private int txtGreen = 255;
	private int txtBlue = 255;
	
	/**
	 * Changes only the bar color and returns this, so the call can be chained directly into bind.
	 */
	public GradientUtil setColorMode(int gradientStyle ,int red, int green, int blue){
		this.gradientStyle = gradientStyle;
		this.red = red;
		this.green = green;
		this.blue = blue;
		return this;
	}
	
	public GradientUtil setColorMode(int gradientStyle ,int red, int green, int blue ,int txtRed ,int txtGreen, int txtBlue){
		this.gradientStyle = gradientStyle;
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.txtRed = txtRed;
		this.txtGreen = txtGreen;
		this.txtBlue = txtBlue;
		return this;
	}
	
	public void bind(GradientActionBar actionBar, GradientSV scrollView){
		scrollView.bind(actionBar);
		actionBar.bind(scrollView,gradientStyle);
		actionBar.setGradeColor(red, green, blue);
	}
	
	/**
	 * Also hands the title and its text color to the scroll view, so the title can be tinted as
	 * the view scrolls.
	 */
	public void bind(TextView title ,GradientActionBar actionBar, GradientSV scrollView){
		scrollView.bind(actionBar);
		scrollView.bind(title ,txtRed ,txtGreen ,txtBlue, gradientStyle);
		actionBar.bind(scrollView,gradientStyle);
		actionBar.setGradeColor(red, green, blue);
	}
	
	/**
	 * Same as the title variant, but for a list view, which is given an explicit height when it is
	 * bound.
	 */
	public void bind(TextView title ,GradientActionBar actionBar, GradientLv scrollView , int height){
		scrollView.bind(actionBar ,height);
		scrollView.bind(title ,txtRed ,txtGreen ,txtBlue, gradientStyle);
		actionBar.bind(scrollView,gradientStyle);
		actionBar.setGradeColor(red, green, blue);
	}
}
