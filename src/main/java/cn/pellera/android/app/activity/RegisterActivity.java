/*
 * Registers a new account by mobile number. The user first asks the server for a verification
 * code, then submits the phone number, the code, a password and agreement to the terms. Register
 * checks all four locally before posting them. A successful reply saves user info, hands
 * AppConst.REGISTER_SUCCESS back to the caller and closes the screen. A successful code request
 * disables the send button and starts a 60-second countdown shown on that button. The count lives
 * in a static field, so onFinish and onDestroy reset it to 59 for the next screen.
 */
package cn.pellera.android.app.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.global.AppConst;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.IntentBus;
import cn.pellera.android.app.util.LogUtils;
import cn.pellera.android.app.util.StringUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import com.squareup.okhttp.Request;

import java.io.IOException;

public class RegisterActivity extends ActivityBase {
    private EditText mobilePhoneEt, verifyCodeEt, passwordEt;
    public TextView sendVerifyCodeBtn;
    /**
     * Seconds shown on the send button during the countdown; because it is static it outlives this
     * instance and is reset to 59 in onFinish and onDestroy.
     */
    public static int COUNTDOWNTIMER_NUMBER = 59;
    private TextView registerBtn;
    private TextView loginTxt,termTv;
    private CheckBox termCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Runs after setContentView because initUI looks up views in the inflated layout; before
        // inflation every lookup would return null.
        initUI();
    }

    @Override
    protected void initUI() {
        mobilePhoneEt = (EditText) findViewById(R.id.mobilePhone);
        verifyCodeEt = (EditText) findViewById(R.id.verifyCode);
        sendVerifyCodeBtn = (TextView) findViewById(R.id.sendVerifyCodeBtn);
        registerBtn = (TextView) findViewById(R.id.registerBtn);
        passwordEt = (EditText) findViewById(R.id.password);
        loginTxt = (TextView) findViewById(R.id.txt_login);
        termTv = (TextView) findViewById(R.id.termTv);
        termCb = (CheckBox) findViewById(R.id.termCB);

        // The activity itself listens for clicks on all four views, and onClick tells them apart
        // by view id.
        loginTxt.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        sendVerifyCodeBtn.setOnClickListener(this);
        termTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null view, or a second tap inside ClickDelayUtils' double-click window, is dropped so
        // rapid taps do not send duplicate requests.
        if (v == null || ClickDelayUtils.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.txt_login:
                GotoLogin();
                break;
            case R.id.registerBtn:
                Register();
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
        // Opening the terms counts as agreeing: the checkbox is ticked before the page launches,
        // so Register's terms check passes afterwards.
        termCb.setChecked(true);
        Bundle arg = new Bundle();
        arg.putString("url", "https://app.service.example:8080/app-pages/userProtocol.html");
        // The target activity is named by a string and receives the page address under the key
        // url.
        IntentBus.StartIntent(RegisterActivity.this, "cn.pellera.android.app.activity.H5Activity", arg);
    }

    // 到登录页面
    private void GotoLogin() {
        IntentBus.StartIntent(RegisterActivity.this, "cn.pellera.android.app.activity.LoginActivity", null);
    }

    private void Register() {
        // Checks run in a fixed order (phone, code, terms, password), and the first failure shows
        // its own toast and returns without any request.
        if (mobilePhoneEt.getText() == null || !StringUtil.isMobileNO(mobilePhoneEt.getText().toString())) {
            showToast("请输入正确格式的手机号", Toast.LENGTH_SHORT);
            return;
        }
        // The code must have exactly AppConst.VERIFYCODE_LEN characters counted before trimming,
        // so surrounding spaces make an otherwise valid code fail here.
        if (verifyCodeEt.getText() == null || verifyCodeEt.getText().toString() == null || verifyCodeEt.getText().toString().length() != AppConst.VERIFYCODE_LEN) {
            showToast("请输入正确格式的验证码", Toast.LENGTH_SHORT);
            return;
        }
        if (!termCb.isChecked()) {
            showToast("请勾选同意用户使用协议", Toast.LENGTH_LONG);
            return;
        }
        if (passwordEt.getText() == null || !StringUtil.isPassword(passwordEt.getText().toString())) {
            showToast("请输入正确格式的用户密码", Toast.LENGTH_SHORT);
            return;
        }
        RequestParams mParams = new RequestParams();
        // The password is sent as typed while the code and phone number are trimmed; types is 0
        // here and 1 on the password reset screen.
        mParams.put("password", passwordEt.getText().toString());
        mParams.put("verifycode", verifyCodeEt.getText().toString().trim());
        mParams.put("types", 0);
        mParams.put("user_name", mobilePhoneEt.getText().toString().trim());
        HttpParameter param = new HttpParameter("https://app.service.example:8080/app-web/register", mParams, true,
                false, RegisterActivity.class.getSimpleName(), this, new DFSJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(String resultString) {
                try {
                    // The reply is parsed as a DtoContainer<String>, and only its success flag and
                    // message are read.
                    DtoContainer<String> fr = new Gson().fromJson(resultString, new TypeToken<DtoContainer<String>>() {
                    }.getType());
                    if (fr != null && fr.isSuccess()) {
                        showToast("注册成功", Toast.LENGTH_LONG);
                        // On success the user info is saved, REGISTER_SUCCESS becomes the result
                        // for the starting activity, and the screen closes.
                        DFSApplication.saveUserInfo(RegisterActivity.this);
                        setResult(AppConst.REGISTER_SUCCESS);
                        finish();

                    } else if (fr != null && !StringUtil.isNullorEmpty(fr.getMsg())) {
                        showToast(fr.getMsg(), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    LogUtils.LOGE(RegisterActivity.this.mTag, "发送验证码服务器返回异常");
                }
            }

            @Override
            protected void onFailed(Request request, IOException e) {
            }
        });
        HttpUtil.request(param);
    }

    // 发送验证码
    private void SendVerifyCode() {
        if (mobilePhoneEt.getText() == null || !StringUtil.isMobileNO(mobilePhoneEt.getText().toString())) {
            showToast("请输入正确的手机号", Toast.LENGTH_SHORT);
            return;
        }
        RequestParams mParams = new RequestParams();
        // AppConst.REGISTER_ACCOUNT_TYPE is sent as type; the password reset screen calls the same
        // endpoint with RETRIEVE_PSW_TYPE.
        mParams.put("type", AppConst.REGISTER_ACCOUNT_TYPE);
        mParams.put("user_name", mobilePhoneEt.getText().toString().trim());
        HttpParameter param = new HttpParameter("https://app.service.example:8080/app-web/getVerifyCode", mParams, true,
                false, RegisterActivity.class.getSimpleName(), this, new DFSJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(String resultString) {
                try {
                    DtoContainer<String> fr = new Gson().fromJson(resultString, new TypeToken<DtoContainer<String>>() {
                    }.getType());
                    if (fr != null && fr.isSuccess()) {
                        showToast("验证码已成功发送", Toast.LENGTH_LONG);
                        // The button is disabled before the countdown so no second code can be
                        // requested until onFinish re-enables it.
                        sendVerifyCodeBtn.setEnabled(false);
                        BeginCounterdown();
                    } else if (fr != null && !StringUtil.isNullorEmpty(fr.getMsg()))
                        showToast(fr.getMsg(), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    LogUtils.LOGE(RegisterActivity.this.mTag, "发送验证码服务器返回异常");
                }
            }

            @Override
            protected void onFailed(Request request, IOException e) {
            }
        });
        HttpUtil.request(param);
    }

    /**
     * Kept so onDestroy can stop a running countdown; it is null before any code was sent and
     * after destroy.
     */
    CountDownTimer verifyCodeTimer;

    @Override
    protected void onDestroy() {
        COUNTDOWNTIMER_NUMBER = 59;
        // Ticks stop after cancel, but a cancelled CountDownTimer does not call onFinish, so it is
        // called by hand to reset the counter and restore the button.
        if (verifyCodeTimer != null) {
            verifyCodeTimer.cancel();
            verifyCodeTimer.onFinish();
            verifyCodeTimer = null;
        }
        super.onDestroy();
    }

    private void BeginCounterdown() {
        // Runs for 60 seconds with one-second ticks, and each tick shows the counter and then
        // decrements it.
        verifyCodeTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
            public void onTick(long millisUntilFinished) {
                // The first tick fires right after start, so the button shows 59, 58 and so on
                // down to 1; the tick that finds 0 resets to 59, cancels and calls onFinish
                // itself, about one second before the timer's own end.
                if (COUNTDOWNTIMER_NUMBER > 0) {
                    sendVerifyCodeBtn.setText(String.format("%d", COUNTDOWNTIMER_NUMBER--));

                } else {
                    COUNTDOWNTIMER_NUMBER = 59;
                    this.cancel();
                    this.onFinish();
                }
            }

            public void onFinish() {
                // Resets the shared counter and restores the button; it runs from the early finish
                // in onTick, from the timer's own end or from onDestroy.
                COUNTDOWNTIMER_NUMBER = 59;
                sendVerifyCodeBtn.setEnabled(true);
                sendVerifyCodeBtn.setText("获取验证码");
            }
        }.start();
    }
}
