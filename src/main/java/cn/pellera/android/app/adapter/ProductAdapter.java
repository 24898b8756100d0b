/*
 * Backs a list of the user's published products: each row shows a thumbnail, title, price, time,
 * area or distance, description text and a row of badge icons, and offers open, edit, refresh and
 * delete actions. getView reuses rows through a ViewHolder kept in the view tag, fills them in
 * setViewData, then binds new click listeners to that row's item. Refresh and delete post HTTP
 * requests through HttpUtil, cover the screen with the hosting BaseActivity's mask while waiting,
 * and on success change the shared mDatas list or its items and call notifyDataSetChanged. The
 * type given at construction picks the row content: 1001 shows the action bar and audit
 * description, any other value shows distance, spec and description text.
 */
package cn.pellera.android.app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.DialogCallback;
import cn.pellera.android.app.activity.BaseActivity;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.activity.PublishSourceActivity;
import cn.pellera.android.app.activity.SourceDetailActivity;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.MyPublishProductDto;
import cn.pellera.android.app.dto.RefreshDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.notification.WWNotificationCenter;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.CreateWidgetUtil;
import cn.pellera.android.app.util.DialogUtil;
import cn.pellera.android.app.util.RequestSuccessUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read resources and strings, and start activities; the edit action also
     * casts it to MyPublishActivity.
     */
    private Context mContext;
    /**
     * A non-empty list passed in is kept by reference, not copied, so removals after a delete also
     * change the caller's list.
     */
    private List<MyPublishProductDto> mDatas;
    /**
     * Set only when the context is a BaseActivity; every mask call checks it for null so the
     * adapter also works from other contexts.
     */
    private BaseActivity activity;
    /**
     * Compared only with 1001 in setViewData to choose how a row is laid out.
     */
    int PRODUCT_TYPE;

    public ProductAdapter(Context context, List<MyPublishProductDto> list, int type) {
        mContext = context;
        PRODUCT_TYPE = type;
        // A null or empty list is swapped for a new ArrayList, so getCount never meets null; an
        // empty list passed in is not kept, so later additions to it are not seen here.
        if (list != null && !list.isEmpty()) {
            mDatas = list;
        } else {
            mDatas = new ArrayList<MyPublishProductDto>();
        }

        if (context instanceof BaseActivity) {
            activity = (BaseActivity) mContext;
        }
    }

    /**
     * Does the same setup as the three-argument constructor.
     */
    public ProductAdapter(Context context, List<MyPublishProductDto> list, int type, ListView lv) {
        mContext = context;
        PRODUCT_TYPE = type;
        if (list != null && !list.isEmpty()) {
            mDatas = list;
        } else {
            mDatas = new ArrayList<MyPublishProductDto>();
        }

        if (context instanceof BaseActivity) {
            activity = (BaseActivity) mContext;
        }

    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public MyPublishProductDto getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a delete removes an earlier item.
        return position;
    }


    /**
     * A null argument keeps the current list, but the list is still told to redraw.
     */
    public void setDatas(List<MyPublishProductDto> datas) {
        if (datas != null) {
            mDatas = datas;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a row with no recycled view is inflated and has its children looked up; recycled
        // rows get the cached holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.my_goods_source_item_layout, null);
            holder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.time = (TextView) convertView.findViewById(R.id.update_time);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.descParent = (LinearLayout) convertView.findViewById(R.id.description_parent);
            holder.handle = convertView.findViewById(R.id.handle_parent);
            holder.delete = (LinearLayout) convertView.findViewById(R.id.delete);
            holder.edit = (LinearLayout) convertView.findViewById(R.id.edit);
            holder.refresh = (LinearLayout) convertView.findViewById(R.id.refresh);
            holder.titleParent = (LinearLayout) convertView.findViewById(R.id.title_parent);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden up front so that a row whose item is null does not keep the action bar from the
        // item it showed before.
        holder.handle.setVisibility(View.GONE);
        final MyPublishProductDto objectItem = getItem(position);
        setViewData(objectItem, holder, position);
        // Listeners are rebound on every call because a recycled view would otherwise still act on
        // the item it showed earlier.
        setListener(convertView, holder, objectItem, position);
        return convertView;
    }

    private void setListener(View convertView, final ViewHolder holder, final MyPublishProductDto objectItem, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler ignores a second tap that ClickDelayUtils counts as too fast, so a
                // double tap cannot open two screens or send two requests.
                if (!ClickDelayUtils.isFastDoubleClick()) {
                    responseToConvertView(objectItem);
                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDelayUtils.isFastDoubleClick()) {
                    popDeleteDialog(holder, objectItem);
                }
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDelayUtils.isFastDoubleClick()) {
                    responseToEdit(holder, objectItem);
                }
            }
        });

        holder.refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDelayUtils.isFastDoubleClick()) {
                    responseToRefresh(holder, objectItem);
                }
            }
        });
    }


    /**
     * Asks for confirmation first; the delete request is sent only from onConfirm, after the
     * dialog is dismissed, and cancel just closes the dialog.
     */
    private void popDeleteDialog(final ViewHolder holder, final MyPublishProductDto objectItem) {
        TextView content = CreateWidgetUtil.createTextView(mContext, R.color.black, 13, R.string.delete_current_goods_source);
        String title = mContext.getString(R.string.dialog_title_cue);
        DialogUtil.show(mContext, title, R.string.cancel, R.string.confirm, content, false, 1, new DialogCallback() {
            @Override
            public void onCancle(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                responseToDelete(holder, objectItem);
            }
        });
    }

    private void responseToConvertView(final MyPublishProductDto objectItem) {
        Intent intent = new Intent(mContext, SourceDetailActivity.class);
        // The detail screen receives the product id under the "product_id" extra.
        int product_id = objectItem.getPrd_id();
        intent.putExtra("product_id", product_id);
        mContext.startActivity(intent);
    }

    /**
     * Sends the product id with two values read from SpUtil to the refresh endpoint; the mask is
     * hidden in both the success and the failure callback, so it never stays up after a reply.
     */
    private void responseToRefresh(final ViewHolder holder, final MyPublishProductDto objectItem) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ticket", SpUtil.getInstance().getDfsTicket());
        requestParams.put("userId", SpUtil.getInstance().getDfsUserId());
        requestParams.put("productId", objectItem.getPrd_id());
        HttpParameter parameter = new HttpParameter(NetworkApi.REFRESH_PRODUCT, requestParams, true, true, "", mContext,
                new DFSJsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(String response) {
                        if (activity != null) {
                            activity.HideMask();
                        }
                        requestRefreshSucess(response, objectItem);
                    }

                    @Override
                    public void onFailed(Request request, IOException e) {
                        if (activity != null) {
                            activity.HideMask();
                        }
                    }
                });
        // The mask goes up after the handler is built and just before the request starts.
        if (activity != null) {
            activity.ShowMask(mContext.getString(R.string.loading));
        }
        HttpUtil.request(parameter);

    }

    /**
     * Handles three outcomes: an unparsable reply toasts submit_failed, a reply that is not
     * successful toasts the server's message, and a successful one toasts refresh_success even
     * when it carries no data.
     */
    private void requestRefreshSucess(String response, MyPublishProductDto objectItem) {
        DtoContainer<RefreshDto> results = RequestSuccessUtil.getRefreshDto(response);
        if (results != null) {
            if (results.isSuccess()) {
                RefreshDto refreshDto = results.getData();
                if (refreshDto != null) {
                    // The row is updated only when the reply holds a non-empty publish time;
                    // otherwise the old time stays on screen.
                    if (!TextUtils.isEmpty(refreshDto.getPublishTime())) {
                        // setViewData shows this field in the time view, so the redraw below shows
                        // the new time.
                        objectItem.setRelativeDateTime(refreshDto.getPublishTime());
                        notifyDataSetChanged();
                    }
                }
                ToastUtil.shortToast(R.string.refresh_success);
            } else {
                ToastUtil.shortToast(results.getMsg());
            }
        } else {
            ToastUtil.shortToast(R.string.submit_failed);
        }

    }

    /**
     * Opens the publish screen in edit mode for this product, with 10002 as both the source_type
     * extra and the request code, so the result goes back to the hosting MyPublishActivity.
     */
    private void responseToEdit(final ViewHolder holder, final MyPublishProductDto objectItem) {
        Intent intent = new Intent(mContext, PublishSourceActivity.class);
        intent.putExtra("product_id", objectItem.getPrd_id());
        intent.putExtra("source_type", 10002);
        ((MyPublishActivity) mContext).startActivityForResult(intent, 10002);
    }

    /**
     * Sends the product id and stored user id to the delete endpoint; as with refresh, both
     * callbacks hide the mask before anything else happens.
     */
    private void responseToDelete(final ViewHolder holder, final MyPublishProductDto objectItem) {
        if (activity != null) {
            activity.ShowMask(activity.getString(R.string.deleting));
        }
        RequestParams parameters = new RequestParams();
        parameters.put("productId", objectItem.getPrd_id());
        parameters.put("userId", SpUtil.getInstance().getDfsUserId());
        final HttpParameter parameter = new HttpParameter(NetworkApi.DELETE_MY_SOURCE, parameters, true, true, "",
                mContext, new DFSJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(String response) {
                if (activity != null) {
                    activity.HideMask();
                }
                deleteMySourceSuccess(response, objectItem);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                if (activity != null) {
                    activity.HideMask();
                }

            }
        });
        if (activity != null) {
            activity.ShowMask(activity.getString(R.string.deleting));
        }
        HttpUtil.request(parameter);

    }

    /**
     * On success the item leaves the list, the list redraws and a REFRESH_SHOP_DETAIL notification
     * is posted so other listeners can reload; failures only toast.
     */
    private void deleteMySourceSuccess(final String response, MyPublishProductDto objectItem) {
        DtoContainer<String> results = RequestSuccessUtil.getDtoString(response);
        if (results != null) {
            if (results.isSuccess()) {
                ToastUtil.shortToast(R.string.delete_success);
                // List.remove(Object) matches by equals; objectItem is the instance getItem took
                // from this list, so it is found unless setDatas has since swapped the list.
                mDatas.remove(objectItem);
                notifyDataSetChanged();
                WWNotificationCenter.getInstance().postNotificationName(WWNotificationCenter.REFRESH_SHOP_DETAIL);
            } else {
                ToastUtil.shortToast(results.getMsg());
            }
        } else {
            ToastUtil.shortToast(R.string.submit_failed);
        }
    }

    private void setViewData(MyPublishProductDto objectItem, ViewHolder holder, int position) {
        if (objectItem != null) {
            // Loads the "-small" form of the thumbnail by adding that suffix to the stored URL
            // before ImageLoader fetches it.
            ImageLoader.getInstance().displayImage(objectItem.getThumbnail() + "-small", holder.icon, Option.options);
            holder.title.setText(objectItem.getTitle());
            holder.price.setText(objectItem.getPrice());
            holder.time.setText(objectItem.getRelativeDateTime());

            // Type 1001 shows the action bar and only the area name; status 1 adds the audit
            // description, and any other status hides the description block.
            if (PRODUCT_TYPE == 1001) {
                holder.handle.setVisibility(View.VISIBLE);
                holder.distance.setText(objectItem.getArea_name());
                if (objectItem.getStatus() == 1) {
                    holder.desc.setVisibility(View.VISIBLE);
                    holder.descParent.setVisibility(View.VISIBLE);
                    holder.description.setText(objectItem.getAuditDesc());
                } else {
                    holder.descParent.setVisibility(View.GONE);
                }

            } else {
                // Other types hide the action bar and show the area with distance, then the spec
                // value and product description, each only when it is non-empty.
                showDistance(holder, objectItem);
                holder.handle.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(objectItem.getSpceValue())) {
                    holder.descParent.setVisibility(View.VISIBLE);
                    holder.desc.setVisibility(View.VISIBLE);
                    holder.desc.setText(objectItem.getSpceValue());
                    int color = mContext.getResources().getColor(R.color.my_goods_source_city_textcolor);
                    holder.desc.setTextColor(color);
                    // TextView.setTextSize(float) takes scaled pixels, so this is 12sp.
                    holder.desc.setTextSize(12);

                } else {
                    holder.desc.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(objectItem.getProductDesc())) {
                    holder.descParent.setVisibility(View.VISIBLE);
                    holder.description.setText(objectItem.getProductDesc());
                    holder.description.setVisibility(View.VISIBLE);
                } else {
                    holder.description.setVisibility(View.GONE);
                }

                // The parent is hidden only when both texts are empty; for example spec "" and
                // description "abc" leave the parent visible, hide desc and show description.
                boolean isSpecNull = TextUtils.isEmpty(objectItem.getSpceValue());
                boolean isDescNull = TextUtils.isEmpty(objectItem.getProductDesc());
                if (isSpecNull && isDescNull) {
                    holder.descParent.setVisibility(View.GONE);
                }
            }

            addStatus(objectItem, holder);
        }
    }

    /**
     * With area "X" and distance "3km" this shows "X  3km", two spaces apart; an empty distance
     * shows just "X".
     */
    private void showDistance(ViewHolder holder, final MyPublishProductDto objectItem) {
        if (TextUtils.isEmpty(objectItem.getDistance())) {
            holder.distance.setText(objectItem.getArea_name());
        } else {
            holder.distance.setText(objectItem.getArea_name() + "  " + objectItem.getDistance());

        }
    }

    /**
     * Passes the title row's current child count so addView knows how many badge views already
     * exist for reuse.
     */
    private void addStatus(MyPublishProductDto objectItem, ViewHolder holder) {
        if (objectItem != null) {
            int len = holder.titleParent.getChildCount();
            addView(objectItem, holder, len);
        }
    }

    // Badge icons follow the title (child 0): existing children are reused, new ones added, leftovers hidden.
    private void addView(MyPublishProductDto objectItem, ViewHolder holder, int len) {
        // i points at the next child that can be reused; it starts at 1 because child 0 is the
        // title. Example: len 3 and an item with only the vip badge gives child 1 the vip icon, i
        // becomes 2, and the loop at the end hides child 2.
        int i = 1;
        // Badges are always placed in the same order: jpcq, vip, cp user, sport, corporate,
        // person.
        if (objectItem.is_jpcq()) {
            ImageView jpcq;
            if (i < len) {
                jpcq = (ImageView) holder.titleParent.getChildAt(i);
                jpcq.setVisibility(View.VISIBLE);
                i = i + 1;
            } else {
                jpcq = CreateWidgetUtil.createImageView(mContext);
                holder.titleParent.addView(jpcq);

            }
            jpcq.setImageResource(R.drawable.biaoshi_jpcq);

        }

        if (objectItem.getIs_vip()) {
            ImageView vip_logo;

            if (i < len) {
                vip_logo = (ImageView) holder.titleParent.getChildAt(i);
                vip_logo.setVisibility(View.VISIBLE);
                i = i + 1;
            } else {
                vip_logo = CreateWidgetUtil.createImageView(mContext);
                holder.titleParent.addView(vip_logo);
            }

            vip_logo.setImageResource(R.drawable.biaoshi01);
        }
        if (objectItem.isCpUser()) {
            ImageView renzhengdianhua_logo;

            if (i < len) {
                renzhengdianhua_logo = (ImageView) holder.titleParent.getChildAt(i);
                renzhengdianhua_logo.setVisibility(View.VISIBLE);
                i = i + 1;
            } else {
                renzhengdianhua_logo = CreateWidgetUtil.createImageView(mContext);
                holder.titleParent.addView(renzhengdianhua_logo);
            }
            renzhengdianhua_logo.setImageResource(R.drawable.biaoshi05);

        }
        if (objectItem.isSportAuthen()) {
            ImageView yundong_logo;

            if (i < len) {
                yundong_logo = (ImageView) holder.titleParent.getChildAt(i);
                yundong_logo.setVisibility(View.VISIBLE);
                i = i + 1;
            } else {
                yundong_logo = CreateWidgetUtil.createImageView(mContext);
                holder.titleParent.addView(yundong_logo);
            }
            yundong_logo.setImageResource(R.drawable.biaoshi02);
        }
        if (objectItem.isCorpAuthen()) {
            ImageView qiye_logo;

            if (i < len) {
                qiye_logo = (ImageView) holder.titleParent.getChildAt(i);
                qiye_logo.setVisibility(View.VISIBLE);
                i = i + 1;
            } else {
                qiye_logo = CreateWidgetUtil.createImageView(mContext);
                holder.titleParent.addView(qiye_logo);
            }
            qiye_logo.setImageResource(R.drawable.biaoshi04);
        }
        if (objectItem.isPersonAuthen()) {
            ImageView renzhsng_logo;

            if (i < len) {
                renzhsng_logo = (ImageView) holder.titleParent.getChildAt(i);
                renzhsng_logo.setVisibility(View.VISIBLE);
                i = i + 1;
            } else {
                renzhsng_logo = CreateWidgetUtil.createImageView(mContext);
                holder.titleParent.addView(renzhsng_logo);
            }
            renzhsng_logo.setImageResource(R.drawable.biaoshi03);
        }
        // Hides reused children after the last badge used for this item; children appended in this
        // call sit at or past len, so this loop never touches them.
        for (int j = i; j < len; j++) {
            ImageView img = (ImageView) holder.titleParent.getChildAt(j);
            img.setVisibility(View.GONE);
        }

    }


    /**
     * Holds the looked-up child views of one row so that recycled rows skip findViewById; it is
     * stored as the row's tag in getView.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        /**
         * Holds the title at child 0 followed by badge ImageViews that addView reuses, adds or
         * hides.
         */
        LinearLayout titleParent;
        TextView price;
        TextView desc;
        TextView time;
        View handle;
        TextView distance;
        LinearLayout descParent;
        TextView description;
        LinearLayout delete;
        LinearLayout edit;
        LinearLayout refresh;
    }
}
