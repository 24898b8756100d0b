/*
 * Backs a list view that mixes three kinds of rows: published products, a title row and
 * exchange-history orders. Each row's kind comes from the runtime class of its item. getView
 * inflates the layout for that kind on first use, stores a holder of its child views as the view's
 * tag, and on reuse reads the holder back before binding. Product rows get an image, text fields
 * and a click handler that opens a detail screen with the product id. Order rows get a title, a
 * formatted time and an amount, and title rows bind nothing.
 */
package cn.pellera.android.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.SourceDetailActivity;
import cn.pellera.android.app.dto.MyPublishProductDto;
import cn.pellera.android.app.dto.OrderDto;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.DateUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, not copied. Items may be MyPublishProductDto,
     * OrderDto or anything else, and anything else renders as a title row.
     */
    private List<Object> mDatas;
    private Context context;
    /**
     * Must equal the number of distinct values getItemViewType can return, so the list only
     * recycles a view into a row of the same kind.
     */
    private int CONST_TYPE = 3;

    /**
     * These values are matched by the literals 0, 1 and 2 in getView's switches, so changing one
     * means changing those cases as well.
     */
    private int PUBLISH_SOURCE = 0;
    private int EXCHANGE_HISTORY_TITLE = 1;
    private int EXCHANGE_HISTORY = 2;

    public ShopDetailAdapter(Context context, List<Object> mDatas) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (mDatas == null) this.mDatas = new ArrayList<Object>();
        else
            this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return CONST_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        // Anything that is neither a product nor an order, including null, gets the title type.
        // For example, a list of a string, an order and a product yields types 1, 2 and 0.
        return obj instanceof MyPublishProductDto ? PUBLISH_SOURCE : obj instanceof OrderDto ? EXCHANGE_HISTORY : EXCHANGE_HISTORY_TITLE;
    }

    public void setDatas(List<Object> mDatas) {
        // A null list is ignored: the old data stays and no refresh is triggered.
        if (mDatas == null) {
            return;
        } else {
            this.mDatas = mDatas;
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        ExchangeHolder exchangeHolder = null;
        // A fresh view gets the layout for its kind, and the holder is saved as the tag so later
        // reuse can skip findViewById.
        if (null == convertView) {
            switch (getItemViewType(position)) {
                case 0:
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.shop_detail_source_item_layout, null);
                    holder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.price = (TextView) convertView.findViewById(R.id.price);
                    holder.city = (TextView) convertView.findViewById(R.id.city);
                    holder.time = (TextView) convertView.findViewById(R.id.update_time);
                    convertView.setTag(holder);
                    break;
                case 1:
                    convertView = View.inflate(context, R.layout.exchange_title_item_layout, null);
                    break;
                case 2:
                    exchangeHolder = new ExchangeHolder();
                    convertView = View.inflate(context, R.layout.exchange_history_item_layout, null);
                    exchangeHolder.title = (TextView) convertView.findViewById(R.id.title);
                    exchangeHolder.saleAmount = (TextView) convertView.findViewById(R.id.sale_amount);
                    exchangeHolder.saleTime = (TextView) convertView.findViewById(R.id.sale_time);
                    convertView.setTag(exchangeHolder);
                    break;
            }
        } else {
            // A recycled view already matches this row's kind because of the view type count, so
            // its tag can be cast to that kind's holder. Title rows carry no tag.
            switch (getItemViewType(position)) {
                case 0:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case 2:
                    exchangeHolder = (ExchangeHolder) convertView.getTag();
                    break;
            }
        }

        // Title rows match no case here and keep their static layout.
        switch (getItemViewType(position)) {
            case 0:
                final MyPublishProductDto objectItem = (MyPublishProductDto) getItem(position);
                setViewData(objectItem, holder);
                // The listener is set on every bind so that a recycled view opens the product it
                // now shows.
                setListener(convertView, objectItem);
                break;
            case 2:
                OrderDto orderDto = (OrderDto) getItem(position);
                setData(orderDto, exchangeHolder);
                break;
        }

        return convertView;
    }

    private void setData(OrderDto orderDto, ExchangeHolder exchangeHolder) {
        exchangeHolder.title.setText(orderDto.getTitle());
        String timeStr = orderDto.getUpdate_time();
        // update_time must be a numeric string, because parseLong throws NumberFormatException on
        // anything else before DateUtil formats the value.
        String formatTime = DateUtil.formatDate(Long.parseLong(timeStr), "yyyy-MM-dd HH:mm:ss");
        exchangeHolder.saleTime.setText(formatTime);
        // The sale_amount string resource is formatted with the amount and the unit name as its
        // two arguments.
        exchangeHolder.saleAmount.setText(context.getString(R.string.sale_amount, orderDto.getAmount(), orderDto.getUnit_name()));
    }

    private void setViewData(final MyPublishProductDto objectItem, ViewHolder holder) {
        // "-small" is appended to the thumbnail URL before loading, using the display options
        // shared in Option.
        ImageLoader.getInstance().displayImage(objectItem.getThumbnail() + "-small", holder.icon, Option.options);
        holder.title.setText(objectItem.getTitle());
        holder.price.setText(objectItem.getPrice());
        holder.city.setText(objectItem.getArea_name());
        holder.time.setText(context.getString(R.string.update_time, objectItem.getRelativeDateTime()));
        holder.time.setText(objectItem.getRelativeDateTime());
    }

    private void setListener(final View convertView, final MyPublishProductDto objectItem) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // A tap that ClickDelayUtils reports as a fast double click is dropped, so a quick
                // second tap does not start a second detail screen.
                if (ClickDelayUtils.isFastDoubleClick()) return;
                responseToConvertView(objectItem);
            }
        });
    }

    private void responseToConvertView(MyPublishProductDto objectItem) {
        Intent intent = new Intent(context, SourceDetailActivity.class);
        int product_id = objectItem.getPrd_id();
        intent.putExtra("product_id", product_id);
        context.startActivity(intent);
    }

    /**
     * Caches the five child views of a product row.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView price;
        TextView city;
        TextView time;
    }

    /**
     * Caches the three text views of an exchange-history row. The title row needs no holder.
     */
    static class ExchangeHolder {
        TextView title;
        TextView saleAmount;
        TextView saleTime;
    }

}
