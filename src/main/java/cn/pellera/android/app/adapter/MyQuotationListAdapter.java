/*
 * Fills list rows with quotation entries, one row per MyQuotationDto held by the base list
 * adapter. getView reuses a recycled row when one is given and keeps its ViewHolder in the view
 * tag. It then writes the dto's fields into the holder's four text views and attaches a click
 * listener that opens DemandDetailActivity for that dto. New rows are inflated from
 * my_quotation_item, whose views the holder binds by id.
 */
package cn.pellera.android.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.DemandDetailActivity;
import cn.pellera.android.app.dto.MyQuotationDto;

import java.util.List;

public class MyQuotationListAdapter extends ArrayListAdatper<MyQuotationDto> {

    public MyQuotationListAdapter(Context context, List<MyQuotationDto> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The tag is set only when a row is inflated here, so every recycled view must come from
        // this adapter for the cast to a ViewHolder to hold.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.my_quotation_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyQuotationDto quotationDto = getItem(position);
        setViewData(holder, quotationDto);
        // The listener is replaced on every call because a recycled row would otherwise still open
        // the demand of the item it showed before.
        setListener(convertView, quotationDto);

        return convertView;
    }

    private void setListener(View convertView, final MyQuotationDto quotationDto) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DemandDetailActivity.class);
                // The demand id, push id and a fixed true flag go into the intent under these
                // string keys.
                intent.putExtra("demand_id", quotationDto.getDemandId());
                intent.putExtra("pushId", quotationDto.getDemandPushId());
                intent.putExtra("havequotation", true);
                mContext.startActivity(intent);
            }
        });
    }

    private void setViewData(ViewHolder holder, MyQuotationDto dto) {
        holder.title.setText(dto.getCategoryName());

        // Status 0 hides the price and clears its text; any other status shows it, for example
        // price 120, unit ton and priceType 1 give "120元/ton " followed by the price_of_the_car
        // string, while any other priceType uses property_prices.
        if (dto.getStatus() == 0){
            holder.price.setVisibility(View.GONE);
            holder.price.setText(null);
        }else{
            holder.price.setVisibility(View.VISIBLE);
            String floorPrice = mContext.getString(R.string.property_prices);
            String string = mContext.getString(R.string.price_of_the_car);
            holder.price.setText(dto.getPrice() + "元/" + dto.getUnitName() + " " + (dto.getPriceType() == 1 ? string : floorPrice));
        }

        holder.amount.setText(dto.getAmount());
        // Address and distance are joined by one space; string concatenation prints "null" for
        // either one that is null.
        holder.distance.setText(dto.getAddress() + " " + dto.getDistance());
    }

    static class ViewHolder {
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.amount)
        TextView amount;
        @Bind(R.id.price)
        TextView price;
        @Bind(R.id.distance)
        TextView distance;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
