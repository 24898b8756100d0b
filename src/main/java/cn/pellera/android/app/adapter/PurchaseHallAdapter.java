/*
 * Shows purchase-hall demand items as list rows and sends taps on a row or on its quotation button
 * to the demand detail screen. getView reuses each row's ViewHolder through the view tag.
 * setViewData then writes the row's texts and sets the button's look from the item's status.
 * setListener attaches new click handlers every time a row is shown. Opening the detail screen
 * records the tapped position, which getPosition reports, and passes the item as a Parcelable
 * extra.
 */
package cn.pellera.android.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.DemandDetailActivity;
import cn.pellera.android.app.dto.PurchaseHallDto;
import cn.pellera.android.app.util.DialogUtil;
import cn.pellera.android.app.util.LoginUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PurchaseHallAdapter extends ArrayListAdatper<PurchaseHallDto> {

    public PurchaseHallAdapter(Context context, List<PurchaseHallDto> datas) {
        super(context, datas);
    }

    public PurchaseHallAdapter(Context context) {
        super(context);
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row gets a ViewHolder stored as its tag, so a recycled row skips the view lookups
        // by reading that tag back.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.purchase_hall_item_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PurchaseHallDto purchaseHallDto = getItem(position);
        setViewData(purchaseHallDto, holder);
        // Handlers are replaced on every call because a recycled row would otherwise keep closures
        // that capture the previous item and position.
        setListener(convertView, purchaseHallDto, holder, position);
        return convertView;
    }

    private void setListener(View convertView, final PurchaseHallDto purchaseHallDto, ViewHolder holder, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responseToConvertView(purchaseHallDto, position);
            }
        });

        holder.quotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responseToQuotaion(purchaseHallDto, position);

            }
        });
    }

    /**
     * Does nothing here when the user is not logged in. With status 0 it logs the offer-button
     * analytics event and opens the detail screen like a row tap. With any other status it only
     * shows the already-quoted dialog.
     */
    private void responseToQuotaion(PurchaseHallDto purchaseHallDto, int position) {
        if (LoginUtil.isLogin(mContext)) {
            if (purchaseHallDto.getStatus() == 0) {
                MobclickAgent.onEvent(mContext, "DemandRoomOfferButton");
                responseToConvertView(purchaseHallDto, position);
            } else {
                //显示已报价过的弹窗
                DialogUtil.show(mContext, true, R.layout.have_quotation_dialog_view);
            }
        }
    }

    /**
     * Holds the position of the last row whose detail screen was opened. It is set only in
     * responseToConvertView, so it stays 0 until the first tap.
     */
    int position;

    public int getPosition() {
        return position;
    }

    private void responseToConvertView(PurchaseHallDto purchaseHallDto, int position) {
        this.position = position;
        Intent intent = new Intent(mContext, DemandDetailActivity.class);
        Bundle bundle = new Bundle();
        // The whole item travels under the key "purchasehalldto", so the receiving screen has to
        // read it with that same key.
        bundle.putParcelable("purchasehalldto", purchaseHallDto);
        intent.putExtras(bundle);

        mContext.startActivity(intent);
    }

    private void setViewData(PurchaseHallDto purchaseHallDto, ViewHolder holder) {
        holder.title.setText(purchaseHallDto.getDemandTitle());
        holder.price.setText(purchaseHallDto.getAmount());
        // Each label fills a format string with one item field. For example, the category name is
        // inserted into purchase_hall_category.
        String category = mContext.getString(R.string.purchase_hall_category, purchaseHallDto.getCategoryName());
        holder.category.setText(category);
        String spec = mContext.getString(R.string.purchase_hall_spec, purchaseHallDto.getSpecValueDesc());
        holder.spec.setText(spec);
        String produce = mContext.getString(R.string.purchase_hall_produce_area, purchaseHallDto.getOriginAreaName());
        holder.produceArea.setText(produce);
        // Status 0 gets the go-quotation text and selector background. Any other value gets the
        // have-quotation text and background, which matches the dialog branch in
        // responseToQuotaion.
        if (purchaseHallDto.getStatus() == 0) {
            String go_quotation = mContext.getString(R.string.go_quotation);
            holder.quotation.setText(go_quotation);
            holder.quotation.setBackgroundResource(R.drawable.go_quotation_selector);
        } else {
            String have_quotation = mContext.getString(R.string.have_quotation_str);
            holder.quotation.setText(have_quotation);
            holder.quotation.setBackgroundResource(R.drawable.have_quotation_bg);
        }

    }
    static class ViewHolder {

        @Bind(R.id.title)
        TextView title;

        @Bind(R.id.price)
        TextView price;

        @Bind(R.id.category)
        TextView category;

        @Bind(R.id.spec)
        TextView spec;

        @Bind(R.id.produce_area)
        TextView produceArea;
        @Bind(R.id.quotation)
        Button quotation;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
