/*
 * Shows the detail of one trade record passed in by the launching intent. It prints the signed
 * amount at the top, inflates one of three detail layouts into llParent according to the trade
 * type, and asks the presenter for the full detail. The presenter answers through refreshPayUI,
 * refreshSaleUI or refreshBuyUI. Each of these binds a holder to the inflated view and fills it
 * from the returned container, or toasts the container's message on failure. initData depends on
 * the record read in setUpContentView and on the view that addView stores. Buyer or seller phone
 * numbers can be tapped to confirm and place a call.
 */
package cn.pellera.android.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.DialogCallback;
import cn.pellera.android.app.Interface.ITradeDetail;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.PayDto;
import cn.pellera.android.app.dto.SailDto;
import cn.pellera.android.app.dto.TradeRunningDto;
import cn.pellera.android.app.presenter.TradeDetailPresenter;
import cn.pellera.android.app.util.BigDecimalUtil;
import cn.pellera.android.app.util.CreateWidgetUtil;
import cn.pellera.android.app.util.DateUtil;
import cn.pellera.android.app.util.DialogUtil;
import cn.pellera.android.app.util.StringUtil;
import cn.pellera.android.app.util.ToastUtil;

import com.loopj.android.http.RequestParams;

import java.util.Date;

/**
 * Acts as the ITradeDetail view that the presenter calls back for loading state, request
 * parameters and results.
 */
public class TradeDetailActivity extends BaseActivity<ITradeDetail, TradeDetailPresenter> implements
        ITradeDetail {

    /**
     * Header text showing the signed amount with its currency unit.
     */
    @Bind(R.id.trade_amount)
    TextView tradeAmount;
    /**
     * Container that receives the one detail layout chosen by trade type.
     */
    @Bind(R.id.ll_parent)
    LinearLayout llParent;

    /**
     * The record from the "tradeRunning" extra. When it is null, no layout is added and no request
     * is made.
     */
    private TradeRunningDto tradeRunningDto;
    /**
     * The inflated detail layout that every refresh method binds its holder to. It stays null for
     * trade types other than 1, 2, 5, 6 and 8.
     */
    private View view;

    @Override
    protected void setUpContentView() {
        // The extra is read here so that initData can later use it for the header, the layout
        // choice and the request.
        tradeRunningDto = getIntent().getExtras().getParcelable("tradeRunning");
        addViewToContent(R.layout.layout_trade_detail_activity);
    }

    @Override
    protected void initCustomTitle() {
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(false);
        setActionbarTitle(R.string.trade_detail);
    }

    @Override
    protected void initData() {
        super.initData();
        if (tradeRunningDto != null) {
            double amount = tradeRunningDto.getAmount();
            String money = BigDecimalUtil.convert(String.valueOf(amount));
            // A negative value already carries its minus sign from String.valueOf, so only the
            // unit is appended. Zero and positive values get an explicit "+". For example, 30.0 is
            // shown as "+", then BigDecimalUtil.convert("30.0"), then the unit.
            if (amount < 0) {
                tradeAmount.setText(StringUtil.together(money, getString(R.string.money_unit)));
            } else {
                money = StringUtil.together("+", money, getString(R.string.money_unit));
                tradeAmount.setText(money);
            }
            //添加布局
            addView();
            presenter.getTradeDetail(tradeRunningDto.getTradeType());
        }
    }

    @Override
    protected TradeDetailPresenter createPresenter() {
        // The presenter is stored in the inherited field as well as returned.
        presenter = new TradeDetailPresenter(this);
        return presenter;
    }


    /**
     * Trade types 1, 2 and 8 use the pay layout, 6 uses the buy layout and 5 uses the sale layout.
     * Any other type adds nothing and leaves view unset. For example, type 6 inflates layout_buy,
     * which refreshBuyUI fills later.
     */
    private void addView() {
        // The layout takes the full width of the container and only the height its content needs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        switch (tradeRunningDto.getTradeType()) {
            case 1:
            case 2:
            case 8:
                view = View.inflate(this, R.layout.layout_pay, null);
                llParent.addView(view, params);
                break;
            case 6:
                view = View.inflate(this, R.layout.layout_buy, null);
                llParent.addView(view, params);
                break;
            case 5:
                view = View.inflate(this, R.layout.layout_sail, null);
                llParent.addView(view, params);
                break;
            default:
                break;
        }
    }

    @Override
    public RequestParams getRequestParams() {
        // With no record, the request goes out with empty parameters.
        RequestParams params = new RequestParams();
        if (tradeRunningDto != null) {
            params.put("tradeId", tradeRunningDto.getTradeId());
            params.put("tradeType", tradeRunningDto.getTradeType());
        }
        return params;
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
    public void refreshPayUI(DtoContainer<PayDto> results) {
        // The holder is bound before results is checked, so binding happens even when the
        // container is null or failed.
        PayViewHolder holder = new PayViewHolder(view);
        if (results != null) {
            if (results.isSuccess()) {
                PayDto payDto = results.getData();
                if (payDto != null) {
                    holder.payNumber.setText(payDto.getBillNo());
                    // Date(long) reads createTime as milliseconds since the epoch.
                    Date date = new Date(payDto.getCreateTime());
                    String time = DateUtil.getCurrentTime(date, DateUtil.YYYY_MM_DD_HH_MM_SS);
                    holder.createTime.setText(time);
                    holder.operatePeople.setText(payDto.getOperatorName());
                    holder.operateStatus.setText(payDto.getStatusDesc());
                    String money = String.valueOf(payDto.getAmount());
                    money = BigDecimalUtil.convert(money);
                    // money becomes the argument of the total_money format string.
                    holder.totalAmount.setText(getString(R.string.total_money, money));
                }
            } else {
                ToastUtil.shortToast(results.getMsg());
            }
        }
    }

    @Override
    public void refreshSaleUI(DtoContainer<SailDto> results) {
        SailViewHolder holder = new SailViewHolder(view);
        if (results != null) {
            if (results.isSuccess()) {
                SailDto sailDto = results.getData();
                if (sailDto != null) {
                    //设置买家手机号码点击事件
                    setListener(sailDto, holder);
                    holder.category.setText(sailDto.getCategoryName());
                    Date date = new Date(sailDto.getCreateTime());
                    String time = DateUtil.getCurrentTime(date, DateUtil.YYYY_MM_DD_HH_MM_SS);
                    holder.createTime.setText(time);
                    holder.operatePeople.setText(sailDto.getOperatorName());
                    String payment = BigDecimalUtil.convert(String.valueOf(sailDto.getAmount()));
                    payment = getString(R.string.total_money, payment);
                    holder.payment.setText(payment);
                    holder.payPeople.setText(sailDto.getBuyUserName());
                    // The unit price and the weight are printed with String.valueOf, while the
                    // total amount goes through BigDecimalUtil.convert.
                    payment = getString(R.string.unit_cost, String.valueOf(sailDto.getPrice()));
                    holder.perPrice.setText(payment);
                    holder.tradeNumber.setText(sailDto.getBillNo());
                    payment = getString(R.string.unit_of_weight, String.valueOf(sailDto.getNetWegiht()));
                    holder.weight.setText(payment);
                    holder.tradeStatus.setText(sailDto.getStatusDesc());
                    holder.telephone.setText(sailDto.getBuyerPhoneNumber());
                    // The loss row is shown only for a positive rate; for example, 2.5 displays
                    // "2.5%". A rate of zero or below hides the whole row.
                    if (sailDto.getAttritionRate() > 0) {
                        holder.lossParent.setVisibility(View.VISIBLE);
                        holder.loss.setText(sailDto.getAttritionRate() + "%");
                    } else {
                        holder.lossParent.setVisibility(View.GONE);
                    }
                }
            } else {
                ToastUtil.shortToast(results.getMsg());
            }
        }
    }

    @Override
    public void refreshBuyUI(DtoContainer<SailDto> results) {
        // Buy details arrive as a SailDto too, but this method reads the seller name and seller
        // phone instead of the buyer's.
        BuyViewHolder holder = new BuyViewHolder(view);
        if (results != null) {
            if (results.isSuccess()) {
                SailDto sailDto = results.getData();
                if (sailDto != null) {
                    //设置卖家手机号码点击事件
                    setListener(sailDto, holder);
                    holder.category.setText(sailDto.getCategoryName());
                    Date date = new Date(sailDto.getCreateTime());
                    String time = DateUtil.getCurrentTime(date, DateUtil.YYYY_MM_DD_HH_MM_SS);
                    holder.createTime.setText(time);
                    holder.operatePeople.setText(sailDto.getOperatorName());
                    String payment = getString(R.string.total_money, BigDecimalUtil.convert(String.valueOf(sailDto.getAmount())));
                    holder.goodsPayments.setText(payment);
                    // The commission is formatted with String.valueOf rather than
                    // BigDecimalUtil.convert.
                    payment = getString(R.string.total_money, String.valueOf(sailDto.getCommision()));
                    holder.manageFee.setText(payment);
                    holder.payPeople.setText(sailDto.getSaleUserName());
                    payment = getString(R.string.unit_cost, String.valueOf(sailDto.getPrice()));
                    holder.perPrice.setText(payment);
                    holder.tradeNumber.setText(sailDto.getBillNo());
                    payment = getString(R.string.unit_of_weight, String.valueOf(sailDto.getNetWegiht()));
                    holder.weight.setText(payment);
                    holder.tradeStatus.setText(sailDto.getStatusDesc());
                    //计算总支出费用
                    payment = getString(R.string.total_money, getTotalPayment());
                    holder.telephone.setText(sailDto.getSellerPhoneNumber());
                    holder.totalAmount.setText(payment);
                    if (sailDto.getAttritionRate() > 0) {
                        holder.lossParent.setVisibility(View.VISIBLE);
                        holder.loss.setText(sailDto.getAttritionRate() + "%");
                    } else {
                        holder.lossParent.setVisibility(View.GONE);
                    }
                }
            } else {
                ToastUtil.shortToast(results.getMsg());
            }
        }
    }

    /**
     * The overload is chosen by holder type. Buy details dial the seller.
     */
    private void setListener(SailDto sailDto, final BuyViewHolder holder) {
        final String sellerPhone = sailDto.getSellerPhoneNumber();
        if (!TextUtils.isEmpty(sellerPhone)) {
            holder.telephone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popDialog(sellerPhone);
                }
            });
        }
    }

    /**
     * Sale details dial the buyer.
     */
    private void setListener(SailDto sailDto, final SailViewHolder holder) {
        final String buyerPhone = sailDto.getBuyerPhoneNumber();
        if (!TextUtils.isEmpty(buyerPhone)) {
            holder.telephone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popDialog(buyerPhone);
                }
            });
        }
    }

    /**
     * Shows the number in a cancel/call dialog. Confirming closes the dialog and then starts
     * ACTION_CALL with a "tel:" URI, which dials directly and needs the CALL_PHONE permission.
     */
    private void popDialog(final String phone) {
        TextView content = CreateWidgetUtil.createTextView(this, R.color.black, 13, phone);
        DialogUtil.show(this, null, R.string.cancel, R.string.call, content, false, 1,
                new DialogCallback() {
                    @Override
                    public void onCancle(Dialog dialog) {
                        dialog.cancel();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.cancel();
                        // phone is final so that the anonymous callback can capture it.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                    }
                });
    }

    //计算总支出费用
    private String getTotalPayment() {
        // Returns an empty string when there is no record. Otherwise it returns the absolute
        // amount, so -105.0 becomes BigDecimalUtil.convert("105.0").
        String money = "";
        if (tradeRunningDto != null) {
            double amount = tradeRunningDto.getAmount();
            money = String.valueOf(Math.abs(amount));
            money = BigDecimalUtil.convert(money);
        }
        return money;
    }

    /**
     * Holder for the pay layout, used for trade types 1, 2 and 8. Every annotated ID must exist in
     * that layout for the bind to succeed.
     */
    static class PayViewHolder {
        @Bind(R.id.payNumber)
        TextView payNumber;
        @Bind(R.id.createTime)
        TextView createTime;
        @Bind(R.id.totalAmount)
        TextView totalAmount;
        @Bind(R.id.operateStatus)
        TextView operateStatus;
        @Bind(R.id.operatePeople)
        TextView operatePeople;

        PayViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the sale layout, trade type 5. Its bind is carried out by the generated binder
     * above.
     */
    static class SailViewHolder {
        @Bind(R.id.trade_number)
        TextView tradeNumber;
        @Bind(R.id.createTime)
        TextView createTime;
        @Bind(R.id.payPeople)
        TextView payPeople;
        @Bind(R.id.category)
        TextView category;
        @Bind(R.id.perPrice)
        TextView perPrice;
        @Bind(R.id.weight)
        TextView weight;
        @Bind(R.id.payment)
        TextView payment;
        @Bind(R.id.tradeStatus)
        TextView tradeStatus;
        @Bind(R.id.operatePeople)
        TextView operatePeople;
        @Bind(R.id.loss_parent)
        LinearLayout lossParent;
        @Bind(R.id.loss)
        TextView loss;
        @Bind(R.id.telephone)
        TextView telephone;


        SailViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the buy layout, trade type 6. Its total row uses the total_amount ID, not the pay
     * layout's totalAmount, and it adds rows for goods payment and management fee.
     */
    static class BuyViewHolder {

        @Bind(R.id.trade_number)
        TextView tradeNumber;
        @Bind(R.id.createTime)
        TextView createTime;
        @Bind(R.id.payPeople)
        TextView payPeople;
        @Bind(R.id.category)
        TextView category;
        @Bind(R.id.perPrice)
        TextView perPrice;
        @Bind(R.id.weight)
        TextView weight;
        @Bind(R.id.goods_payments)
        TextView goodsPayments;
        @Bind(R.id.manageFee)
        TextView manageFee;
        @Bind(R.id.total_amount)
        TextView totalAmount;
        @Bind(R.id.tradeStatus)
        TextView tradeStatus;
        @Bind(R.id.operatePeople)
        TextView operatePeople;
        @Bind(R.id.loss)
        TextView loss;
        @Bind(R.id.loss_parent)
        LinearLayout lossParent;
        @Bind(R.id.telephone)
        TextView telephone;


        BuyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
