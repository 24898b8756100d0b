/*
 * Drives MyPublishActivity when it shows another publisher's product list: it hides the publish
 * controls and pages that publisher's products into a list. initData creates the shared
 * productDtoList and its adapter, then calls getData, which sends the publisher id and the
 * activity's page index. On a successful response the JSON is parsed into a container; the list is
 * cleared on pull-down or appended to otherwise; the index goes up by one; and the pull mode is
 * set from the end flag. The list, the adapter and the activity's index are shared state, so
 * initData must run before any response arrives.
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
import cn.pellera.android.app.adapter.ProductAdapter;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.MyPublishProductDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.pulltorefresh.PullToRefreshBase;
import cn.pellera.android.app.pulltorefresh.PullToRefreshListView;
import cn.pellera.android.app.util.CreateWidgetUtil;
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

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HisGoodsSourcePresenter extends IPublish {
    private MyPublishActivity mView;
    private List<MyPublishProductDto> productDtoList;
    private ProductAdapter adapter;
    private TextView emptyView;

    public HisGoodsSourcePresenter(MyPublishActivity activity) {
        mView = activity;
    }

    @Override
    public void setActionBarTitle() {
        mView.setActionbarTitle(R.string.his_goods_source);
        // Both are hidden because this view lists someone else's products and offers nothing to
        // publish.
        mView.getDesc().setVisibility(View.GONE);
        mView.getPublishTv().setVisibility(View.GONE);
    }

    @Override
    public void responseToPublishTV() {

    }

    @Override
    public void getData() {
        RequestParams parameters = new RequestParams();
        parameters.put("targetID", mView.getPublisherId());
        // The index the activity holds; refreshAdapter adds one to it after each successful page.
        parameters.put("start", mView.getIndex());//传入标记起始点
        HttpParameter parameter = new HttpParameter(
                NetworkApi.GET_MY_PRODUCT_LIST, parameters, true, true, "",
                mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String response) {
                requestMySourceSuccess(response);
                // Runs after the list has been updated, so the empty-view check sees the new
                // contents.
                mView.isShowEmptyView();
            }

            @Override
            public void onFailed(Request request, IOException e) {
                // A network failure shows no message; it only updates the empty view and stops the
                // loading indicator.
                mView.isShowEmptyView();
                mView.hideLoading();
            }
        });
        HttpUtil.request(parameter);


    }

    private void requestMySourceSuccess(String responseStr) {
        // Loading is hidden before parsing, so the indicator goes away even if the JSON is
        // malformed and fromJson throws.
        mView.hideLoading();
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        // This registered deserializer handles Date fields ahead of the date-format string,
        // reading each one as a numeric millisecond timestamp.
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        Gson gson = gsonBuilder.create();
        // The anonymous TypeToken subclass keeps the full nested generic type, which Gson needs to
        // build the list's element objects.
        Type type = new TypeToken<DtoContainer<ListContainerDto<MyPublishProductDto>>>() {
        }.getType();
        DtoContainer<ListContainerDto<MyPublishProductDto>> results = gson.fromJson(responseStr, type);
        refreshAdapter(results);
    }

    /*获取数据刷新界面*/
    private void refreshAdapter(DtoContainer<ListContainerDto<MyPublishProductDto>> results) {
        PullToRefreshListView pullToRefreshListView = mView.getPullToRefreshListView();
        // A null result, which Gson can give for empty input, skips both branches, so nothing is
        // shown to the user.
        if (results != null && results.isSuccess()) {
            if (mView.isPullDown()) {//下拉刷新
                // Pull-down replaces the list with the new page; a pull-up load adds the page to
                // what is already shown.
                productDtoList.clear();
            }
            List<MyPublishProductDto> list = results.getData().list;
            // Counts successful loads only: starting from 0, two good responses leave the index at
            // 2, while failed or unsuccessful ones leave it unchanged.
            mView.setIndex(mView.getIndex() + 1);
            productDtoList.addAll(list);
            // The adapter is given the same list instance that getList returns.
            adapter.setDatas(productDtoList);
            // On the last page, only pull-from-start is allowed, which stops further loads;
            // otherwise both directions stay enabled.
            if (results.getData().isEnd) {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else if(null != results) {
            ToastUtil.longToast(results.getMsg());
        }
    }


    @Override
    public void uMengPageStart() {
    }

    @Override
    public void uMengPageEnd() {
    }


    @Override
    public void initData() {
        //获取数据
        ListView productListView = mView.getProductListView();
        // Created here and nowhere else, so refreshAdapter and getList depend on initData having
        // run.
        productDtoList = new ArrayList<>();
        adapter = new ProductAdapter(mView, productDtoList, 1000,
                productListView);
        productListView.setAdapter(adapter);
        getData();

    }

    @Override
    public List getList() {
        // Returns the live list, so any change made by a caller also changes what the adapter
        // shows.
        return productDtoList;
    }

    @Override
    public void initEmptyView() {
        emptyView = CreateWidgetUtil.createTextView(mView, R.color.black, 16, R.string.empty_toast_str);
        emptyView.setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        mView.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The text view is given the full screen width in pixels so the centered message spans the
        // display.
        int width = dm.widthPixels;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                width, ViewGroup.LayoutParams.WRAP_CONTENT);

        emptyView.setLayoutParams(params);

    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }
}
