/*
 * Starts activities that take, pick and crop photos, then turns their results into processed local
 * files or JPEG bytes. A caller starts with takePhoto, a pickImage variant or cropImage. In its
 * result handling it passes the data to onPhotoTaken, onImagePicked or onCropImageReturned, chosen
 * by request code. Picked files are copied into the shared PhotoCache folder under a random Guid
 * name. rotateImage then downscales that copy, applies its EXIF rotation and writes it back as
 * JPEG, leaving the source file as it was.
 */
package cn.pellera.android.app.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pellera.android.app.util.ImageUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PhotoUtility {

	/**
	 * CHOOSE_IMAGE_REQUEST_CODE tags results of the system content picker,
	 * CHOOSE_CROP_FROM_CAMERA_REQUEST_CODE tags results of cropImage, and
	 * CHOOSE_IMAGE_REQUEST_CODE_NEW tags results of the custom-action pickImage overloads.
	 */
	public static final int CHOOSE_IMAGE_REQUEST_CODE = 1001;
	public static final int CHOOSE_CROP_FROM_CAMERA_REQUEST_CODE = 1002;
	public static final int CHOOSE_IMAGE_REQUEST_CODE_NEW= 1003;

	/**
	 * 返回照片缓存临时文件夹。
	 */
	public static File getPhotoUtilityCacheFolder() {
		// The path is resolved under the external storage root on every call, and the folder is
		// created when absent, so one deleted between calls is made again.
		File file = new File(StorageUtility.combinePath(Environment.getExternalStorageDirectory().getAbsolutePath(), "PhotoCache"));
		if (!file.exists())
			file.mkdirs();
		return file;
	}

	/**
	 * The camera writes its picture to the EXTRA_OUTPUT file, so the caller must keep the returned
	 * Uri for onPhotoTaken. It is returned even when no camera activity was found and only a log
	 * entry was made.
	 */
	public static Uri takePhoto(Activity activity, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri mImageCaptureUri = Uri.fromFile(new File(getPhotoUtilityCacheFolder(), Guid.newGuid() + ".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		try {
			intent.putExtra("return-data", true);
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Logger.error("PhotoUtility", "Failed to start system take photo intent.", e);
		}
		return mImageCaptureUri;

	}

	public static Uri takePhoto(Fragment fragment, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri mImageCaptureUri = Uri.fromFile(new File(getPhotoUtilityCacheFolder(), Guid.newGuid() + ".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		try {
			intent.putExtra("return-data", true);
			fragment.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Logger.error("PhotoUtility", "Failed to start system take photo intent.", e);
		}
		return mImageCaptureUri;
	}

	/**
	 * To start the photo selection activity.
	 * 
	 * @param activity
	 * @param count
	 *            The number of photos to select.
	 */
	public static void pickImage(Activity activity, int count) {
		// The count travels in the "selectCount" extra. The target is found only by its action
		// string, so if nothing handles it, ActivityNotFoundException reaches the caller.
		Intent intent = new Intent();
		intent.putExtra("selectCount", count);
		intent.setAction("blueoffice.momentgarden.ui.selectphotos");
		activity.startActivityForResult(intent, CHOOSE_IMAGE_REQUEST_CODE_NEW);
	}
	
	/**
	 * To start the photo selection activity.
	 * 
	 * @param activity
	 * @param itemName
	 *            Not used.
	 */
	public static void pickImage(Activity activity, String itemName) {
		Intent intent = new Intent();
		intent.setAction("blueoffice.momentgarden.ui.selectphotos");
		activity.startActivityForResult(intent, CHOOSE_IMAGE_REQUEST_CODE_NEW);
	}
	
	/**
	 * To start an intent to pick up image file from system.
	 * 
	 * @param activity
	 * @param itemName
	 *            The name of selectable items.
	 */
	public static void pickImageFromSystem(Activity activity, String itemName) {
		Intent intent = new Intent();

		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		activity.startActivityForResult(Intent.createChooser(intent, itemName), CHOOSE_IMAGE_REQUEST_CODE);
	}

	/**
	 * To start an intent to pick up image file from system.
	 * 
	 * @param fragment
	 * @param itemName
	 *            The name of selectable items.
	 */
	public static void pickImage(Fragment fragment, String itemName) {
		Intent intent = new Intent();

		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		fragment.startActivityForResult(Intent.createChooser(intent, itemName), CHOOSE_IMAGE_REQUEST_CODE);
	}

	/**
	 * To start the system crop activity for the given image. If several crop
	 * activities are available, a dialog lets the user choose one.
	 * 
	 * @param activity
	 * @param mImageCaptureUri
	 *            The image to crop.
	 */
	public static void cropImage(final Activity activity, final Uri mImageCaptureUri, final String cropDialogTitle, final String errorMessage,
			int layoutResourceId, int iconResourceId, int nameResourceId) {
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

		// The crop action is looked up first to choose a path: with no match errorMessage is
		// shown, with exactly one it is launched directly, and with several a chooser dialog is
		// offered.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);

		int size = list.size();

		if (size == 0) {
			Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			intent.setData(mImageCaptureUri);

			// Asks for a 200x200 result at a 1:1 aspect, with the bitmap returned inline;
			// onCropImageReturned reads it from the "data" extra.
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);

			if (size == 1) {
				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);

				i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

				activity.startActivityForResult(i, CHOOSE_CROP_FROM_CAMERA_REQUEST_CODE);
			} else {
				for (ResolveInfo res : list) {
					final CropOption co = new CropOption();

					co.title = activity.getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
					co.icon = activity.getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
					// Each option gets its own copy of the intent, because calling setComponent on
					// the shared one would leave every option pointing at the last activity.
					co.appIntent = new Intent(intent);

					co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

					cropOptions.add(co);
				}

				CropOptionAdapter adapter = new CropOptionAdapter(activity.getApplicationContext(), cropOptions, layoutResourceId, iconResourceId, nameResourceId);

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(cropDialogTitle);
				// item is the clicked row index, which matches cropOptions because the adapter was
				// built from that same list.
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						activity.startActivityForResult(cropOptions.get(item).appIntent, CHOOSE_CROP_FROM_CAMERA_REQUEST_CODE);
					}
				});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// 只删除拍照时放在缓存文件夹里的临时照片，不删用户相册里的图片
						if (mImageCaptureUri != null && "file".equals(mImageCaptureUri.getScheme())
								&& getPhotoUtilityCacheFolder().equals(new File(mImageCaptureUri.getPath()).getParentFile())) {
							new File(mImageCaptureUri.getPath()).delete();
						}
					}
				});

				AlertDialog alert = builder.create();

				alert.show();
			}
		}
	}

	/**
	 * Deal with the data returned by
	 * {@link #cropImage(Activity, Uri, String, String, int, int, int)}. The
	 * cropped bitmap is scaled down to 70dp and compressed to JPEG.
	 * 
	 * @param data
	 *            the data returned by system crop activity.
	 * @return the JPEG bytes, or null if the data has no cropped bitmap.
	 */
	public static byte[] onCropImageReturned(Intent data) {
		byte[] bs = null;
		Bundle extras = data.getExtras();
		if (extras != null && extras.getParcelable("data") != null) {
			Bitmap photo = extras.getParcelable("data");
			int imageWidth = photo.getWidth();
			int imageHeight = photo.getHeight();
			// When either side exceeds SeventyDp, both sides are divided by width / SeventyDp, so
			// the width becomes SeventyDp and the aspect ratio holds. For example, a SeventyDp of
			// 140 turns 280x420 into 140x210 with a ratio of 2.0.
			int SeventyDp = DensityUtils.dp2px(70);
			if (SeventyDp < photo.getWidth() || SeventyDp < photo.getHeight()) {
				float ratio = (float) imageWidth / SeventyDp;
				imageWidth = (int) (imageWidth / ratio);
				imageHeight = (int) (imageHeight / ratio);
			}

			photo = Bitmap.createScaledBitmap(photo, imageWidth, imageHeight, true);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// Encodes as JPEG at quality 80; data must be non-null, since getExtras is called on
			// it directly.
			photo.compress(Bitmap.CompressFormat.JPEG, 80, baos);

			bs = baos.toByteArray();
		}
		return bs;
	}

	/**
	 * Deal with the data returned by
	 * {@link #pickImageFromSystem(Activity, String)} or {@link #pickImage(Fragment,
	 * String)}. The picked image is copied to the photo cache folder, scaled
	 * and rotated.
	 * 
	 * @param intent
	 *            the data returned by the pick activity.
	 * @return the path of the processed copy, or null if none could be made.
	 */
	public static String onImagePicked(Intent intent, Activity activity) {
		String filePath = null;

		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		// Step one asks the content resolver for the MediaStore DATA column of the returned Uri, a
		// file path for media-store Uris.
		Cursor cursor = activity.getContentResolver().query(intent.getData(), filePathColumn, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			filePath = cursor.getString(columnIndex);
			cursor.close();

		}

		String tempResult = checkFilePath(filePath, activity);
		if (TextUtils.isEmpty(tempResult)) {
			// Step two, on API 19 and later: a document id such as "image:42" is split at ':',
			// "image" selects this branch, and "42" is matched against _ID in the external images
			// table. Any exception here makes the whole method return null, including from a Uri
			// that is not a document or an image id without ':'.
			if (Build.VERSION.SDK_INT >= 19) {
				try {

					String wholeID = DocumentsContract.getDocumentId(intent.getData());
					// 使用':'分割
					String[] split = wholeID.split(":");
					String type = split[0];

					if ("image".equalsIgnoreCase(type)) {
						String[] column = { MediaStore.Images.Media.DATA };
						// where id=???
						String sel = MediaStore.Images.Media._ID + "=?";

						Cursor documentCursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[] { split[1] }, null);
						int columnIndex = documentCursor.getColumnIndex(column[0]);
						if (documentCursor.moveToFirst()) {
							filePath = documentCursor.getString(columnIndex);
						}

						documentCursor.close();
					}
				} catch (Exception e) {
					return null;
				}
			}

			tempResult = checkFilePath(filePath, activity);

			if (!TextUtils.isEmpty(tempResult)) {
				return tempResult;
			}

			// Step three applies when no usable path was found. The Uri is streamed into a new
			// cache file, but only when it starts with a particular gallery provider prefix or has
			// an http or https scheme; other Uris skip this step.
			InputStream is = null;
			try {
				Uri url = intent.getData();
				String scheme = url.getScheme();
				if (url.toString().startsWith("content://com.google.android.gallery3d"))
					is = activity.getContentResolver().openInputStream(url);
				else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					is = new URL(url.toString()).openStream();
				if (is != null) {
					filePath = new File(getPhotoUtilityCacheFolder(), Guid.newGuid() + ".jpg").getAbsolutePath();
					StorageUtility.saveFile(filePath, is);
					is.close();
				}
			} catch (FileNotFoundException e) {
				Logger.error("PhotoUtility", e.getMessage());
			} catch (IOException e) {
				Logger.error("PhotoUtility", e.getMessage());
			}

			tempResult = checkFilePath(filePath, activity);
			if (!TextUtils.isEmpty(tempResult)) {
				return tempResult;
			}

			return null;
		}

		return tempResult;
	}

	/**
	 * Returns null for an empty or missing path. Otherwise the file is copied to a new cache file,
	 * and rotateImage's result for the copy is returned. A failed copy is only logged, and
	 * rotation is still tried on the cache path. Callers test with TextUtils.isEmpty, so null and
	 * rotateImage's "" both count as failure.
	 */
	public static String checkFilePath(String filePath, Activity activity) {
		String resultFilePath = null;

		if (!TextUtils.isEmpty(filePath)) {
			File f = new File(filePath);
			if (f.exists()) {
				File tempFile = new File(getPhotoUtilityCacheFolder(), Guid.newGuid() + ".jpg");
				try {
					StorageUtility.copyFile(new File(filePath), tempFile);
				} catch (IOException e) {
					Logger.error("PhotoUtility", "Failed to copy file.", e);
				}

				resultFilePath = rotateImage(activity, tempFile.getAbsolutePath());
			}
		}

		return resultFilePath;
	}

	private static String rotateImage(Activity activity, String filePath) {
		int angle;

		try {

			ExifInterface exif = new ExifInterface(filePath);

			// Only the three plain rotation values map to an angle; mirrored orientations, a
			// missing tag and a read failure all leave the image unrotated.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {

			case ExifInterface.ORIENTATION_ROTATE_90:
				angle = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				angle = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				angle = 270;
				break;
			default:
				angle = 0;
				break;
			}

		} catch (IOException e) {
			Logger.error("MessageListActivity", "Failed to get image file exif interface.");
			angle = 0;
		}

		Bitmap yourSelectedImage = ImageUtility.getImageWithFilePathAndSize(filePath, DensityUtils.getScreenWidth(activity), DensityUtils.getScreenHeight(activity));
		// Returns "" rather than null when ImageUtility yields no bitmap.
		if (yourSelectedImage == null)
			return "";

		int imageWidth = yourSelectedImage.getWidth();
		int imageHeight = yourSelectedImage.getHeight();
		int screenWidth = DensityUtils.getScreenWidth(activity);
		// 限制最大图片宽度
		if (screenWidth > 720) {
			screenWidth = 720;
		}
		int screenHeight = DensityUtils.getScreenHeight(activity);

		// 限制最大图片高度
		if (screenHeight > 1280) {
			screenHeight = 1280;
		}
		// The screen size, capped at 720x1280, bounds the output. Scaling happens only when the
		// image exceeds both bounds, and it uses the width ratio. For example, 1440x2560 with a
		// 720 width cap becomes 720x1280. An image that is wider but not taller than the bounds is
		// kept as it is.
		if (screenWidth < imageWidth && screenHeight < imageHeight) {
			double times = (screenWidth * 1.0) / imageWidth * 1.0;
			imageWidth = (int) (imageWidth * times);
			imageHeight = (int) (imageHeight * times);
		}
		Bitmap bit = null;
		// createScaledBitmap can return the source itself when the size is unchanged, so the
		// source is recycled only on the branch that asked for a new bitmap.
		if (yourSelectedImage.getWidth() == imageWidth && yourSelectedImage.getHeight() == imageHeight) {
			bit = yourSelectedImage;
		} else {
			bit = Bitmap.createScaledBitmap(yourSelectedImage, imageWidth, imageHeight, true);
			yourSelectedImage.recycle();
			System.gc();
		}

		if (bit != null) {
			Bitmap rotatedBmp = null;
			// Angle 0 skips rotation for the same reason: createBitmap without a transform can
			// return its source, which is recycled here. The region is the whole scaled bitmap,
			// and a 90 or 270 turn swaps width and height.
			if (angle != 0) {
				Matrix mat = new Matrix();
				mat.postRotate(angle);
				rotatedBmp = Bitmap.createBitmap(bit, 0, 0, imageWidth, imageHeight, mat, true);
				bit.recycle();
				System.gc();
			} else {
				rotatedBmp = bit;
			}
			if (rotatedBmp == null) {
				return filePath;
			}
			FileOutputStream out;
			try {
				// The processed image overwrites filePath as JPEG at quality 90, so the path
				// passed in is returned. A write failure is only logged, and that same path is
				// still returned.
				out = new FileOutputStream(filePath);
				rotatedBmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				rotatedBmp.recycle();
				System.gc();
			} catch (Exception e) {
				Logger.error("PhotoUtility", e.getMessage());
			}
		}

		return filePath;
	}

	/**
	 * uri is the one returned by takePhoto. The camera's file is processed in place in the cache
	 * folder, and "" is returned when it cannot be decoded.
	 */
	public static String onPhotoTaken(Activity activity, Uri uri) {
		if (uri == null)
			return null;

		File file = new File(uri.getPath());

		return rotateImage(activity, file.getAbsolutePath());
	}

	/**
	 * One row of the crop chooser: an app label, an app icon and an intent bound to that app's
	 * crop activity.
	 */
	public static class CropOption {
		public CharSequence title;
		public Drawable icon;
		public Intent appIntent;
	}

	/**
	 * Builds each chooser row from the given layout, finding the icon and label views by the ids
	 * passed to the constructor.
	 */
	public static class CropOptionAdapter extends ArrayAdapter<CropOption> {
		private ArrayList<CropOption> mOptions;
		private LayoutInflater mInflater;
		private int cropSelectorLayoutResourceId;
		private int iconResourceId;
		private int nameResourceId;

		public CropOptionAdapter(Context context, ArrayList<CropOption> options, int cropSelectorLayoutResourceId, int iconResourceId, int nameResourceId) {
			super(context, cropSelectorLayoutResourceId, options);

			this.cropSelectorLayoutResourceId = cropSelectorLayoutResourceId;
			this.iconResourceId = iconResourceId;
			this.nameResourceId = nameResourceId;

			mOptions = options;

			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			// A row is inflated only when no recycled view is offered; a recycled row has its icon
			// and label overwritten below.
			if (convertView == null) {
				convertView = mInflater.inflate(cropSelectorLayoutResourceId, null);
			}

			CropOption item = mOptions.get(position);

			if (item != null) {
				((ImageView) convertView.findViewById(iconResourceId)).setImageDrawable(item.icon);
				((TextView) convertView.findViewById(nameResourceId)).setText(item.title);

				return convertView;
			}

			return null;
		}
	}

}
