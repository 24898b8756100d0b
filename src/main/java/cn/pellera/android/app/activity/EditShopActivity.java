/*
 * Edits a shop's name, description and pictures and saves them in one request. The shop's existing
 * pictures load one after another into imagesArray, ahead of any photos added from the camera or
 * gallery, and their addresses go into pics. Saving walks imagesArray in order. Entries backed by
 * pics reuse their address, and the rest are compressed and uploaded to QiNiu one at a time, with
 * each key appended to imgUrlList. When every entry has an address, commitShop sends the joined
 * list. uploadIndex and imgUrlList are the shared state of this chain and are reset on each save.
 */
package cn.pellera.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.RequestQiNiuTokenCallback;
import cn.pellera.android.app.Interface.UploadFileToQiNiuCallback;
import cn.pellera.android.app.adapter.PictureAdapter;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.QiNiuDto;
import cn.pellera.android.app.dto.ShopDetailDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.notification.WWNotificationCenter;
import cn.pellera.android.app.photo.PhotoUtility;
import cn.pellera.android.app.util.BitmapUtil;
import cn.pellera.android.app.util.CompressUtil;
import cn.pellera.android.app.util.GetQiNiuTokenUtil;
import cn.pellera.android.app.util.ImageUtility;
import cn.pellera.android.app.util.SharedPreferenceUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.UploadFileToQiNiuUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;
import cn.pellera.android.app.widget.FullItemGridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑我的店铺：店铺名称、店铺介绍、店铺图片
 */
public class EditShopActivity extends BaseActivity {
    private EditText editShopName;
    private EditText editShopDescription;
    private FullItemGridView gvShopPics;

    private ShopDetailDto shopDetailDto;
    private PictureAdapter pictureAdapter;
    /** 显示的图片（前 pics.size() 张为店铺已有图片） */
    private ArrayList<Bitmap> imagesArray = new ArrayList<>();
    /** 店铺已有图片的地址 */
    private List<String> pics = new ArrayList<>();
    /** 提交的图片地址/七牛key */
    private List<String> imgUrlList = new ArrayList<>();
    /**
     * Position in imagesArray of the next entry to resolve. It advances only after that entry's
     * address or key is in imgUrlList, so a token refresh resumes at the same picture.
     */
    private int uploadIndex;
    /**
     * Token refetches still allowed after an invalid-token reply. It is set back to 1 after a
     * successful upload or after giving up, so each run of failures gets one retry.
     */
    private int getTokenMaxTime = 1;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_edit_shop);
        // May be null when no shop is passed. initData then skips filling the fields and loading
        // pictures, and commitShop omits shopId.
        shopDetailDto = getIntent().getParcelableExtra("shopDetailDto");
    }

    @Override
    protected void initCustomTitle() {
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(true);
        setActionbarTitle(R.string.edit_shop);
        setActionbarRightTv(R.string.save);
    }

    @Override
    protected void initView() {
        super.initView();
        editShopName = findViewById(R.id.edit_shop_name);
        editShopDescription = findViewById(R.id.edit_shop_description);
        gvShopPics = findViewById(R.id.gv_shop_pics);
    }

    @Override
    protected void initData() {
        super.initData();
        pictureAdapter = new PictureAdapter(this, imagesArray, 9, pics, 40, 4);
        gvShopPics.setExpanded(true);
        gvShopPics.setAdapter(pictureAdapter);
        if (shopDetailDto != null) {
            editShopName.setText(shopDetailDto.getShopName());
            editShopDescription.setText(shopDetailDto.getShopDescription());
            // Starts the chain at index 0. Each loadPic callback requests the next index, so
            // pictures arrive in list order.
            loadPic(0);
        }
    }

    /**
     * 依次加载店铺已有图片
     */
    private void loadPic(final int index) {
        final List<String> shopPics = shopDetailDto.getShopPics();
        // Ends the chain when the shop has no picture list or every index has been tried.
        if (shopPics == null || index >= shopPics.size()) {
            return;
        }
        final String url = shopPics.get(index);
        // The image is requested with "-small" appended to the stored url. The plain url is what
        // goes into pics and later into the submitted list.
        ImageLoader.getInstance().loadImage(url + "-small", new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A picture that fails to load is skipped and never enters pics, so it is left out
                // of the next save.
                loadPic(index + 1);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Inserting at pics.size() instead of appending keeps shop pictures in front of
                // photos added during loading. For example, with 1 picture loaded and 2 photos
                // added, the second loaded bitmap goes to index 1 and the added ones shift to 2
                // and 3.
                if (bitmap != null) {
                    // 已有图片排在新加图片之前，与 pics 一一对应
                    imagesArray.add(pics.size(), bitmap);
                    pics.add(url);
                    pictureAdapter.notifyDataSetChanged();
                }
                loadPic(index + 1);
            }
        });
    }

    @Override
    protected void responseToRightTv() {
        super.responseToRightTv();
        // A blank or whitespace-only name stops the save before the mask is shown.
        if (TextUtils.isEmpty(editShopName.getText().toString().trim())) {
            ToastUtil.shortToast(R.string.please_input_shop_name);
            return;
        }
        ShowMask(getString(R.string.commiting));
        // Clearing the list and the index lets a save that stopped partway start again from the
        // first picture.
        imgUrlList.clear();
        uploadIndex = 0;
        // A cached token skips a round trip. If the token has expired, onTokenIvalid fetches a
        // fresh one.
        String token = SharedPreferenceUtil.getInstance().getQiniuPrdPicToken();
        if (!TextUtils.isEmpty(token)) {
            uploadFileToQiNiu(token);
        } else {
            getQiniuToken();
        }
    }

    /**
     * 依次上传新加的图片（已有图片直接沿用地址），全部完成后提交
     */
    private void uploadFileToQiNiu(final String token) {
        // Copies the addresses of the leading existing pictures. For example, with 2 in pics and 5
        // in imagesArray, indexes 0 and 1 are copied here and 2 to 4 are uploaded. After the first
        // pass uploadIndex is already past pics, so the loop does nothing on later calls.
        while (uploadIndex < imagesArray.size() && uploadIndex < pics.size()) {
            imgUrlList.add(pics.get(uploadIndex));
            uploadIndex++;
        }
        // Reached once every entry has an address, and straight away when no new photos were
        // added.
        if (uploadIndex >= imagesArray.size()) {
            commitShop();
            return;
        }
        byte[] file = CompressUtil.compressBitmap(imagesArray.get(uploadIndex), 100);
        UploadFileToQiNiuUtil.uploadFile(file, token, new UploadFileToQiNiuCallback() {
            @Override
            public void onSuccess(String key) {
                getTokenMaxTime = 1;
                imgUrlList.add(key);
                uploadIndex++;
                // Recursing with the same token starts the next upload only after this one
                // finishes, which keeps imgUrlList in imagesArray order.
                uploadFileToQiNiu(token);
            }

            @Override
            public void onFailure() {
                // The chain stops here. uploadIndex and imgUrlList keep their partial values until
                // the next save resets them.
                HideMask();
                ToastUtil.shortToast(R.string.submit_failed);
            }

            @Override
            public void onTokenIvalid() {
                if (getTokenMaxTime > 0) {
                    getTokenMaxTime--;
                    // getQiniuToken caches the new token and calls back into uploadFileToQiNiu,
                    // which retries the same picture because uploadIndex was not advanced.
                    getQiniuToken();
                } else {
                    getTokenMaxTime = 1;
                    HideMask();
                    ToastUtil.shortToast(R.string.get_qiniu_token_failed);
                }
            }
        });
    }

    private void getQiniuToken() {
        GetQiNiuTokenUtil.getQiniuToken(NetworkApi.GET_QINIU_TOKEN, "", this, new RequestQiNiuTokenCallback() {
            @Override
            public void onSuccess(QiNiuDto qiNiuDto) {
                if (qiNiuDto != null) {
                    String token = qiNiuDto.getToken();
                    // Storing the token lets later saves skip this request.
                    SharedPreferenceUtil.getInstance().setQiniuPrdPicToken(token);
                    uploadFileToQiNiu(token);
                } else {
                    // Without a token the save ends with only the mask hidden and no toast.
                    HideMask();
                }
            }

            @Override
            public void onFailure() {
                HideMask();
            }
        });
    }

    /**
     * 提交店铺信息
     */
    private void commitShop() {
        RequestParams params = new RequestParams();
        if (shopDetailDto != null) {
            params.put("shopId", shopDetailDto.getShopId());
        }
        params.put("shopName", editShopName.getText().toString().trim());
        params.put("shopDescription", editShopDescription.getText().toString().trim());
        // Addresses and keys are joined with commas in display order. For example, one existing
        // url followed by one new key gives "url,key", and an empty list sends an empty string.
        params.put("shopPics", TextUtils.join(",", imgUrlList));
        HttpParameter parameter = new HttpParameter(NetworkApi.EDIT_SHOP, params, true, true, "", this, new DFSJsonHttpResponseHandler(this) {
            @Override
            protected void onSuccess(String resultString) {
                HideMask();
                Type type = new TypeToken<DtoContainer>() {
                }.getType();
                DtoContainer results = new Gson().fromJson(resultString, type);
                if (results != null && results.isSuccess()) {
                    ToastUtil.shortToast(R.string.edit_success);
                    // Observers of REFRESH_SHOP_DETAIL are notified before this screen closes.
                    WWNotificationCenter.getInstance().postNotificationName(WWNotificationCenter.REFRESH_SHOP_DETAIL);
                    finish();
                } else if (results != null) {
                    ToastUtil.shortToast(results.getMsg());
                } else {
                    ToastUtil.shortToast(R.string.submit_failed);
                }
            }

            @Override
            protected void onFailed(Request request, IOException e) {
                HideMask();
            }
        });
        HttpUtil.request(parameter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 102 handles a camera photo. PhotoUtility processes the file at the adapter's
        // uri, BitmapUtil decodes it, and the bitmap is appended after all existing entries.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            String tempFilePath = PhotoUtility.onPhotoTaken(this, pictureAdapter.getUri());
            if (!TextUtils.isEmpty(tempFilePath)) {
                Bitmap bmp = BitmapUtil.getBitmap(this, Uri.fromFile(new File(tempFilePath)), 1080);
                imagesArray.add(bmp);
                pictureAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.shortToast(R.string.image_process_gettakenimage_failed);
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            // Request 101 with data lets ImageUtility add the picked images directly into
            // imagesArray before the grid is refreshed.
            ImageUtility.getPics(this, data, imagesArray);
            pictureAdapter.notifyDataSetChanged();
        }
    }
}
