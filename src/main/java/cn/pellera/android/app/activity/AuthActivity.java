/*
 * Collects a real-name authentication for a person or an enterprise, chosen by the "flag" intent
 * extra, and submits it through AuthPresenter. check() validates the text fields and the picked
 * bitmaps. Each bitmap is then compressed and uploaded to Qiniu with a stored or newly requested
 * token, and every returned key is added to keys. Once keys matches mDatas in size,
 * commitDataToServer posts the form. When the "value" extra is 2, existing details are loaded
 * first and the post targets an update endpoint. The IAuth methods here fill in loaded details,
 * return the result and toggle the loading mask.
 */
package cn.pellera.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.IAuth;
import cn.pellera.android.app.Interface.UploadFileToQiNiuCallback;
import cn.pellera.android.app.adapter.PictureAdapter;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.UserCorpDetailPic;
import cn.pellera.android.app.dto.UserPersonDetailPicDto;
import cn.pellera.android.app.global.Const;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.photo.PhotoUtility;
import cn.pellera.android.app.presenter.AuthPresenter;
import cn.pellera.android.app.util.BitmapUtil;
import cn.pellera.android.app.util.CheckNetworkUtil;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.CompressUtil;
import cn.pellera.android.app.util.ImageUtility;
import cn.pellera.android.app.util.SharedPreferenceUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.UploadFileToQiNiuUtil;
import cn.pellera.android.app.widget.MyGridView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AuthActivity extends BaseActivity<IAuth,AuthPresenter> implements IAuth {
    /**
     * Either Const.PERSONAL_FLAG or Const.ENTERPRISE_FLAG; any other value adds no layout and
     * leaves maxIvNum at 0.
     */
    private int flag = 0;
    private int value = 0;//用于判断是第一次验证还是更新信息的 2是重新认证 修改认证信息
    /**
     * Remaining token refetches, shared by every upload callback of a submission, so one refetch
     * in total is allowed before giving up.
     */
    private int getTokenMaxTime = 1;
    /**
     * Number of images check() requires before submitting: 2 for a person, 3 for an enterprise.
     */
    private int maxIvNum = 0;
    /**
     * Picked or photographed bitmaps; this activity recycles them in onDestroy.
     */
    private ArrayList<Bitmap> mDatas = new ArrayList<Bitmap>();
    /**
     * Upload keys, appended in the order the success callbacks arrive, then sent as picUrlList.
     */
    private List<String> keys = new ArrayList<String>();
    @Bind(android.R.id.list)
    MyGridView list;
    @Bind(R.id.edit_name)
    EditText editName;
    @Bind(R.id.edit_code)
    EditText editCode;
    @Bind(R.id.logoutTv)
    TextView commitTv;
    /**
     * Looked up by hand rather than bound, and read only on enterprise paths and in
     * updateCorpView.
     */
    EditText legalPerson;
    private PictureAdapter adapter;
    private UserPersonDetailPicDto userPersonDetailPicDto;
    private UserCorpDetailPic userCorpDetailPic;

    @Override
    protected void setUpContentView() {
        flag = getIntent().getIntExtra("flag", 0);
        value = getIntent().getIntExtra("value", 0);
        // The layout and the required image count both depend on the flag, so later code assumes
        // this ran first.
        if (flag == Const.PERSONAL_FLAG) {
            addViewToContent(R.layout.layout_auth_activity);
            maxIvNum = 2;
        } else if (flag == Const.ENTERPRISE_FLAG) {
            addViewToContent(R.layout.layout_auth_enterprise_activity);
            maxIvNum = 3;
        }
    }

    @Override
    protected void initCustomTitle() {
        setVisibilityForBackTv(true);
        if (flag == Const.PERSONAL_FLAG) {
            setActionbarTitle(R.string.personal_name_auth);
        } else if (flag == Const.ENTERPRISE_FLAG) {
            setActionbarTitle(R.string.enterprize_name_auth);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        legalPerson = (EditText) findViewById(R.id.legal_person_represent);
    }

    @Override
    protected void setListener() {
        super.setListener();
        commitTv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (flag == Const.PERSONAL_FLAG) {
            MobclickAgent.onPageStart("Personal");
        } else if (flag == Const.ENTERPRISE_FLAG) {
            MobclickAgent.onPageStart("Company");
        }
    }


    @Override
    protected AuthPresenter createPresenter() {
        // The field is assigned here as well as returned, so the rest of the class can use
        // presenter directly.
        presenter = new AuthPresenter(this);
        return presenter;
    }

    @Override
    protected void initData() {
        super.initData();
        if (flag == Const.PERSONAL_FLAG) {
            // The third argument matches maxIvNum for this mode.
            adapter = new PictureAdapter(this, mDatas, 2, 40, 4);
            list.setAdapter(adapter);
            // In re-authentication mode the saved details are fetched so that the fields come
            // prefilled.
            if (value == 2) {
                presenter.getUserPersonDetailPic();
            }
        } else if (flag == Const.ENTERPRISE_FLAG) {
            adapter = new PictureAdapter(this, mDatas, 3, 40, 4);
            list.setAdapter(adapter);
            if (value == 2) {
                presenter.getUserCorpDetailPic();
            }
        }
    }

    @Override
    public void updateCorpView(DtoContainer<UserCorpDetailPic> results) {
        // On a null result nothing is shown; on an unsuccessful result the server message is shown
        // as a toast.
        if (results != null && results.isSuccess()) {
            userCorpDetailPic = results.getData();
            editName.setText(userCorpDetailPic.getCorpName());
            legalPerson.setText(userCorpDetailPic.getLegalName());
            editCode.setText(userCorpDetailPic.getLicenseNo());
        } else if (results != null) {
            ToastUtil.shortToast(results.getMsg());
        }
    }

    @Override
    public void updatePersonView(DtoContainer<UserPersonDetailPicDto> results) {
        if (results != null && results.isSuccess()) {
            userPersonDetailPicDto = results.getData();
            editName.setText(userPersonDetailPicDto.getPersonName());
            editCode.setText(userPersonDetailPicDto.getIdNumber());
        } else if (results != null) {
            ToastUtil.shortToast(results.getMsg());
        }
    }


    @Override
    public void setResult() {
        // The flag is returned so the caller can tell which kind of authentication finished.
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 102 is handled as a camera shot saved to the adapter's uri; the bitmap
            // is loaded with a bound of 1080 before being appended.
            if (requestCode == 102) {
                String tempFilePath = PhotoUtility.onPhotoTaken(this, adapter.getUri());
                if (!TextUtils.isEmpty(tempFilePath)) {
                    File takePhotoFile = new File(tempFilePath);
                    Bitmap bmp = BitmapUtil.getBitmap(this, Uri.fromFile(takePhotoFile), 1080);
                    mDatas.add(bmp);
                    adapter.notifyDataSetChanged();

                } else {
                    ToastUtil.shortToast(R.string.image_process_gettakenimage_failed);
                }
            } else if (requestCode == 101) {
                // Request code 101 reads the picked images from the returned intent, which may be
                // null if nothing came back.
                if (data == null)
                    return;
                ImageUtility.getPics(this, data, mDatas);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the bitmap memory; mDatas is then set to null, and the upload callbacks
        // check for that before touching it.
        for (Bitmap bmp : mDatas) {
            if (!bmp.isRecycled())
                bmp.recycle();
        }
        mDatas.clear();
        mDatas = null;
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps so that one submission does not start two upload passes.
        if (ClickDelayUtils.isFastDoubleClick())
            return;
        if (check()) {
            String token = SharedPreferenceUtil.getInstance().getQiniuAuthToken();
            ShowMask(getString(R.string.commiting));
            // Clearing keys makes a repeated submission count uploads from zero; otherwise keys
            // from an earlier pass would reach the size check too early.
            keys.clear();
            if (!TextUtils.isEmpty(token)) {
                // A cached token starts uploading at index 0 at once; without one, a token is
                // requested for index 0 first.
                uploadFileToQiNiu(token, 0);
            } else {
                presenter.getQiniuToken(0);
            }
        }
    }

    /**
     * Checks run in order (network, name, legal person for an enterprise, code, image count), and
     * the first failure shows its toast and returns false. Example: an enterprise with two images
     * passes the field checks, but 2 < 3, so the toast asks for all 3 images.
     */
    private boolean check() {
        boolean result = false;
        int strId = 0;
        String name = editName.getText().toString().trim();
        String code = editCode.getText().toString().trim();
        if (!CheckNetworkUtil.isConnect(AuthActivity.this)) {
            ToastUtil.shortToast(R.string.please_check_network);
        } else if (TextUtils.isEmpty(name)) {
            strId = flag == Const.PERSONAL_FLAG ? R.string.please_input_your_real_name : R.string.please_input_enterprise_name;
            ToastUtil.shortToast(strId);
        } else {
            if (flag == Const.ENTERPRISE_FLAG) {
                String person = legalPerson.getText().toString().trim();
                if (TextUtils.isEmpty(person)) {
                    ToastUtil.shortToast(R.string.please_enterprise_legal_name);
                    return result;
                }

            }
            if (TextUtils.isEmpty(code)) {
                strId = flag == Const.PERSONAL_FLAG ? R.string.please_input_your_id_card : R.string.please_enterprise_card_code;
                ToastUtil.shortToast(strId);
                return result;
            }
            if (mDatas.size() < maxIvNum) {
                String cue = getString(R.string.please_upload_all_image, maxIvNum);
                ToastUtil.shortToast(cue);
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Update branches need both value == 2 and the loaded detail; if the detail never loaded, the
     * flag-only branch below builds the plain field set instead.
     */
    private void commitDataToServer() {
        RequestParams params = new RequestParams();
        String name = editName.getText().toString().trim();
        String code = editCode.getText().toString().trim();
        if (flag == Const.PERSONAL_FLAG && value == 2 && userPersonDetailPicDto != null) {
            params.put("personName", name);
            params.put("idNumber", code);
            params.put("id", userPersonDetailPicDto.getId());
            params.put("userId", SpUtil.getInstance().getDfsUserId());
            params.put("picUrlList", keys);
        } else if (flag == Const.ENTERPRISE_FLAG && value == 2 && userCorpDetailPic != null) {
            // Only the enterprise update sends the ticket, and it reuses the stored check
            // description as shopDesc.
            params.put("ticket", SpUtil.getInstance().getDfsTicket());
            params.put("userId", SpUtil.getInstance().getDfsUserId());
            params.put("corpName", name);
            params.put("legalName", legalPerson.getText().toString().trim());
            params.put("licenseNo", code);
            params.put("picUrlList", keys);
            params.put("id", userCorpDetailPic.getId());
            params.put("shopDesc", userCorpDetailPic.getCheckDesc());
        } else if (flag == Const.PERSONAL_FLAG) {
            params.put("personName", name);
            params.put("idNumber", code);
            params.put("picUrlList", keys);
        } else if (flag == Const.ENTERPRISE_FLAG) {
            String legalName = legalPerson.getText().toString().trim();
            params.put("corpName", name);
            params.put("licenseNo", code);
            params.put("legalName", legalName);
            params.put("picUrlList", keys);
            // A new enterprise submission always sends an empty shopDesc.
            params.put("shopDesc", "");
        }
        presenter.submitToServer(params,getUrl());
    }

    /**
     * The flag picks the person or corporate API, and value == 2 picks update over first-time
     * auth. Example: an enterprise with value 2 gives UPDATE_USER_CORP_DETAIL.
     */
    private String getUrl() {
        return flag == Const.PERSONAL_FLAG ? value == 2 ? NetworkApi.UPDATE_USER_PERSON_DETAIL : NetworkApi.USER_AUTH
                : value == 2 ? NetworkApi.UPDATE_USER_CORP_DETAIL : NetworkApi.ENTERPRISE_AUTH;
    }

    /**
     * Starts one upload per bitmap from index to the end, each with its own callback. Nothing
     * waits between iterations; completion is detected only by counting keys in onSuccess.
     */
    public void uploadFileToQiNiu(String token, int index) {
        for (int i = index; mDatas != null && i < mDatas.size(); i++) {
            final int num = i;
            // Each bitmap is compressed with a quality argument of 100 before upload.
            byte[] file = CompressUtil.compressBitmap(mDatas.get(i), 100);
            UploadFileToQiNiuUtil.uploadFile(file, token, new UploadFileToQiNiuCallback() {
                @Override
                public void onSuccess(String key) {
                    keys.add(key);
                    // The post goes out only when the key count equals the bitmap count. Example:
                    // with 3 images, the third success triggers commitDataToServer.
                    if (mDatas != null && keys.size() == mDatas.size()) {
                        commitDataToServer();
                    }
                }

                @Override
                public void onFailure() {
                    // A failed upload only hides the mask, so the user can tap submit again.
                    HideMask();
                }

                @Override
                public void onTokenIvalid() {
                    // The first invalid-token report requests a new token for that image's index.
                    // A second report resets the counter to 1 so the next submission may retry
                    // again, then shows an error.
                    if (getTokenMaxTime > 0) {
                        getTokenMaxTime--;
                        presenter.getQiniuToken(num);
                    } else {
                        getTokenMaxTime = 1;
                        ToastUtil.shortToast(R.string.get_qiniu_token_failed);
                        HideMask();
                    }
                }
            });

        }

    }

    @Override
    protected void onPause() {
        // Ends the same analytics page name that onResume started, so the start and end calls stay
        // paired.
        if (flag == Const.PERSONAL_FLAG) {
            MobclickAgent.onPageEnd("Personal");
        } else if (flag == Const.ENTERPRISE_FLAG) {
            MobclickAgent.onPageEnd("Company");
        }
        super.onPause();
    }

    @Override
    public void showLoading() {
        String loading = getString(R.string.loading);
        ShowMask(loading);
    }

    @Override
    public void hideLoading() {
        HideMask();
    }
}
