/*
 * Builds a mixed list of market rows, title rows, feature photo cards and empty placeholder rows,
 * choosing each row's kind from its item's class. getView inflates a kind's layout on first use
 * and, for market and photo rows, keeps a ButterKnife holder in the view's tag. On reuse it reads
 * the holder back from the tag. Market rows get category, price and volume text. Photo cards get a
 * screen-wide picture, a title, a description and a click that opens the item's link in
 * H5Activity. Title and empty rows are shown as inflated, with no data.
 */
package cn.pellera.android.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.H5Activity;
import cn.pellera.android.app.dto.FeaturesDto;
import cn.pellera.android.app.dto.IndustryDto;
import cn.pellera.android.app.global.Option;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IndustryAdapter extends ArrayListAdatper<Object> {
    /**
     * Number of row kinds. getItemViewType must return values from 0 to CONST_TYPE - 1, and the
     * four TYPE_ values below fill that range.
     */
    private int CONST_TYPE = 4;

    public IndustryAdapter(Context context) {
        super(context);
    }

    public IndustryAdapter(Context context, List<Object> list) {
        super(context, list);
    }

    @Override
    public int getViewTypeCount() {
        return CONST_TYPE;
    }

    private int TYPE_MARKET = 0;
    private int TYPE_TITLE = 1;
    private int TYPE_PHOTO = 2;
    private int TYPE_EMPTY = 3;

    @Override
    public int getItemViewType(int position) {
        // Checks run in this order: IndustryDto, FeaturesDto, String. Any other object, or null,
        // falls through to a title row.
        Object obj = getItem(position);
        if (obj instanceof IndustryDto) {
            return TYPE_MARKET;
        } else if (obj instanceof FeaturesDto) {
            return TYPE_PHOTO;
        } else if (obj instanceof String) {
            return TYPE_EMPTY;
        } else {
            return TYPE_TITLE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        ExchangeHolder exchangeHolder = null;
        if (convertView == null) {
            // The case labels 0 to 3 are the values of TYPE_MARKET, TYPE_TITLE, TYPE_PHOTO and
            // TYPE_EMPTY.
            switch (getItemViewType(position)) {
                case 0:
                    convertView = View.inflate(mContext, R.layout.industry_item, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                    break;
                case 1:
                    convertView = View.inflate(mContext, R.layout.industry_title_item, null);
                    break;
                case 2:
                    convertView = View.inflate(mContext, R.layout.industry_footer_view, null);
                    exchangeHolder = new ExchangeHolder(convertView);
                    convertView.setTag(exchangeHolder);
                    break;
                case 3:
                    convertView = View.inflate(mContext, R.layout.industry_empty_item, null);
                    break;
                default:
                    break;
            }
        } else {
            // A recycled view comes from a row of the same type, so its tag holds the holder
            // stored when it was inflated. Title and empty rows carry no tag.
            switch (getItemViewType(position)) {
                case 0:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case 2:
                    exchangeHolder = (ExchangeHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        switch (getItemViewType(position)) {
            case 0:
                IndustryDto objectItem = (IndustryDto) getItem(position);
                setViewData(objectItem, holder);
                break;
            case 2:

                FeaturesDto dto = (FeaturesDto) getItem(position);
                // Sizing runs on every bind, before the image load, so recycled cards also take
                // the current screen width.
                setParams(exchangeHolder);
                setData(dto, exchangeHolder);
                setListener(dto, exchangeHolder);
                break;
            default:
                break;
        }

        return convertView;
    }

    private void setViewData(IndustryDto industryDto, ViewHolder holder) {
        if (industryDto != null) {
            holder.txtCategory.setText(industryDto.getCategoryName());
            holder.txtPrice.setText(industryDto.getPrice());
            holder.txtAmount.setText(industryDto.getVolume());
        }
    }

    private void setParams(ExchangeHolder exchangeHolder) {
        // mContext must be an Activity, because the display is read through its window manager.
        Activity activity = (Activity) mContext;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //screen width
        int width = dm.widthPixels;
        //over image_height/image_width = 600 /1080
        double layoutHeight = (width * 600) / 1080;

        // Example: a 1080-pixel-wide screen gives a height of 1080 * 600 / 1080 = 600, and a
        // 720-pixel screen gives 432000 / 1080 = 400. The division is on ints, so any fraction is
        // dropped before the value reaches the double.
        ViewGroup.LayoutParams layoutParams = exchangeHolder.picture.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) layoutHeight;
        exchangeHolder.picture.setLayoutParams(layoutParams);
    }

    private void setData(final FeaturesDto data, ExchangeHolder exchangeHolder) {
        if (data != null) {
            String url = data.getPicUrl();
            // The picture loads with the category display options and the URL as given, with no
            // size suffix.
            ImageLoader.getInstance().displayImage(url, exchangeHolder.picture, Option.options_category);
            exchangeHolder.title.setText(data.getPicName());
            exchangeHolder.info.setText(data.getDesc());

        }
    }
    private void setListener(final FeaturesDto data, ExchangeHolder exchangeHolder) {
        if (data != null) {
            // setOnClickListener replaces any listener left on a recycled card, so the click opens
            // the link of the item being bound, passed to H5Activity as the "url" extra.
            exchangeHolder.picture.setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View view) {
                                                              Intent intent = new Intent(mContext, H5Activity.class);
                                                              intent.putExtra("url", data.getLinkUrl());
                                                              mContext.startActivity(intent);
                                                          }
                                                      }
            );

        }
    }

    /**
     * Holder for photo-card views. Its constructor fills the annotated fields from the inflated
     * industry_footer_view through ButterKnife.
     */
    static class ExchangeHolder {
        @Bind(R.id.picture)
        ImageView picture;
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.info)
        TextView info;

        ExchangeHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for market-row views, filled the same way from industry_item.
     */
    static class ViewHolder {

        @Bind(R.id.txtCategory)
        TextView txtCategory;
        @Bind(R.id.txtPrice)
        TextView txtPrice;
        @Bind(R.id.txtAmount)
        TextView txtAmount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
