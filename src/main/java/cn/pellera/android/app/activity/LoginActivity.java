/*
 * Logs the user in with a phone number and an SMS verification code. Sending a code checks the
 * phone format, disables the send button and starts a 60 second countdown, then posts the code
 * request. Logging in checks the phone, the code length and the terms checkbox, shows a mask and
 * posts the phone, code, invite code and any known location. A successful response is parsed into
 * a LoginDto. The user info is saved, the profile editor opens if the profile is incomplete, the
 * IM connect and home refresh notifications are posted, and the activity finishes.
 */
package cn.pellera.android.app.activity;

import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.LoginDto;
import cn.pellera.android.app.global.AppConst;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.notification.WWNotificationCenter;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.IntentBus;
import cn.pellera.android.app.util.LocationUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.StringUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.lang.reflect.Type;

public class LoginActivity extends BaseActivity {

    private EditText mobilePhoneEt;
    private EditText verifyCodeEt;
    /**
     * Static, so it is shared by every instance; it holds the number shown on the button and is
     * reset to 59 in onFinish and onDestroy.
     */
    public static int COUNTDOWNTIMER_NUMBER = 59;
    public static int TOTAL_TIME = 60000; // 定义周期默认为 60秒
    public static int INTERVAL = 1000; // 间隔 1秒
    public TextView sendVerifyCodeBtn;
    private TextView loginBtn;
    private EditText inviteCodeEt;
    private TextView termTv;
    private CheckBox termCb;

    /**
     * Read once in initData; when null, the login request leaves out the coordinates.
     */
    private Location location;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_register);
    }

    @Override
    public void initCustomTitle() {
        setVisiblityForActionBar(true);
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(false);
        setActionbarTitle(R.string.login);
    }

    @Override
    protected void initView() {
        super.initView();
        mobilePhoneEt = (EditText) findViewById(R.id.mobilePhone);
        verifyCodeEt = (EditText) findViewById(R.id.verifyCode);
        sendVerifyCodeBtn = (TextView) findViewById(R.id.sendVerifyCodeBtn);
        loginBtn = (TextView) findViewById(R.id.registerBtn);
        inviteCodeEt = (EditText) findViewById(R.id.password);
        termTv = (TextView) findViewById(R.id.termTv);
        termCb = (CheckBox) findViewById(R.id.termCB);
    }

    @Override
    protected void setListener() {
        super.setListener();
        loginBtn.setOnClickListener(this);
        sendVerifyCodeBtn.setOnClickListener(this);
        termTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        location = LocationUtil.getInstance().getLocation();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Drops taps that come too close together, so repeated presses cannot send duplicate login
        // or code requests.
        if (ClickDelayUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.registerBtn:
                login();
                break;
            case R.id.sendVerifyCodeBtn:
                SendVerifyCode();
                break;
            case R.id.termTv:
                GotoTermOfUser();
                break;
            default:
                break;
        }
    }

    private void GotoTermOfUser() {
        // Opening the terms page also ticks the agreement checkbox.
        termCb.setChecked(true);
        Bundle bundle = new Bundle();
        bundle.putString("url", NetworkApi.TERM_OF_USER);
        IntentBus.StartIntent(this, H5Activity.class, bundle);
    }

    private void login() {
        // The && stops early, so the code is only checked once the phone is valid and at most one
        // error toast appears.
        if (checkMobilePhone() && checkVerificationCode()) {
            if (!termCb.isChecked()) {
                ToastUtil.shortToast(R.string.please_tick_agree_user_legal);
            } else {
                final String phone = mobilePhoneEt.getText().toString();
                ShowMask(getString(R.string.logining));
                HttpUtil.request(getLoginHttpParams(phone));
            }
        }
    }

    private HttpParameter getLoginHttpParams(final String phone) {
        // The request is tagged "LoginActivity"; on success the response is parsed, and on network
        // failure a login failed toast is shown and the mask removed.
        HttpParameter parameter = new HttpParameter(NetworkApi.LOGIN, getLoginRequestParams(), true, false, "LoginActivity", LoginActivity.this, new DFSJsonHttpResponseHandler(LoginActivity.this) {

            @Override
            public void onSuccess(String resultString) {
                requestSuccess(phone, resultString);
                HideMask();
            }

            @Override
            public void onFailed(Request request, IOException e) {
                ToastUtil.shortToast(R.string.login_failed);
                HideMask();
            }
        });
        return parameter;
    }

    private void requestSuccess(final String phone, final String resultString) {
        try {
            HideMask();
            Type type = new TypeToken<DtoContainer<LoginDto>>() {
            }.getType();
            // Any exception here, such as a parse error or a null result from an empty body, falls
            // into the catch and shows the login failed toast.
            DtoContainer<LoginDto> results = new Gson().fromJson(resultString, type);
            if (results.isSuccess()) {
                updateUserInfo(results, phone);
            } else {
                ToastUtil.longToast(results.getMsg());
            }
        } catch (Exception e) {
            ToastUtil.shortToast(R.string.login_failed);
        }
    }

    private void updateUserInfo(DtoContainer<LoginDto> results, final String phone) {
        LoginDto loginDto = results.getData();
        // The user info is saved before the notifications are posted and before finish().
        SpUtil.getInstance().saveUserInfo(loginDto);
        checkAddressIsComplete(results);
        WWNotificationCenter.getInstance().postNotificationName(WWNotificationCenter.CONECT_RONG_IM);
        WWNotificationCenter.getInstance().postNotificationName(WWNotificationCenter.REFRESH_HOME_PAGE);
        finish();
    }

    private void checkAddressIsComplete(DtoContainer<LoginDto> results) {
        LoginDto userDto = results.getData();
        // An incomplete profile starts EditMyInfoActivity before updateUserInfo calls finish(), so
        // the editor is what remains on screen.
        if (userDto != null && !userDto.isCompletionInfo()) {
            // 直接进入完善个人信息页面
            IntentBus.StartActivity(this, EditMyInfoActivity.class);
        }
    }

    private boolean checkMobilePhone() {
        String phone = mobilePhoneEt.getText().toString();
        if (!TextUtils.isEmpty(phone) && StringUtil.isMobileNO(phone)) {
            return true;
        } else {
            ToastUtil.shortToast(R.string.please_input_right_format_mobile_phone);
            return false;
        }

    }

    private boolean checkVerificationCode() {
        String verificationCode = verifyCodeEt.getText().toString();
        // The code must be non-empty and its trimmed length must equal VERIFYCODE_LEN; otherwise a
        // format toast is shown and false is returned.
        if (!TextUtils.isEmpty(verificationCode) && TextUtils.getTrimmedLength(verificationCode) == AppConst.VERIFYCODE_LEN) {
            return true;
        } else {
            ToastUtil.shortToast(R.string.please_input_right_format_verification_code);
        }
        return false;
    }

    private RequestParams getLoginRequestParams() {
        // Phone and code are trimmed before sending, while the invite code is sent exactly as
        // typed.
        String phone = mobilePhoneEt.getText().toString().trim();
        String verifyCode = verifyCodeEt.getText().toString().trim();
        String inviteCode = inviteCodeEt.getText().toString();

        RequestParams parameters = new RequestParams();
        parameters.put("inviteCode", inviteCode);
        parameters.put("verifyCode", verifyCode);
        parameters.put("username", phone);
        if (location != null) {
            parameters.put("longitude", location.getLongitude());
            parameters.put("latitude", location.getLatitude());
        }
        return parameters;
    }

    private void SendVerifyCode() {
        if (checkMobilePhone()) {
            // The button is disabled and the countdown started before the request; because
            // onFailed is empty, a network failure leaves the button disabled until the countdown
            // ends.
            sendVerifyCodeBtn.setEnabled(false);
            verifyCodeTimer.start();
            String phone = mobilePhoneEt.getText().toString().trim();
            RequestParams parameters = new RequestParams();
            parameters.put("type", AppConst.LOGIN_ACCOUNT_TYPE);
            parameters.put("user_name", phone);
            final HttpParameter parameter = new HttpParameter(NetworkApi.SEND_VERIFY_CODE, parameters, true, false, "LoginActivity", LoginActivity.this, new DFSJsonHttpResponseHandler(LoginActivity.this) {

                @Override
                public void onSuccess(String resultString) {
                    requestVirificationCodeSuccess(resultString);
                }

                @Override
                public void onFailed(Request request, IOException e) {
                }
            });
            HttpUtil.request(parameter);
        } else {
            ToastUtil.shortToast(R.string.please_input_right_phone_number);
        }
    }

    private void requestVirificationCodeSuccess(final String resultString) {
        Type type = new TypeToken<DtoContainer<String>>() {
        }.getType();
        DtoContainer<String> results = new Gson().fromJson(resultString, type);

        // A null result or a failure without a message shows nothing; a failure with a message
        // shows it in a short toast.
        if (results != null && results.isSuccess()) {
            ToastUtil.longToast(R.string.verification_code_success_send);
        } else {
            if (results != null && !TextUtils.isEmpty(results.getMsg())) {
                ToastUtil.shortToast(results.getMsg());
            }
        }
    }

    /**
     * Ticks every second for 60 seconds. Each tick shows COUNTDOWNTIMER_NUMBER and then lowers it,
     * so the button reads 59, 58 and so on down to 1. When the counter reaches 0, the tick resets
     * it, cancels the timer and calls onFinish by hand.
     */
    CountDownTimer verifyCodeTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
        // Automatically called periodically

        @Override
        public void onTick(long millisUntilFinished) {
            if (COUNTDOWNTIMER_NUMBER > 0) {
                sendVerifyCodeBtn.setText(String.format("%d", COUNTDOWNTIMER_NUMBER--));
            } else {
                COUNTDOWNTIMER_NUMBER = 59;
                this.cancel();
                this.onFinish();
            }
        }

        @Override
        public void onFinish() {
            // Restores the counter and the button, whether reached by the timer ending, by the
            // tick at zero or by onDestroy.
            COUNTDOWNTIMER_NUMBER = 59;
            sendVerifyCodeBtn.setEnabled(true);
            sendVerifyCodeBtn.setText(getString(R.string.get_verification_code));
        }
    };

    @Override
    protected void onDestroy() {
        // Resets the shared counter, stops the timer and restores the button, so the next
        // LoginActivity starts counting from 59 again.
        COUNTDOWNTIMER_NUMBER = 59;
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
            verifyCodeTimer.onFinish();
            verifyCodeTimer = null;
        }
        super.onDestroy();
    }
}
