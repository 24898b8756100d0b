/*
 * Groups one album's name, its images and a count.
 */
package cn.pellera.android.app.model;

import java.util.List;

/**
 * 相册对象类
 */

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;


}
