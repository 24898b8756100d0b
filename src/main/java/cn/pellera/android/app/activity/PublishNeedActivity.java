/*
 * Collects a purchase request: category, optional specs, amount and unit, optional origin,
 * optional remark, and contact name, phone and address prefilled from SpUtil. Category, origin,
 * name and address are chosen on other screens, and their results return through onActivityResult
 * by request code. Picking a category asks the presenter for that category's specs. submitNeed
 * validates the form before calling the presenter, and getRequestParams builds the body from the
 * chosen values. A successful result records publish history, then closes with RESULT_OK after a
 * confirm dialog.
 */
package cn.pellera.android.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.IPublishNeed;
import cn.pellera.android.app.dto.AddressDto;
import cn.pellera.android.app.dto.ChoiceSpecList;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.Search;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.presenter.PublishNeedPresenter;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.HistoryUtils;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.widget.MyListView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 发布采购需求：品类、规格、采购数量和单位、产地、补充说明、联系人信息
 */
public class PublishNeedActivity extends BaseActivity<IPublishNeed, PublishNeedPresenter> implements IPublishNeed {
    private TextView txtCategory;
    private MyListView categoryList;
    private EditText txtAmount;
    private TextView txtUnit;
    private TextView txtOrigin;
    private EditText txtRemark;
    private TextView txtName;
    private TextView txtPhoneNumber;
    private TextView txtAddress;
    private TextView txtSubmit;

    private String[] unitArray;
    /**
     * Index into the units string array, 7 by default. getRequestParams sends it plus one.
     */
    private int unitID = 7;
    /**
     * -1 means no category has been picked yet, which blocks submitNeed.
     */
    private int categoryID = -1;
    private int upperCategoryId = -1;
    private String categoryName;
    /** 产地（选填） */
    private String originAreaId;
    private String originAreaName;
    /**
     * Specs chosen for the current category. Set back to null whenever the category changes.
     */
    private ArrayList<ChoiceSpecList> choiceList;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_publish_need);
    }

    @Override
    protected void initCustomTitle() {
        setVisiblityForActionBar(true);
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(false);
        setActionbarTitle(R.string.publish_purchase_need);
    }

    @Override
    protected PublishNeedPresenter createPresenter() {
        presenter = new PublishNeedPresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        super.initView();
        txtCategory = findViewById(R.id.txtCategory);
        categoryList = findViewById(R.id.category_list);
        txtAmount = findViewById(R.id.txtAmount);
        txtUnit = findViewById(R.id.txtUnit);
        txtOrigin = findViewById(R.id.txtOrigin);
        txtRemark = findViewById(R.id.txtRemark);
        txtName = findViewById(R.id.txtName);
        txtPhoneNumber = findViewById(R.id.txtPhoneNumber);
        txtAddress = findViewById(R.id.txtAddress);
        txtSubmit = findViewById(R.id.txtSubmit);
    }

    @Override
    protected void initData() {
        super.initData();
        unitArray = getResources().getStringArray(R.array.units);
        // unitArray must be loaded here before the unit text and the unit dialog index into it
        // with unitID.
        txtUnit.setText(unitArray[unitID]);
        showUserInfoUI();
    }

    private void showUserInfoUI() {
        SpUtil s = SpUtil.getInstance();
        String name = s.getDfsDisplayName();
        String detailAddressInfo = s.getDfsAddressDetailadd();
        txtPhoneNumber.setText(s.getDfsMobilePhone());
        txtName.setText(name);
        txtAddress.setText(detailAddressInfo);
        // Only a missing name or address triggers a server fetch; an empty phone alone does not.
        // refreshUserInfoUI overwrites all three fields with an AddressDto.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(detailAddressInfo)) {
            presenter.getUserInfo();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        txtCategory.setOnClickListener(this);
        txtUnit.setOnClickListener(this);
        txtOrigin.setOnClickListener(this);
        txtName.setOnClickListener(this);
        txtAddress.setOnClickListener(this);
        txtSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any screen opens or a submit starts.
        if (ClickDelayUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.txtCategory:
                Intent intentCategory = new Intent(this, CategoryActivity.class);
                intentCategory.putExtra("ChooseCategory", true);
                // Each request code used here is matched in onActivityResult: 222 category, 1009
                // origin, 1007 name and 1008 address.
                startActivityForResult(intentCategory, 222);
                break;
            case R.id.txtUnit:
                responseToTxtUnit();
                break;
            case R.id.txtOrigin:
                startActivityForResult(new Intent(this, ProduceAreaActivity.class), 1009);
                break;
            case R.id.txtName:
                startActivityForResult(new Intent(this, ModifyNameActivity.class), 1007);
                break;
            case R.id.txtAddress:
                startActivityForResult(new Intent(this, ModifyAddressActivity.class), 1008);
                break;
            case R.id.txtSubmit:
                submitNeed();
                break;
            default:
                break;
        }
    }

    private void responseToTxtUnit() {
        // The current unitID is pre-checked. Tapping an item stores its index and closes the
        // dialog, while cancel leaves unitID unchanged.
        new AlertDialog.Builder(this).setTitle(R.string.please_select_unit)
                .setSingleChoiceItems(unitArray, unitID, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unitID = which;
                        txtUnit.setText(unitArray[which]);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void submitNeed() {
        String amount = txtAmount.getText().toString().trim();
        // Checks run in order, and only the first failure is shown: category, then amount, then
        // the three contact fields. An amount of "0" or "00" parses to zero and is rejected like
        // an empty one.
        if (categoryID == -1) {
            ToastUtil.shortToast(R.string.please_select_category);
        } else if (TextUtils.isEmpty(amount) || Integer.parseInt(amount) == 0) {
            ToastUtil.shortToast(R.string.please_input_need_amount);
        } else if (TextUtils.isEmpty(txtName.getText().toString())
                || TextUtils.isEmpty(txtPhoneNumber.getText().toString())
                || TextUtils.isEmpty(txtAddress.getText().toString())) {
            ToastUtil.shortToast(R.string.please_complte_info_then_publish);
        } else {
            // Reached only with a category, a non-zero amount and all contact fields filled.
            presenter.submitPublishNeed();
        }
    }

    public String getUrl() {
        return NetworkApi.RELEASE_NEED;
    }

    public MyListView getCategoryList() {
        return categoryList;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams parameters = new RequestParams();
        parameters.put("category_id", categoryID);
        // The amount is parsed again from the field. For example, "050" is sent as 50.
        parameters.put("amount", Integer.parseInt(txtAmount.getText().toString().trim()));
        // Sends the unit position plus one, so the default index 7 goes out as 8.
        parameters.put("unit_id", unitID + 1);
        // Origin id and name are sent together, and only when an origin was picked.
        if (!TextUtils.isEmpty(originAreaId)) {
            parameters.put("originAreaId", originAreaId);
            parameters.put("originAreaName", originAreaName);
        }
        String remark = txtRemark.getText().toString().trim();
        if (!TextUtils.isEmpty(remark)) {
            parameters.put("demand_desc", remark);
        }
        // specList is sent only when at least one spec was chosen.
        if (choiceList != null && !choiceList.isEmpty()) {
            parameters.put("specList", choiceList);
        }
        // Contact name, phone and address are not part of these parameters.
        return parameters;
    }

    @Override
    public void refreshUserInfoUI(AddressDto addressDto) {
        txtPhoneNumber.setText(addressDto.getPhoneNumber());
        txtName.setText(addressDto.getName());
        // Province, city, county and detail are joined with no separators, so "A", "B", "C" and
        // "D" display as "ABCD".
        txtAddress.setText(String.format("%s%s%s%s", addressDto.getProvinceName(), addressDto.getCityName(),
                addressDto.getCountyName(), addressDto.getAddressInfo()));
    }

    @Override
    public void submitSuccess(DtoContainer<AddressDto> dto) {
        if (dto != null && dto.isSuccess()) {
            // History is saved with the category values from the latest category pick, before the
            // dialog shows.
            HistoryUtils.setPublishHistory(new Search(upperCategoryId, categoryName, categoryID));
            showSuccessDialog();
        } else if (dto != null && !TextUtils.isEmpty(dto.getMsg())) {
            ToastUtil.shortToast(dto.getMsg());
        } else {
            ToastUtil.shortToast(R.string.publish_failed_please_retry);
        }
    }

    private void showSuccessDialog() {
        SweetAlertDialog comfirmDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        comfirmDialog.setTitleText(getString(R.string.publish_success));
        comfirmDialog.setConfirmText(getString(R.string.confirm));
        comfirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        // Not cancelable, so the confirm button is the only way out, and it always reports
        // RESULT_OK to the caller.
        comfirmDialog.setCancelable(false);
        comfirmDialog.show();
    }

    @Override
    public void showLoading() {
        ShowMask(getString(R.string.loading));
    }

    @Override
    public void hideLoading() {
        HideMask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one without data changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 222) {
            categoryID = data.getIntExtra("categoryID", -1);
            upperCategoryId = data.getIntExtra("upperCategoryId", -1);
            categoryName = data.getStringExtra("categoryName");
            txtCategory.setText(categoryName);
            // Specs chosen for the previous category are dropped before specs for the new
            // upperCategoryId are requested.
            choiceList = null;
            presenter.getCategorySpec(upperCategoryId);
        } else if (requestCode == 333) {
            // Request 333 replaces the chosen specs and pushes them into the presenter's adapter
            // when that adapter exists.
            choiceList = data.getExtras().getParcelableArrayList("choiceList");
            if (presenter.getAdapter() != null) {
                presenter.getAdapter().setDatas(choiceList);
            }
        } else if (requestCode == 1009) {
            String cityId = data.getStringExtra("cityId");
            // Prefers the city id and falls back to the province id. For example, an empty cityId
            // with provinceId "p" gives originAreaId "p".
            originAreaId = TextUtils.isEmpty(cityId) ? data.getStringExtra("provinceId") : cityId;
            originAreaName = data.getStringExtra("produceAreaName");
            txtOrigin.setText(originAreaName);
        } else if (requestCode == 1007) {
            txtName.setText(data.getStringExtra("name"));
        } else if (requestCode == 1008) {
            txtAddress.setText(data.getStringExtra("address"));
        }
    }
}
