/*
 * Edits an existing bank card: it fills a form from a BankCardDto passed in the starting intent,
 * lets the user pick a bank in SelectbankCardActivity and a bank location on three linked wheels,
 * then posts the form to NetworkApi.EDIT_BANKCARD. The picks are held in selectBankId and
 * selectLocationId, which editBankCard reads and checks before sending. The province, city and
 * district wheels are chained through onChanged, updateCities and updateAreas so each lower wheel
 * lists the children of the current upper item. A successful reply returns RESULT_OK to the caller
 * and closes the screen.
 */
package cn.pellera.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.BankCardDto;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.model.District;
import cn.pellera.android.app.model.Province;
import cn.pellera.android.app.util.AnimUtil;
import cn.pellera.android.app.util.AreaUtil;
import cn.pellera.android.app.util.ClickDelayUtils;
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
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 修改银行卡
 */
public class EditBankCardActivity extends BaseActivity implements OnWheelChangedListener
{
    @Bind(R.id.cardname)
    EditText realNameEt;
    @Bind(R.id.cardNO)
    EditText cardNoEt;
    @Bind(R.id.branch_Tv)
    TextView bankSpinnerTv;
    @Bind(R.id.branch_locationTv)
    TextView addressContent;
    @Bind(R.id.branch_nameEt)
    EditText branchEt;
    @Bind(R.id.editBtn)
    TextView editBankCardTv;
    /**
     * Container of the three wheels; it is not bound by annotation but looked up in initView, and
     * is toggled between GONE and VISIBLE.
     */
    View addressPicker;
    /**
     * -1 means no bank chosen, and editBankCard refuses to submit in that state; it is set from
     * the card's bank id in initData or from the bank list result.
     */
    private int selectBankId = -1;
    private String selectBankName = "";
    /**
     * Code of the chosen district, or of the city when it has no districts; it is submitted as
     * bankAreaID and must be non-empty to submit.
     */
    private String selectLocationId = "";
    @Bind(R.id.id_province)
    WheelView mViewProvince;
    @Bind(R.id.id_city)
    WheelView mViewCity;
    @Bind(R.id.id_district)
    WheelView mViewDistrict;
    @Bind(R.id.pickTv)
    TextView pickTv;
    @Bind(R.id.cancel)
    TextView cancel;
    /**
     * Shared province tree from AreaUtil; the wheel positions are indexes into it and its nested
     * city and district lists.
     */
    private List<Province> addressList;
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName = "";
    private BankCardDto bankCardDto;

    @Override
    protected void setUpContentView()
    {
        // Card to edit; when the extra is absent initData leaves the form empty.
        bankCardDto = getIntent().getParcelableExtra("bankCardDto");
        addViewToContent(R.layout.activity_edit_bank_card);
    }

    @Override
    public void initCustomTitle()
    {
        setVisiblityForActionBar(true);
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(false);
        setActionbarTitle(R.string.modify_bank_card);
    }

    @Override
    protected void initView()
    {
        super.initView();
        // Must be set before initData, which builds the province adapter from this list.
        addressList = AreaUtil.addressList;
        addressPicker = findViewById(R.id.select_address);
    }

    @Override
    protected void setListener()
    {
        super.setListener();
        addressContent.setOnClickListener(this);
        bankSpinnerTv.setOnClickListener(this);
        editBankCardTv.setOnClickListener(this);
        pickTv.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // Scrolling any wheel calls onChanged; the district wheel is registered too, but onChanged
        // does nothing for it.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
    }

    @Override
    protected void initData()
    {
        super.initData();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, addressList));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        // Starting at the first province fills the city and district wheels so they hold data
        // before the picker is first opened.
        mViewProvince.setCurrentItem(0);
        updateCities(0);

        if (bankCardDto != null)
        {
            realNameEt.setText(bankCardDto.getName());
            cardNoEt.setText(bankCardDto.getCardNumber());
            branchEt.setText(bankCardDto.getBankBranch());
            bankSpinnerTv.setText(bankCardDto.getBankName());
            // The stored area id and names are kept so the card can be resubmitted without
            // reopening the picker; the wheels still show the first province, not this location.
            selectLocationId = bankCardDto.getBankAreaID();
            mCurrentProviceName = bankCardDto.getProvinceName();
            mCurrentCityName = bankCardDto.getCityName();
            mCurrentDistrictName = bankCardDto.getCountyName();
            String content = StringUtil.together(mCurrentProviceName, ",", mCurrentCityName, ",", mCurrentDistrictName);
            addressContent.setText(content);
            if (bankCardDto.getBankId() != null)
            {
                // Only set when the card carries a bank id; otherwise selectBankId stays -1 and
                // submitting asks for a bank.
                selectBankId = Integer.parseInt(bankCardDto.getBankId());
            }

        }
    }

    @Override
    public void onClick(View v)
    {
        // Clicks that isFastDoubleClick reports as a rapid repeat are dropped.
        if (!ClickDelayUtils.isFastDoubleClick())
        {
            switch (v.getId())
            {
                case R.id.branch_Tv:
                    Intent intent = new Intent(this, SelectbankCardActivity.class);
                    intent.putExtra("selectBankId", selectBankId);
                    // Request code 1004 is matched in onActivityResult; the current selectBankId
                    // is passed along in the intent.
                    startActivityForResult(intent, 1004);
                    break;
                case R.id.branch_locationTv:
                    changeVisibiltyAddressPicker();
                    break;
                case R.id.editBtn:
                    editBankCard();
                    break;
                // Cancel only hides the picker; the shown address and selectLocationId are left as
                // they were.
                case R.id.cancel:
                    changeVisibiltyAddressPicker();
                    break;
                case R.id.pickTv:
                    changeAddress();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides the soft keyboard for whichever view currently holds focus.
     */
    void forceHideKeyboard()
    {
        // Without a focused view there is no window token to hide from, so nothing is done.
        View view = getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 设置地址选择器的可见性
     */
    private void changeVisibiltyAddressPicker()
    {
        // Any state other than GONE, including INVISIBLE, counts as shown and gets hidden; the
        // keyboard is hidden before showing so it does not cover the picker.
        if (addressPicker.getVisibility() == View.GONE)
        {
            forceHideKeyboard();
            addressPicker.setVisibility(View.VISIBLE);
            AnimUtil.showAnim(addressPicker);
        }
        else
        {
            addressPicker.setVisibility(View.GONE);
            AnimUtil.dismissAnim(addressPicker);
        }
    }

    /**
     * Commits the wheel selection to the displayed address and selectLocationId, then closes the
     * picker.
     */
    private void changeAddress()
    {
        // The positions are resolved against addressList; onChanged resets the lower wheels on
        // every upper change, keeping these indexes inside the current province and city.
        int provinceIndex = mViewProvince.getCurrentItem();
        int cityIndex = mViewCity.getCurrentItem();
        int districtIndex = mViewDistrict.getCurrentItem();
        Province province = addressList.get(provinceIndex);
        mCurrentProviceName = province.getName();
        mCurrentCityName = province.getCity().get(cityIndex).getName();
        List<District> districts = province.getCity().get(cityIndex).getDistrict();
        // A city without districts gets an empty district adapter from updateAreas, so its
        // position cannot be used: the district name becomes empty and the city's code becomes the
        // location id, while a city with districts uses the code of the district at districtIndex.
        boolean hasDistrict = districts != null && districts.size() > 0;
        mCurrentDistrictName = hasDistrict ? districts.get(districtIndex).getName() : "";
        selectLocationId = hasDistrict ? districts.get(districtIndex).getCode() : province.getCity().get(cityIndex).getCode();
        String addrContent = StringUtil.together(mCurrentProviceName, ",", mCurrentCityName, ",", mCurrentDistrictName);
        addressContent.setText(addrContent);
        changeVisibiltyAddressPicker();
    }

    /**
     * 修改银行卡
     */
    private void editBankCard()
    {
        try
        {
            // Declared outside the inner try so the checked values can still be sent after it.
            String realName = null;
            String bankId = null;
            String bankAreaId = null;
            String bankBranch = null;
            String cardNum = null;
            try
            {
                realName = realNameEt.getText().toString();
                cardNum = cardNoEt.getText().toString();
                // A bank must be chosen before the other fields are checked.
                if (selectBankId == -1)
                {
                    ToastUtil.shortToast(R.string.please_select_open_account);
                    return;
                }
                bankId = String.valueOf(selectBankId);

                bankBranch = branchEt.getText().toString();
                bankAreaId = selectLocationId;

                // bankId cannot be empty after the -1 check, since String.valueOf of an int never
                // is, but all five values are required.
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(cardNum) || TextUtils.isEmpty(bankId) || TextUtils.isEmpty(bankBranch) || TextUtils.isEmpty(bankAreaId))
                {
                    ToastUtil.shortToast(R.string.please_input_by_require);
                    return;
                }

                // Only card numbers of exactly 16 or 19 characters pass, so 19 characters is
                // accepted and 18 rejected; the characters are not checked to be digits.
                if (cardNum.length() != 16 && cardNum.length() != 19)
                {
                    ToastUtil.shortToast(R.string.please_input_right_bank_code);
                    return;
                }
            }
            catch (Exception e)
            {
                // Any failure while reading the form is reported as incomplete input rather than
                // as a server error.
                ToastUtil.shortToast(R.string.please_input_by_require);
                return;
            }

            RequestParams paramters = new RequestParams();
            paramters.put("name", realName);
            paramters.put("cardNumber", cardNum);
            paramters.put("bankId", bankId);
            paramters.put("bankBranch", bankBranch);
            paramters.put("bankAreaID", bankAreaId);
            // Both callbacks hide the mask shown below before handling the outcome; a reply goes
            // to responseEditBankCardSuccess, a failure to the generic server error toast.
            HttpParameter parameter = new HttpParameter(NetworkApi.EDIT_BANKCARD, paramters, true, true, "EditCard",
                    this, new DFSJsonHttpResponseHandler(this) {
                @Override
                public void onSuccess(String response)
                {
                    EditBankCardActivity.this.HideMask();
                    EditBankCardActivity.this.responseEditBankCardSuccess(response);
                }

                @Override
                public void onFailed(Request request, IOException e)
                {
                    EditBankCardActivity.this.HideMask();
                    BaseActivity.showServerErrorToast();
                }
            });
            // Shown before the request starts; onSuccess and onFailed hide it.
            ShowMask(getString(R.string.commiting));
            HttpUtil.request(parameter);
        }
        catch (Exception e)
        {
            // Errors while building or starting the request show the generic server error toast.
            showServerErrorToast();
        }
    }

    /**
     * 处理修改银行卡的返回结果
     */
    private void responseEditBankCardSuccess(String resultString)
    {
        // The anonymous TypeToken subclass captures the generic DtoContainer<String> type, which
        // Gson needs to parse the reply.
        Type type = new TypeToken<DtoContainer<String>>() {
        }.getType();
        DtoContainer<String> results = new Gson().fromJson(resultString, type);
        if (results.isSuccess())
        {
            ToastUtil.shortToast(R.string.update_commit_success);
            // RESULT_OK tells the caller the card changed; on a failed result the screen stays
            // open and shows the server's message.
            setResult(RESULT_OK);
            finish();
        }
        else
        {
            ToastUtil.shortToast(results.getMsg());
        }
    }

    /*
     * wheel滑动事件回调方法
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
        // A province change resets the city wheel to its first entry and refreshes the districts;
        // a city change resets the districts only.
        if (wheel == mViewProvince)
        {
            updateCities(mViewProvince.getCurrentItem());
        }
        else if (wheel == mViewCity)
        {
            updateAreas(mViewProvince.getCurrentItem(), mViewCity.getCurrentItem());
        }
    }

    /**
     * @description 根据当前的省和市, 更新区WheelView的信息
     */
    private void updateAreas(int provinceIndex, int cityIndex)
    {
        Province p = addressList.get(provinceIndex);
        // A city with a null or empty district list gets an empty adapter, which changeAddress
        // detects through its hasDistrict check.
        if (p.getCity() != null && p.getCity().get(cityIndex).getDistrict() != null && p.getCity().get(cityIndex).getDistrict().size() > 0)
        {
            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(this, addressList.get(provinceIndex).getCity().get(cityIndex).getDistrict()));
            // Resetting to the first district keeps the district position valid for the new list.
            mViewDistrict.setCurrentItem(0);
        }
        else
        {
            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(this, new ArrayList<District>()));
        }
    }

    /**
     * @description 根据当前的省份, 更新市WheelView的信息
     */
    private void updateCities(int provinceIndex)
    {
        // A null province entry leaves the city and district wheels as they were.
        if (addressList.get(provinceIndex) != null)
        {
            mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, addressList.get(provinceIndex).getCity()));
            mViewCity.setCurrentItem(0);
            updateAreas(provinceIndex, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the bank list started with code 1004 is handled.
        if (resultCode == RESULT_OK && requestCode == 1004 && data != null)
        {
            selectBankId = data.getIntExtra("selectBankId", -1);
            // The returned value is shifted by one unless negative: 0 becomes 1, 5 becomes 6, and
            // -1 stays -1, meaning no bank.
            if (selectBankId >= 0)
                selectBankId += 1;
            // The bank name is only used for display; the submission sends selectBankId.
            selectBankName = data.getStringExtra("selectBankName");
            bankSpinnerTv.setText(selectBankName);
        }
    }
}
