/*
 * Requests the purchase-hall demand list with parameters supplied by the activity and hands the
 * parsed response back to it. getData sends the request through HttpUtil. The success callback
 * parses the JSON into a DtoContainer of a paged PurchaseHallDto list and passes it to the
 * activity's refreshAdapter. On success and on failure alike, the activity is then asked to
 * re-check its empty view.
 */
package cn.pellera.android.app.presenter;

import cn.pellera.android.app.Interface.IPurchaseHall;
import cn.pellera.android.app.activity.PurchaseHallActivity;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.PurchaseHallDto;
import cn.pellera.android.app.global.NetworkApi;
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
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;

public class PurchaseHallPresenter extends BasePresenter<IPurchaseHall> {
    /**
     * Activity that the request parameters are read from and the results are pushed into; the
     * constructor sets it once.
     */
    private PurchaseHallActivity mView;

    public PurchaseHallPresenter(PurchaseHallActivity view) {
        mView = view;
    }


    public void getData() {
        HttpParameter parameter = new HttpParameter(NetworkApi.GET_DEMAND_LIST,
                mView.getRequestParams(), true, true, "", mView,
                new DFSJsonHttpResponseHandler(mView) {
                    @Override
                    public void onFailed(Request request, IOException e) {
                        mView.HideMask();
                        mView.isShowEmptyView();
                    }

                    @Override
                    protected void onSuccess(String resultString) {
                        // Parsing runs first, so isShowEmptyView is evaluated only after
                        // refreshAdapter has received the results.
                        requestPurchaseHallSuccess(resultString);
                        mView.isShowEmptyView();
                    }
                });
        HttpUtil.request(parameter);
    }

    private void requestPurchaseHallSuccess(String resultString) {
        mView.hideLoading();
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        // A type adapter registered for Date takes precedence over the date format above, so Date
        // fields must arrive as numeric epoch milliseconds; a value of 1000 becomes one second
        // past the epoch.
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        Gson gson = builder.create();
        Type type = new TypeToken<DtoContainer<ListContainerDto<PurchaseHallDto>>>() {
        }.getType();
        DtoContainer<ListContainerDto<PurchaseHallDto>> results = gson.fromJson(resultString, type);
        mView.refreshAdapter(results);
    }
}
