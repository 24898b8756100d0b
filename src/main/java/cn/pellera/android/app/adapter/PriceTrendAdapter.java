/*
 * Binds price trend entries to recycled list rows showing category name, latest and average price,
 * and the price change. setViewData trims zeros from both price strings, and setTrend turns the
 * change into a percentage with an up or down wording and colour. Each row's click listener is
 * rebound per bind and opens the curve screen with that row's entry.
 */
package cn.pellera.android.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.PriceTrendCurveActivity;
import cn.pellera.android.app.dto.PriceTrendDto;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PriceTrendAdapter extends BaseAdapter {
    private Context context;
    private List<PriceTrendDto> mDatas;

    /**
     * A null or empty list becomes a new empty list; a non-empty one is held by reference.
     */
    public PriceTrendAdapter(Context context, List<PriceTrendDto> mDatas) {
        this.context = context;
        if (mDatas != null && !mDatas.isEmpty()) {
            this.mDatas = mDatas;
        } else {
            this.mDatas = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public PriceTrendDto getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Null or empty data is ignored outright, so the old rows stay and no refresh is triggered.
     */
    public void setData(List<PriceTrendDto> priceTrendDtos) {
        if (priceTrendDtos == null || priceTrendDtos.isEmpty()) {
            return;
        }
        mDatas = priceTrendDtos;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the row's root layout params from the XML are not
            // applied.
            convertView = View.inflate(context, R.layout.price_trend_item_layout, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.trend = (TextView) convertView.findViewById(R.id.trend);
            holder.averagePrice = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PriceTrendDto priceTrendDto = getItem(position);
        setViewData(holder, priceTrendDto);
        // The listener is rebound on each call so a recycled row opens its current entry, not the
        // one it was first built for.
        setListener(convertView, priceTrendDto);
        return convertView;
    }

    private void setListener(final View convertView, final PriceTrendDto priceTrendDto) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDelayUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(convertView.getContext(), PriceTrendCurveActivity.class);
                    // The entry itself goes into the Intent, so PriceTrendDto must be Serializable
                    // or Parcelable.
                    intent.putExtra("price_trend", priceTrendDto);
                    context.startActivity(intent);
                }
            }
        });
    }

    private void setViewData(ViewHolder holder, PriceTrendDto priceTrendDto) {
        holder.name.setText(priceTrendDto.getCategoryName());
        String price = StringUtil.trim(priceTrendDto.getPrice(), '0');
        // A lone point left after trimming is shown as 0 instead of a bare point.
        if (TextUtils.equals(price, ".")){
            price = "0";
        }
        holder.price.setText(context.getString(R.string.new_price_detail, price));
        price = StringUtil.trim(priceTrendDto.getAveragePrice(), '0');
        if (TextUtils.equals(price, ".")){
            price = "0";
        }
        holder.averagePrice.setText(context.getString(R.string.new_price_detail, price));
        // A positive change uses the rising wording in red and a negative one the falling wording
        // and colour. Zero shows a plain black 0, which also resets the colour on a recycled row.
        if (priceTrendDto.getPriceChange() > 0) {
            setTrend(holder, priceTrendDto, false);
        } else if (priceTrendDto.getPriceChange() < 0) {
            setTrend(holder, priceTrendDto, true);
        } else {
            holder.trend.setText("0");
            int color = context.getResources().getColor(R.color.black);
            holder.trend.setTextColor(color);
        }
    }


    /**
     * 设置升降
     */
    private void setTrend(ViewHolder holder, PriceTrendDto priceTrendDto, boolean is_descend) {
        // The sign is dropped here because is_descend already carries the direction.
        float priceChange = Math.abs(priceTrendDto.getPriceChange());
        String price = StringUtil.trim(String.valueOf(priceChange), '0');
        // Building the BigDecimal from text keeps float error out of the multiply: a change of
        // 0.05 becomes 5.00 before keepTwoPoint formats it and a percent sign is appended.
        BigDecimal change = new BigDecimal(price);
        BigDecimal hundred = new BigDecimal(String.valueOf(100));
        BigDecimal percent = change.multiply(hundred);
        String value = StringUtil.keepTwoPoint(percent.toString())+ "%";
        if (is_descend) {
            value = context.getString(R.string.is_descend, value);
            int color = context.getResources().getColor(R.color.price_descend_color);
            holder.trend.setTextColor(color);
        } else {
            int color = context.getResources().getColor(R.color.red);
            value = context.getString(R.string.not_descend, value);
            holder.trend.setTextColor(color);
        }
        holder.trend.setText(value);
    }

    static class ViewHolder {
        TextView name;
        TextView price;
        TextView trend;
        TextView averagePrice;
    }
}
