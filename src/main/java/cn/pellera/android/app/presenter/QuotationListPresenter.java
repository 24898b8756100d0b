/*
 * Drives the quotation list shown in MyPublishActivity for a single demand, paging results from
 * the server into a pull-to-refresh list. initData must run before any response arrives, because
 * it creates the list and adapter that refreshQuotationAdapter fills. getData then posts the
 * activity's page index, page size and demand id. A successful response is parsed and appended to
 * the shared quotationList, which is cleared first on a pull-down, and the page index is advanced.
 * Failures and server errors leave the list untouched.
 */
package cn.pellera.android.app.presenter;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.IPublish;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.adapter.QuotationListAdapter;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.QuotationListDto;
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

public class QuotationListPresenter extends IPublish {

    private MyPublishActivity mView;
    /**
     * One list instance is shared with the adapter and returned by getList, so it is cleared and
     * refilled rather than replaced.
     */
    private List<QuotationListDto> quotationList;                   //报价列表
    private QuotationListAdapter adapter; //报价列表adapter
    private TextView emptyView;

    public QuotationListPresenter(MyPublishActivity view) {
        mView = view;
    }

    @Override
    public void setActionBarTitle() {
        mView.setActionbarTitle(R.string.quotation_list);
        Resources res = mView.getResources();
        int quotation_total_desc_color = res.getColor(R.color.quotation_total_desc_color);
        mView.getDesc().setTextColor(quotation_total_desc_color);
        // The total comes from the launching intent's "total" extra and shows as 0 when that extra
        // is absent.
        int total = mView.getIntent().getIntExtra("total", 0);
        String quotation_total_desc = res.getString(R.string.total_price_num, total);
        TextView desc = mView.getDesc();
        desc.setText(quotation_total_desc);
        desc.setVisibility(View.VISIBLE);
        mView.getPublishTv().setVisibility(View.GONE);
    }

    @Override
    public void uMengPageStart() {
    }

    @Override
    public void initData() {
        quotationList = new ArrayList<>();
        adapter = new QuotationListAdapter(mView, quotationList);
        mView.getProductListView().setAdapter(adapter);
        // Runs after the adapter is attached, so the first page is rendered into the list built
        // here.
        getData();
    }

    @Override
    public void getData() {
        RequestParams parameters = new RequestParams();
        // pageNum is the activity's current index, which refreshQuotationAdapter advances after
        // each successful page.
        parameters.put("pageNum", mView.getIndex());
        parameters.put("pageSize", mView.getPageSize());
        parameters.put("demandId", mView.getDemandId());
        HttpParameter parameter = new HttpParameter(NetworkApi.GET_DEMAND_QUOTATION_LIST, parameters,
                true, true, "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String response) {
                requestQuotationSuccess(response);
                mView.isShowEmptyView();
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.isShowEmptyView();
                mView.hideLoading();
            }
        });
        HttpUtil.request(parameter);
    }

    private void requestQuotationSuccess(String resultString) {
        mView.hideLoading();
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {
                // Date fields are read through this adapter instead of the date format set above,
                // so they must be numeric epoch milliseconds.
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        Gson gson = builder.create();
        Type type = new TypeToken<DtoContainer<ListContainerDto<QuotationListDto>>>() {
        }.getType();
        DtoContainer<ListContainerDto<QuotationListDto>> results = gson.fromJson(resultString, type);
        refreshQuotationAdapter(results);
    }

    private void refreshQuotationAdapter(
            DtoContainer<ListContainerDto<QuotationListDto>> results) {
        PullToRefreshListView pullToRefreshListView = mView.getPullToRefreshListView();
        if (results != null && results.isSuccess()) {
            // A pull-down reloads from scratch, so the existing rows are dropped before the new
            // page is appended.
            if (mView.isPullDown()) {
                quotationList.clear();
            }
            List<QuotationListDto> list = results.getData().list;
            // The index advances on every successful page, whatever the pull direction; with index
            // 1 and page size 10, the next request asks for page 2.
            mView.setIndex(mView.getIndex() + 1);
            quotationList.addAll(list);
            adapter.setData(quotationList);

            // When the server marks the last page, only pull-from-start remains, so the list can
            // be refreshed but not extended; otherwise loading more from the end stays enabled.
            if (results.getData().isEnd) {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else if (results != null) {
            ToastUtil.shortToast(results.getMsg());
        }
    }


    @Override
    public void uMengPageEnd() {
    }

    @Override
    public List getList() {
        return quotationList;
    }

    @Override
    public void initEmptyView() {
        emptyView = CreateWidgetUtil.createTextView(mView, R.color.black, 16,
                R.string.empty_quotation_list);
        emptyView.setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        mView.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The empty view is sized to the full display width in pixels, with its height wrapping
        // the text.
        int width = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(layoutParams);
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public void responseToPublishTV() {

    }
}
