/*
 * Fetches a purchase demand's detail, asks the server to connect a broker call for it, and checks
 * authority for a push id, passing each result to DemandDetailActivity. Each public method builds
 * RequestParams, wraps them in an HttpParameter with a DFSJsonHttpResponseHandler and sends it
 * through HttpUtil. Every callback, on success or failure, calls HideMask first. Success bodies go
 * to a private method that parses a DtoContainer with Gson and either updates the view or toasts
 * the server message.
 */
package cn.pellera.android.app.presenter;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.IDemandDetail;
import cn.pellera.android.app.activity.DemandDetailActivity;
import cn.pellera.android.app.dto.CheckAuthorityDto;
import cn.pellera.android.app.dto.DemandDetailDto;
import cn.pellera.android.app.dto.DtoContainer;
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

public class DemandDetailPresenter extends BasePresenter<IDemandDetail> {
    private DemandDetailActivity mView;

    public DemandDetailPresenter(DemandDetailActivity activity) {
        mView = activity;
    }

    /**
     * 获取采购需求单详细信息
     * */
    public void getProductDemandDetail(int demand_id) {
        // Shown before the request is sent; both callbacks clear the screen with HideMask.
        mView.showLoading();
        //拼接请求参数
        RequestParams parameters = new RequestParams();
        // This endpoint takes demand_id in snake case, while the broker call below sends demandId.
        parameters.put("demand_id", demand_id);
        //发送请求
        HttpParameter parameter = new HttpParameter(
                NetworkApi.GET_DEMAND_DEATAIL, parameters, true, true, "",
                mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String response) {
                mView.HideMask();
                responseGetDemandDetailSuccess(response);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.HideMask();
                // On failure no detail is loaded, but the action bar still gets its gradient
                // background and the banner its minimum size.
                mView.setGradientActionBarBg();
                mView.setCategoryBannerMinParams();
            }
        });
        //执行请求操作
        HttpUtil.request(parameter);
    }

    /**
     * 响应服务器
     * */
    private void responseGetDemandDetailSuccess(String resultString) {
        // Date fields are read through the adapter as millisecond counts, the same way as in the
        // other presenters' detail parsing.
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
        gsonb.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context)
                    throws JsonParseException {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        Gson gson = gsonb.create();
        DtoContainer<DemandDetailDto> results = gson.fromJson(resultString,
                new TypeToken<DtoContainer<DemandDetailDto>>() {
                }.getType());
        // Detail is shown only when the call succeeded and carries data; a success with null data
        // falls through to the toast with whatever message the server sent.
        if (results.isSuccess() && results.getData() != null) {
            DemandDetailDto data = results.getData();
            mView.refreshUI(data);
        } else {
            ToastUtil.shortToast(results.getMsg());
        }
    }

    /**
     * 获取经纪人电话
     * */
    public void getCallBroker(int demand_id,int userId) {
        //拼接请求参数
        RequestParams parameters = new RequestParams();
        // The demand id goes out as demandId and the user id as targetId. No loading is shown
        // here, although both callbacks call HideMask.
        parameters.put("demandId", demand_id);
        parameters.put("targetId", userId);
        //发送请求
        HttpParameter parameter = new HttpParameter(NetworkApi.CALL_BROKER,
                parameters, true, true, "", mView,
                new DFSJsonHttpResponseHandler(mView) {
                    @Override
                    public void onSuccess(String response) {
                        mView.HideMask();
                        responseGetCallBrokerSuccess(response);
                    }

                    @Override
                    public void onFailed(Request request, IOException e) {
                        mView.HideMask();
                        // A network failure gets a fixed call-failed toast, since there is no
                        // server message to show.
                        ToastUtil.shortToast(R.string.call_failed);
                    }
                });
        //执行请求操作
        HttpUtil.request(parameter);
    }

    /**
     * 服务器响应
     * */
    private void responseGetCallBrokerSuccess(String resultString) {
        Gson gson = new Gson();
        // A raw DtoContainer is enough because only the success flag and the message are read.
        DtoContainer results = gson.fromJson(resultString,
                new TypeToken<DtoContainer>() {
                }.getType());
        if (results.isSuccess()) {
            // The dialog opens only after the server confirms the request.
            mView.popDialog();
        } else {
            ToastUtil.shortToast(results.getMsg());
        }
    }

    /**
     * 鉴权
     * */
    public void checkAuthority(int pushId){
        // Loading is shown here but cleared through HideMask in both callbacks.
        mView.showLoading();
        RequestParams requestParams = new RequestParams();
        requestParams.put("pushId",pushId);
        HttpParameter parameter = new HttpParameter(NetworkApi.CHECK_AUTHORITY, requestParams, true, true, "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            protected void onSuccess(String response) {
                mView.HideMask();
                requestCheckAuthoritySuccess(response);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.HideMask();
            }
        });
        HttpUtil.request(parameter);
    }

    /**
     * 鉴权接口返回
     * */
    private void requestCheckAuthoritySuccess(String resultString){
        Gson gson = new Gson();
        // The TypeToken keeps CheckAuthorityDto as the data type, so getData returns that type and
        // not a map.
        DtoContainer<CheckAuthorityDto> results = gson.fromJson(resultString,new TypeToken<DtoContainer<CheckAuthorityDto>>(){}.getType());
        if(results.isSuccess()){
            CheckAuthorityDto data = results.getData();
            // On success the data is passed without a null check, together with the server
            // message.
            mView.checkAuthority(data,results.getMsg());
        }else{
            ToastUtil.shortToast(results.getMsg());
        }
    }
}
