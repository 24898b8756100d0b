/*
 * A shared list screen whose behaviour comes from one of seven presenters, picked by the "flag"
 * intent extra. The activity holds the views and the paging state: index, pageSize and isPullDown.
 * The chosen presenter reads and changes that state through the public getters and setIndex.
 * Pull-down resets index and pull-up keeps it, and in both cases the presenter's getData is
 * called. Two notifications are observed from setUpContentView until onDestroy: one re-checks the
 * empty view and the other sets the list refreshing.
 */
package cn.pellera.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.IMyPublish;
import cn.pellera.android.app.Interface.IPublish;
import cn.pellera.android.app.global.Const;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.notification.WWNotificationCenter;
import cn.pellera.android.app.presenter.HisGoodsSourcePresenter;
import cn.pellera.android.app.presenter.MarketViewPresenter;
import cn.pellera.android.app.presenter.MoreMarketReviewPresenter;
import cn.pellera.android.app.presenter.MyGoodsSourcePresenter;
import cn.pellera.android.app.presenter.MyPurchasePresenter;
import cn.pellera.android.app.presenter.MyQuotationPresenter;
import cn.pellera.android.app.presenter.QuotationListPresenter;
import cn.pellera.android.app.pulltorefresh.ILoadingLayout;
import cn.pellera.android.app.pulltorefresh.PullToRefreshBase;
import cn.pellera.android.app.pulltorefresh.PullToRefreshListView;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.DateUtil;
import cn.pellera.android.app.widget.DrawableCenterView;

import java.util.List;

public class MyPublishActivity extends
        BaseActivity<IMyPublish, IPublish> implements WWNotificationCenter.NotificationCenterDelegate, IMyPublish {
    /**
     * Read from the intent in setUpContentView. createPresenter switches on it, so it returns a
     * matching presenter only after that extra has been stored.
     */
    private int flag = -1;

    /**
     * Paging position that the presenter reads through getIndex and moves on through setIndex.
     * Pull-down resets it to 0.
     */
    private int index = 0;

    /**
     * Fixed page size of 10, which the presenter reads through getPageSize.
     */
    private int pageSize = 10;

    /**
     * Tells the presenter, through isPullDown, whether the next result replaces the list (true) or
     * adds to it (false).
     */
    private boolean isPullDown = true;

    private String userId;

    private int demandId;

    private DrawableCenterView publishTv;

    // 常见问题 、发布的desc
    private TextView desc;

    // 发布的refresh
    private PullToRefreshListView pullToRefreshListView;

    private ListView productListView;

    @Override
    protected void setUpContentView() {
        Intent intent = getIntent();
        // A missing userId extra leaves userId null; missing demand_id or flag extras give 0. Flag
        // 0 matches no case in createPresenter.
        userId = intent.getStringExtra("userId");
        demandId = intent.getIntExtra("demand_id", 0);
        flag = intent.getIntExtra("flag", 0);
        addViewToContent(R.layout.activity_my_publish);
        addNotification();
    }

    private void addNotification() {
        WWNotificationCenter.getInstance().addObserver(this,
                WWNotificationCenter.REFRESH_SHOP_DETAIL);
        WWNotificationCenter.getInstance().addObserver(this,
                WWNotificationCenter.REFRESH_MY_QUOTATION);
    }

    @Override
    public void initCustomTitle() {
        setVisiblityForActionBar(true);
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(false);
        // The presenter sets the title, because the right title depends on which presenter flag
        // chose.
        presenter.setActionBarTitle();
    }

    @Override
    protected void initView() {
        super.initView();
        desc = (TextView) findViewById(R.id.desc);
        publishTv = (DrawableCenterView) findViewById(R.id.publish);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshList);
        // Both pull directions start out enabled.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    protected void setListener() {
        super.setListener();
        publishTv.setOnClickListener(this);

        // Proxy for the header labels only, refreshed with the current time on each pull-down.
        final ILoadingLayout headerLabels = pullToRefreshListView.getLoadingLayoutProxy(true, false);
        headerLabels.setLastUpdatedLabel(DateUtil.getFormatRefreshDate(DFSApplication.getInstance()));
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        headerLabels.setLastUpdatedLabel(DateUtil.getFormatRefreshDate(DFSApplication.getInstance()));
                        // Pull-down goes back to the first page and replaces the list. Pull-up
                        // below keeps index and appends.
                        index = 0;
                        isPullDown = true;
                        presenter.getData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isPullDown = false;
                        presenter.getData();
                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.uMengPageStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the quotation screen (flag 7) reloads. The flag stored at creation decides this;
        // the new intent's extras are not read.
        if (flag == 7) {
            /**
             * 重新请求数据
             */
            presenter.getData();
        }
    }

    @Override
    protected IPublish createPresenter() {
        // Cases 1 to 3 and 5 to 7 are literal numbers, while one case uses
        // Const.MORE_MARKET_REVIEW. A flag that matches none of them leaves presenter unchanged.
        switch (flag) {
            case 1:// 货源求购
                presenter = new MyGoodsSourcePresenter(this);
                break;
            case 2:// 我要采购
                presenter = new MyPurchasePresenter(this);
                break;
            case 3:// 行情回顾
                presenter = new MarketViewPresenter(this);
                break;
            case Const.MORE_MARKET_REVIEW:// 更多行情回顾
                presenter = new MoreMarketReviewPresenter(this);
                break;
            case 5:// 他/她的货源摘鲜
                presenter = new HisGoodsSourcePresenter(this);
                break;
            case 6:// 报价单
                presenter = new QuotationListPresenter(this);
                break;
            case 7:// 我的报价单
                presenter = new MyQuotationPresenter(this);
                break;
        }
        return presenter;
    }

    @Override
    protected void initData() {
        super.initData();
        // productListView is assigned here, before the presenter builds its empty view and loads
        // data. isShowEmptyView needs it set first.
        productListView = pullToRefreshListView.getRefreshableView();
        presenter.initEmptyView();
        showLoading();
        presenter.initData();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the last one are dropped before the publish button is
        // checked.
        if (ClickDelayUtils.isFastDoubleClick())
            return;
        if (v.getId() == publishTv.getId()) {
            presenter.responseToPublishTV();
        }
    }

    @Override
    public void isShowEmptyView() {

        List list = presenter.getList();
        View emptyView = presenter.getEmptyView();

        // The empty view is attached only when the presenter's list is null or empty. A non-empty
        // list does not detach an empty view set earlier.
        if (list == null || list.isEmpty()) {
            productListView.setEmptyView(emptyView);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only RESULT_OK is handled. requestCode is not checked, and other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            pullToRefreshListView.setRefreshing();
        }
    }

    @Override
    protected void onPause() {
        presenter.uMengPageEnd();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WWNotificationCenter.getInstance().removeObserver(this,
                WWNotificationCenter.REFRESH_SHOP_DETAIL);
        WWNotificationCenter.getInstance().removeObserver(this,
                WWNotificationCenter.REFRESH_MY_QUOTATION);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // REFRESH_SHOP_DETAIL only re-checks the empty view. REFRESH_MY_QUOTATION sets the list
        // refreshing.
        if (id == WWNotificationCenter.REFRESH_SHOP_DETAIL) {
            isShowEmptyView();
        } else if (id == WWNotificationCenter.REFRESH_MY_QUOTATION) {
            pullToRefreshListView.setRefreshing();
        }
    }

    @Override
    public void showLoading() {
        String loading = getString(R.string.loading);
        this.ShowMask(loading);
    }

    @Override
    public void hideLoading() {
        // Ends the pull-refresh state and removes the loading mask shown by showLoading.
        pullToRefreshListView.onRefreshComplete();
        this.HideMask();
    }

    public TextView getDesc() {
        return desc;
    }

    public String getPublisherId() {
        return userId;
    }

    public int getIndex() {
        return index;
    }

    public DrawableCenterView getPublishTv() {
        return publishTv;
    }

    public PullToRefreshListView getPullToRefreshListView() {
        return pullToRefreshListView;
    }

    public ListView getProductListView() {
        return productListView;
    }

    public boolean isPullDown() {
        return isPullDown;
    }

    /**
     * Called by the presenter to move the page position after loading.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getDemandId() {
        return demandId;
    }
}
