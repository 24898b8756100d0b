/*
 * Binds a list of market posts to recycled list rows, each showing the poster's avatar, name, area
 * and time, like count, text, like state and a grid of pictures. getView reuses each row's
 * ViewHolder, fills it through setViewData and then rebinds every listener through setListener, so
 * taps act on the item the row shows now. Avatar and header taps open the poster's shop detail,
 * and picture taps open a pager at the tapped index. A like tap posts a request and, on success,
 * changes the shared item in mList and refreshes the list. The context must be an Activity, and a
 * BaseActivity for the avatar and like taps.
 */
package cn.pellera.android.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.BaseActivity;
import cn.pellera.android.app.activity.ImagePagerActivity;
import cn.pellera.android.app.activity.ShopDetailActivity;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.MyMarketDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.RequestSuccessUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;
import cn.pellera.android.app.widget.MyGridView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MarketAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyMarketDto> mList;

    /**
     * A null list becomes an empty one; any other list is held by reference, so later changes the
     * caller makes to it show up here.
     */
    public MarketAdapter(Context context, List<MyMarketDto> list) {
        mContext = context;
        if (list == null) {
            mList = new ArrayList<>();
        } else {
            mList = list;
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MyMarketDto getItem(int position) {
        return mList.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable across data changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null or empty list keeps the current data, yet the list is still refreshed.
     */
    public void setData(List<MyMarketDto> list) {
        if (list != null && !list.isEmpty()) {
            mList = list;
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The cast to Activity gives the inflater, so a non-Activity context fails here.
            // Passing parent with false takes the parent's layout params without attaching the
            // row.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_market, parent, false);
            holder.avatarIV = (CircleImageView) convertView.findViewById(R.id.avatarIV);
            holder.name = (TextView) convertView.findViewById(R.id.txtMarketName);
            holder.address = (TextView) convertView.findViewById(R.id.txtMarketAdd);
            holder.num = (TextView) convertView.findViewById(R.id.txtMarketNum);
            holder.info = (TextView) convertView.findViewById(R.id.txtMarketInfo);
            holder.ivLike = (ImageView) convertView.findViewById(R.id.ivLike);
            holder.myGridView = (MyGridView) convertView.findViewById(android.R.id.list);
            holder.approve = (LinearLayout) convertView.findViewById(R.id.approve_parent);
            holder.userInfoParent = (RelativeLayout) convertView.findViewById(R.id.info_parent);
            // The grid adapter is created once per new row and reused whenever the row is
            // recycled.
            GridAdapter adapter = new GridAdapter(mContext, 150, 3);
            holder.myGridView.setAdapter(adapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyMarketDto objectItem = getItem(position);
        setViewData(objectItem, holder);
        setListener(holder, objectItem);
        return convertView;
    }

    private void setViewData(MyMarketDto objectItem, ViewHolder holder) {
        // The avatar URL gets "-small" appended before loading.
        ImageLoader.getInstance().displayImage(objectItem.getHeadPortraitUrl() + "-small", holder.avatarIV, Option.options_head);
        holder.name.setText(objectItem.getDisplayName());
        holder.address.setText(objectItem.getAreaName() + "  " + objectItem.getCreateTime());
        holder.num.setText(String.valueOf(objectItem.getLikeTotal()));
        holder.info.setText(objectItem.getContent());
        // Only the values 1 and 0 change the icon; any other value leaves the icon the reused row
        // already shows.
        if (objectItem.getIsSearchUserDoLike() == 1) {
            holder.ivLike.setImageResource(R.drawable.market_like_in);
        } else if (objectItem.getIsSearchUserDoLike() == 0) {
            holder.ivLike.setImageResource(R.drawable.market_like_off);
        }
        List<String> picUrls = objectItem.getPicUrlList();
        // The grid is hidden when there are no pictures, so a recycled row doesn't keep showing
        // the previous post's images.
        if (picUrls != null && picUrls.size() > 0) {
            holder.myGridView.setVisibility(View.VISIBLE);
            if (holder.myGridView.getAdapter() == null) {
                GridAdapter adapter = new GridAdapter(mContext, 150, 3);
                holder.myGridView.setAdapter(adapter);
            } else {
                GridAdapter adapter = (GridAdapter) holder.myGridView.getAdapter();
                adapter.setData(objectItem.getPicUrlList());
            }
        } else {
            holder.myGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners are replaced on each bind because rows are recycled; each closure captures this
     * call's item. Every handler drops taps that ClickDelayUtils reports as fast double clicks.
     */
    private void setListener(final ViewHolder holder, final MyMarketDto objectItem) {
        holder.avatarIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDelayUtils.isFastDoubleClick()) {
                    responseToShop(objectItem, holder);
                }

            }
        });

        holder.approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDelayUtils.isFastDoubleClick()) {
                    // An already liked post only shows a toast and sends no request; a value other
                    // than 1 or 0 does nothing.
                    if (objectItem.getIsSearchUserDoLike() == 1) {
                        ToastUtil.shortToast(R.string.hava_approved);
                    } else if (objectItem.getIsSearchUserDoLike() == 0) {
                        responseToApprove(objectItem, holder);
                    }

                }

            }
        });

        holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickDelayUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    // The cast requires the item's picture list to be an ArrayList at runtime, or
                    // the tap throws ClassCastException.
                    intent.putStringArrayListExtra("pics", (ArrayList<String>) objectItem.getPicUrlList());
                    // The pager receives the tapped grid index so it can open on that picture.
                    intent.putExtra("pos", position);
                    mContext.startActivity(intent);
                }

            }
        });
        holder.userInfoParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDelayUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("ownerId", String.valueOf(objectItem.getExUid()));
                    mContext.startActivity(intent);
                }

            }
        });

    }

    private void responseToShop(MyMarketDto objectItem, final ViewHolder holder) {
        BaseActivity activity = (BaseActivity) mContext;
        Intent intent = new Intent(activity, ShopDetailActivity.class);
        intent.putExtra("ownerId", String.valueOf(objectItem.getExUid()));
        activity.startActivity(intent);
    }

    /**
     * The mask is shown before the request and hidden in both the success and failure callbacks,
     * so every outcome clears it. The request sends the post's reviewId and the stored user id.
     */
    private void responseToApprove(final MyMarketDto objectItem, final ViewHolder holder) {
        final BaseActivity activity = (BaseActivity) mContext;
        activity.ShowMask("");
        RequestParams params = new RequestParams();
        params.put("reviewId", objectItem.getReviewId());
        params.put("userId", SpUtil.getInstance().getDfsUserId());

        HttpUtil.request(new HttpParameter(NetworkApi.DO_MARKET_REVIEW_LIKE, params, true, true, "", mContext, new DFSJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(String resultString) {
                activity.HideMask();
                approveSuccess(holder, resultString, objectItem);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                activity.HideMask();
            }
        }));
    }


    /**
     * Three outcomes: a parsed success marks the item liked and adds one to its count, so 7 likes
     * become 8. A parsed failure shows the server's message. An unparseable result shows a generic
     * failure toast.
     */
    private void approveSuccess(final ViewHolder holder, String resultString, MyMarketDto objectItem) {
        DtoContainer<String> dc = RequestSuccessUtil.getDtoString(resultString);
        if (dc != null && dc.isSuccess()) {
            // The item itself is changed, so the like survives scrolling, and the next bind shows
            // the filled icon and blocks a second like.
            objectItem.setIsSearchUserDoLike(1);
            int totalNum = objectItem.getLikeTotal();
            objectItem.setLikeTotal(totalNum + 1);
            ToastUtil.shortToast(R.string.commit_success);
            notifyDataSetChanged(); // the row now showing this item, not the holder tapped, gets the like
        } else if (dc != null) {
            ToastUtil.shortToast(dc.getMsg());
        } else {
            ToastUtil.shortToast(R.string.submit_failed);
        }
    }

    /**
     * Holds a row's views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        CircleImageView avatarIV;
        TextView name;
        TextView address;
        TextView num;
        TextView info;
        ImageView ivLike;
        MyGridView myGridView;
        LinearLayout approve;
        RelativeLayout userInfoParent;

    }
}
