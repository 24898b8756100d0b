/*
 * Shows one card's summary in a list header and, below it, a paged list of trade records for the
 * month held by the adapter. The presenter fetches the data and calls back into refreshUI,
 * getRequestParams, refreshAdapter and hideLoading. The first load and any refresh done before a
 * card summary has arrived ask for both the summary and the records, with flag 2. After that,
 * refreshes ask only for records, with flag 1. Paging state lives in start, isPullDown and datas,
 * and a TRADE_RUNNING notification restarts the records from the first page.
 */
package cn.pellera.android.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.IMyCPCard;
import cn.pellera.android.app.adapter.CPCardAdapter;
import cn.pellera.android.app.dto.AccountCardDetailDto;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.TradeRunningDto;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.notification.WWNotificationCenter;
import cn.pellera.android.app.presenter.MyCPCardPresenter;
import cn.pellera.android.app.pulltorefresh.ILoadingLayout;
import cn.pellera.android.app.pulltorefresh.PullToRefreshBase;
import cn.pellera.android.app.pulltorefresh.PullToRefreshListView;
import cn.pellera.android.app.util.DateUtil;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCPCardActivity extends BaseActivity<IMyCPCard, MyCPCardPresenter> implements IMyCPCard,
                                                                                 WWNotificationCenter.NotificationCenterDelegate {

    /**
     * Pull-to-refresh wrapper. Its inner ListView gets the card header as a header row and the
     * adapter as its data source.
     */
    @Bind(R.id.cp_card)
    PullToRefreshListView cpCard;

    private TextView totalAmount;
    private TextView cardNumber;
    private TextView cardOwner;
    private TextView cardScore;

    private CPCardAdapter adapter;
    /**
     * Page counter sent as "start". It is 0 for the first page and goes up by one for each page
     * that arrives. Pull-down and the TRADE_RUNNING notification reset it to 0.
     */
    private int start = 0;
    /**
     * Set just before each request, so the next refreshAdapter call knows whether to replace the
     * records (true) or append to them (false).
     */
    private boolean isPullDown = true;
    /**
     * Every record loaded since the last reset; the adapter is always given the whole list.
     */
    private List<TradeRunningDto> datas = new ArrayList<>();

    /**
     * Becomes true only when refreshUI gets a non-null summary, and nothing sets it back to false.
     */
    private boolean cardDetailLoaded;


    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.layout_cp_card_activity);
    }

    @Override
    protected void initCustomTitle() {
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(true);
        setActionbarRightTv(R.string.help);
        setActionbarTitle(R.string.cp_card);
        // The observer added here is removed in onDestroy with the same id.
        addNotification();
    }

    private void addNotification() {
        WWNotificationCenter.getInstance().addObserver(this, WWNotificationCenter.TRADE_RUNNING);
    }

    @Override
    protected void responseToRightTv() {
        super.responseToRightTv();
        Intent intent = new Intent(MyCPCardActivity.this, H5Activity.class);
        intent.putExtra("url", NetworkApi.CP_CARD_HEIP);
        startActivity(intent);
    }

    @Override
    protected MyCPCardPresenter createPresenter() {
        presenter = new MyCPCardPresenter(this);
        return presenter;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Proxy for the header labels only (start true, end false). The new-page footer labels are
        // left alone.
        final ILoadingLayout headerLabels = cpCard.getLoadingLayoutProxy(true, false);
        headerLabels.setLastUpdatedLabel(DateUtil.getFormatRefreshDate(DFSApplication.getInstance()));
        cpCard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                headerLabels.setLastUpdatedLabel(DateUtil.getFormatRefreshDate(DFSApplication.getInstance()));
                start = 0;
                isPullDown = true;
                responseToPullRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // start is left as it is, so the request asks for the page after the last one
                // received.
                isPullDown = false;
                responseToPullRefresh();
            }
        });
    }

    /**
     * Once the summary has loaded, only records are fetched (flag 1). Otherwise the summary is
     * requested again along with the records (flag 2).
     */
    private void responseToPullRefresh() {
        if (cardDetailLoaded) {
            presenter.setFlag(1);
            presenter.getAccountRunningList();
        } else {
            presenter.setFlag(2);
            presenter.getAccountCardDetail();
            presenter.getAccountRunningList();
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // The list starts with pull-down only. refreshAdapter turns on pull-up once the server
        // reports more pages.
        cpCard.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView listView = cpCard.getRefreshableView();
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        View header = getLayoutInflater().inflate(R.layout.cp_header_view, cpCard, false);
        initHeaderView(header);
        header.setLayoutParams(layoutParams);
        listView.addHeaderView(header);

        adapter = new CPCardAdapter(MyCPCardActivity.this);
        listView.setAdapter(adapter);

        showLoading();
        // First load with start = 0 and isPullDown = true, so the first page fills an empty list.
        presenter.setFlag(2);
        presenter.getAccountCardDetail();
        presenter.getAccountRunningList();
    }

    private void initHeaderView(View headerView) {
        totalAmount = ((TextView)headerView.findViewById(R.id.total_amount));
        cardNumber = ((TextView)headerView.findViewById(R.id.card_number));
        cardOwner = ((TextView)headerView.findViewById(R.id.card_owner));
        cardScore = ((TextView)headerView.findViewById(R.id.card_score));
    }

    @Override
    public void showLoading() {
        String loading = getString(R.string.loading);
        this.ShowMask(loading);
    }

    @Override
    public void hideLoading() {
        // Skips the UI work when the activity is already finishing. The null check covers a cpCard
        // that was never bound.
        if (!isFinishing()) {
            if (cpCard != null) {
                cpCard.onRefreshComplete();
            }
            this.HideMask();
        }
    }

    @Override
    public void refreshUI(AccountCardDetailDto dto) {
        // A null summary leaves the header text and cardDetailLoaded unchanged, so the next
        // refresh asks for the summary again.
        if (dto != null) {
            cardDetailLoaded = true;
            totalAmount.setText(dto.getAmount());
            cardNumber.setText(dto.getCardNO());
            cardScore.setText(String.valueOf(dto.getIntegral()));
            cardOwner.setText(dto.getDisplayName());
        }
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        Date date = adapter.getDate();
        // The requested month comes from the adapter's date, formatted as year and month. start
        // selects the page within that month.
        String time = DateUtil.getCurrentTime(date, DateUtil.YYYY_MM);
        params.put("yearMonth", time);
        params.put("start", start);
        return params;
    }

    @Override
    public void refreshAdapter(ListContainerDto<TradeRunningDto> results) {
        cpCard.onRefreshComplete();
        if (results != null) {
            // For example, if page 0 arrives with isEnd false, mode becomes BOTH and start becomes
            // 1, and a pull-up then requests start=1. If that page has isEnd true, mode goes back
            // to pull-down only.
            if (results.isEnd) {
                cpCard.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                cpCard.setMode(PullToRefreshBase.Mode.BOTH);
            }
            if (isPullDown) {
                datas.clear();
            }
            // start is incremented whether the result replaced or extended datas, so it always
            // points at the next page.
            start ++;
            datas.addAll(results.list);
            adapter.setData(datas);
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Starts the records again from the first page with flag 1 and the loading mask on; the
        // summary is not fetched again.
        if (id == WWNotificationCenter.TRADE_RUNNING) {
            showLoading();
            start = 0;
            isPullDown = true;
            presenter.setFlag(1);
            presenter.getAccountRunningList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WWNotificationCenter.getInstance().removeObserver(this, WWNotificationCenter.TRADE_RUNNING);
    }

    @Override protected void onResume() {
        super.onResume();
        // Page name for analytics; it is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("MyProductWholesaleCard");
    }
    @Override protected void onPause() {
        MobclickAgent.onPageEnd("MyProductWholesaleCard");
        super.onPause();
    }
}
