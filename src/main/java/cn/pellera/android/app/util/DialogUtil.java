/*
 * Builds and shows dialogs in the Translucent_NoTitle style: a bare layout, a two-button dialog
 * with an optional title around a caller's content view, and a picker that takes a photo or opens
 * SelectPhotosActivity. The two-button variants share initTitle, which drops the title row when it
 * is empty, and setDialogListener, which hands each click and the dialog to a DialogCallback.
 * Every variant except the picker skips showing when the context is an Activity that is already
 * finishing.
 */
package cn.pellera.android.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.DialogCallback;
import cn.pellera.android.app.Interface.TakePhotoCallback;
import cn.pellera.android.app.activity.SelectPhotosActivity;
import cn.pellera.android.app.photo.PhotoUtility;

public class DialogUtil {
	
	/**
	 * Shows any layout resource with no buttons or listeners attached, so with isCancel false
	 * nothing here can close it.
	 */
	public static void show(Context context ,boolean isCancel , int viewId){
		final Dialog dialg = new Dialog(context,R.style.Translucent_NoTitle);  
		// requestWindowFeature must run before setContentView; Android throws if it comes after.
		dialg.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		dialg.setContentView(viewId);
		dialg.setCancelable(isCancel);
		
		// Showing over a finishing Activity can fail with a bad window token, so the dialog is
		// dropped in that case; a non-Activity context shows it directly.
		if(context instanceof Activity) {
		    if (!((Activity) context).isFinishing())
		        dialg.show();
		} else {
            dialg.show();
		}
	}
	
	/**
	 * The cancel and confirm clicks do not dismiss the dialog: callback receives the Dialog and
	 * must dismiss it itself, and it must not be null because it is called on each click.
	 */
	public static void show(Context context ,String title ,String cancleStr,String confirmStr, View contentView, final boolean isCancel ,final DialogCallback callback){
		final Dialog dialg = new Dialog(context,R.style.Translucent_NoTitle);
		dialg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialg.setContentView(R.layout.dialog_view);
		dialg.setCancelable(isCancel);
		
		LinearLayout content = (LinearLayout) dialg.findViewById(R.id.content);	
		
		TextView cancelBtn = (TextView) dialg.findViewById(R.id.cancel_button);
		TextView confirmBtn = (TextView) dialg.findViewById(R.id.confirm_button);
		
		TextView titleTv = (TextView) dialg.findViewById(R.id.title);
		View view = dialg.findViewById(R.id.gap);
		
		cancelBtn.setText(cancleStr);
		confirmBtn.setText(confirmStr);
		
		initTitle(titleTv,title,view);
		
		// contentView must not already have a parent, since addView throws for a child attached
		// elsewhere.
		content.addView(contentView);
		setDialogListener(dialg,cancelBtn, confirmBtn, callback);
		
		if(context instanceof Activity) {
		       if (!((Activity) context).isFinishing()) 
		    	   dialg.show();
		} else {
			dialg.show();
		 }
	}
	
	/**
	 * A null or empty title hides both the title and the gap view instead of leaving a blank row.
	 */
	private static void initTitle(TextView titleTv ,String title,View view){
		if(TextUtils.isEmpty(title)){
			titleTv.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}else{
			titleTv.setText(title);
		}
	}
	/**
	 * Same as the String overload, except the button labels are string resource ids.
	 */
	public static void show(Context context ,String title ,int cancleStr,int confirmStr, View contentView, final boolean isCancel ,final DialogCallback callback){
		final Dialog dialg = new Dialog(context,R.style.Translucent_NoTitle);  
		dialg.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		dialg.setContentView(R.layout.dialog_view);
		dialg.setCancelable(isCancel);
		
		LinearLayout content = (LinearLayout) dialg.findViewById(R.id.content);	
		TextView cancelBtn = (TextView) dialg.findViewById(R.id.cancel_button);
		TextView confirmBtn = (TextView) dialg.findViewById(R.id.confirm_button);
		TextView titleTv = (TextView) dialg.findViewById(R.id.title);
		View view = dialg.findViewById(R.id.gap);
		
		cancelBtn.setText(cancleStr);
		confirmBtn.setText(confirmStr);
		
		initTitle(titleTv,title,view);
		
		content.addView(contentView);
		setDialogListener(dialg,cancelBtn, confirmBtn, callback);
		
		if(context instanceof Activity) {
		       if (!((Activity) context).isFinishing()) 
		    	   dialg.show();
		} else {
			dialg.show();
		}
	}
	
	/**
	 * Like the resource-id overload, except the content view is added with the given gravity
	 * through addViewToContent.
	 */
	public static void show(Context context ,String title ,int cancleStr,int confirmStr, View contentView, final boolean isCancel , int gravity , final DialogCallback callback){
		final Dialog dialg = new Dialog(context,R.style.Translucent_NoTitle);  
		dialg.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		dialg.setContentView(R.layout.dialog_view);
		dialg.setCancelable(isCancel);
		
		LinearLayout content = (LinearLayout) dialg.findViewById(R.id.content);	
		TextView cancelBtn = (TextView) dialg.findViewById(R.id.cancel_button);
		TextView confirmBtn = (TextView) dialg.findViewById(R.id.confirm_button);
		TextView titleTv = (TextView) dialg.findViewById(R.id.title);
		View view = dialg.findViewById(R.id.gap);
		
		cancelBtn.setText(cancleStr);
		confirmBtn.setText(confirmStr);
		
		initTitle(titleTv,title,view);
		
		addViewToContent(content,contentView, gravity);
		setDialogListener(dialg,cancelBtn, confirmBtn, callback);
		
		if(context instanceof Activity) {
		       if (!((Activity) context).isFinishing()) 
		    	   dialg.show();
		} else {
			dialg.show();
		}
	}
	
	private static void addViewToContent(LinearLayout content ,View contentView , int gravity){
		// WRAP_CONTENT in both directions leaves room for the gravity to place the view inside the
		// content LinearLayout.
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		leftParams.gravity = gravity;
		content.addView(contentView,leftParams);
	}
	
	private static void setDialogListener(final Dialog dialg ,TextView cancelBtn, TextView confirmBtn ,final DialogCallback callback){
		cancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onCancle(dialg);
			}
		});
		
		confirmBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onConfirm(dialg);
			}
		});
	}
	
	/**
	 * Unlike the other dialogs it cannot be cancelled by the back key and is shown without
	 * checking whether the activity is finishing, so only its three buttons close it.
	 */
	public static void showSelectPicDialog(final Activity activity, final int takeRequestCode, final int selectRequestCode ,final TakePhotoCallback callback, final int maxCount, final int selectCount){
		final Dialog dialg = new Dialog(activity,R.style.Translucent_NoTitle);
		dialg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialg.setContentView(R.layout.select_pic_dialog_view);
		dialg.setCancelable(false);
		
		initDialogView(dialg,activity,takeRequestCode,selectRequestCode, callback,maxCount,selectCount);
		
		dialg.show();
	}

	private static void initDialogView(final Dialog dialog ,final Activity activity, final int takeRequestCode, final int selectRequestCode ,final TakePhotoCallback callback, final int maxCount, final int selectCount){
		TextView takePhoto = (TextView) dialog.findViewById(R.id.take_photos);
		TextView selectFromPic = (TextView) dialog.findViewById(R.id.select_from_pictures);
		TextView cancle = (TextView) dialog.findViewById(R.id.cancel_button);
		
		initListener(takePhoto, selectFromPic, cancle, activity, dialog, takeRequestCode, selectRequestCode, callback, maxCount, selectCount);
	}
	
	private static void initListener(TextView takePhoto, TextView selectFromPic, TextView cancle ,final Activity activity ,final Dialog dialog, final int takeRequestCode, final int selectRequestCode, final TakePhotoCallback callback,final int maxCount, final int selectCount){
		takePhoto.setOnClickListener(new OnClickListener() {

		            @Override
		            public void onClick(View v) {
		            	 // Dismisses first, then passes the Uri returned by
		            	 // PhotoUtility.takePhoto, called with takeRequestCode, to
		            	 // callback.onTakePhoto.
		            	 dialog.dismiss();
		                 Uri imageUri = PhotoUtility.takePhoto(activity, takeRequestCode);
		                 callback.onTakePhoto(imageUri);
		            }
		        });
		  
		        selectFromPic.setOnClickListener(new OnClickListener() {
		  
		            @Override
		            public void onClick(View v) {
		            	// The maxcount and selectcount extras carry the limits to
		            	// SelectPhotosActivity, whose result comes back to the activity's
		            	// onActivityResult under selectRequestCode.
		            	Intent intent = new Intent(activity, SelectPhotosActivity.class);
		            	intent.putExtra("maxcount", maxCount);
		            	intent.putExtra("selectcount", selectCount);
						activity.startActivityForResult(intent, selectRequestCode);
		            	dialog.dismiss();
		            }
		        });
		  
		        cancle.setOnClickListener(new OnClickListener() {
		            
		            @Override
		            public void onClick(View v) {
		                // Cancel only dismisses; no callback is told.
		                dialog.dismiss();
		            }
		        });
	}
}
