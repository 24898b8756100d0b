/*
 * Loads the user's purchase requests page by page into the list screen of MyPublishActivity, and
 * handles its empty state and its publish button. initData creates the backing list and the
 * DemandAdapter, binds them to the activity's list view and sends the first request through
 * getData. That request carries the stored ticket, the page number, the user id and the page size.
 * requestMyNeedSuccess parses the JSON reply with Gson and passes it to refreshNeedAdapter, which
 * merges the page, advances the activity's page index and sets the pull-to-refresh mode. The list,
 * the adapter and that index are shared state, so initData must run before any response is
 * handled.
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
import cn.pellera.android.app.activity.PublishNeedActivity;
import cn.pellera.android.app.adapter.DemandAdapter;
import cn.pellera.android.app.dto.DemandDto;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.pulltorefresh.PullToRefreshBase;
import cn.pellera.android.app.pulltorefresh.PullToRefreshListView;
import cn.pellera.android.app.util.CreateWidgetUtil;
import cn.pellera.android.app.util.IntentBus;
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
 * 我的需求
 */
public class MyPurchasePresenter extends IPublish {

    /**
     * Hosting activity: it supplies the list widgets, the user id, the page index, the page size
     * and the pull direction, and it receives the loading and empty-view calls.
     */
    private MyPublishActivity mView;
    /**
     * Backing list handed to DemandAdapter and exposed through getList; it is null until initData
     * runs.
     */
    private List<DemandDto> needList;
    private DemandAdapter adapter;
    private TextView emptyView;

    public MyPurchasePresenter(MyPublishActivity view) {
        this.mView = view;
    }

    @Override
    public void setActionBarTitle() {
        mView.setActionbarTitle(R.string.my_purchase);
        mView.getDesc().setVisibility(View.VISIBLE);

        mView.getPublishTv().setVisibility(View.VISIBLE);
    }

    @Override
    public void getData() {
        RequestParams parameters = new RequestParams();
        // The ticket comes from the SpUtil singleton, while pageNum and pageSize come from the
        // activity, so paging is driven by the activity's index.
        parameters.put("ticket", SpUtil.getInstance().getDfsTicket());
        parameters.put("pageNum", mView.getIndex());
        parameters.put("userId", mView.getPublisherId());
        parameters.put("pageSize", mView.getPageSize());

        HttpParameter parameter = new HttpParameter(NetworkApi.GET_MY_NEED_LIST,
                parameters,
                true,
                true, "",
                mView,
                new DFSJsonHttpResponseHandler(mView) {

                    @Override
                    public void onSuccess(String response) {
                        // The list is updated before isShowEmptyView runs, so the empty-view check
                        // sees the new item count.
                        requestMyNeedSuccess(response);
                        mView.isShowEmptyView();
                    }

                    @Override
                    public void onFailed(Request request, IOException e) {
                        // The failure path hides the loading indicator itself, because otherwise
                        // only the success parser does so.
                        mView.isShowEmptyView();
                        mView.hideLoading();
                    }
                });
        HttpUtil.request(parameter);
    }

    private void requestMyNeedSuccess(String resultString) {
        mView.hideLoading();

        GsonBuilder builder = new GsonBuilder();
        // Register an adapter to manage the date types as long values
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        // Each date field is read as a number with getAsLong and passed to new Date(long), which
        // counts milliseconds since the epoch.
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws
                    JsonParseException {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        Gson gson = builder.create();
        // The anonymous TypeToken subclass keeps the nested generic type, so Gson builds typed
        // DemandDto items instead of plain maps.
        Type type = new TypeToken<DtoContainer<ListContainerDto<DemandDto>>>() {
        }.getType();

        DtoContainer<ListContainerDto<DemandDto>> results = gson.fromJson(resultString, type);
        refreshNeedAdapter(results);
    }

    /**
     * This method is public, so a caller that already holds a parsed result can also feed it in;
     * it relies on needList and adapter having been set by initData.
     */
    public void refreshNeedAdapter(DtoContainer<ListContainerDto<DemandDto>> results) {
        PullToRefreshListView pullToRefreshListView = mView.getPullToRefreshListView();

        if (results != null && results.isSuccess()) {
            // A pull-down clears the list so the fetched page replaces the old content; a pull-up
            // appends to it.
            if (mView.isPullDown()) {
                needList.clear();
            }
            List<DemandDto> list = results.getData().list;
            // The index counts loaded pages: with index 1, a success sets it to 2, and the next
            // request sends pageNum=2.
            mView.setIndex(mView.getIndex() + 1);
            needList.addAll(list);
            adapter.setData(needList);
            // On the last page only pull-down refresh stays enabled; otherwise BOTH also allows a
            // pull-up to fetch more.
            if (results.getData().isEnd) {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else {
            // A null result, which Gson returns for an empty reply, is dropped without a message;
            // a non-success result shows the server's message.
            if (results != null) {
                ToastUtil.longToast(results.getMsg());
            }
        }
    }

    @Override
    public void uMengPageStart() {
        MobclickAgent.onPageStart("MyDemand");
    }

    @Override
    public void initData() {
        needList = new ArrayList<DemandDto>();
        mView.getPublishTv().setText(R.string.publish_purchase_need);
        ListView listView = mView.getProductListView();
        adapter = new DemandAdapter(mView, needList);
        listView.setAdapter(adapter);

        getData();
    }

    @Override
    public void uMengPageEnd() {
        MobclickAgent.onPageEnd("MyDemand");
    }

    @Override
    public List getList() {
        return needList;
    }

    @Override
    public void initEmptyView() {
        emptyView = CreateWidgetUtil.createTextView(mView, R.color.black, 16, R.string.empty_toast_str);
        emptyView.setGravity(Gravity.CENTER);

        DisplayMetrics dm = new DisplayMetrics();
        mView.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // The width is the display width in pixels, so the gravity-centered text is centered
        // across the screen; the height wraps the text.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(params);
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }

    /**
     * 处理 发布采购需求TextView的点击事件
     */
    @Override
    public void responseToPublishTV() {
        // Request code 1 is what the activity receives back in its result callback when the
        // publish screen closes.
        IntentBus.StartActivityForResult(mView, PublishNeedActivity.class, 1);
    }
}
