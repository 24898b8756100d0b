/*
 * Single callback that hands the implementer the Uri of a taken photo.
 */
package cn.pellera.android.app.Interface;

import android.net.Uri;

public interface TakePhotoCallback {
    public void onTakePhoto(Uri uri);
}
