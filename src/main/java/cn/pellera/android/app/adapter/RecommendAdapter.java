/*
 * Shows recommended products as list rows and opens a detail screen when a row is tapped. When a
 * recycled row is given, getView reuses it and its tagged ViewHolder; otherwise it inflates
 * item_recom and binds a new holder. setViewData then fills the row from the item at that
 * position, and setListener replaces the row's click handler with one tied to that item. mContext
 * and getItem come from the ArrayListAdatper base class.
 */
package cn.pellera.android.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.SourceDetailActivity;
import cn.pellera.android.app.dto.MyPublishProductDto;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.util.ClickDelayUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 推荐产品列表适配器
 */
public class RecommendAdapter extends ArrayListAdatper<MyPublishProductDto> {
    public RecommendAdapter(Context context, List<MyPublishProductDto> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row inflated here stores its holder as the view tag, so a recycled row later skips
        // both the inflate and the ButterKnife lookups.
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_recom, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyPublishProductDto myPublishProductDto = getItem(position);
        setViewData(holder, myPublishProductDto);
        // The listener is set on every call, because a recycled row would otherwise still open the
        // product it showed before.
        setListener(convertView, myPublishProductDto);

        return convertView;
    }

    private void setViewData(ViewHolder holder, MyPublishProductDto data) {
        if (null != data) {
            // The suffix is appended to the thumbnail value before loading, so a thumbnail of
            // x.jpg is requested as x.jpg-small.
            ImageLoader.getInstance().displayImage(data.getThumbnail() + "-small", holder.icon, Option.options);
            holder.title.setText(data.getTitle());
            holder.price.setText(data.getPrice());
            holder.distance.setText(data.getArea_name());
            holder.updateTime.setText(data.getRelativeDateTime());
        }
    }

    private void setListener(View parentView, final MyPublishProductDto data) {
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickDelayUtils reports as a fast repeat are ignored, so the detail
                // screen is not started for them.
                if(!ClickDelayUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(mContext, SourceDetailActivity.class);
                    int product_id = data.getPrd_id();
                    intent.putExtra("product_id", product_id);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    static class ViewHolder {
        @Bind(android.R.id.icon)
        ImageView icon;
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.price)
        TextView price;
        @Bind(R.id.distance)
        TextView distance;
        @Bind(R.id.update_time)
        TextView updateTime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
