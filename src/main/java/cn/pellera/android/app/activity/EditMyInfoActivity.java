/*
 * An edit-profile screen for the user's name, phone, area and street address, prefilled from
 * values stored in SpUtil. Three wheels form a cascading province, city and district picker over
 * AreaUtil.addressList, and a province or city change rebuilds the wheels below it. Confirming the
 * picker copies the chosen names and code into the mCurrent fields, which editInfo reads along
 * with the text fields. editInfo requires all four values, posts them, and on a success result
 * saves them back to SpUtil and finishes. The picker panel slides between visible and gone, and
 * focusing the name or detail field closes it.
 */
package cn.pellera.android.app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.model.Address;
import cn.pellera.android.app.model.City;
import cn.pellera.android.app.model.District;
import cn.pellera.android.app.model.Province;
import cn.pellera.android.app.util.AreaUtil;
import cn.pellera.android.app.util.ClickDelayUtils;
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
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * All three wheels report to onChanged; clicks on the four views registered with this are handled
 * in onClick.
 */
public class EditMyInfoActivity extends BaseActivity implements OnWheelChangedListener {

    @Bind(R.id.cardname)
    EditText cardname;
    @Bind(R.id.my_tel)
    EditText myTel;
    @Bind(R.id.adds_content)
    TextView addsContent;
    @Bind(R.id.editAdd)
    LinearLayout editAdd;
    @Bind(R.id.add_content)
    EditText addContent;
    @Bind(R.id.editBtn)
    TextView editBtn;
    //省市区数据列表
    private List<Province> addressList;
    /**
     * 当前省的名称
     */
    protected String mCurrentProviceName;
    /**
     * 当前市的名称
     */
    protected String mCurrentCityName;
    /**
     * 当前区的名称
     */
    protected String mCurrentDistrictName = "";

    /**
     * Area code sent as cityCode: the district's code when the chosen city has districts,
     * otherwise the city's code. An empty code blocks submission.
     */
    protected String mCurrentCode = "";

    @Bind(R.id.id_province)
    WheelView mViewProvince;
    @Bind(R.id.id_city)
    WheelView mViewCity;
    @Bind(R.id.id_district)
    WheelView mViewDistrict;

    /**
     * Panel holding the three wheels; its visibility alone decides whether the next toggle shows
     * or hides it.
     */
    private View addressPicker;
    @Bind(R.id.pickTv)
    TextView pickTv;
    @Bind(R.id.cancel)
    TextView cancel;
    /**
     * Assigned in initData and reused by responseEditInfoSuccess to store the saved profile.
     */
    private SpUtil spUtil;


    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_edit_my_info);
    }


    @Override
    public void initCustomTitle() {
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(false);
        setActionbarTitle(getString(R.string.update_info));
    }

    @Override
    protected void initView() {
        super.initView();
        //获取省市区列表
        addressList = AreaUtil.addressList;
        addressPicker = findViewById(R.id.select_address);
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<Province>(this, addressList));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        //初始化设置
        mViewProvince.setCurrentItem(0);
        updateCities(0);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        cancel.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        editAdd.setOnClickListener(this);
        pickTv.setOnClickListener(this);
        // Gaining focus closes the picker while text is typed; losing focus does nothing.
        cardname.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    hidAddressPicker();
                }
            }
        });
        addContent.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    hidAddressPicker();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        spUtil = SpUtil.getInstance();
        // The mCurrent fields are seeded from storage, so submitting without opening the picker
        // resends the stored area and code.
        String detailAddr = StringUtil.together(spUtil.getDfsAddressProvince(), spUtil.getDfsAddressCity(), spUtil.getDfsAddressDistrict());
        myTel.setText(spUtil.getDfsMobilePhone());
        cardname.setText(spUtil.getDfsDisplayName());
        addContent.setText(spUtil.getDfsAddressInfo());
        addsContent.setText(detailAddr);
        mCurrentProviceName = spUtil.getDfsAddressProvince();
        mCurrentCityName = spUtil.getDfsAddressCity();
        mCurrentDistrictName = spUtil.getDfsAddressDistrict();
        mCurrentCode = spUtil.getDfsAddressCode();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only province and city changes cascade. The district position is read when the picker is
        // confirmed, so a district change needs no refresh.
        if (wheel == mViewProvince) {
            updateCities(mViewProvince.getCurrentItem());
        } else if (wheel == mViewCity) {
            updateAreas(mViewProvince.getCurrentItem(), mViewCity
                    .getCurrentItem());

        }
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas(int pCurrent, int nCurrent) {
        // When the city list is null the district wheel keeps its old adapter. A null or empty
        // district list gives an empty wheel, and changeAddress then falls back to the city code.
        Province province = addressList.get(pCurrent);
        List<City> cityList = province.getCity();
        if (cityList != null) {
            List<District> districtsList = cityList.get(nCurrent).getDistrict();
            if (districtsList != null && districtsList.size() > 0) {
                mViewDistrict.setViewAdapter(new ArrayWheelAdapter<District>(this, districtsList));
                mViewDistrict.setCurrentItem(0);
            } else {
                mViewDistrict.setViewAdapter(new ArrayWheelAdapter<District>(this, new ArrayList<District>()));
            }
        }
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities(int index) {
        // Guards only against a null province entry; an out-of-range index is not checked.
        if (addressList.get(index) == null) {
            return;
        }
        // Resets to the first city, then rebuilds districts for it. For example, picking province
        // 3 shows its cities with city 0 selected and city 0's districts.
        mViewCity.setViewAdapter(new ArrayWheelAdapter<City>(this, addressList.get(index).getCity()));
        mViewCity.setCurrentItem(0);
        updateAreas(index, 0);
    }

    @Override
    public void onClick(View v) {

        // Rapid repeated clicks are dropped, which also keeps a double tap on the submit button
        // from sending twice.
        if (!ClickDelayUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.editBtn:
                    editInfo();
                    break;
                case R.id.editAdd:
                    changeVisibiltyAddressPicker();
                    break;
                // Cancel uses the same toggle, so it closes the picker without touching the
                // mCurrent fields.
                case R.id.cancel:
                    changeVisibiltyAddressPicker();
                    break;
                case R.id.pickTv:
                    changeAddress();
                    break;
            }
        }
    }

    private void editInfo() {
        final String cardName = cardname.getText().toString();
        final String mobilePhone = myTel.getText().toString();
        String addressCode = mCurrentCode;
        final String detailAdd = addContent.getText().toString();
        // addressCode is empty when nothing was stored and the picker was never confirmed.
        if (TextUtils.isEmpty(cardName) || TextUtils.isEmpty(mobilePhone) || TextUtils.isEmpty(addressCode) || TextUtils.isEmpty(detailAdd)) {
            ToastUtil.shortToast(R.string.please_add_all_info);
            return;
        } else{
            RequestParams requestParams = new RequestParams();
            requestParams.put("name", cardName);
            requestParams.put("phoneNumber", mobilePhone);
            requestParams.put("cityCode", addressCode);
            requestParams.put("addressDetail", detailAdd);
            HttpParameter httpParameter = new HttpParameter(NetworkApi.Edit_INFO,
                    requestParams, true, true, "EditMyInfoActivity", this, new DFSJsonHttpResponseHandler(this) {
                @Override
                public void onSuccess(String resultString) {
                    // Both callbacks hide the mask shown before the request, so it is dismissed on
                    // success and on failure.
                    HideMask();
                    responseEditInfoSuccess(resultString, cardName, mobilePhone, detailAdd);
                }

                @Override
                public void onFailed(Request request, IOException e)
                {
                    HideMask();
                    showServerErrorToast();
                }
            });
            // The mask is shown before the request is dispatched, so a fast callback can't hide it
            // first.
            ShowMask(getString(R.string.commiting));
            HttpUtil.request(httpParameter);

        }
    }


    /**
     * 处理提交结果，修改成功则更新sharepreference
     */
    private void responseEditInfoSuccess(String resultString, String cardName, String mobilePhone, String detailAdd) {
        try {
            // TypeToken keeps the generic argument, so Gson builds a DtoContainer<String> rather
            // than a raw container.
            Type type = new TypeToken<DtoContainer<String>>(){}.getType();
            DtoContainer<String> results = new Gson().fromJson(resultString, type);
            // Values are stored only on a success flag. Otherwise the server's message is shown
            // and the screen stays open for another try.
            if (results.isSuccess()) {
                ToastUtil.shortToast(R.string.update_commit_success);
                // The saved area comes from the mCurrent fields, that is, the last confirmed
                // picker selection or the values loaded in initData, not the wheels' current
                // positions.
                Address address = new Address();
                address.setProvince(mCurrentProviceName);
                address.setCity(mCurrentCityName);
                address.setDetailAdd(detailAdd);
                address.setDistrict(mCurrentDistrictName);
                address.setCode(mCurrentCode);
                spUtil.saveUserAddress(address);
                spUtil.setDfsDisplayName(cardName);
                spUtil.setDfsMobilePhone(mobilePhone);
                // Marks the profile as completed in storage.
                spUtil.setDfsCompletionInfo(true);
                finish();
            } else {
                ToastUtil.shortToast(results.getMsg());
            }
        } catch (Exception e) {
            showClientErrorToast();
        }
    }

    /**
     * 用户选择城市完毕后
     */
    private void changeAddress(){
        // Reads the three wheel positions at the moment of confirmation and resolves them against
        // addressList.
        int pCurrent = mViewProvince.getCurrentItem();
        int cCurrent = mViewCity.getCurrentItem();
        int dCurrent = mViewDistrict.getCurrentItem();
        Province province = addressList.get(pCurrent);
        mCurrentProviceName = province.getName();
        mCurrentCityName = province.getCity().get(cCurrent).getName();
        List<District> districts = province.getCity().get(cCurrent).getDistrict();
        boolean hasDistrict = districts != null && districts.size() > 0;
        // Example: if the city has districts and dCurrent is 2, the name and code come from the
        // third district. With no districts, the name is empty and the code is the city's.
        mCurrentDistrictName = hasDistrict ? districts.get(dCurrent).getName() : "";
        mCurrentCode = hasDistrict ? districts.get(dCurrent).getCode() : province.getCity().get(cCurrent).getCode();
        // The names are joined with comma separators for the display line.
        String content = StringUtil.together(mCurrentProviceName,",",mCurrentCityName,",",mCurrentDistrictName);
        addsContent.setText(content);
        // The picker is showing when it is confirmed, so this toggle hides it.
        changeVisibiltyAddressPicker();
    }
    /**
     * Sets the panel to gone and plays the slide-down even if it was already hidden.
     */
    private void hidAddressPicker(){
        addressPicker.setVisibility(View.GONE);
        dismissAnim(addressPicker);
    }
    private void changeVisibiltyAddressPicker() {

        // The soft keyboard is hidden first, before the picker is toggled.
        View v = getCurrentFocus();
        if(v!=null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        if (addressPicker.getVisibility() == View.GONE) {
            addressPicker.setVisibility(View.VISIBLE);
            showAnim(addressPicker);
        } else {
            addressPicker.setVisibility(View.GONE);
            dismissAnim(addressPicker);
        }
    }

    private void dismissAnim(View view) {
        // Slides the view from its place down by its own full height, from Y 0.0 to 1.0 of itself,
        // over 300 ms. showAnim plays the reverse, from 1.0 back to 0.0.
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,
                0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f);
        mHiddenAction.setDuration(300);
        view.startAnimation(mHiddenAction);
    }

    private void showAnim(View view) {
        TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,
                0.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f);
        mShowAction.setDuration(300);
        view.startAnimation(mShowAction);
    }

}
