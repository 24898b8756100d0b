/*
 * Drives the "my quotation" variant of the publish list screen: it fills a paged pull-to-refresh
 * list with the user's quotations and supplies the empty view shown when there are none. initData
 * must run first, because it creates the backing list and adapter that later responses append to,
 * and then it fires the first request. Each getData call asks for page mView.getIndex() with
 * status 1 for the stored user. A successful response advances that index, appends rows (after
 * clearing them on pull-down) and sets the list's pull modes from isEnd.
 */
package cn.pellera.android.app.presenter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.IPublish;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.adapter.MyQuotationListAdapter;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.MyQuotationDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.pulltorefresh.PullToRefreshBase;
import cn.pellera.android.app.pulltorefresh.PullToRefreshListView;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;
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
 * 我的报价
 */
public class MyQuotationPresenter extends IPublish implements View.OnClickListener {
    private MyPublishActivity mView;
    private List<MyQuotationDto> myQuotationList;
    private MyQuotationListAdapter adapter;
    private View emptyView;
    private Button refreshBtn;

    public MyQuotationPresenter(MyPublishActivity view) {
        this.mView = view;
    }

    @Override
    public void setActionBarTitle() {
        mView.setActionbarTitle(R.string.my_quotation);
        // This variant hides the description and publish views, and its responseToPublishTV does
        // nothing.
        mView.getDesc().setVisibility(View.GONE);
        mView.getPublishTv().setVisibility(View.GONE);
    }

    @Override
    public void getData() {
        RequestParams parameters = new RequestParams();
        // pageNum is read when the call is made; refreshPriceAdapter increments it after each
        // successful page, so the next call fetches the following page.
        parameters.put("pageNum", mView.getIndex());
        parameters.put("pageSize", mView.getPageSize());
        parameters.put("status", 1);
        parameters.put("userId", SpUtil.getInstance().getDfsUserId());

        HttpParameter parameter = new HttpParameter(NetworkApi.GET_MY_QUOTATION,
                parameters,
                true,
                true,
                "",
                mView,
                new DFSJsonHttpResponseHandler(mView) {

                    @Override
                    public void onSuccess(String response) {
                        requestMyPriceListSuccess(response);
                        // The view decides on the empty view after the list has been updated, on
                        // success and on failure alike.
                        mView.isShowEmptyView();
                    }

                    @Override
                    public void onFailed(Request request, IOException e) {
                        mView.hideLoading();
                        mView.isShowEmptyView();
                    }
                });
        HttpUtil.request(parameter);
    }

    public void requestMyPriceListSuccess(String resultString) {
        // Loading hides on every successful HTTP response, before the body is parsed.
        mView.hideLoading();
        GsonBuilder builder = new GsonBuilder();
        // Register an adapter to manage the date types as long values
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        // This deserializer reads each Date field's JSON number as milliseconds since the epoch,
        // so 1000 becomes one second past it; a formatted date string would fail in getAsLong.
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws
                    JsonParseException {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        Gson gson = builder.create();
        Type type = new TypeToken<DtoContainer<ListContainerDto<MyQuotationDto>>>() {
        }.getType();
        DtoContainer<ListContainerDto<MyQuotationDto>> results = gson.fromJson(resultString, type);
        refreshPriceAdapter(results);
    }

    /**
     * 我的报价调用
     *
     * @param results
     */
    private void refreshPriceAdapter(DtoContainer<ListContainerDto<MyQuotationDto>> results) {
        PullToRefreshListView pullToRefreshListView = mView.getPullToRefreshListView();

        if (results != null && results.isSuccess()) {
            // A pull-down is a refresh, so existing rows are dropped before the page is appended;
            // a pull-up keeps them and appends.
            if (mView.isPullDown()) {
                myQuotationList.clear();
            }
            List<MyQuotationDto> list = results.getData().list;
            // The index advances only on success, so after page 1 loads it becomes 2 and the next
            // pull-up asks for page 2; a failure leaves it unchanged and the same page is
            // requested again.
            mView.setIndex(mView.getIndex() + 1);
            myQuotationList.addAll(list);
            adapter.setData(myQuotationList);
            // On the last page only pull-from-start stays enabled, which removes load-more;
            // otherwise both directions remain available.
            if (results.getData().isEnd) {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else {
            // A failed business status shows the server message, while a null parse result shows
            // nothing.
            if (results != null) {
                ToastUtil.longToast(results.getMsg());
            }
        }
    }

    @Override
    public void uMengPageStart() {
        // The page name must match the one in uMengPageEnd so the analytics start and end pair up.
        MobclickAgent.onPageStart("MyOffer");
    }

    @Override
    public void initData() {
        myQuotationList = new ArrayList<MyQuotationDto>();
        adapter = new MyQuotationListAdapter(mView, myQuotationList);
        mView.getProductListView().setAdapter(adapter);

        getData();
    }

    @Override
    public void uMengPageEnd() {
        MobclickAgent.onPageEnd("MyOffer");
    }

    @Override
    public List getList() {
        // This variant keeps its rows in myQuotationList and returns null here.
        return null;
    }

    @Override
    public void initEmptyView() {
        emptyView = View.inflate(mView, R.layout.quotation_empty_view, null);
        refreshBtn = (Button) emptyView.findViewById(R.id.refresh_btn);
        // The presenter itself is the listener, so onClick can only fire after this method has set
        // refreshBtn.
        refreshBtn.setOnClickListener(this);
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public void responseToPublishTV() {

    }

    @Override
    public void onClick(View v) {
        // Only the empty view's refresh button acts; clicks from other views are ignored.
        if (v.getId() == refreshBtn.getId()) {
            responseToRefreshBtn();
        }
    }

    private void responseToRefreshBtn() {
        // Refreshing reopens the publish screen with flag 1 and the stored user id rather than
        // re-requesting in place.
        Intent intent = new Intent(mView, MyPublishActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("userId", SpUtil.getInstance().getDfsUserId());
        mView.startActivity(intent);
    }
}
