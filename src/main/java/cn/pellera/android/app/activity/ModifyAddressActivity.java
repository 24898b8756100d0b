/*
 * Lets the user edit an address made of a province, city and district picked on three chained
 * wheels, plus a free-text detail line. initData shows the saved address and fills the wheels from
 * AreaUtil.addressList. onChanged cascades a change from province to city to district through
 * updateCities and updateAreas, keeping the current* fields in step with the wheels. Tapping
 * pickTv copies the wheel selection into the pending address fields. Confirm sends them to the
 * server, and only when the request succeeds does saveData write them to SpUtil and return them as
 * the activity result.
 */
package cn.pellera.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.model.City;
import cn.pellera.android.app.model.District;
import cn.pellera.android.app.model.Province;
import cn.pellera.android.app.util.AnimUtil;
import cn.pellera.android.app.util.AreaUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.StringUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ModifyAddressActivity extends BaseActivity implements OnWheelChangedListener {
    @Bind(R.id.show_city)
    TextView showCity;
    @Bind(R.id.select_city)
    LinearLayout selectCity;
    @Bind(R.id.detail_address)
    EditText detailAddress;
    @Bind(R.id.confirm)
    TextView confirm;
    @Bind(R.id.id_province)
    WheelView idProvince;
    @Bind(R.id.id_city)
    WheelView idCity;
    @Bind(R.id.id_district)
    WheelView idDistrict;
    @Bind(R.id.pickTv)
    TextView pickTv;
    @Bind(R.id.select_address)
    View view;
    @Bind(R.id.cancel)
    TextView cancel;

    /**
     * The city and district lists are replaced whenever the parent selection changes, so wheel
     * indexes always refer to the lists bound at that moment.
     */
    private List<Province> provinceList;
    private List<City> cityList;
    private List<District> districtList;
    private Province currentProvince;
    private City currentCity;
    private District currentDistrict;
    private ArrayWheelAdapter<Province> provinceAdapter;//滚轮adapter
    /**
     * Pending address values start as the saved ones loaded in refreshUI and change only in
     * responseToPickTv. The confirm request and saveData use them.
     */
    private String addressCode;
    private String province;
    private String city;
    private String district;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_modify_address);
    }

    @Override
    protected void initCustomTitle() {
        setVisibilityForBackTv(true);
        setActionbarTitle(R.string.edit_address);
    }

    @Override
    protected void initData() {
        super.initData();
        // refreshUI runs before the wheels are set up, so the text shows the saved address rather
        // than the wheel's first entry.
        refreshUI();
        // 初始化地址信息
        provinceList = AreaUtil.addressList;
        provinceAdapter = new ArrayWheelAdapter<>(this, provinceList);
        idProvince.setViewAdapter(provinceAdapter);

        idProvince.setVisibleItems(7);
        idCity.setVisibleItems(7);
        idDistrict.setVisibleItems(7);
        // The wheels start on the first province, so AreaUtil.addressList must hold at least one
        // entry or get(0) throws.
        idProvince.setCurrentItem(0);
        currentProvince = provinceList.get(0);
        cityList = currentProvince.getCity();
        updateCities();
    }

    /**
     * Loads the saved province, city, district, code and detail text from SpUtil, then shows the
     * three names with comma separators and fills the detail field.
     */
    private void refreshUI() {
        SpUtil spUtil = SpUtil.getInstance();

        province = spUtil.getDfsAddressProvince();
        city = spUtil.getDfsAddressCity();
        district = spUtil.getDfsAddressDistrict();
        addressCode = spUtil.getDfsAddressCode();

        String realAddress = StringUtil.together(province, ",", city, ",", district);
        showCity.setText(realAddress);

        setAddressGravity();

        String detailInfo = spUtil.getDfsAddressInfo();
        detailAddress.setText(detailInfo);
        // Puts the cursor after the existing detail text. This relies on getDfsAddressInfo
        // returning a non-null string.
        detailAddress.setSelection(detailInfo.length());
    }

    /**
     * Rebinds the city wheel to cityList and resets it to the first city, then cascades to that
     * city's districts. Resetting each level to index 0 keeps currentCity and currentDistrict
     * matching what the wheels show. Both the city list and the first city's district list must be
     * non-empty.
     */
    private void updateCities() {
        if (currentProvince != null) {
            idCity.setViewAdapter(new ArrayWheelAdapter<>(this, cityList));
            idCity.setCurrentItem(0);
            currentCity = cityList.get(0);
            districtList = currentCity.getDistrict();
            updateAreas();
        }
    }

    /**
     * Shows the districts of currentCity and selects the first one.
     */
    private void updateAreas() {
        idDistrict.setViewAdapter(new ArrayWheelAdapter<District>(this, districtList));
        currentDistrict = districtList.get(0);
        idDistrict.setCurrentItem(0);
    }

    @Override
    protected void setListener() {
        super.setListener();
        confirm.setOnClickListener(this);
        selectCity.setOnClickListener(this);
        pickTv.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // A single listener serves all three wheels, and onChanged tells them apart by identity.
        idProvince.addChangingListener(this);
        idCity.addChangingListener(this);
        idDistrict.addChangingListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_city:
                responseToSelectCity();
                break;
            case R.id.confirm:
                responseToConfirm();
                break;
            // Cancel uses the same toggle as select_city, so it simply closes the open picker
            // panel.
            case R.id.cancel:
                responseToSelectCity();
                break;
            case R.id.pickTv:
                responseToPickTv();
                break;
        }
    }

    /**
     * Commits the wheel selection as the pending address and shows it. For example, province P,
     * city C and district D give "P,C,D". A trailing comma is trimmed. The district's code becomes
     * addressCode, and the final toggle closes the picker panel.
     */
    private void responseToPickTv() {
        addressCode = currentDistrict.getCode();
        province = currentProvince.getName();
        city = currentCity.getName();
        district = currentDistrict.getName();
        String s = currentProvince.getName() + ",";
        if (currentCity != null) {
            s = s + currentCity.getName() + ",";
        }
        if (currentDistrict != null) {
            s = s + currentDistrict.getName();
        }
        if (s.endsWith(",")) {
            s = s.substring(0, s.length()-1);
        }
        showCity.setText(s);

        setAddressGravity();

        responseToSelectCity();
    }

    /**
     * Waits 50 ms so the TextView has laid out the new text before getLineCount is read. Text that
     * wraps is aligned left, and a single line is aligned right.
     */
    private void setAddressGravity() {
        showCity.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showCity.getLineCount() > 1) {
                    showCity.setGravity(Gravity.LEFT);
                } else {
                    showCity.setGravity(Gravity.RIGHT);
                }
            }
        }, 50);
    }

    /**
     * Trimmed detail text that is empty only shows a toast. Otherwise addressCode is sent as
     * areaId together with the detail. The mask stays up until either callback hides it, and local
     * data changes only on success.
     */
    private void responseToConfirm() {
        String detailInfo = detailAddress.getText().toString().trim();
        if (TextUtils.isEmpty(detailInfo)) {
            ToastUtil.shortToast(R.string.please_input_detail_address);
        } else {
            RequestParams params = new RequestParams();
            params.put("areaId", addressCode);
            params.put("detailAddress", detailInfo);
            HttpParameter parameter = new HttpParameter(NetworkApi.EDIT_USER_INFO, params, true, true, "", this, new DFSJsonHttpResponseHandler(this) {
                @Override
                protected void onSuccess(String resultString) {
                    // saveData runs before finish so the result intent is set before the screen
                    // closes.
                    saveData();
                    HideMask();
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

    /**
     * Stores the committed address in SpUtil. The combined string joins the parts with no
     * separator, so P, C, D and detail "No.5" become "PCDNo.5". That string is returned to the
     * caller under "address".
     */
    private void saveData() {
        SpUtil sp = SpUtil.getInstance();
        sp.setDfsAddressCode(addressCode);//区县的code
        String detail = detailAddress.getText().toString().trim();
        sp.setDfsAddressProvince(province);
        sp.setDfsAddressCity(city);
        sp.setDfsAddressDistrict(district);
        sp.setDfsAddressInfo(detail);
        String detailadd = String.format("%s%s%s%s", province, city, district, detail);
        sp.setDfsAddressDetailadd(detailadd);

        Intent intent = new Intent();
        intent.putExtra("address", detailadd);
        setResult(RESULT_OK, intent);
    }

    /**
     * Toggles the picker panel. Opening it first hides the soft keyboard so it does not cover the
     * wheels. Closing it hides the panel immediately and runs the dismiss animation.
     */
    private void responseToSelectCity() {
        if (view.getVisibility() == View.GONE) {
            forceHideKeyboard();
            view.setVisibility(View.VISIBLE);
            AnimUtil.showAnim(view);
        } else {
            view.setVisibility(View.GONE);
            AnimUtil.dismissAnim(view);
        }
    }

    /**
     * Hides the soft keyboard only when some view currently has focus, since the window token
     * comes from that view.
     */
    void forceHideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * newValue is an index into the list currently bound to that wheel. A province change reloads
     * cities and resets city and district to their first entries, a city change reloads districts,
     * and a district change only updates currentDistrict.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == idProvince) {
            currentProvince = provinceList.get(newValue);
            cityList = currentProvince.getCity();
            updateCities();
        } else if (wheel == idCity) {
            currentCity = cityList.get(newValue);
            districtList = currentCity.getDistrict();
            updateAreas();
        } else if (wheel == idDistrict) {
            currentDistrict = districtList.get(newValue);
        }
    }
}
