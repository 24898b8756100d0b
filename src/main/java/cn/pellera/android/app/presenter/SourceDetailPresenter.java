/*
 * Loads a product's detail for the detail screen and sends two broker actions, connect and call,
 * for that product. Each method builds form params and wraps them with a handler bound to the
 * activity before handing them to HttpUtil. Responses are parsed with Gson into DtoContainer. The
 * result is then shown on the view, or as a toast carrying the server message.
 */
package cn.pellera.android.app.presenter;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.ISourceDetail;
import cn.pellera.android.app.activity.SourceDetailActivity;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.SourceDetailDto;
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

public class SourceDetailPresenter extends BasePresenter<ISourceDetail> {

    private SourceDetailActivity mView;

    public SourceDetailPresenter(SourceDetailActivity mView) {
        this.mView = mView;
    }


    /**
     * Sends the product id with the caller's coordinates as doubles. The loading mask stays up
     * until either callback hides it.
     */
    public void getProductSourceDetail(int product_id, double longitude, double latitude) {
        mView.ShowMask(mView.getString(R.string.loading));
        RequestParams params = new RequestParams();
        params.put("product_id", product_id);
        params.put("longitude", Double.valueOf(longitude));
        params.put("latitude", Double.valueOf(latitude));
        HttpParameter parameter = new HttpParameter(NetworkApi.GET_PRODUCT_DEATAIL, params, true, true, "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String resultString) {
                mView.HideMask();
                // A dedicated Gson is built for each response because the detail DTO carries
                // dates. The registered deserializer reads a Date from a JSON number as
                // milliseconds since the epoch.
                GsonBuilder gsonb = new GsonBuilder();
                gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
                gsonb.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    @Override
                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        return new Date(json.getAsJsonPrimitive().getAsLong());
                    }
                });
                Gson gson = gsonb.create();
                Type resulType = new TypeToken<DtoContainer<SourceDetailDto>>() {
                }.getType();
                DtoContainer<SourceDetailDto> results = gson.fromJson(resultString, resulType);
                // The view is refreshed only for a successful result with data. A success with
                // null data falls to the toast branch, which shows whatever message the container
                // holds.
                if (results.isSuccess() && results.getData() != null) {
                    SourceDetailDto data = results.getData();
                    mView.refreshUI(data);
                } else {
                    ToastUtil.shortToast(results.getMsg());
                }
            }

            @Override
            public void onFailed(Request request, IOException e) {
                // When no detail arrives, the view still gets its gradient action bar background
                // and minimal banner params.
                mView.HideMask();
                mView.setGradientActionBarBg();
                mView.setCategoryBannerMinParams();
            }
        });
        HttpUtil.request(parameter);
    }

    /**
     * Asks the server to connect the user with the product's broker. The key here is productId,
     * unlike product_id in the detail request. The raw DtoContainer type is enough because only
     * the success flag and message are read.
     */
    public void getConnecBroker(int product_id) {
        mView.ShowMask(mView.getString(R.string.connec_broker));
        RequestParams params = new RequestParams();
        params.put("productId", product_id);

        HttpParameter parameter = new HttpParameter(NetworkApi.CONNECT_BROKER, params, true, true, "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String resultString) {
                mView.HideMask();
                Type resulType = new TypeToken<DtoContainer>() {
                }.getType();
                DtoContainer results = new Gson().fromJson(resultString, resulType);
                if (results.isSuccess()) {
                    ToastUtil.shortToast(R.string.get_connect);
                } else {
                    ToastUtil.shortToast(results.getMsg());
                }
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.HideMask();
            }
        });
        HttpUtil.request(parameter);
    }

    /**
     * Requests a call with the broker given by userId, which is sent as targetId. Success opens
     * the view's dialog, and a server rejection shows its message. A network failure shows the
     * call-failed toast.
     */
    public void getCallBroker(int product_id, int userId) {
        RequestParams params = new RequestParams();
        params.put("productId", product_id);
        params.put("targetId", userId);
        HttpParameter parameter = new HttpParameter(NetworkApi.CALL_BROKER, params, true, true, "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String resultString) {
                mView.HideMask();
                Type resulType = new TypeToken<DtoContainer>() {
                }.getType();
                DtoContainer results = new Gson().fromJson(resultString, resulType);
                if (results.isSuccess()) {
                    mView.popDialog();
                } else {
                    ToastUtil.shortToast(results.getMsg());
                }
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.HideMask();
                ToastUtil.shortToast(R.string.call_failed);
            }
        });
        HttpUtil.request(parameter);
    }

}
