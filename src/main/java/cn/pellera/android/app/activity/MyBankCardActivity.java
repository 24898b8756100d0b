/*
 * Shows the user's bank card. showInfo requests MY_BANKCARD, parses the JSON into
 * DtoContainer<BankCardDto> and fills three text views. Tapping changeInfoTv opens
 * EditBankCardActivity with the current card under request code 1003, and a RESULT_OK reply
 * reloads the card. The card is also reloaded on every onResume, and MobclickAgent records page
 * start and end around resume and pause.
 */
package cn.pellera.android.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.BankCardDto;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;

public class MyBankCardActivity extends BaseActivity {

    @Bind(R.id.my_username)
    TextView userNameTv;
    @Bind(R.id.my_tel)
    TextView mobilePhoneTv;
    @Bind(R.id.changeInfoTv)
    LinearLayout changeInfoTv;
    @Bind(R.id.my_add)
    TextView addressTv;
    /**
     * Holds the last card loaded. It stays null until a successful response carries data, and it
     * is passed as-is to the edit screen.
     */
    private BankCardDto bankCardDto;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_my_bank_card);
    }

    @Override
    public void initCustomTitle() {
        setVisiblityForActionBar(true);
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(false);
        setActionbarTitle(R.string.my_bank_card);
    }

    @Override
    protected void setListener() {
        super.setListener();
        changeInfoTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        showInfo();
    }

    /**
     * Both callbacks hide the mask. A transport failure shows the server error toast, and the
     * display keeps its previous values.
     */
    private void showInfo() {
        ShowMask(getString(R.string.loading));
        HttpParameter parameter = new HttpParameter(NetworkApi.MY_BANKCARD, new RequestParams(), true, true, "MyBankCardActivity", this, new DFSJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(String resultString) {
                HideMask();
                responseShowInfoSuccess(resultString);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                showServerErrorToast();
                HideMask();
            }
        });
        ShowMask("");
        HttpUtil.request(parameter);
    }

    private void responseShowInfoSuccess(String resultString) {
        Type type = new TypeToken<DtoContainer<BankCardDto>>() {
        }.getType();
        // A response whose isSuccess is false shows its message in a long toast. On success the
        // holder's name goes into userNameTv, the bank name into mobilePhoneTv and the card number
        // into addressTv. A null data field leaves the views unchanged.
        DtoContainer<BankCardDto> results = new Gson().fromJson(resultString, type);
        if (results.isSuccess()) {
            bankCardDto = results.getData();
            if (bankCardDto != null) {
                userNameTv.setText(bankCardDto.getName());
                mobilePhoneTv.setText(bankCardDto.getBankName());
                addressTv.setText(bankCardDto.getCardNumber());
            }
        } else {
            ToastUtil.longToast(results.getMsg());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyBankCard");
        showInfo();
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickDelayUtils reports as a fast double click are ignored, so one tap opens
        // the edit screen only once.
        if (!ClickDelayUtils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.changeInfoTv:
                    changeInfo();
                    break;
                default:
                    break;
            }
        }
    }

    private void changeInfo() {
        Intent intent = new Intent(this, EditBankCardActivity.class);
        intent.putExtra("bankCardDto", bankCardDto);
        // Request code 1003 must match the check in onActivityResult for the reload to happen.
        startActivityForResult(intent, 1003);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("MyBankCard");
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The card is reloaded only when the edit screen returns RESULT_OK for request 1003.
        // Backing out of that screen leaves the display unchanged.
        if (resultCode == RESULT_OK && requestCode == 1003) {
            showInfo();
        }
    }
}
