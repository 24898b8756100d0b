/*
 * Lets the user change their display name. The name stored in SpUtil fills the field, and confirm
 * checks the input and sends it to the server as realName. Only when the request succeeds is the
 * name stored locally and returned to the caller under "name" before the screen closes.
 */
package cn.pellera.android.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class ModifyNameActivity extends BaseActivity {
    @Bind(R.id.edit_name)
    EditText editName;
    @Bind(R.id.confirm)
    TextView confirm;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_modify_name);
    }

    @Override
    protected void initCustomTitle() {
        setVisibilityForBackTv(true);
        setActionbarTitle(R.string.edit_name);
    }

    @Override
    protected void setListener() {
        super.setListener();
        confirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        String displayName = SpUtil.getInstance().getDfsDisplayName();
        editName.setText(displayName);
        // Places the cursor after the existing name. This relies on getDfsDisplayName returning a
        // non-null string.
        editName.setSelection(displayName.length());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == confirm.getId()) {
            // Trimming first means input of only spaces counts as empty and shows a toast instead
            // of sending a request.
            final String displayName = editName.getText().toString().trim();
            if (!TextUtils.isEmpty(displayName)) {
                responseToConfirm(displayName);
            } else {
                ToastUtil.shortToast(R.string.please_input_name);
            }
        }
    }

    /**
     * Both callbacks hide the mask shown before the request. On failure the screen stays open with
     * the typed name, and nothing is stored.
     */
    private void responseToConfirm(final String displayName) {
        RequestParams params = new RequestParams();
        params.put("realName", displayName);
        HttpParameter parameter = new HttpParameter(NetworkApi.EDIT_USER_INFO, params, true, true, "", this, new DFSJsonHttpResponseHandler(this) {
            @Override
            protected void onSuccess(String resultString) {
                SpUtil.getInstance().setDfsDisplayName(displayName);
                HideMask();

                // 修改成功，直接返回
                Intent intent = new Intent();
                intent.putExtra("name", displayName);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            protected void onFailed(Request request, IOException e) {
                HideMask();
            }
        });
        ShowMask(getString(R.string.commiting));
        HttpUtil.request(parameter);
    }
}
