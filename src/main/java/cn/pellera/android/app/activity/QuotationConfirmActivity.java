/*
 * Shows a purchase request together with the user's own supplies and submits a quotation for one
 * of them. The presenter loads the request in initData. refreshUI fills the views, preselects the
 * first supply into productId, and sets -1 when there is none. GET_PRODUCT_ID notifications then
 * replace productId. Submitting checks productId and the price before calling the presenter.
 * showSuccessDialog posts refresh notifications and closes the screen on confirm.
 */
package cn.pellera.android.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.IQuotation;
import cn.pellera.android.app.adapter.SyncAdapter;
import cn.pellera.android.app.dto.MyPublishProductDto;
import cn.pellera.android.app.dto.QuotationDto;
import cn.pellera.android.app.notification.WWNotificationCenter;
import cn.pellera.android.app.presenter.QuotationPresenter;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.widget.MyGridView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 确认报价：显示采购需求，选择自己的一个货源并填写报价后提交
 */
public class QuotationConfirmActivity extends BaseActivity<IQuotation, QuotationPresenter> implements IQuotation,
        WWNotificationCenter.NotificationCenterDelegate {
    private TextView txtCategoryName;
    private TextView txtAmount;
    private TextView txtBuyer;
    private TextView txtAddress;
    private TextView txtDemandDesc;
    private MyGridView syncList;
    private TextView emptySupply;
    private EditText etPrice;
    private TextView txtPriceUnit;
    private CheckBox cbPriceType;
    private EditText etQuotationDesc;
    private TextView txtSubmit;

    /**
     * Both ids come from the intent with default 0. demandId may later be replaced from the loaded
     * request.
     */
    private int pushId;
    private int demandId;
    /** 是否从采购详情进入 */
    private boolean flag;
    /** 选中的货源id，-1 表示没有可选货源 */
    private int productId = -1;
    private SyncAdapter syncAdapter;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_quotation_confirm);
        pushId = getIntent().getIntExtra("pushId", 0);
        demandId = getIntent().getIntExtra("demand_id", 0);
        flag = getIntent().getBooleanExtra("flag", false);
        // Registered here and paired with removeObserver for the same id in onDestroy, so the
        // registration and removal must change together.
        WWNotificationCenter.getInstance().addObserver(this, WWNotificationCenter.GET_PRODUCT_ID);
    }

    @Override
    protected void initCustomTitle() {
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(false);
        setActionbarTitle(R.string.quotation_confirm);
    }

    @Override
    protected QuotationPresenter createPresenter() {
        presenter = new QuotationPresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        super.initView();
        txtCategoryName = findViewById(R.id.txtCategoryName);
        txtAmount = findViewById(R.id.txtAmount);
        txtBuyer = findViewById(R.id.txtBuyer);
        txtAddress = findViewById(R.id.txtAddress);
        txtDemandDesc = findViewById(R.id.txtDemandDesc);
        syncList = findViewById(R.id.sync_list);
        emptySupply = findViewById(R.id.empty_supply);
        etPrice = findViewById(R.id.et_price);
        txtPriceUnit = findViewById(R.id.txt_price_unit);
        cbPriceType = findViewById(R.id.cb_price_type);
        etQuotationDesc = findViewById(R.id.et_quotation_desc);
        txtSubmit = findViewById(R.id.txtSubmit);
    }

    @Override
    protected void initData() {
        super.initData();
        presenter.getPushInfo();
    }

    @Override
    protected void setListener() {
        super.setListener();
        txtSubmit.setOnClickListener(this);
    }

    public int getPushId() {
        return pushId;
    }

    public int getDemandId() {
        return demandId;
    }

    @Override
    public void refreshUI(QuotationDto dto) {
        if (dto == null) {
            return;
        }
        // Only a positive demand id replaces the one from the intent, so a reply carrying 0 keeps
        // the original.
        if (dto.getDemandId() > 0) {
            demandId = dto.getDemandId();
        }
        txtCategoryName.setText(dto.getCategoryName());
        txtAmount.setText(getString(R.string.demand_amount_value, dto.getAmount(), dto.getUnitName()));
        txtBuyer.setText(dto.getDisplayName());
        txtAddress.setText(dto.getUserAddress());
        txtDemandDesc.setText(dto.getDemandDesc());
        txtPriceUnit.setText(getString(R.string.price_unit_value, dto.getUnitName()));
        List<MyPublishProductDto> list = dto.getProductList();
        // An empty or null list leaves productId at -1, which blocks submission and shows the
        // empty-supply hint.
        if (list != null && !list.isEmpty()) {
            // SyncAdapter 默认选中第一个货源
            productId = list.get(0).getPrd_id();
            emptySupply.setVisibility(View.GONE);
        } else {
            productId = -1;
            emptySupply.setVisibility(View.VISIBLE);
        }
        // The adapter is created on the first refresh; later refreshes only swap its data.
        if (syncAdapter == null) {
            syncAdapter = new SyncAdapter(this, list, false);
            syncList.setAdapter(syncAdapter);
        } else {
            syncAdapter.setDatas(list);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the submit view is handled here, and the debounce is checked only for it.
        if (v.getId() == R.id.txtSubmit && !ClickDelayUtils.isFastDoubleClick()) {
            // Checks run in order: a supply must be selected, then the price must be non-blank.
            if (productId == -1) {
                ToastUtil.shortToast(R.string.please_select_supply);
            } else if (TextUtils.isEmpty(etPrice.getText().toString().trim())) {
                ToastUtil.shortToast(R.string.please_input_quotation_price);
            } else {
                presenter.confirmQuatation();
            }
        }
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("pushId", pushId);
        params.put("demandId", demandId);
        params.put("productId", productId);
        // The price is sent as trimmed text and is not parsed as a number.
        params.put("price", etPrice.getText().toString().trim());
        // The checkbox maps to priceType 1 when checked and 0 otherwise.
        params.put("priceType", cbPriceType.isChecked() ? 1 : 0);
        String desc = etQuotationDesc.getText().toString().trim();
        if (!TextUtils.isEmpty(desc)) {
            params.put("quotationDesc", desc);
        }
        return params;
    }

    @Override
    public void showSuccessDialog() {
        WWNotificationCenter center = WWNotificationCenter.getInstance();
        // QUOTATION_FROM_DEMAND_DETAIL is posted only when the intent's flag was true;
        // REFRESH_MY_QUOTATION is posted on every success.
        if (flag) {
            center.postNotificationName(WWNotificationCenter.QUOTATION_FROM_DEMAND_DETAIL);
        }
        center.postNotificationName(WWNotificationCenter.REFRESH_MY_QUOTATION);
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText(getString(R.string.quotation_success));
        dialog.setConfirmText(getString(R.string.confirm));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                finish();
            }
        });
        // Not cancelable, so the confirm button is the only way to close the dialog and the
        // screen.
        dialog.setCancelable(false);
        dialog.show();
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
    public void didReceivedNotification(int id, Object... args) {
        // The length check skips a notification with no arguments. The first argument must be an
        // Integer for the cast to succeed.
        if (id == WWNotificationCenter.GET_PRODUCT_ID && args.length > 0) {
            productId = (Integer) args[0];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer added in setUpContentView.
        WWNotificationCenter.getInstance().removeObserver(this, WWNotificationCenter.GET_PRODUCT_ID);
    }
}
