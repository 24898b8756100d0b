/*
 * Drives the profile settings screen: changing the avatar and loading the user's info. An avatar
 * goes from bitmap to compressed bytes, is uploaded with a cached or freshly fetched token, and
 * the returned key is posted to the avatar endpoint. After that the view shows the bitmap and the
 * returned data is stored as the image URL. The getTokenMaxTime field is shared by all these
 * callbacks and allows one token refetch per upload chain. User info is fetched, parsed into an
 * AddressDto, shown and cached.
 */
package cn.pellera.android.app.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.ISettingInfo;
import cn.pellera.android.app.Interface.RequestQiNiuTokenCallback;
import cn.pellera.android.app.Interface.UploadFileToQiNiuCallback;
import cn.pellera.android.app.activity.SettingInfoActivity;
import cn.pellera.android.app.dto.AddressDto;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.QiNiuDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.CompressUtil;
import cn.pellera.android.app.util.GetQiNiuTokenUtil;
import cn.pellera.android.app.util.RequestSuccessUtil;
import cn.pellera.android.app.util.SharedPreferenceUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.UploadFileToQiNiuUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.lang.reflect.Type;

public class SettingInfoPresenter extends BasePresenter<ISettingInfo> {
    private SettingInfoActivity mView;
    /**
     * Number of token refetches still allowed after the upload reports an invalid token. Every end
     * of the chain (success, failure or giving up) sets it back to 1, so the next avatar upload
     * again gets one retry.
     */
    private int getTokenMaxTime = 1;

    public SettingInfoPresenter(SettingInfoActivity mView) {
        this.mView = mView;
    }


    /**
     * A cached token skips the token request; an empty or null one fetches a new token first.
     */
    public void uploadAvater(final Bitmap bmp) {
        final String token = SharedPreferenceUtil.getInstance().getQiniuUserPicUploadToken();
        mView.showLoading();
        if (!TextUtils.isEmpty(token)) {
            uploadFileToQiNiu(token, bmp);
        } else {
            getQiniuToken(bmp);
        }
    }

    private void getQiniuToken(final Bitmap bmp) {
        GetQiNiuTokenUtil.getQiniuToken(NetworkApi.GET_QINIU_USER_TOKEN, "", mView, new RequestQiNiuTokenCallback() {
            @Override
            public void onSuccess(QiNiuDto qiNiuDto) {
                // A null DTO ends the chain and hides the mask. Otherwise the new token is cached
                // for later uploads and used at once.
                if (qiNiuDto != null) {
                    String token = qiNiuDto.getToken();
                    SharedPreferenceUtil.getInstance().setQiniuUserPicUploadToken(token);
                    uploadFileToQiNiu(token, bmp);
                } else {
                    mView.HideMask();
                    getTokenMaxTime = 1;
                }
            }

            @Override
            public void onFailure() {
                mView.HideMask();
                getTokenMaxTime = 1;
            }
        });
    }

    private void uploadFileToQiNiu(String token, final Bitmap bmp) {
        byte[] file = CompressUtil.compressBitmap(bmp, 100);
        UploadFileToQiNiuUtil.uploadFile(file, token, new UploadFileToQiNiuCallback() {
            @Override
            public void onSuccess(String key) {
                // The upload succeeded, so the retry budget resets before the returned key is sent
                // as the avatar reference.
                getTokenMaxTime = 1;
                commitDataToServer(key, bmp);
            }

            @Override
            public void onFailure() {
                mView.HideMask();
                getTokenMaxTime = 1;
            }

            @Override
            public void onTokenIvalid() {
                // Worked case: the counter is 1, so the first invalid token drops it to 0 and
                // requests a new token, which re-enters this upload. If that token is also
                // rejected, the counter is 0, so the chain stops with a toast and the counter
                // returns to 1.
                if (getTokenMaxTime > 0) {
                    getTokenMaxTime--;
                    getQiniuToken(bmp);
                } else {
                    mView.HideMask();
                    getTokenMaxTime = 1;
                    ToastUtil.shortToast(R.string.get_qiniu_token_failed);
                }
            }
        });
    }


    /**
     * Posts the upload key as the avatar field. Only a result with its success flag set updates
     * the view with the local bitmap, and its data string replaces the stored image URL. A
     * rejected result shows the server message; an unparseable one shows a generic failure toast.
     */
    private void commitDataToServer(String key, final Bitmap bmp) {
        RequestParams params = new RequestParams();
        params.put("avatar", key);
        HttpParameter httpParameter = new HttpParameter(NetworkApi.MODIFY_AVATAR, params, true, true, "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String response) {
                mView.HideMask();
                DtoContainer<String> results = RequestSuccessUtil.getDtoString(response);
                if (results != null && results.isSuccess()) {
                    ToastUtil.shortToast(R.string.submit_success);
                    mView.updateAvatar(bmp);
                    SpUtil.getInstance().setDfsImageUrl(results.getData());

                } else {
                    if (results != null) {
                        ToastUtil.shortToast(results.getMsg());
                    } else {
                        ToastUtil.shortToast(R.string.submit_failed);
                    }
                }
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.HideMask();
            }
        });

        HttpUtil.request(httpParameter);
    }

    public void getUserInfo() {
        HttpParameter userInfoParameter = new HttpParameter(NetworkApi.GET_INFO, new RequestParams(), true, true, "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String response) {
                responseGetUserInfoSuccess(response);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.HideMask();
            }
        });
        // The mask goes up before the request is issued, and both callbacks hide it.
        mView.ShowMask("");
        HttpUtil.request(userInfoParameter);
    }


    /**
     * The view refresh and the local copy happen only when the call succeeded and carries data, so
     * an empty result leaves the screen and the stored address as they were.
     */
    private void responseGetUserInfoSuccess(String resultString) {
        mView.HideMask();
        Type resulType = new TypeToken<DtoContainer<AddressDto>>() {
        }.getType();
        DtoContainer<AddressDto> results = new Gson().fromJson(resultString, resulType);
        if (results.isSuccess()) {
            AddressDto addressDto = results.getData();
            if (addressDto != null) {
                mView.refreshUserInfoUI(addressDto);
                SpUtil.getInstance().saveAddressDto(addressDto);
            }
        }
    }


}
