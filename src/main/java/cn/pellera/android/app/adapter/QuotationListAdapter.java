/*
 * Fills each row of a quotation list with one QuotationListDto and wires up the row's three
 * actions. getView reuses recycled rows through a ViewHolder stored as the view's tag, then calls
 * setViewData to write the texts and setListener to attach the click handlers. The chat action
 * opens a RongIM private chat with the bidder. The detail action opens SourceDetailActivity for
 * the related product. The phone action posts to the broker-call endpoint and, only when the
 * server reports success, shows a confirmation dialog that dials a fixed service number. Every
 * action is ignored when ClickDelayUtils reports a fast double click.
 */
package cn.pellera.android.app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.DialogCallback;
import cn.pellera.android.app.activity.SourceDetailActivity;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.QuotationListDto;
import cn.pellera.android.app.global.Const;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.CreateWidgetUtil;
import cn.pellera.android.app.util.DialogUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.util.List;

/**
 * 报价列表
 */
public class QuotationListAdapter extends ArrayListAdatper<QuotationListDto> {

    public QuotationListAdapter(Context context) {
        super(context);
    }

    public QuotationListAdapter(Context context, List<QuotationListDto> datas) {
        super(context, datas);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated and bound once; a recycled convertView already carries its ViewHolder
        // in the tag, so the view lookups are skipped while scrolling.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_price_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QuotationListDto quotationDto = getItem(position);
        setViewData(holder, quotationDto);
        // Listeners are set on every call, not only on inflation, because a recycled row must act
        // on the item it now shows rather than the one it showed before.
        setListener(holder, quotationDto);

        return convertView;
    }

    private void setViewData(ViewHolder holder, QuotationListDto quotationDto) {
        // The trailing label is chosen by priceType: 1 picks price_of_the_car and any other value
        // picks property_prices. For example, price 360 with unit 吨 gives "<category> 360元/吨
        // <label>".
        String str1 = mContext.getString(R.string.property_prices);
        String str2 = mContext.getString(R.string.price_of_the_car);
        //360/吨   起售价
        holder.title.setText(quotationDto.getCategoryName() + " "
                + quotationDto.getPrice() + "元/"
                + quotationDto.getUnitName() + " "
                + (quotationDto.getPriceType() == 1 ? str2 : str1));
        // Name, address and distance are joined with single spaces; Java string concatenation
        // prints "null" for any part that is missing.
        holder.city.setText(quotationDto.getBidderDisplayName() +" "+ quotationDto.getBidderAddress()+" "
                +quotationDto.getDistance());
        holder.desc.setText(quotationDto.getQuotationDesc());
        holder.lastTime.setText(quotationDto.getQuotationTime());
    }

    private void setListener(ViewHolder holder, final QuotationListDto quotationDto) {
        holder.talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickDelayUtils.isFastDoubleClick()) {
                    if (quotationDto != null) {
                        //点击跳转的时候，需要传递id和姓名
                        RongIM.getInstance().startPrivateChat(mContext,
                                String.valueOf(quotationDto.getBidderExUid()), quotationDto.getBidderDisplayName());
                    }
                }
            }
        });
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickDelayUtils.isFastDoubleClick()) {
                    getCallBroker(quotationDto);
                }
            }
        });
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickDelayUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(mContext, SourceDetailActivity.class);
                    // The related product id is passed to the detail screen under the key
                    // "product_id".
                    intent.putExtra("product_id", quotationDto.getRelProductId());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取拨打电话
     */
    private void getCallBroker(QuotationListDto quotationListDto) {
        // Sends the product id as productId and the bidder's id as targetId; the call dialog
        // appears only after the server accepts this request.
        RequestParams params = new RequestParams();
        params.put("productId", quotationListDto.getRelProductId());
        params.put("targetId", quotationListDto.getBidderExUid());
        HttpParameter httpParameter = new HttpParameter(NetworkApi.CALL_BROKER, params, true, true, "", mContext, new DFSJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                // The body is parsed as a raw DtoContainer only to read its success flag and
                // message; no payload from it is used.
                DtoContainer<?> dtos = gson.fromJson(response,
                        new TypeToken<DtoContainer>() {
                        }.getType());

                if (dtos.isSuccess()) {
                    popDialog();
                } else {
                    // A refusal from the server shows the server's own message, while the
                    // transport failure callback below shows the fixed call_failed string.
                    ToastUtil.shortToast(dtos.getMsg());
                }

            }

            @Override
            public void onFailed(Request request, IOException e) {
                ToastUtil.shortToast(R.string.call_failed);
            }
        });
        // Nothing in this method runs after the request is handed to HttpUtil; the outcome is
        // handled only in the two callbacks above.
        HttpUtil.request(httpParameter);
    }

    private void popDialog() {
        // Builds the dialog body as a centred black TextView of size 13 holding the call_broker
        // text.
        TextView tipText = CreateWidgetUtil.createTextView(mContext, R.color.black, 13, R.string.call_broker);
        tipText.setGravity(Gravity.CENTER);
        DialogUtil.show(mContext,
                mContext.getString(R.string.dialog_title_cue),
                R.string.cancel, R.string.confirm,
                tipText, false, 1, new DialogCallback() {
                    @Override
                    public void onCancle(Dialog dialog) {
                        dialog.cancel();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.cancel();
                        // ACTION_CALL places the call directly to Const.SEVEN_TWENTYFOUR_SERVICE,
                        // not to the bidder, and the dialog is cancelled first so it does not
                        // linger behind the call.
                        mContext.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Const.SEVEN_TWENTYFOUR_SERVICE)));
                    }
                });
    }

    static class ViewHolder {
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.last_time)
        TextView lastTime;
        @Bind(R.id.city)
        TextView city;
        @Bind(R.id.desc)
        TextView desc;
        @Bind(R.id.talk)
        LinearLayout talk;
        @Bind(R.id.phone)
        LinearLayout phone;
        @Bind(R.id.detail)
        LinearLayout detail;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
