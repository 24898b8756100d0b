/*
 * Shows published products as rows with thumbnail, title and price, in one of two modes chosen at
 * construction. In recommend mode a row click opens SourceDetailActivity for that product.
 * Otherwise each built row is cached by position and a checkbox marks one row at a time, with
 * position 0 starting checked. Picking another row moves the check and posts that product's id
 * through WWNotificationCenter. getView, initData, setListener and setSelected share
 * lastConvertView to track which row holds the check.
 */
package cn.pellera.android.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.SourceDetailActivity;
import cn.pellera.android.app.dto.MyPublishProductDto;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.notification.WWNotificationCenter;
import cn.pellera.android.app.util.ClickDelayUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncAdapter extends BaseAdapter {

    private List<MyPublishProductDto> mList;
    private Context mContext;
    /**
     * Row currently holding the check; null until position 0 is bound or a row is clicked.
     */
    private View lastConvertView;
    /**
     * Rows built per position in non-recommend mode, returned unchanged by later getView calls
     * instead of being rebound.
     */
    private Map<Integer, View> map = new HashMap<Integer, View>();
    private boolean isRecommend;

    public SyncAdapter(Context context, List<MyPublishProductDto> dataList, boolean isRecommend) {
        this.mContext = context;
        if (dataList != null) {
            this.mList = dataList;
        } else {
            mList = new ArrayList<MyPublishProductDto>();
        }
        this.isRecommend = isRecommend;
    }

    @Override

    public int getCount() {
        return mList.size();
    }

    @Override
    public MyPublishProductDto getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDatas(List<MyPublishProductDto> mList) {
        if (mList != null) {
            this.mList = mList;
            // Clearing the cache makes every position rebuild from the new list; a null list
            // returns before notifying and keeps the old data.
            map.clear();
        } else {
            return;
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (!isRecommend && map.size() > 0 && map.containsKey(position)) {
            convertView = map.get(position);
        } else {
            if (null == convertView || map.containsValue(convertView)) { // a view kept for another position stays its own
                holder = new ViewHolder();
                convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_sync, parent, false);
                holder.recommentIv = (ImageView) convertView.findViewById(R.id.recommend_iv);
                holder.recommentTitle = (TextView) convertView.findViewById(R.id.recommend_title);
                holder.recommentPrice = (TextView) convertView.findViewById(R.id.recommend_price);
                holder.isSelected = (CheckedTextView) convertView.findViewById(R.id.is_selected);

                // image height is a third of the screen width minus 20
                Activity activity = (Activity) mContext;
                // Example: a 1080-pixel-wide screen gives (1080 - 20) / 3 = 353 after integer
                // division.
                int width = activity.getWindowManager().getDefaultDisplay().getWidth();
                width = width - 20;
                ViewGroup.LayoutParams params = holder.recommentIv.getLayoutParams();
                params.height = width / 3;
                params.width = ViewGroup.LayoutParams.FILL_PARENT;
                holder.recommentIv.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MyPublishProductDto dto = getItem(position);
            holder.recommentTitle.setText(dto.getTitle());
            holder.recommentPrice.setText(dto.getPrice());
            // The thumbnail URL gets a -small suffix before loading with the shared display
            // options.
            ImageLoader.getInstance().displayImage(dto.getThumbnail() + "-small", holder.recommentIv, Option.options);
            initData(convertView, position, holder);
            setListener(convertView, dto, position, holder);
            // Rows are cached only in non-recommend mode; in recommend mode they recycle normally
            // and are rebound on each call.
            if (!isRecommend)
                map.put(position, convertView);
        }
        return convertView;
    }

    private void initData(View convertView, int position, ViewHolder holder) {
        if (!isRecommend) {
            holder.isSelected.setVisibility(View.VISIBLE);
            // Position 0 starts checked and becomes lastConvertView, making the first row the
            // default choice; its product id is not posted here.
            if (position == 0) {
                holder.isSelected.setChecked(true);
                lastConvertView = convertView;
            } else {
                holder.isSelected.setChecked(false);
            }
        }
    }

    private void setListener(final View convertView, final MyPublishProductDto dto, final int position, final ViewHolder holder) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // Clicks that ClickDelayUtils reports as a fast double click are dropped.
                if (ClickDelayUtils.isFastDoubleClick()) return;
                if (isRecommend) {
                    Intent intent = new Intent(mContext, SourceDetailActivity.class);
                    int product_id = dto.getPrd_id();
                    // The product id is passed as an int extra under the key product_id.
                    intent.putExtra("product_id", product_id);
                    mContext.startActivity(intent);
                } else {
                    setSelected(convertView, position, holder);
                }
            }
        });
    }

    private void setSelected(View convertView, int position, ViewHolder holder) {
        MyPublishProductDto dto = getItem(position);
        // With no row checked yet, the clicked row is checked and its id posted.
        if (lastConvertView == null) {
            holder.isSelected.setChecked(true);
            lastConvertView = convertView;
            WWNotificationCenter.getInstance().postNotificationName(WWNotificationCenter.GET_PRODUCT_ID, dto.getPrd_id());
        } else if (lastConvertView != convertView) {
            ViewHolder holder2 = (ViewHolder) lastConvertView.getTag();
            holder2.isSelected.setChecked(false);
            holder.isSelected.setChecked(true);
            lastConvertView = convertView;
            WWNotificationCenter.getInstance().postNotificationName(WWNotificationCenter.GET_PRODUCT_ID, dto.getPrd_id());
        }
    }

    /**
     * Views are looked up once per inflated row and kept as the row's tag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        ImageView recommentIv;
        TextView recommentTitle;
        TextView recommentPrice;
        CheckedTextView isSelected;
    }

}
