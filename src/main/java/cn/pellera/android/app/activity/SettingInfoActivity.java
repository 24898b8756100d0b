/*
 * Shows the user's profile settings: avatar, display name, phone, address and a personal and an
 * enterprise authentication status, and sends taps on each row to the screen that edits it. Name,
 * phone and address are read from SpUtil on every resume, and the presenter is asked for user info
 * when name or address is empty; it answers through refreshUserInfoUI, updateAvatar and
 * showLoading. Authentication status comes from a UserStampInfoDto in the launching intent and is
 * replaced by REFRESH_AUTH notifications or marked after AuthActivity returns. Avatar changes go
 * from a photo dialog through onActivityResult, which scales the image and hands it to the
 * presenter for upload.
 */
package cn.pellera.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.ISettingInfo;
import cn.pellera.android.app.Interface.TakePhotoCallback;
import cn.pellera.android.app.dto.AddressDto;
import cn.pellera.android.app.dto.UserStampInfoDto;
import cn.pellera.android.app.enumpackage.CheckStatus;
import cn.pellera.android.app.global.Const;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.model.ImageItem;
import cn.pellera.android.app.notification.WWNotificationCenter;
import cn.pellera.android.app.photo.PhotoUtility;
import cn.pellera.android.app.presenter.SettingInfoPresenter;
import cn.pellera.android.app.util.BitmapUtil;
import cn.pellera.android.app.util.DialogUtil;
import cn.pellera.android.app.util.LoginUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class SettingInfoActivity extends BaseActivity<ISettingInfo, SettingInfoPresenter> implements ISettingInfo, WWNotificationCenter.NotificationCenterDelegate {
    @Bind(R.id.user_avater)
    CircleImageView userAvater;
    @Bind(R.id.set_avatar)
    LinearLayout setAvatar;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.edit_name)
    LinearLayout editName;
    @Bind(R.id.phone)
    TextView phone;
    @Bind(R.id.address)
    TextView address;
    @Bind(R.id.edit_address)
    LinearLayout editAddress;
    @Bind(R.id.personal_name_auth)
    TextView personalNameAuth;
    @Bind(R.id.edit_Personal_Auth)
    LinearLayout editPersonalAuth;
    @Bind(R.id.enterprize_name_auth)
    TextView enterprizeNameAuth;
    @Bind(R.id.edit_enterprize_auth)
    LinearLayout editEnterprizeAuth;
    @Bind(R.id.edit_bank_card)
    LinearLayout editBankCard;

    /**
     * Source of both authentication labels; it stays null when the intent has no extras, and then
     * refreshAuth leaves the labels as they are while the auth rows open AuthActivity with value
     * 0.
     */
    private UserStampInfoDto userStampInfoDto;
    /**
     * Camera output URI stored by the photo dialog's callback, read once the camera result arrives
     * and then set back to null; it is saved and restored with instance state so it survives the
     * activity being recreated while the camera is open.
     */
    private Uri imageUri = null;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_setting_info);
        // The observer registered here is removed in onDestroy, so the two calls must stay paired.
        addNotification();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The key must match what the launching screen puts into the intent; without it the
            // dto stays null.
            userStampInfoDto = extras.getParcelable("userStampeInfo");
        }
    }
    
    private void addNotification() {
        WWNotificationCenter.getInstance().addObserver(this, WWNotificationCenter.REFRESH_AUTH);
    }

    @Override
    protected void initCustomTitle() {
        setVisibilityForBackTv(true);
        setActionbarTitle(R.string.personal_setting);
    }

    @Override
    protected void initData() {
        super.initData();
        SpUtil sp = SpUtil.getInstance();
        // Loads the stored avatar URL with the "-small" suffix appended, then fills the
        // authentication labels from the dto.
        ImageLoader.getInstance().displayImage(sp.getDfsImageUrl() + "-small", userAvater, Option.options_head);
        refreshAuth();
    }

    /**
     * 刷新审核信息
     */
    private void refreshAuth() {
        // Each row maps its raw status string to a CheckStatus and takes both the label text and
        // the color from that one status, so text and color always agree.
        if (null != userStampInfoDto) {
            Resources resources = getResources();
            CheckStatus status = CheckStatus.getCheckStatus(userStampInfoDto.getPersonAuthenStatus());
            personalNameAuth.setText(CheckStatus.getStr(status));
            int color = resources.getColor(CheckStatus.getColorId(status));
            personalNameAuth.setTextColor(color);
            status = CheckStatus.getCheckStatus(userStampInfoDto.getCorpAuthenStatus());
            enterprizeNameAuth.setText(CheckStatus.getStr(status));
            color = resources.getColor(CheckStatus.getColorId(status));
            enterprizeNameAuth.setTextColor(color);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        setAvatar.setOnClickListener(this);
        editName.setOnClickListener(this);
        editAddress.setOnClickListener(this);
        editPersonalAuth.setOnClickListener(this);
        editEnterprizeAuth.setOnClickListener(this);
        editBankCard.setOnClickListener(this);
    }
    
    @Override
    protected SettingInfoPresenter createPresenter() {
        // Also stored in the presenter field, which onResume and the photo handlers call.
        presenter = new SettingInfoPresenter(this);
        return presenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SpUtil sp = SpUtil.getInstance();
        String displayName = sp.getDfsDisplayName();
        String detailAddressInfo = sp.getDfsAddressDetailadd();
        String telePhone = sp.getDfsMobilePhone();
        phone.setText(telePhone);
        name.setText(displayName);
        address.setText(detailAddressInfo);
        // Values from preferences are shown at once; a fetch is started only when the name or the
        // address is empty, and its result arrives in refreshUserInfoUI. An empty phone alone does
        // not trigger it.
        if (TextUtils.isEmpty(displayName) || TextUtils.isEmpty(detailAddressInfo)) {
            presenter.getUserInfo();
        }
        setAddressGravity();
    }

    private void setAddressGravity() {
        // A TextView reports no line count until it has been laid out, so the address is hidden
        // and checked 50 ms later. More than one line is left-aligned, a single line
        // right-aligned, and only then is the view shown again.
        address.setVisibility(View.INVISIBLE);
        address.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (address.getLineCount() > 1) {
                    address.setGravity(Gravity.LEFT);
                } else {
                    address.setGravity(Gravity.RIGHT);
                }
                address.setVisibility(View.VISIBLE);
            }
        }, 50);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.edit_name:
                responseToEditName();
                break;
            case R.id.set_avatar:
                responseToSetAvatar();
                break;
            case R.id.edit_address:
                responseToEditAddress();
                break;
            case R.id.edit_Personal_Auth:
                responseToPersonalAuth();
                break;
            case R.id.edit_enterprize_auth:
                responseToEnterprizeAuth();
                break;
            case R.id.edit_bank_card:
                responseToEditBankCard();
                break;
            default:
                break;
        }
    }

    /**
     * 设置头像
     */
    private void responseToSetAvatar() {
        // The picker is offered only when LoginUtil reports a login; the callback keeps the camera
        // URI so responseTakePhoto can find the file after the camera returns.
        if (LoginUtil.isLogin(this)) {
            DialogUtil.showSelectPicDialog(this, Const.REQUEST_CODE_TAKE_PHOTO, Const.REQUEST_CODE_SELECT_FORM_PIC, new TakePhotoCallback() {
                @Override
                public void onTakePhoto(Uri uri) {
                    imageUri = uri;
                }
            }, 1, 0);
        }
    }

    /**
     * 跳转到修改收货地址页面
     */
    private void responseToEditAddress() {
        Intent intent = new Intent(this, ModifyAddressActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到修改昵称页面
     */
    private void responseToEditName() {
        Intent intent = new Intent(this, ModifyNameActivity.class);
        startActivity(intent);
    }

    /**
     * 响应进入企业客户认证
     */
    private void responseToEnterprizeAuth() {
        // CheckStatus.response decides whether the tap does anything: only 0 or 2 opens
        // AuthActivity, passing that value on, and any other value ignores the tap. With no dto
        // the screen opens with 0.
        if (userStampInfoDto != null) {
            CheckStatus status = CheckStatus.getCheckStatus(userStampInfoDto.getCorpAuthenStatus());
            int value = CheckStatus.response(status);
            if (value == 0 || value == 2) {
                switchActivity(Const.ENTERPRISE_FLAG, value);
            }
        } else {
            switchActivity(Const.ENTERPRISE_FLAG, 0);
        }
    }

    /**
     * 响应进入个人认证
     */
    private void responseToPersonalAuth() {
        // Same rule as the enterprise row, applied to the personal status.
        if (userStampInfoDto != null) {
            CheckStatus status = CheckStatus.getCheckStatus(userStampInfoDto.getPersonAuthenStatus());
            int value = CheckStatus.response(status);
            if (value == 0 || value == 2) {
                switchActivity(Const.PERSONAL_FLAG, value);
            }
        } else {
            switchActivity(Const.PERSONAL_FLAG, 0);
        }
    }

    /**
     * 跳转到认证页面
     * @param personalFlag 是否是个人认证
     * @param authValue 认证时否处于可提交状态
     */
    private void switchActivity(int personalFlag, int authValue) {
        // Request code 1006 is what onActivityResult matches to send the result to
        // responseAuthSuccess; the two extras tell AuthActivity which kind of authentication to
        // show and the value from CheckStatus.response.
        Intent intent = new Intent(this, AuthActivity.class);
        intent.putExtra("flag", personalFlag);
        intent.putExtra("value", authValue);
        startActivityForResult(intent, 1006);
    }

    /**
     * 开启我的银行卡页面
     */
    private void responseToEditBankCard() {
        Intent intent = new Intent(this, MyBankCardActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result needs only RESULT_OK because the image is found through imageUri, not
        // data; a gallery result also needs data. The 1006 branch checks data but not the result
        // code.
        if (requestCode == Const.REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            responseTakePhoto();
        } else if (requestCode == Const.REQUEST_CODE_SELECT_FORM_PIC && resultCode == Activity.RESULT_OK && data != null) {
            responseSelectPic(data);
        } else if (requestCode == 1006 && data != null) {
            responseAuthSuccess(data);
        }
    }

    /**
     * 提交认证数据成功，进行回调
     * @param data 返回数据
     */
    private void responseAuthSuccess(Intent data) {
        // Without a dto there is nothing to update. The returned flag selects which status becomes
        // "1" locally, with no new fetch, and refreshAuth redraws both labels.
        if (userStampInfoDto == null) {
            return;
        }
        int flag = data.getIntExtra("flag", 0);
        if (flag == Const.PERSONAL_FLAG) {
            userStampInfoDto.setPersonAuthenStatus("1");
        } else if (flag == Const.ENTERPRISE_FLAG) {
            userStampInfoDto.setCorpAuthenStatus("1");
        }
        refreshAuth();
    }

    /**
     * 对相机拍照传数据处理
     */
    public void responseTakePhoto() {
        // PhotoUtility turns the camera URI into a file path; an empty path shows a failure toast
        // instead of uploading. imageUri is cleared on both paths so a later camera result cannot
        // reuse an old URI.
        String tempFilePath = PhotoUtility.onPhotoTaken(this, imageUri);
        if (!TextUtils.isEmpty(tempFilePath)) {
            File takePhotoFile = new File(tempFilePath);
            Bitmap bmp = BitmapUtil.getBitmap(this, Uri.fromFile(takePhotoFile), 200);
            presenter.uploadAvater(bmp);
        } else {
            ToastUtil.shortToast(R.string.image_process_gettakenimage_failed);
        }
        imageUri = null;
    }

    /**
     * 选择相片完成后回调
     * @param intent 相片数据
     */
    public void responseSelectPic(Intent intent) {
        // Only the first selected picture is used; a null or empty list uploads nothing.
        ArrayList<ImageItem> pics = intent.getParcelableArrayListExtra("selectedpic");
        if (pics != null && !pics.isEmpty()) {
            String imagePath = pics.get(0).imagePath;
            File file = new File(imagePath);
            if (file != null) {
                Uri uri = Uri.fromFile(file);
                Bitmap thumbnail = BitmapUtil.getBitmap(this, uri, 200);
                presenter.uploadAvater(thumbnail);
            }
        }
    }

    @Override
    public void showLoading() {
        ShowMask(getString(R.string.commiting));
    }

    /**
     * 更新头像
     * @param bitmap 头像
     */
    @Override
    public void updateAvatar(Bitmap bitmap) {
        // The update is skipped when the view field is null.
        if (null != userAvater) {
            userAvater.setImageBitmap(bitmap);
        }
    }

    /**
     * 刷新用户信息
     * @param addressDto 用户信息
     */
    @Override
    public void refreshUserInfoUI(AddressDto addressDto) {
        phone.setText(addressDto.getPhoneNumber());
        name.setText(addressDto.getName());
        // Province, city, county and detail are joined with no separator, so "A", "B", "C", "D"
        // gives "ABCD"; a null part is printed as "null". The alignment is worked out again for
        // the new text.
        address.setText(String.format("%s%s%s%s", addressDto.getProvinceName(), addressDto.getCityName(), addressDto.getCountyName(), addressDto.getAddressInfo()));
        setAddressGravity();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == WWNotificationCenter.REFRESH_AUTH) {
            // The sender must put a UserStampInfoDto in args[0], or this cast fails; the labels
            // are then redrawn from it.
            userStampInfoDto = (UserStampInfoDto) args[0];
            refreshAuth();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera URI saved in onSaveInstanceState, so a camera result that arrives
        // after recreation still finds its file.
        imageUri = savedInstanceState.getParcelable("imageUri");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer added in addNotification so the notification center stops calling
        // this destroyed activity.
        WWNotificationCenter.getInstance().removeObserver(this, WWNotificationCenter.REFRESH_AUTH);
    }
}
