/*
 * Shows the market reviews published by the user whose id MyPublishActivity reports, loaded page
 * by page into a pull-to-refresh list. initData must run first, because it creates the list and
 * adapter that refreshMarketAdapter and getList rely on, and then it requests the first page.
 * getData sends the page index, page size and publisher id. On success, refreshMarketAdapter
 * clears the list on pull-down, appends the page, advances the index and decides whether loading
 * more is allowed. After both success and failure the activity re-checks its empty view, which
 * initEmptyView builds and getEmptyView returns.
 */
package cn.pellera.android.app.presenter;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.IPublish;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.activity.PublishMarketActivity;
import cn.pellera.android.app.adapter.MarketAdapter;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.MyMarketDto;
import cn.pellera.android.app.global.Const;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.pulltorefresh.PullToRefreshBase;
import cn.pellera.android.app.pulltorefresh.PullToRefreshListView;
import cn.pellera.android.app.util.CreateWidgetUtil;
import cn.pellera.android.app.util.IntentBus;
import cn.pellera.android.app.util.LoginUtil;
import cn.pellera.android.app.util.RequestSuccessUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * desc: 我发布的市场点评列表的业务类
 */
public class MarketViewPresenter extends IPublish {
    /**
     * Created in initData and shared with the adapter and with getList, so it stays null until
     * initData has run.
     */
    private List<MyMarketDto> marketList;
    private MarketAdapter adapter;
    private MyPublishActivity mView;
    /**
     * Built by initEmptyView. It is null before that call.
     */
    private TextView emptyView;

    public MarketViewPresenter(MyPublishActivity mView) {
        this.mView = mView;
    }

    @Override
    public void setActionBarTitle() {
        // A publish button is shown and the description view is hidden for this list.
        mView.setActionbarTitle(R.string.market_review);
        mView.getDesc().setVisibility(View.GONE);
        mView.getPublishTv().setVisibility(View.VISIBLE);
    }

    /**
     * 获取数据
     */
    @Override
    public void getData() {
        RequestParams parameters = new RequestParams();

        // "start" carries a page index, not an item offset. refreshMarketAdapter adds one per
        // loaded page.
        parameters.put("start", mView.getIndex());
        parameters.put("pageSize", mView.getPageSize());
        //userId
        parameters.put("userId", mView.getPublisherId());

        HttpParameter parameter = new HttpParameter(NetworkApi.GET_MY_MARKET_LIST,
                parameters, true, true, "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String response) {
                // The list is refreshed before the empty-view check, so that check sees the items
                // just loaded.
                requestMyMarketSuccess(response);
                mView.isShowEmptyView();
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.isShowEmptyView();
                // On failure the index and list are left as they were, so the same page is asked
                // for again on the next load.
                mView.hideLoading();
            }
        });
        HttpUtil.request(parameter);
    }

    private void requestMyMarketSuccess(String response) {
        mView.hideLoading();
        DtoContainer<ListContainerDto<MyMarketDto>> results = RequestSuccessUtil.getMarketDto(response);
        refreshMarketAdapter(results);
    }

    /**
     * 刷新界面
     *
     * @param results
     */
    private void refreshMarketAdapter(DtoContainer<ListContainerDto<MyMarketDto>> results) {
        // Fetched up front because the load mode is set at the end of a successful refresh.
        PullToRefreshListView pullToRefreshListView = mView.getPullToRefreshListView();

        if (results != null && results.isSuccess()) {
            // A pull-down reloads from scratch, so the old items are dropped before the new page
            // is appended.
            if (mView.isPullDown()) {
                marketList.clear();
            }

            List<MyMarketDto> list = results.getData().list;
            // The index goes up by one per successful page. For example, a request sent with
            // start=2 that succeeds leaves the index at 3 for the next load-more.
            mView.setIndex(mView.getIndex() + 1);
            marketList.addAll(list);
            adapter.setData(marketList);

            // On the last page only pull-to-refresh remains, which stops further load-more
            // requests. Otherwise both directions are enabled.
            if (results.getData().isEnd) {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else if (results != null) {
            // An unsuccessful reply shows the server message. A null result, such as unparseable
            // text, changes nothing and shows nothing.
            ToastUtil.longToast(results.getMsg());
        }
    }

    /**
     * 友盟页面统计
     */
    @Override
    public void uMengPageStart() {
        // Paired with uMengPageEnd under the same page name, so the analytics page time is
        // counted.
        MobclickAgent.onPageStart("MyMicroBlog");
    }

    @Override
    public void initData() {
        marketList = new ArrayList<>();
        mView.getPublishTv().setText(R.string.publish_market_review);
        // The adapter is given the same list instance the presenter appends to.
        adapter = new MarketAdapter(mView, marketList);
        ListView listView = mView.getProductListView();
        listView.setAdapter(adapter);
        getData();
    }


    @Override
    public void uMengPageEnd() {
        MobclickAgent.onPageEnd("MyMicroBlog");
    }

    @Override
    public List getList() {
        return marketList;
    }

    @Override
    public void initEmptyView() {
        emptyView = CreateWidgetUtil.createTextView(mView, R.color.black,
                16, R.string.empty_toast_str);
        emptyView.setGravity(Gravity.CENTER);

        // The empty view is made as wide as the screen in pixels, so its centred text sits in the
        // middle of the display.
        DisplayMetrics dm = new DisplayMetrics();
        mView.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(params);
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }


    /**
     * Publishing needs a login. The request code lets the activity recognise the result when the
     * publish screen returns.
     */
    @Override
    public void responseToPublishTV() {
        if (LoginUtil.isLogin(mView)) {
            IntentBus.StartActivityForResult(mView, PublishMarketActivity.class,
                    Const.REQUEST_CODE_PUBLISH_MARKET);
        }
    }
}
