/*
 * Builds a panel of three tappable entries (market, store and card) by inflating a layout into
 * this LinearLayout at full size. The card entry is shown only when SpUtil reports a Cp user. Each
 * tap goes through one handler that drops fast repeat clicks and stops unless LoginUtil reports a
 * login. It then starts MyPublishActivity, ShopDetailActivity or MyCPCardActivity, the first two
 * carrying the stored user id.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.MainActivity;
import cn.pellera.android.app.activity.MyCPCardActivity;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.activity.ShopDetailActivity;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.IntentBus;
import cn.pellera.android.app.util.LoginUtil;
import cn.pellera.android.app.util.SpUtil;

public class PublishAddTradeView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mMarket;
    private LinearLayout myStore;
    private LinearLayout myCard;
    /**
     * Taken from getContext() and cast, so this view must be created inside a MainActivity or
     * construction throws ClassCastException.
     */
    private MainActivity context;

    public PublishAddTradeView(Context context) {
        super(context);
        init(context);
    }

    public PublishAddTradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublishAddTradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here; initUI and setListener need the entries found in the
     * inflated layout, so they run after the lookups.
     */
    private void init(Context context) {
        this.context = (MainActivity) getContext();
        View view = View.inflate(context, R.layout.layout_my_publish_and_trade, null);
        mMarket = (LinearLayout) view.findViewById(R.id.my_market);
        myStore = (LinearLayout) view.findViewById(R.id.my_store);
        myCard = (LinearLayout) view.findViewById(R.id.my_card);
        initUI();
        setListener();
        addViewToContent(view);
    }

    /**
     * Visibility is decided once, at construction, so a later change to the SpUtil flag is not
     * reflected here.
     */
    private void initUI() {
        if (SpUtil.getInstance().getIsCpUser()){
            myCard.setVisibility(VISIBLE);
        }else {
            myCard.setVisibility(GONE);
        }

    }

    private void addViewToContent(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, params);
    }

    private void setListener() {
        mMarket.setOnClickListener(this);
        myStore.setOnClickListener(this);
        myCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The debounce check runs before the login check, so a rapid second tap is dropped without
        // calling LoginUtil.
        if (ClickDelayUtils.isFastDoubleClick()) return;
        if (!LoginUtil.isLogin(getContext()))return;
        if (v.getId() == mMarket.getId()) {
            //我的市场
            switchToActivity(3);
        } else if (v.getId() == myStore.getId()) {
            //我的店铺
            Intent intent = new Intent(context, ShopDetailActivity.class);
            // The same stored id that switchToActivity sends as userId goes here under ownerId.
            intent.putExtra("ownerId", SpUtil.getInstance().getDfsUserId());
            context.startActivity(intent);
        } else if (v.getId() == myCard.getId()) {
            //出币卡
            IntentBus.StartActivity(context, MyCPCardActivity.class);
        }
    }

    /**
     * myGoodsSource is sent as the flag extra; the market entry passes 3.
     */
    private void switchToActivity(int myGoodsSource){
        Intent intent = new Intent(context,MyPublishActivity.class);
        intent.putExtra("flag",myGoodsSource);
        intent.putExtra("userId", SpUtil.getInstance().getDfsUserId());
        context.startActivity(intent);
    }
    /**
     * Exposes the card entry, whose visibility is otherwise set only by initUI.
     */
    public LinearLayout getMyCard(){
        return myCard;
    }
}
