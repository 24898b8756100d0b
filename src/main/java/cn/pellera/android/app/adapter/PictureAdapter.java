/*
 * Backs a grid of picked images that ends with an extra add cell until maxPic bitmaps are held.
 * getView sizes each new ImageView as a square of (screen width minus gap) divided by colomn,
 * shows add_img at position imagesArray.size() and a bitmap elsewhere. Tapping the add cell opens
 * a picture-source dialog whose callback stores a Uri for getUri. Tapping a bitmap asks for
 * confirmation, then removes it from imagesArray and, when pics has that index, the entry at the
 * same index in pics.
 */
package cn.pellera.android.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.DialogCallback;
import cn.pellera.android.app.Interface.TakePhotoCallback;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.CreateWidgetUtil;
import cn.pellera.android.app.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends BaseAdapter {
    private Activity mContext;
    private Uri uri;
    /**
     * Never null after construction, since the constructors substitute an empty list and setData
     * ignores null or empty input.
     */
    private List<Bitmap> imagesArray;
    /**
     * May be null; canDeleteUrl guards every removal from it.
     */
    private List<String> pics;
    private int maxPic;
    private int colomn;
    private int gap;

    public PictureAdapter(Activity context, List<Bitmap> imagesArray, int maxPic, int gap, int colomn) {
        this.gap = gap;
        this.colomn = colomn;
        this.maxPic = maxPic;
        mContext = context;
        if (imagesArray != null) {
            this.imagesArray = imagesArray;
        } else {
            this.imagesArray = new ArrayList<>();
        }
    }

    public PictureAdapter(Activity context, List<Bitmap> imagesArray, int maxPic, List<String> pics, int gap, int colomn) {
        this.gap = gap;
        this.colomn = colomn;
        this.maxPic = maxPic;
        mContext = context;
        this.pics = pics;
        if (imagesArray != null) {
            this.imagesArray = imagesArray;
        } else {
            this.imagesArray = new ArrayList<>();
        }
    }

    public void setData(List<Bitmap> imagesArray, List<String> pics) {
        // A null or empty list keeps the current bitmaps, so setData cannot clear the grid, but
        // pics is replaced unconditionally, even with null.
        if (imagesArray != null && !imagesArray.isEmpty()) {
            this.imagesArray = imagesArray;
        }
        this.pics = pics;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With maxPic 9, three images give four cells, the last being the add cell; nine or more
        // images give exactly that many cells and no add cell.
        return imagesArray.size() >= maxPic ? imagesArray.size() : imagesArray.size() + 1;
    }

    @Override
    public Bitmap getItem(int position) {
        // The add cell sits at position size, so callers must check for it first; getView does,
        // since calling this there would run past the list.
        return imagesArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // With a width of 1080, gap 30 and colomn 3, each cell is 1050 / 3 = 350 pixels
            // square; integer division drops any remainder.
            int w = mContext.getWindowManager().getDefaultDisplay().getWidth();
            w = w - gap;
            imageView.setLayoutParams(new AbsListView.LayoutParams(w / colomn, w / colomn));
        } else {
            imageView = (ImageView) convertView;
        }
        // Both branches set a new listener because a recycled view can switch between the add role
        // and the image role.
        if (position == imagesArray.size()) {
            imageView.setImageResource(R.drawable.add_img);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps arriving too fast after the previous one are ignored, so only one
                    // picker dialog opens.
                    if (!ClickDelayUtils.isFastDoubleClick()) {
                        selectImage();
                    }
                }
            });
        } else {
            imageView.setImageBitmap(getItem(position));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popDialog(position);
                }
            });
        }
        return imageView;
    }

    private void popDialog(final int position) {
        TextView contentTV = CreateWidgetUtil.createTextView(mContext, R.color.black, 13, R.string.delete_current_image);
        contentTV.setGravity(Gravity.CENTER);
        DialogUtil.show(mContext, mContext.getString(R.string.dialog_title_cue), R.string.cancel, R.string.confirm, contentTV, false, 1, new DialogCallback() {
            @Override
            public void onCancle(Dialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.cancel();
                if (!ClickDelayUtils.isFastDoubleClick()) {
                    // The url entry is removed only when pics reaches this index, so a bitmap
                    // without a matching url is still deleted.
                    if (canDeleteUrl(position)) {
                        pics.remove(position);
                    }
                    imagesArray.remove(position);
                    PictureAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    private void selectImage() {
        DialogUtil.showSelectPicDialog(mContext, 102, 101, new TakePhotoCallback() {
            @Override
            public void onTakePhoto(Uri path) {
                // The received Uri replaces any earlier one and stays until the next callback;
                // getUri returns it.
                uri = path;
            }
        }, maxPic, imagesArray.size());
    }

    public Uri getUri() {
        return uri;
    }

    public boolean canDeleteUrl(int i){
        // True only for a non-null pics with i below its size; adapter positions are never
        // negative, so the upper bound suffices.
        return pics != null && pics.size() > 0 && i < pics.size();
    }

}
