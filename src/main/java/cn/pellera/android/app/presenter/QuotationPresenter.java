/*
 * Drives the quotation confirmation screen by issuing two server requests and routing their
 * replies back to the activity. getPushInfo sends the push and demand ids, parses the reply into a
 * QuotationDto and hands it to the view. confirmQuatation sends the view's request params and
 * shows a success dialog. Each request shows the loading indicator first and hides it in both its
 * success and failure callbacks. A reply whose isSuccess is false shows its message as a short
 * toast.
 */
package cn.pellera.android.app.presenter;

import cn.pellera.android.app.Interface.IQuotation;
import cn.pellera.android.app.activity.QuotationConfirmActivity;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.QuotationDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;

public class QuotationPresenter extends BasePresenter<IQuotation> {

    /**
     * Concrete activity that supplies request inputs, the loading indicator and result display;
     * set once in the constructor.
     */
    private QuotationConfirmActivity mView;

    public QuotationPresenter(QuotationConfirmActivity mView) {
        this.mView = mView;
    }

    public void getPushInfo() {
        RequestParams params = new RequestParams();
        params.put("pushId",mView.getPushId());
        params.put("demandId",mView.getDemandId());
        mView.showLoading();
        // The activity is passed both to the parameter and to the handler, whose callbacks route
        // the reply back into this presenter.
        HttpParameter pushInfoParameter = new HttpParameter(NetworkApi.GET_QUOTATION_PREPARE_DATA, params, true, true, "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String response) {
                responseGetPushInfoSuccess(response);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.hideLoading();
            }
        });
        HttpUtil.request(pushInfoParameter);
    }


    /**
     * Hides loading before parsing, so the indicator clears even when the server reports a
     * business failure.
     */
    private void responseGetPushInfoSuccess(String resultString) {
        mView.hideLoading();
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
        // A type adapter registered for Date handles Date fields, so those fields are read as
        // numeric timestamps.
        gsonb.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                // A number such as 1000 becomes one second after the 1970 epoch; a non-primitive
                // element makes getAsJsonPrimitive throw.
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        Gson gson = gsonb.create();
        // The anonymous TypeToken keeps the generic argument, so data is built as a QuotationDto
        // instead of a plain map.
        Type resulType = new TypeToken<DtoContainer<QuotationDto>>() {
        }.getType();
        DtoContainer<QuotationDto> results = gson.fromJson(resultString, resulType);
        if (results.isSuccess()) {
            mView.refreshUI(results.getData());
        } else {
            ToastUtil.shortToast(results.getMsg());
        }
    }


    public void confirmQuatation() {
        mView.showLoading();
        HttpParameter confirmQuoteParameter = new HttpParameter(NetworkApi.SAVE_DEMAND_QUOTAION, mView.getRequestParams(), true, true, "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String response) {
                responseConfirmQuatationSuccess(response);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.hideLoading();
            }
        });
        HttpUtil.request(confirmQuoteParameter);
    }


    private void responseConfirmQuatationSuccess(String resultString) {
        mView.hideLoading();
        // Raw container type: only the success flag and message are read, so data is left untyped.
        Type resulType = new TypeToken<DtoContainer>() {
        }.getType();
        DtoContainer results = new Gson().fromJson(resultString, resulType);
        if (results.isSuccess()) {
            mView.showSuccessDialog();
        } else {
            ToastUtil.shortToast(results.getMsg());
        }
    }


}
