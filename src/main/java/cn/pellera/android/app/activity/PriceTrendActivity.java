/*
 * Shows daily product prices in a pull-to-refresh list and loads them one page at a time.
 * `initData` creates the list and adapter, then requests the first page. Each request sends the
 * page counter `index` as `start`. A pull-down resets the counter and replaces the list. A pull-up
 * fetches the next page and appends it. A successful response is parsed with Gson, added to the
 * shared `mDatas` list, and decides whether pulling up is still allowed.
 */
package cn.pellera.android.app.activity;

import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pellera.android.R;
import cn.pellera.android.app.adapter.PriceTrendAdapter;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.PriceTrendDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.pulltorefresh.PullToRefreshBase;
import cn.pellera.android.app.pulltorefresh.PullToRefreshListView;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * PriceTrendActivity 每日价格趋势activity
 */
public class PriceTrendActivity extends BaseActivity {

    /**
     * These four text views form a header row; `initView` fills them with fixed column titles.
     */
    private TextView name;
    private TextView price;
    private TextView trend;
    private TextView date;

    private PullToRefreshListView pullToRefreshListView;
    private PriceTrendAdapter adapter;
    private List<PriceTrendDto> mDatas;

    /**
     * Number of the next page to request. Each successful response increments it: the first load
     * sends 0, the following pull-up sends 1, then 2, and so on.
     */
    private int index = 0;
    /**
     * Tells `refreshAdapter` whether to clear the list before adding the new page. It starts as
     * true, so the first load also clears the list, which is still empty at that point.
     */
    private boolean isPullDown = true;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_price_trend_layout);
    }

    @Override
    protected void initCustomTitle() {
        setVisibilityForBackTv(true);
        setActionbarTitle(R.string.price_trend);
        setVisibilityForRightTv(true);
    }

    @Override
    protected void initView() {
        super.initView();
        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
        trend = (TextView) findViewById(R.id.trend);
        date = (TextView) findViewById(R.id.date);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshList);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.onRefreshComplete();

        trend.setTextColor(getResources().getColor(R.color.black));
        name.setText(R.string.product);
        price.setText(R.string.new_price);
        trend.setText(R.string.single_day_trend);
        date.setText(R.string.average_price);
    }

    @Override
    protected void setListener() {
        super.setListener();

        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull-down starts again from the first page. The old rows are removed
                        // only once the response succeeds.
                        index = 0;
                        isPullDown = true;
                        requestData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // `index` is left unchanged, so a pull-up asks for the page after the last
                        // one that loaded.
                        isPullDown = false;
                        requestData();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PriceList");
    }

    @Override
    protected void initData() {
        super.initData();
        mDatas = new ArrayList<PriceTrendDto>();
        adapter = new PriceTrendAdapter(PriceTrendActivity.this, mDatas);
        pullToRefreshListView.setAdapter(adapter);
        // `index` is still 0 here, so the loading mask is shown for the first load. Later loads
        // rely on the list's own refresh indicator.
        if (index == 0) {
            ShowMask(getString(R.string.loading));
        }
        requestData();
    }

    /**
     * 请求行情数据
     */
    private void requestData() {
        RequestParams parameters = new RequestParams();
        parameters.put("start", index);

        HttpParameter parameter = new HttpParameter(NetworkApi.GET_PRICE_INFO, parameters, true, true, "", this, new DFSJsonHttpResponseHandler(this) {

            @Override
            public void onSuccess(String response) {
                requestSuccess(response);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                // On a failure the refresh animation and the mask are dismissed without changing
                // `index` or the list, so the same page can be pulled again.
                pullToRefreshListView.onRefreshComplete();
                HideMask();
            }
        });

        HttpUtil.request(parameter);

    }

    private void requestSuccess(String resultString) {
        HideMask();
        pullToRefreshListView.onRefreshComplete();

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        // Because of this deserializer, each `Date` in the response is read as a JSON number of
        // milliseconds since the epoch.
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context)
                    throws JsonParseException {

                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        Gson gson = gsonBuilder.create();

        Type type = new TypeToken<DtoContainer<ListContainerDto<PriceTrendDto>>>() {
        }.getType();
        DtoContainer<ListContainerDto<PriceTrendDto>> results = gson.fromJson(
                resultString, type);

        refreshAdapter(results);

    }

    private void refreshAdapter(
            final DtoContainer<ListContainerDto<PriceTrendDto>> results) {
        // A null result changes nothing and shows no message. A result that is present but not
        // successful shows its server message instead.
        if (results != null && results.isSuccess()) {
            if (isPullDown) {
                mDatas.clear();
            }
            List<PriceTrendDto> list = results.getData().list;

            // The counter advances only after a successful page, so a pull-down followed by a
            // success leaves `index` at 1.
            index++;
            mDatas.addAll(list);
            adapter.setData(mDatas);

            // When the server marks the last page, the list allows only pull-down, which stops
            // further pull-up requests. Otherwise both directions stay enabled.
            if (results.getData().isEnd) {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else if (results != null) {
            showToast(results.getMsg(), Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("PriceList");
        super.onPause();
    }
}
