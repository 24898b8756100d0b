/*
 * Feeds a single-section pinned-header list with trade records and a month-picker header. The
 * adapter keeps the displayed month in date. The header's arrows shift it one month at a time,
 * redraw the header and post a TRADE_RUNNING notification. Other code can read the month through
 * getDate and hand in new rows through setData. Row clicks open a detail screen carrying the
 * clicked record, and backward and forward navigation are switched off at the start and end months
 * worked out in the constructor.
 */
package cn.pellera.android.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.TradeDetailActivity;
import cn.pellera.android.app.dto.TradeRunningDto;
import cn.pellera.android.app.notification.WWNotificationCenter;
import cn.pellera.android.app.pulltorefresh.PinnedHeaderListSectionedBaseAdapter;
import cn.pellera.android.app.util.BigDecimalUtil;
import cn.pellera.android.app.util.DateUtil;
import cn.pellera.android.app.util.SpUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CPCardAdapter extends PinnedHeaderListSectionedBaseAdapter {

    private Context context;

    private List<TradeRunningDto> list;

    /**
     * Labels from the trade_type array resource, indexed directly by each record's trade type
     * code, so every code must be a valid index into this array.
     */
    private String[] tradeType;

    /**
     * Month currently shown in the header; it starts at construction time and only the month
     * navigation handlers move it.
     */
    private Date date;

    /**
     * Boundary months are formatted with DateUtil.YYYY_MM and compared as strings, so navigation
     * stops on an exact match, not on an ordering.
     */
    private String dateStart;
    private String dateEnd;

    public CPCardAdapter(final Context context) {
        this.context = context;
        date = new Date(System.currentTimeMillis());
        tradeType = context.getResources().getStringArray(R.array.trade_type);
        list = new ArrayList<>();
        dateEnd = DateUtil.getCurrentTime(date, DateUtil.YYYY_MM);
        long userCreateTime = SpUtil.getInstance().getUserCreateTime();
        // A stored creation time of zero or less falls back to the fixed literal start month.
        if (userCreateTime <= 0) {
            dateStart = "2016-02";
        } else {
            Date date = new Date(userCreateTime);
            dateStart = DateUtil.getCurrentTime(date, DateUtil.YYYY_MM);
        }
    }

    /**
     * A null list is ignored, which leaves the previous rows shown and skips the refresh.
     */
    public void setData(List<TradeRunningDto> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public TradeRunningDto getItem(int section, int position) {
        // Only one section exists, so the section index is ignored and position indexes the list
        // directly.
        return list.get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public int getCountForSection(int section) {
        return list.size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cp_card_item_view, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Section 0 is passed because getSectionCount always returns 1.
        final TradeRunningDto dto = getItem(0, position);
        setViewData(holder, dto);
        // The listener is reset on every bind, so a recycled row opens the record it now shows
        // rather than the one it was first created for.
        setListener(convertView, dto);
        return convertView;
    }

    private void setListener(View convertView, final TradeRunningDto dto) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responseToItemClick(dto);
            }
        });
    }

    private void responseToItemClick(TradeRunningDto dto) {
        // The record travels as a Parcelable under the key tradeRunning, which the detail screen
        // must read with the same key.
        Intent intent = new Intent(context, TradeDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("tradeRunning",dto);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void setViewData(ViewHolder holder, TradeRunningDto item) {
        holder.tradeDate.setText(item.getTradeDate());
        holder.tradeTime.setText(item.getTradeTime());
        holder.tradeDesc.setText(item.getTradeDesc());
        holder.showWay.setText(tradeType[item.getTradeType()]);
        if (!TextUtils.isEmpty(item.getTradeDesc())) {
            holder.tradeDesc.setText(item.getTradeDesc());
        } else {
            holder.tradeDesc.setText(R.string.trade_sucess);
        }
        double value = item.getAmount();
        String amount = context.getString(R.string.trade_amount, BigDecimalUtil.convert(String.valueOf(value)));
        // Only positive amounts get an explicit plus sign: 12.5 shows as a plus followed by the
        // formatted amount, while zero and negative values are shown as formatted.
        if (value > 0) {
            holder.showAmount.setText("+" + amount);
        } else {
            holder.showAmount.setText(amount);
        }
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeadViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cp_header_item_view, null);
            viewHolder = new HeadViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HeadViewHolder) convertView.getTag();
        }
        // The calendar is rebuilt from date on every bind, so a recycled header shows the current
        // month rather than whatever it last displayed.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setHeaderViewData(viewHolder, calendar);
        // Re-binds all four arrow listeners to this holder each time the header is requested.
        setListener(viewHolder);
        final View finalConvertView = convertView;
        // Clicking the header body itself only logs the view's id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("tag", String.valueOf(finalConvertView.getId()));
            }
        });
        return convertView;
    }

    /**
     * lastMonth and left form one pair, and nextMonth and right form the other. Both members of a
     * pair run the same handler, and setHeaderViewData enables or disables them together.
     */
    private void setListener(final HeadViewHolder viewHolder) {
        viewHolder.lastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responseToLastMonth(viewHolder);
            }
        });

        viewHolder.nextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responseToNextMonth(viewHolder);
            }
        });

        viewHolder.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responseToLastMonth(viewHolder);
            }
        });

        viewHolder.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responseToNextMonth(viewHolder);
            }
        });
    }

    private void responseToNextMonth(HeadViewHolder viewHolder) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add rolls the year as needed, so December plus one month gives January of the
        // next year. The field is updated before setHeaderViewData runs, because that method reads
        // date for its boundary check.
        calendar.add(Calendar.MONTH, +1);
        date = calendar.getTime();
        setHeaderViewData(viewHolder, calendar);
        // Posting after the field update lets observers read the new month through getDate.
        WWNotificationCenter.getInstance().postNotificationName(WWNotificationCenter.TRADE_RUNNING);
    }

    private void responseToLastMonth(HeadViewHolder viewHolder) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -1);
        date = calendar.getTime();
        setHeaderViewData(viewHolder, calendar);
        WWNotificationCenter.getInstance().postNotificationName(WWNotificationCenter.TRADE_RUNNING);
    }

    private void setHeaderViewData(HeadViewHolder viewHolder, Calendar calendar) {
        String years = context.getString(R.string.show_years, calendar.get(Calendar.YEAR));
        viewHolder.showYear.setText(years);
        // Calendar.MONTH is zero-based, so one is added for display: January is 0 and shows as 1.
        String month = context.getString(R.string.show_month, calendar.get(Calendar.MONTH) + 1);
        viewHolder.showMonth.setText(month);
        // Formatted from the field date rather than the calendar argument; the callers set date
        // first, so both agree.
        String value = DateUtil.getCurrentTime(date, DateUtil.YYYY_MM);
        int color = context.getResources().getColor(R.color.gray_1);
        // At the end month, forward navigation is greyed out and disabled; the right control is
        // disabled but keeps its colour.
        if (TextUtils.equals(value, dateEnd)) {
            viewHolder.nextMonth.setTextColor(color);
            viewHolder.nextMonth.setEnabled(false);
            viewHolder.right.setEnabled(false);
        } else {
            viewHolder.nextMonth.setTextColor(Color.BLACK);
            viewHolder.nextMonth.setEnabled(true);
            viewHolder.right.setEnabled(true);
        }
        // At the start month the backward controls are disabled the same way, so if the start
        // equals the end month both directions are off.
        if (TextUtils.equals(value, dateStart)) {
            viewHolder.lastMonth.setTextColor(color);
            viewHolder.lastMonth.setEnabled(false);
            viewHolder.left.setEnabled(false);
        } else {
            viewHolder.lastMonth.setTextColor(Color.BLACK);
            viewHolder.lastMonth.setEnabled(true);
            viewHolder.left.setEnabled(true);
        }
    }

    /**
     * Returns the field itself, and Date is mutable, so changing the returned object changes the
     * month this adapter shows.
     */
    public Date getDate() {
        return date;
    }

    /**
     * Row views, bound by ButterKnife from cp_card_item_view and kept as the view tag for reuse.
     */
    static class ViewHolder {
        @Bind(R.id.trade_date)
        TextView tradeDate;
        @Bind(R.id.trade_time)
        TextView tradeTime;
        @Bind(R.id.show_way)
        TextView showWay;
        @Bind(R.id.show_amount)
        TextView showAmount;
        @Bind(R.id.trade_desc)
        TextView tradeDesc;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Header views from cp_header_item_view; left and right act as extra tap targets alongside
     * lastMonth and nextMonth.
     */
    static class HeadViewHolder {
        @Bind(R.id.last_month)
        TextView lastMonth;
        @Bind(R.id.show_year)
        TextView showYear;
        @Bind(R.id.show_month)
        TextView showMonth;
        @Bind(R.id.next_month)
        TextView nextMonth;
        @Bind(R.id.left)
        TextView left;
        @Bind(R.id.right)
        TextView right;

        HeadViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
