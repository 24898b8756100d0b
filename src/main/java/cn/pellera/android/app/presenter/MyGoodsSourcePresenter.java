/*
 * Loads the publisher's own product listings page by page into the list screen of
 * MyPublishActivity, and handles its empty state and its publish button. initData creates the
 * backing list and the ProductAdapter, binds them to the activity's list view and fires the first
 * request through getData. On success the JSON reply is parsed with Gson in requestMySourceSuccess
 * and merged by refreshAdapter, which also advances the page index kept in the activity and
 * switches the pull-to-refresh mode. The list, the adapter and that index are shared by these
 * steps, so initData must run before any response is handled.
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
import cn.pellera.android.app.activity.PublishSourceActivity;
import cn.pellera.android.app.adapter.ProductAdapter;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.MyPublishProductDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.pulltorefresh.PullToRefreshBase;
import cn.pellera.android.app.pulltorefresh.PullToRefreshListView;
import cn.pellera.android.app.util.CreateWidgetUtil;
import cn.pellera.android.app.util.IntentBus;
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
 * 我的货源
 */
public class MyGoodsSourcePresenter extends IPublish {

    /**
     * Hosting activity: it supplies the list widgets, the publisher id, the page index and the
     * pull direction, and it receives the loading and empty-view calls.
     */
    private MyPublishActivity mView;
    private ProductAdapter adapter;
    /**
     * Backing list handed to the adapter and exposed through getList; it is null until initData
     * runs.
     */
    private List<MyPublishProductDto> productDtoList;
    private TextView emptyView;

    /**
     * @param view 我的货源
     */
    public MyGoodsSourcePresenter(MyPublishActivity view) {
        this.mView = view;
    }

    @Override
    public void setActionBarTitle() {
        mView.setActionbarTitle(R.string.my_goods_source);
        mView.getDesc().setVisibility(View.VISIBLE);

        mView.getPublishTv().setVisibility(View.VISIBLE);
    }

    @Override
    public void getData() {
        RequestParams parameters = new RequestParams();
        // Paging sends the activity's index as "start"; refreshAdapter advances it only after a
        // successful parse.
        parameters.put("targetID", mView.getPublisherId());
        parameters.put("start", mView.getIndex());

        HttpParameter parameter = new HttpParameter(NetworkApi.GET_MY_PRODUCT_LIST,
                parameters,
                true,
                true,
                "",
                mView,
                new DFSJsonHttpResponseHandler(mView) {

                    @Override
                    public void onSuccess(String response) {
                        // The list is updated before isShowEmptyView runs, so the empty-view check
                        // sees the new item count.
                        requestMySourceSuccess(response);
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

    private void requestMySourceSuccess(String resultString) {
        mView.hideLoading();

        GsonBuilder builder = new GsonBuilder();
        // Register an adapter to manage the date types as long values
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        // Each date field is read as a number with getAsLong and passed to new Date(long), which
        // counts milliseconds since the epoch; for example, 0 becomes the epoch start.
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws
                    JsonParseException {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        Gson gson = builder.create();
        // The anonymous TypeToken subclass keeps the nested generic type, so Gson builds typed
        // MyPublishProductDto items instead of plain maps.
        Type type = new TypeToken<DtoContainer<ListContainerDto<MyPublishProductDto>>>() {
        }.getType();

        DtoContainer<ListContainerDto<MyPublishProductDto>> results = gson.fromJson(resultString, type);
        refreshAdapter(results);
    }

    @Override
    public void uMengPageStart() {
        MobclickAgent.onPageStart("MyProduct");
    }

    @Override
    public void initData() {
        productDtoList = new ArrayList<MyPublishProductDto>();
        mView.getPublishTv().setText(R.string.publish_new_source);
        ListView listView = mView.getProductListView();
        adapter = new ProductAdapter(mView, productDtoList, 1001, listView);
        listView.setAdapter(adapter);

        getData();
    }

    private void refreshAdapter(DtoContainer<ListContainerDto<MyPublishProductDto>> results) {
        PullToRefreshListView pullToRefreshListView = mView.getPullToRefreshListView();

        if (results != null && results.isSuccess()) {
            // A pull-down replaces the content by clearing the list before the new page is added;
            // a pull-up appends to it.
            if (mView.isPullDown()) {
                productDtoList.clear();
            }
            List<MyPublishProductDto> list = results.getData().list;
            // The index counts loaded pages: with index 2, a success sets it to 3, and the next
            // getData sends start=3.
            mView.setIndex(mView.getIndex() + 1);
            productDtoList.addAll(list);
            adapter.setDatas(productDtoList);
            // On the last page only pull-down refresh stays enabled; otherwise BOTH also allows a
            // pull-up to load the next page.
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
    public void uMengPageEnd() {
        MobclickAgent.onPageEnd("MyProduct");
    }

    @Override
    public List getList() {
        return productDtoList;
    }

    @Override
    public void initEmptyView() {
        emptyView = CreateWidgetUtil.createTextView(mView, R.color.black, 16, R.string.empty_toast_str);
        emptyView.setGravity(Gravity.CENTER);

        DisplayMetrics dm = new DisplayMetrics();
        mView.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // The width is the display width in pixels, so the gravity-centered text sits in the
        // middle of the screen; the height wraps the text.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(params);
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }

    /**
     * 处理 发布新货源TextView的点击事件
     */
    @Override
    public void responseToPublishTV() {
        // Request code 0 is what the activity receives back in its result callback when the
        // publish screen closes.
        IntentBus.StartActivityForResult(mView, PublishSourceActivity.class, 0);
    }
}
