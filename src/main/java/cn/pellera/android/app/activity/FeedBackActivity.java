/*
 * Offers two actions on one screen: opening a RongIM private chat with the fixed service account,
 * or sending typed feedback with the stored user id. Clicks are debounced through ClickDelayUtils.
 * A feedback reply that reports success closes the screen; any other reply leaves it open and
 * shows a toast.
 */
package cn.pellera.android.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.SpUtil;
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

import io.rong.imkit.RongIM;

/**
 * 服务与反馈：与客服在线聊天，或提交意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    /** 客服的融云账号（与 MainPresenter 中的客服账号一致） */
    private static final String SERVICE_ID = "KEFU144973549263723";

    private TextView onlineService;
    private EditText editFeedback;
    private TextView submit;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_feed_back);
    }

    @Override
    protected void initCustomTitle() {
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(false);
        setActionbarTitle(R.string.service_and_feedback);
    }

    @Override
    protected void initView() {
        super.initView();
        onlineService = findViewById(R.id.online_service);
        editFeedback = findViewById(R.id.edit_feedback);
        submit = findViewById(R.id.submit_feedback);
    }

    @Override
    protected void setListener() {
        super.setListener();
        onlineService.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Checked after super.onClick, so the base class still sees every click while rapid
        // repeats are dropped here.
        if (ClickDelayUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.online_service) {
            RongIM.getInstance().startPrivateChat(this, SERVICE_ID, getString(R.string.online_service));
        } else if (v.getId() == R.id.submit_feedback) {
            String content = editFeedback.getText().toString().trim();
            // Content is trimmed first, so whitespace-only input counts as empty and is never
            // sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.shortToast(R.string.please_input_feedback);
            } else {
                submitFeedback(content);
            }
        }
    }

    private void submitFeedback(String content) {
        RequestParams params = new RequestParams();
        params.put("userId", SpUtil.getInstance().getDfsUserId());
        params.put("content", content);
        // Both handler callbacks hide the mask shown below. On success the reply is parsed as a
        // DtoContainer, and its isSuccess flag decides between closing and showing the server
        // message. A generic toast appears if parsing gives null.
        HttpParameter parameter = new HttpParameter(NetworkApi.FEED_BACK, params, true, true, "", this, new DFSJsonHttpResponseHandler(this) {
            @Override
            protected void onSuccess(String resultString) {
                HideMask();
                Type type = new TypeToken<DtoContainer>() {
                }.getType();
                DtoContainer results = new Gson().fromJson(resultString, type);
                if (results != null && results.isSuccess()) {
                    ToastUtil.shortToast(R.string.feedback_success);
                    finish();
                } else if (results != null) {
                    ToastUtil.shortToast(results.getMsg());
                } else {
                    ToastUtil.shortToast(R.string.submit_failed);
                }
            }

            @Override
            protected void onFailed(Request request, IOException e) {
                // A transport failure only hides the mask and leaves the typed text in place for
                // another try.
                HideMask();
            }
        });
        // The mask goes up just before sending and comes down in either callback.
        ShowMask(getString(R.string.commiting));
        HttpUtil.request(parameter);
    }
}
