/*
 * Shows a user's published demands in a list and handles the actions on each row. getView binds a
 * row through setViewData, then setListener wires per-row listeners: a row tap opens
 * DemandDetailActivity, the circle opens MyPublishActivity with the quotation count, and delete
 * and refresh send requests through HttpUtil. Delete first asks for confirmation in a dialog; then
 * responseToDelete posts the request and requestDeleteSucess removes the item from demandList.
 * Refresh posts through responseToRefresh, and requestRefreshSuccess writes the new publish time
 * into the item. While a request runs, the activity field, set only when the context is a
 * BaseActivity, shows and hides a loading mask.
 */
package cn.pellera.android.app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.DialogCallback;
import cn.pellera.android.app.activity.BaseActivity;
import cn.pellera.android.app.activity.DemandDetailActivity;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.dto.DemandDto;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.RefreshDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.CreateWidgetUtil;
import cn.pellera.android.app.util.DialogUtil;
import cn.pellera.android.app.util.RequestSuccessUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;
import cn.pellera.android.app.widget.CircleTextView;

import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 需求adapter
 */

public class DemandAdapter extends BaseAdapter {

    /**
     * Rows in display order; never null after construction.
     */
    private List<DemandDto> demandList = null;
    private Context mContext;
    /**
     * Host screen used for the loading mask. It stays null when the context is not a BaseActivity,
     * and every mask call checks for that.
     */
    private BaseActivity activity ;

    /**
     * A null list becomes an empty one. A given list is kept by reference, so removals in
     * requestDeleteSucess also change the caller's list.
     */
    public DemandAdapter(Context mContext, List<DemandDto> demandList) {
        this.mContext = mContext;
        if (demandList == null) {
            this.demandList = new ArrayList<>();
        } else {
            this.demandList = demandList;
        }
        if (mContext instanceof BaseActivity) {
            activity = (BaseActivity) mContext;
        }
    }

    @Override
    public int getCount() {
        return demandList.size();
    }

    @Override
    public DemandDto getItem(int position) {
        return demandList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null argument keeps the current list but still refreshes the view.
     */
    public void setData(List<DemandDto> demandList) {
        if (demandList != null) {
            this.demandList = demandList;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout params on the row's XML root are not
            // applied.
            convertView = View.inflate(mContext, R.layout.my_purchase_item_layout, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.city = (TextView) convertView.findViewById(R.id.city);
            holder.time = (TextView) convertView.findViewById(R.id.update_time);
            holder.handle = convertView.findViewById(R.id.handle_parent);
            holder.delete = (LinearLayout) convertView.findViewById(R.id.delete);
            holder.edit = (LinearLayout) convertView.findViewById(R.id.edit);
            // The edit button is hidden once at inflation and nothing later shows it, so recycled
            // rows keep it hidden.
            holder.edit.setVisibility(View.GONE);

            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.descParent = (LinearLayout) convertView.findViewById(R.id.description_parent);

            holder.refresh = (LinearLayout) convertView.findViewById(R.id.refresh);
            holder.lastData = (LinearLayout) convertView.findViewById(R.id.last_data);
            holder.last = (TextView) convertView.findViewById(R.id.last_time);

            holder.circleTv = (CircleTextView) convertView.findViewById(R.id.circleTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // setViewData below sets handle visible again, so the row ends up with it shown.
        holder.handle.setVisibility(View.GONE);
        final DemandDto objectItem = getItem(position);
        setViewData(holder, objectItem);
        // Listeners are set on every bind so they capture this position's holder and item, not
        // those from the recycled row's earlier use.
        setListener(convertView, holder, objectItem);
        return convertView;
    }

    /**
     * 事件监听
     * @param convertView
     * @param holder
     * @param objectItem
     */
    private void setListener(View convertView, final ViewHolder holder, final DemandDto objectItem) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps flagged by ClickDelayUtils.isFastDoubleClick are dropped; the delete and
                // refresh handlers do the same.
                if (!ClickDelayUtils.isFastDoubleClick()){
                    responseToConvertView(holder, objectItem);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDelayUtils.isFastDoubleClick()){
                    popDeleteDialog(objectItem);
                }
            }
        });
        holder.refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDelayUtils.isFastDoubleClick()){
                    responseToRefresh(holder, objectItem);
                }
            }
        });
        holder.circleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes flag 6, the demand's quotation count as total, its id, and the stored
                // user id.
                Intent intent=new Intent(mContext,MyPublishActivity.class);
                intent.putExtra("flag",6);
                intent.putExtra("total",objectItem.getQuotationCount());
                intent.putExtra("demand_id",objectItem.getDemandId());
                intent.putExtra("userId", SpUtil.getInstance().getDfsUserId());
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * 弹出dialog
     * @param objectItem
     */
    private void popDeleteDialog(final DemandDto objectItem) {
        TextView content = CreateWidgetUtil.createTextView(mContext, R.color.black, 13, R.string.delete_current_demand);
        String title = mContext.getString(R.string.dialog_title_cue);
        // Both buttons dismiss the dialog first; only confirm goes on to send the delete request
        // for this item.
        DialogUtil.show(mContext, title, R.string.cancel, R.string.confirm, content, false, new DialogCallback() {
            @Override
            public void onCancle(final Dialog dialog) {
                dialog.dismiss();
            }
            @Override
            public void onConfirm(final Dialog dialog) {
                dialog.dismiss();
                responseToDelete(objectItem);
            }
        });

    }
    /**
     * 刷新
     * @param holder
     * @param objectItem
     */
    private void responseToRefresh(final ViewHolder holder, final DemandDto objectItem) {
        // The request carries the stored ticket and user id, and sends the demand id under the key
        // productId.
        RequestParams requestParams = new RequestParams();
        requestParams.put("ticket", SpUtil.getInstance().getDfsTicket());
        requestParams.put("userId", SpUtil.getInstance().getDfsUserId());
        requestParams.put("productId", objectItem.getDemandId());
        // The mask is shown before the request is sent, and both callbacks hide it, so it clears
        // on success and on failure.
        if (mContext instanceof BaseActivity) {
            this.activity = (BaseActivity) mContext;
            activity.ShowMask(mContext.getString(R.string.loading));
        }
        HttpParameter httpParameter = new HttpParameter(NetworkApi.REFRESH_DEMAND, requestParams, true, true, "",
                mContext, new DFSJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(final String response) {
                if(activity != null){
                    activity.HideMask();
                }
                requestRefreshSuccess(response, objectItem);
            }

            @Override
            public void onFailed(final Request request, final IOException e) {
                if(activity != null){
                    activity.HideMask();
                }
            }
        });
        HttpUtil.request(httpParameter);
    }

    /**
     * 刷新成功返回数据
     * @param resultString
     * @param objectItem
     */
    private void requestRefreshSuccess(String resultString, DemandDto objectItem) {
        // There are three outcomes. A successful result updates the time when one comes back and
        // shows a success toast. A parsed failure shows the server's message. A result that could
        // not be parsed shows submit_failed.
        DtoContainer<RefreshDto> results = RequestSuccessUtil.getRefreshDto(resultString);
        if (results != null && results.isSuccess()) {
            RefreshDto refreshDto = results.getData();
            if (refreshDto != null && !TextUtils.isEmpty(refreshDto.getPublishTime())){
                // The returned publish time replaces the row's displayed time, and
                // notifyDataSetChanged redraws it through setViewData. A missing or empty time
                // keeps the old text, but the success toast still shows.
                objectItem.setRelativeDateTime(refreshDto.getPublishTime());
                notifyDataSetChanged();
            }
            ToastUtil.shortToast(R.string.refresh_success);
        } else if (results != null) {
           ToastUtil.shortToast(results.getMsg());
        } else {
           ToastUtil.shortToast(R.string.submit_failed);
        }
    }

    /**
     * 删除
     * @param objectItem
     */
    private void responseToDelete(final DemandDto objectItem) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ticket", SpUtil.getInstance().getDfsTicket());
        requestParams.put("userId", SpUtil.getInstance().getDfsUserId());
        requestParams.put("productId", objectItem.getDemandId());

        // Mask handling here depends on the activity field set in the constructor or by an earlier
        // refresh; this method does not reassign it.
        HttpParameter httpParameter = new HttpParameter(NetworkApi.DELETE_DEMAND, requestParams, true, true, "",
                mContext, new DFSJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(final String response) {
                if(activity != null){
                    activity.HideMask();
                }
                requestDeleteSucess(response, objectItem);
            }

            @Override
            public void onFailed(final Request request, final IOException e) {
                if(activity != null){
                    activity.HideMask();
                }
            }
        });
        // Shown before HttpUtil.request, so the mask is already up when either callback hides it.
        if(activity != null){
            activity.ShowMask(mContext.getString(R.string.loading));
        }
        HttpUtil.request(httpParameter);
    }

    /**
     * 删除返回数据
     * @param resultString
     * @param objectItem
     */
    private void requestDeleteSucess(String resultString, final DemandDto objectItem) {
        DtoContainer<String> results = RequestSuccessUtil.getDtoString(resultString);
        if (results != null && results.isSuccess()) {
            ToastUtil.shortToast(R.string.delete_success);
            // 刷新界面
            demandList.remove(objectItem);
            notifyDataSetChanged();
        } else if (results != null) {
           ToastUtil.shortToast(results.getMsg());
        } else {
           ToastUtil.shortToast(R.string.submit_failed);
        }

    }

    /**
     * 整个conver view
     * @param holder
     * @param objectItem
     */
    private void responseToConvertView(final ViewHolder holder, final DemandDto objectItem) {
        // Only the demand id is passed to DemandDetailActivity, under the key demand_id.
        Intent intent=new Intent(mContext,DemandDetailActivity.class);
        int demand_id=objectItem.getDemandId();
        intent.putExtra("demand_id",demand_id);
        mContext.startActivity(intent);
    }


    /**
     * 设置显示数据部分
     * @param holder
     * @param objectItem
     */
    private void setViewData(ViewHolder holder, DemandDto objectItem) {
        holder.title.setText(objectItem.getTitle());
        // Joins amount and unit with no space, so amount 20 and unit kg give 20kg.
        String count = String.format("%d%s", objectItem.getAmount(), objectItem.getUnitName());
        holder.price.setText(count);
        holder.time.setText(objectItem.getRelativeDateTime());
        // The audit description appears only when both isVip and status equal 1; otherwise its
        // whole container is hidden.
        if (objectItem.getIsVip() == 1 && objectItem.getStatus() == 1){
            holder.descParent.setVisibility(View.VISIBLE);
            holder.description.setText(objectItem.getAuditDesc());
        }else{
            holder.descParent.setVisibility(View.GONE);
        }

        holder.circleTv.setVisibility(View.VISIBLE);
        holder.handle.setVisibility(View.VISIBLE);
        holder.lastData.setVisibility(View.GONE);
        // Counts above 999 are replaced by the string 999+, so 1200 shows as 999+ and 42 shows as
        // 42. The result is formatted into the product_price string.
        Object s = objectItem.getQuotationCount() > 999 ? "999+" : Integer.valueOf(objectItem.getQuotationCount());
        String priceNum = mContext.getString(R.string.product_price, s);
        holder.circleTv.setText(priceNum);
        holder.city.setText(objectItem.getAreaFullName());
    }


    /**
     * Row child views, found once at inflation and kept as the row's tag.
     */
    static class ViewHolder {
        TextView title;//标题
        TextView price;
        TextView city;//城市
        TextView last;
        LinearLayout refresh;//刷新按钮
        LinearLayout lastData;
        LinearLayout edit;//编辑
        LinearLayout delete;//删除
        CircleTextView circleTv;//我的报价
        TextView time;
        View handle;
        TextView description;
        LinearLayout descParent;
    }

}
