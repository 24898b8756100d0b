/*
 * Starts the camera so that it writes a photo to a new file, then rewrites that file smaller and
 * upright. takePhoto, for an Activity or a support Fragment, builds a file Uri, starts the capture
 * with CHOOSE_TAKE_PHOTO_REQUEST_CODE and returns the Uri. The caller must keep that Uri and pass
 * it to onPhotoTaken when the result arrives. onPhotoTaken turns it into a path for rotateImage,
 * which reads the EXIF orientation, samples, scales and rotates the bitmap, then overwrites the
 * same file as JPEG.
 */
package cn.pellera.android.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import cn.pellera.android.app.util.http.QiNiuImageIdUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo taken and choose from album utility
 *
 */
public class PhotoUtility {

    /**
     * Callers match these codes in onActivityResult; the capture started here uses 1000.
     */
    public static final int CHOOSE_TAKE_PHOTO_REQUEST_CODE = 1000;
    public static final int CHOOSE_IMAGE_REQUEST_CODE = 1001;
    public static final int CHOOSE_CROP_FROM_CAMERA_REQUEST_CODE= 1002;
    public static final int CHOOSE_IMAGE_REQUEST_CODE_NEW = 1003;


    //启动相机拍照，返回照片保存位置的Uri
    public static Uri takePhoto(Activity activity) {
        Uri mImageCaptureUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size image to the path from createImageId, and the returned
        // Uri is the caller's only handle to that file.
        mImageCaptureUri = Uri.fromFile(new File(QiNiuImageIdUtil.createImageId()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        try {
            intent.putExtra("return-data", true);
            // If no camera activity exists, the exception is only logged and the Uri is still
            // returned, but no file is written there.
            activity.startActivityForResult(intent, CHOOSE_TAKE_PHOTO_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return mImageCaptureUri;
    }

    public static Uri takePhoto(Fragment fragment) {
        Uri mImageCaptureUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mImageCaptureUri = Uri.fromFile(new File(QiNiuImageIdUtil.createImageId()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        try {
            intent.putExtra("return-data", true);
            // The result goes to the fragment's onActivityResult rather than the activity's.
            fragment.startActivityForResult(intent, CHOOSE_TAKE_PHOTO_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return mImageCaptureUri;
    }

    //对获取照片后，进行旋转和保存
    private static String rotateImage(Activity activity, String imagePath) {
        //获取图片旋转角度
        int rotate = 0;
        // If reading EXIF fails, rotate stays 0 and the image is saved without rotation.
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        //采样并处理图片
        Bitmap originbit = ImageUtility.getImageWithFilePathAndSize(imagePath,
                DensityUtils.getScreenWidth(activity),
                DensityUtils.getScreenHeight(activity));
        //根据最大存储图片的尺寸720*1280，压缩Bitmap
        Bitmap resize = null;

        if (originbit == null) {
            // An empty string means the image could not be decoded, and the file is left
            // untouched.
            return "";
        } else {
            int dstWidth = originbit.getWidth(), dstHeight = originbit.getHeight();

            //获取屏幕宽度
            int width = DensityUtils.getScreenWidth(activity);
            if (width > 720) {
                width = 720;
            }

            int height = DensityUtils.getScreenHeight(activity);
            if(height > 1280){
                height = 1280;
            }

            //判断图片的宽高，是否大于屏幕宽高
            if (width < dstWidth && height < dstHeight) {
                double radio = (width * 1.0) / dstWidth;
                dstWidth = (int) (dstWidth * radio);
                dstHeight = (int) (dstHeight * radio);
            }

            //对bitmap进行缩放
            if (originbit.getWidth() == dstWidth && originbit.getHeight() == dstHeight) {
                // The same object is kept when no scaling is needed; otherwise the original is
                // recycled once the scaled copy exists.
                resize = originbit;
            } else {
                resize = Bitmap.createScaledBitmap(originbit, dstWidth, dstHeight, true);
                originbit.recycle();
                System.gc();
            }

            //对图片进行旋转并存储图片
            if (resize != null) {
                Bitmap bm = null;//旋转图片
                if (rotate != 0) {
                    Matrix m = new Matrix();
                    m.postRotate(rotate);
                    // With 90 or 270 degrees, the new bitmap's width and height are swapped
                    // relative to dstWidth and dstHeight.
                    bm = Bitmap.createBitmap(resize, 0, 0, dstWidth, dstHeight, m, true);
                    resize.recycle();
                    System.gc();
                    if (bm == null) {
                        return imagePath;
                    }
                } else {
                    bm = resize;
                }
                try {
                    //对原图片进行覆盖性存储
                    FileOutputStream out = new FileOutputStream(imagePath);
                    bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();

                    bm.recycle();
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return imagePath;
    }

    //获取照片后，对照片进行旋转和显示filename
    public static String onPhotoTaken(Activity activity, Uri uri) {
        // 得到文件
        if (uri == null){
            return null;
        }else {
            // uri.getPath() yields a usable file path for file Uris like those made by takePhoto.
            File img = new File(uri.getPath());
            return rotateImage(activity, img.getAbsolutePath());
        }
    }

}
