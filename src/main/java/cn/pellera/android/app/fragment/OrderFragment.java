/*
 * Shows a paged, pull-to-refresh list of orders filtered by a type (supply 0 or purchase 1, picked
 * by a segmented radio group) and a status (0, 1 or 2, picked by three tabs), and lets the user
 * confirm or reject pending supply orders. Every filter change, refresh, resume or scroll-to-end
 * goes through getOrderList, which posts type, status and page to the server and either replaces
 * or extends the shared orderList that OrderListAdapter reads. The fields currentType,
 * currentStatus, currentPage and hasMore carry the state between these callbacks. onCreateView
 * must run before getUIController binds the views, and both before any load, because getOrderList
 * uses orderActivity, loadMoreListView and swipeRefreshLayout.
 */
package cn.pellera.android.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.H5Activity;
import cn.pellera.android.app.activity.MyOrderActivity;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.OrderSimpleInfoDto;
import cn.pellera.android.app.global.AppConst;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.StringUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;
import cn.pellera.android.app.widget.LoadMoreListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the tab click listener and the radio-group listener itself, so onClick handles the
 * three status tabs and onCheckedChanged handles the supply/purchase switch.
 */
public class OrderFragment extends FragmentBase implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Host activity, cast in onCreateView; used only to show and hide the loading mask around
     * requests.
     */
    MyOrderActivity orderActivity;

    protected TextView firstTv;
    protected TextView secondTv;
    protected TextView thirdTv;

    private View firstBottomLine;
    private View secondBottomLine;
    private View thirdBottomLine;

    private RelativeLayout firstRL;
    private RelativeLayout secondRL;
    private RelativeLayout thirdRL;
    SwipeRefreshLayout swipeRefreshLayout;

    SegmentedGroup segmentedGroup;
    RadioButton rbSource, rbNeed;

    /**
     * Whether the server reported more pages; set from the inverse of isEnd on each successful
     * load and checked by the load-more listener before asking for the next page.
     */
    boolean hasMore;
    /**
     * currentStatus is the selected tab index (0, 1 or 2) sent as "status"; currentPage is the
     * zero-based page index sent as "start".
     */
    int currentType, currentPage, currentStatus;// 0 is 供货单, 1 is 求购单;
    /**
     * Set true in onCreateView; onResume reloads page 0 only while it is true.
     */
    boolean isResume;
    /**
     * Shared with OrderListAdapter, which reads it directly; it is created once per onCreateView
     * and then only cleared and refilled, so the adapter always sees the current contents.
     */
    public List<OrderSimpleInfoDto> orderList;
    LoadMoreListView loadMoreListView;
    OrderListAdapter orderListAdapter;

    @Override
    public void onClick(View view) {
        // Drops a second tap that arrives too soon, so one tap does not fire two overlapping list
        // requests.
        if (ClickDelayUtils.isFastDoubleClick()) {
            return;
        }
        // Each tab shows only its own underline, colours its own label with the theme colour,
        // resets to the first page and reloads; currentType is kept, so switching tabs keeps the
        // supply/purchase choice.
        switch (view.getId()) {
            case R.id.firstRL:
                firstBottomLine.setVisibility(View.VISIBLE);
                secondBottomLine.setVisibility(View.GONE);
                thirdBottomLine.setVisibility(View.GONE);

                firstTv.setTextColor(getResources().getColor(R.color.theme_color));
                secondTv.setTextColor(getResources().getColor(R.color.black));
                thirdTv.setTextColor(getResources().getColor(R.color.black));

                // Page must go back to 0, otherwise the response would be appended to the old
                // tab's rows instead of replacing them.
                currentPage = 0;
                currentStatus = 0;
                getOrderList(currentType, currentStatus, currentPage);
                break;
            case R.id.secondRL:
                firstBottomLine.setVisibility(View.GONE);
                secondBottomLine.setVisibility(View.VISIBLE);
                thirdBottomLine.setVisibility(View.GONE);

                firstTv.setTextColor(getResources().getColor(R.color.black));
                secondTv.setTextColor(getResources().getColor(R.color.theme_color));
                thirdTv.setTextColor(getResources().getColor(R.color.black));

                currentPage = 0;
                currentStatus = 1;
                getOrderList(currentType, currentStatus, currentPage);
                break;
            case R.id.thirdRL:
                firstBottomLine.setVisibility(View.GONE);
                secondBottomLine.setVisibility(View.GONE);
                thirdBottomLine.setVisibility(View.VISIBLE);

                firstTv.setTextColor(getResources().getColor(R.color.black));
                secondTv.setTextColor(getResources().getColor(R.color.black));
                thirdTv.setTextColor(getResources().getColor(R.color.theme_color));

                currentPage = 0;
                currentStatus = 2;

                getOrderList(currentType, currentStatus, currentPage);
                break;
        }
    }

    @Override
    public void getUIController(View view) {
        // Views are looked up on the host activity rather than on the passed view, so the layout
        // they live in must already be attached when this runs.
        firstTv = (TextView) getActivity().findViewById(R.id.firstTv);
        secondTv = (TextView) getActivity().findViewById(R.id.secondTv);
        thirdTv = (TextView) getActivity().findViewById(R.id.thirdTv);
        firstBottomLine = getActivity().findViewById(R.id.firstBottomLine);
        secondBottomLine = getActivity().findViewById(R.id.secondBottomLine);
        thirdBottomLine = getActivity().findViewById(R.id.thirdBottomLine);
        // All underlines start hidden; the one matching the chosen initial status is shown further
        // down.
        firstBottomLine.setVisibility(View.GONE);
        secondBottomLine.setVisibility(View.GONE);
        thirdBottomLine.setVisibility(View.GONE);
        firstRL = (RelativeLayout) getActivity().findViewById(R.id.firstRL);
        secondRL = (RelativeLayout) getActivity().findViewById(R.id.secondRL);
        thirdRL = (RelativeLayout) getActivity().findViewById(R.id.thirdRL);
        rbSource = (RadioButton) getActivity().findViewById(R.id.rbSource);
        rbNeed = (RadioButton) getActivity().findViewById(R.id.rbNeed);
        firstRL.setOnClickListener(this);
        secondRL.setOnClickListener(this);
        thirdRL.setOnClickListener(this);

        segmentedGroup = (SegmentedGroup) getActivity().findViewById(R.id.segmented2);
        segmentedGroup.setOnCheckedChangeListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swip);
        // Pull-to-refresh restarts paging: hasMore is reset so load-more works again even if the
        // last page had been reached.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasMore = true;
                currentPage = 0;
                getOrderList(currentType, currentStatus, currentPage);
            }
        });

        loadMoreListView = (LoadMoreListView) getActivity().findViewById(R.id.noDo_list);
        loadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Example: after page 0 with isEnd false, hasMore is true, so scrolling to the end
                // asks for page 1; once a response has isEnd true, further scrolls only close the
                // footer without a request.
                if (hasMore) {
                    currentPage++;
                    getOrderList(currentType, currentStatus, currentPage);
                } else {
                    loadMoreListView.onLoadMoreComplete();
                }
            }
        });

        // Picks the initial filter from the app-wide pending-order counts: pending supply orders
        // win (type 0), then pending purchase orders (type 1); only if both pending counts are 0
        // does it fall back to processing supply, then processing purchase, with status 1.
        // Example: counts supply 0, purchase 0, processing supply 2 give type 0, status 1. With no
        // counts object, type and status keep their current values.
        currentPage = 0;
        if (DFSApplication.getInstance().unhandleOrderDto != null) {
            if (DFSApplication.getInstance().unhandleOrderDto.getSuspendedSupplyOrder() > 0) {
                currentType = 0;
            } else if (DFSApplication.getInstance().unhandleOrderDto.getSuspendedPurchaseOrder() > 0) {
                currentType = 1;
            }
            if (DFSApplication.getInstance().unhandleOrderDto.getSuspendedSupplyOrder() == 0
                    && DFSApplication.getInstance().unhandleOrderDto.getSuspendedPurchaseOrder() == 0) {
                if (DFSApplication.getInstance().unhandleOrderDto.getProcessingSupplyOrder() > 0) {
                    currentType = 0;
                    currentStatus = 1;
                } else if (DFSApplication.getInstance().unhandleOrderDto.getProcessingPurchaseOrder() > 0) {
                    currentType = 1;
                    currentStatus = 1;
                }
            }
        }

        // Reflects the chosen type in the radio group; any type other than 0 checks the purchase
        // button.
        if (currentType == 0) {
            rbSource.setChecked(true);
        } else {
            rbNeed.setChecked(true);
        }

        // Highlights the tab matching currentStatus; any value other than 0 or 1 is shown as the
        // third tab.
        if (currentStatus == 0) {
            firstTv.setTextColor(getResources().getColor(R.color.theme_color));
            secondTv.setTextColor(getResources().getColor(R.color.black));
            thirdTv.setTextColor(getResources().getColor(R.color.black));
            firstBottomLine.setVisibility(View.VISIBLE);
        } else if (currentStatus == 1) {
            firstTv.setTextColor(getResources().getColor(R.color.black));
            secondTv.setTextColor(getResources().getColor(R.color.theme_color));
            thirdTv.setTextColor(getResources().getColor(R.color.black));
            secondBottomLine.setVisibility(View.VISIBLE);
        } else {
            firstTv.setTextColor(getResources().getColor(R.color.black));
            secondTv.setTextColor(getResources().getColor(R.color.black));
            thirdTv.setTextColor(getResources().getColor(R.color.theme_color));
            thirdBottomLine.setVisibility(View.VISIBLE);
        }
        // Allows load-more from the start; the first real load happens in onResume.
        hasMore = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is created before the null-inflater check so the adapter never sees a null list
        // even when no view is built.
        orderList = new ArrayList<>();
        if (inflater == null) {
            return null;
        }

        orderActivity = (MyOrderActivity) getActivity();
        isResume = true;
        // Inflated without a parent, so layout parameters of the root come from defaults rather
        // than from the container.
        View view = inflater.inflate(R.layout.fragment_order, null);
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        // Switching type keeps the current status tab and starts again at page 0.
        if (i == R.id.rbSource) {
            currentPage = 0;
            currentType = 0;
            getOrderList(currentType, currentStatus, currentPage);

        } else if (i == R.id.rbNeed) {
            currentPage = 0;
            currentType = 1;
            getOrderList(currentType, currentStatus, currentPage);
        }
    }

    /**
     * Shows the mask, then posts type, status and page as "start"; the callback hides the mask and
     * stops both the load-more footer and the refresh spinner whether the request succeeds or
     * fails. page is final because the callbacks compare it with the state that exists when the
     * response arrives.
     */
    public void getOrderList(int type, int status, final int page) {
        orderActivity.ShowMask("加载中...");
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", type);
        requestParams.put("status", status);
        requestParams.put("start", page);
        HttpParameter httpParameter = new HttpParameter(NetworkApi.GET_ORDER_LIST,
                requestParams, true, true, "", getActivity(), new DFSJsonHttpResponseHandler(getActivity()) {

            @Override
            public void onSuccess(String responseString) {
                orderActivity.HideMask();
                loadMoreListView.onLoadMoreComplete();
                swipeRefreshLayout.setRefreshing(false);
                // Date fields are read as a JSON number and turned into a Date via the long
                // constructor, that is milliseconds since the epoch; the registered adapter is
                // used for Date instead of the pattern, and a non-numeric value would fail in
                // getAsLong.
                GsonBuilder gsonb = new GsonBuilder();
                gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
                gsonb.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    @Override
                    public Date deserialize(JsonElement json,
                                            Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        return new Date(json.getAsJsonPrimitive()
                                .getAsLong());
                    }
                });
                Gson gson = gsonb.create();
                DtoContainer<ListContainerDto<OrderSimpleInfoDto>> response = gson.fromJson(responseString, new TypeToken<DtoContainer<ListContainerDto<OrderSimpleInfoDto>>>() {
                }.getType());
                // A null or unsuccessful response leaves the list and adapter unchanged; hasMore
                // is only updated on success.
                if (response != null && response.isSuccess()) {
                    hasMore = !response.getData().isEnd;
                    // Page 0 replaces the rows and installs a new adapter, which also resets the
                    // list position; later pages append and only notify, so scrolling position is
                    // kept.
                    if (page == 0) {
                        orderList.clear();
                        orderList.addAll(response.getData().getDatalist());
                        orderListAdapter = new OrderListAdapter(getActivity(), OrderFragment.this);
                        loadMoreListView.setAdapter(orderListAdapter);
                    } else {
                        OrderFragment.this.orderList.addAll(response.getData().getDatalist());
                        orderListAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onFailed(Request request, IOException e) {
                orderActivity.HideMask();
                loadMoreListView.onLoadMoreComplete();
                swipeRefreshLayout.setRefreshing(false);
                // The check on currentPage skips the rollback when a newer reset has already set
                // currentPage back to 0, so a late failure from an older page cannot push it below
                // the current paging position.
                if (page > 0 && page == currentPage) {
                    currentPage--; // the next load asks for this page again
                }
            }
        });
        HttpUtil.request(httpParameter);
    }

    /**
     * Opens the order detail page in H5Activity: sellers' detail URL for supply type 0, buyers'
     * for any other type, with user id, order id, device type 0, device token and ticket appended
     * as query pieces through StringUtil.together.
     */
    private void responseToConvertView(final OrderSimpleInfoDto objectItem) {
        // Guards against opening two detail screens from a fast double tap on a row.
        if (ClickDelayUtils.isFastDoubleClick()) {
            return;
        }
        String url = NetworkApi.ORDER_DETAIL_SELLER;
        if (currentType != 0) {
            url = NetworkApi.ORDER_DETAIL_BUYER;
        }
        String orderURL = StringUtil.together(url, "?userId=", SpUtil.getInstance().getDfsUserId(),
                "&orderId=", String.valueOf(objectItem.getOrder_id()), "&deviceType=", String.valueOf(0),
                "&deviceToken=", AppConst.DEVICE_TOKEN,
                "&ticket=", SpUtil.getInstance().getDfsTicket());
        Intent intent = new Intent(getActivity(), H5Activity.class);
        intent.putExtra("url", orderURL);
        startActivity(intent);
    }

    /**
     * Sends the order id as "orderID" to the confirm endpoint; on success it reloads the current
     * filter from page 0 so the confirmed order leaves or updates in the list.
     */
    void confirmOrder(String orderID) {
        orderActivity.ShowMask("加载中...");
        RequestParams requestParams = new RequestParams();
        requestParams.put("orderID", orderID);
        HttpParameter httpParameter = new HttpParameter(NetworkApi.CONFIRM_ORDER,
                requestParams, true, true, "", getActivity(), new DFSJsonHttpResponseHandler(getActivity()) {

            @Override
            public void onSuccess(String responseString) {
                orderActivity.HideMask();
                GsonBuilder gsonb = new GsonBuilder();
                gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
                gsonb.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    @Override
                    public Date deserialize(JsonElement json,
                                            Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        return new Date(json.getAsJsonPrimitive()
                                .getAsLong());
                    }
                });
                Gson gson = gsonb.create();
                DtoContainer<String> response = gson.fromJson(responseString, new TypeToken<DtoContainer<String>>() {
                }.getType());
                // A parsed but unsuccessful response shows a retry message; a null parse result
                // shows nothing.
                if (response != null && response.isSuccess()) {
                    currentPage = 0;
                    getOrderList(currentType, currentStatus, currentPage);
                    ToastUtil.shortToast("确认成功");
                } else if (response != null) {
                    ToastUtil.shortToast("服务器通信失败，请重试");
                }
            }

            // Only the mask is hidden on failure; the list is left as it was.
            @Override
            public void onFailed(Request request, IOException e) {
                orderActivity.HideMask();
            }
        });
        HttpUtil.request(httpParameter);
    }

    /**
     * Same flow as confirmOrder but against the reject endpoint, with a different success message.
     */
    void rejectOrder(String orderID) {
        orderActivity.ShowMask("加载中...");
        RequestParams requestParams = new RequestParams();
        requestParams.put("orderID", orderID);
        HttpParameter httpParameter = new HttpParameter(NetworkApi.REJECT_ORDER,
                requestParams, true, true, "", getActivity(), new DFSJsonHttpResponseHandler(getActivity()) {

            @Override
            public void onSuccess(String responseString) {
                orderActivity.HideMask();
                GsonBuilder gsonb = new GsonBuilder();
                gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
                gsonb.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    @Override
                    public Date deserialize(JsonElement json,
                                            Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        return new Date(json.getAsJsonPrimitive()
                                .getAsLong());
                    }
                });
                Gson gson = gsonb.create();
                DtoContainer<String> response = gson.fromJson(responseString, new TypeToken<DtoContainer<String>>() {
                }.getType());
                if (response != null && response.isSuccess()) {
                    currentPage = 0;
                    getOrderList(currentType, currentStatus, currentPage);
                    ToastUtil.shortToast("已拒绝");
                } else if (response != null) {
                    ToastUtil.shortToast("服务器通信失败，请重试");
                }
            }

            @Override
            public void onFailed(Request request, IOException e) {
                orderActivity.HideMask();
            }
        });
        HttpUtil.request(httpParameter);
    }

    /**
     * Reads orderList from the fragment it is given instead of holding its own copy, so appends in
     * getOrderList become visible after notifyDataSetChanged.
     */
    private class OrderListAdapter extends BaseAdapter {
        private Context mContext;
        OrderFragment orderFragment;

        public OrderListAdapter(Context context, OrderFragment orderFragment) {
            mContext = context;
            this.orderFragment = orderFragment;
        }

        @Override
        public int getCount() {
            // Row count is the shared list's size at the moment the list view asks.
            return orderFragment.orderList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles rows: only a missing convertView is inflated, so every field and listener
            // below must be set on every call to overwrite values left from the row's previous
            // item.
            if (convertView == null) {
                convertView = ((Activity) mContext).getLayoutInflater().inflate(
                        R.layout.item_order, parent, false);
            }
            // The item is captured as final so the row, confirm and reject listeners act on the
            // order bound at this position.
            final OrderSimpleInfoDto objectItem = orderFragment.orderList.get(position);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    responseToConvertView(objectItem);
                }
            });
            ((TextView) convertView.findViewById(R.id.txtPublsihName)).setText(objectItem.getTarget_name());
            ((TextView) convertView.findViewById(R.id.txtStatus)).setText(getTextOfStatus(objectItem.getStatus()));
            ((TextView) convertView.findViewById(R.id.txtPorductName)).setText(objectItem.getTarget_name());
            ((TextView) convertView.findViewById(R.id.txtAddress)).setText(objectItem.getAddress());
            ((TextView) convertView.findViewById(R.id.txtUnit)).setText(objectItem.getPrice() + "元/" + objectItem.getUnit_name());
            ((TextView) convertView.findViewById(R.id.txtCount)).setText("x" + objectItem.getAmount());
            // Thumbnail loading uses the shared display options from Option.options.
            ImageLoader.getInstance().displayImage(
                    objectItem.getThumb(),
                    ((ImageView) convertView.findViewById(R.id.imgOrder)),
                    Option.options);
            ((TextView) convertView.findViewById(R.id.txtTotalCount)).setText(
                    String.format("合计%s元(%d元其他费用)",
                            objectItem.getPrice() * objectItem.getAmount() +
                                    objectItem.getIncidentals(), objectItem.getIncidentals()));
            // Confirm and reject buttons appear only for status tab 0 of type 0; every other
            // combination hides them, which also clears buttons left on a recycled row.
            if (currentStatus == 0 && currentType == 0) {
                ((RelativeLayout) convertView.findViewById(R.id.layout_button)).setVisibility(View.VISIBLE);
            } else {
                ((RelativeLayout) convertView.findViewById(R.id.layout_button)).setVisibility(View.GONE);
            }
            ((TextView) convertView.findViewById(R.id.txtConfirm)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirmation dialog: only the positive button calls confirmOrder; the
                    // negative button just closes it.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage("确认接单?")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            confirmOrder(objectItem.getOrder_id() + "");
                                        }

                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                        }
                                    })
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            });
            ((TextView) convertView.findViewById(R.id.txtReject)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rejection goes through the same kind of dialog and only the positive button
                    // calls rejectOrder.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage("确认拒绝?")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            rejectOrder(objectItem.getOrder_id() + "");
                                        }

                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                        }
                                    })
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            });
            // The total is price times amount plus incidentals, e.g. price 12, amount 3,
            // incidentals 5 gives 41 total with 5 listed as other fees; incidentals is formatted
            // with %d, so it must be an integer type or String.format throws.
            return convertView;
        }
    }

    /**
     * Maps the server status code, which runs in steps of 5 from 0 to 45, to the label shown on
     * each row; any code not listed leaves the initial value, so the row's status label stays
     * blank.
     */
    String getTextOfStatus(int status) {
        String textOfStatus = "";
        switch (status) {
            case 0: {
                textOfStatus = "已下单";
                break;
            }
            case 5: {
                textOfStatus = "已确认";
                break;
            }
            case 10: {
                textOfStatus = "买家已支付";
                break;
            }
            case 15: {
                textOfStatus = "已验单";
                break;
            }
            case 20: {
                textOfStatus = "已汇定金";
                break;
            }
            case 25: {
                textOfStatus = "已发货";
                break;
            }
            case 30: {
                textOfStatus = "已收货";
                break;
            }
            case 35: {
                textOfStatus = "已汇尾款";
                break;
            }
            case 40: {
                textOfStatus = "已完成";
                break;
            }
            case 45: {
                textOfStatus = "已取消";
                break;
            }
        }
        return textOfStatus;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check skips the load when getUIController has not yet bound the list, since
        // getOrderList would touch it in its callbacks.
        if (loadMoreListView != null) {
            if (isResume) {
                currentPage = 0;
                getOrderList(currentType, currentStatus, currentPage);
            }
        }
    }
}
