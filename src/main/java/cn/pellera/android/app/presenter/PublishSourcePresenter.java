/*
 * Presenter for the source-publishing screen: it loads an existing product's details, category
 * specs for a parent category, the user's address info and the publish init info, and it submits
 * the publish form. Each call builds an HttpParameter around a DFSJsonHttpResponseHandler and
 * passes it to HttpUtil. Replies are parsed by Gson into a DtoContainer and checked with isSuccess
 * before the activity is updated. In most methods a failed result shows the server's msg as a
 * toast; the user-info reply instead ignores failures silently. A mask over the view
 * (ShowMask/HideMask) serves as the loading indicator, and spec lists go straight to the activity
 * instead of to an adapter kept here.
 */
package cn.pellera.android.app.presenter;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.IPublishSource;
import cn.pellera.android.app.activity.PublishSourceActivity;
import cn.pellera.android.app.dto.AddressDto;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListCategorySpecDto;
import cn.pellera.android.app.dto.PublishInitInfoDto;
import cn.pellera.android.app.dto.SourceDetailDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.SpUtil;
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

public class PublishSourcePresenter extends BasePresenter<IPublishSource> {
    /**
     * Concrete activity; every result and every mask change goes through it.
     */
    private PublishSourceActivity mView;

    public PublishSourcePresenter(PublishSourceActivity view) {
        mView = view;
    }

    /**
     * Shows a mask with the loading text before the request starts, then sends product_id to the
     * detail endpoint; either callback removes the mask.
     */
    public void getProductSourceDetail(int product_id) {
        mView.ShowMask(mView.getString(R.string.loading));
        RequestParams parameters = new RequestParams();
        parameters.put("product_id", product_id);
        HttpParameter param = new HttpParameter(NetworkApi.GET_PRODUCT_DEATAIL, parameters,
                true, true, "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String response) {
                responseGetProductSuccess(response);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.HideMask();
            }
        });
        HttpUtil.request(param);

    }

    private void responseGetProductSuccess(String resultString) {
        mView.HideMask();
        GsonBuilder builder = new GsonBuilder();
        // Register an adapter to manage the date types as long values
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        // A registered Date deserializer takes precedence over the date format when reading, so
        // every Date field in SourceDetailDto is parsed by the code below instead of by the
        // pattern.
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {

            @Override
            public Date deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {
                // The JSON value is read as a number of milliseconds since the epoch. Example:
                // 1000 becomes one second after the epoch.
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        Gson gson = builder.create();
        DtoContainer<SourceDetailDto> results = gson.fromJson(resultString,
                new TypeToken<DtoContainer<SourceDetailDto>>() {
                }.getType());
        // Details reach the view only when the server flags success and the payload is present;
        // otherwise the server's msg is shown as a toast.
        if (results.isSuccess() && results.getData() != null) {
            SourceDetailDto data = results.getData();
            mView.setSourceData(data);
        } else {
            ToastUtil.shortToast(results.getMsg());
        }
    }

    public void getCategorySpec(int upperCategoryId) {
        RequestParams parameters = new RequestParams();
        parameters.put("ticket", SpUtil.getInstance().getDfsTicket());
        // The parent id is appended to the CATEGORY_SPEC path as given, and the stored ticket goes
        // along as a parameter. Example: id 7 requests CATEGORY_SPEC followed by 7.
        HttpParameter param = new HttpParameter(NetworkApi.CATEGORY_SPEC + upperCategoryId, parameters,
                true, true, "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String response) {
                responseGetCategorySpecSuccess(response);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.HideMask();
            }
        });
        // The mask is shown with an empty message, unlike the product-detail load, which shows the
        // loading text.
        mView.ShowMask("");
        HttpUtil.request(param);
    }

    private void responseGetCategorySpecSuccess(String resultString) {
        mView.HideMask();
        DtoContainer<ListCategorySpecDto> results = new Gson().fromJson(resultString,
                new TypeToken<DtoContainer<ListCategorySpecDto>>() {
                }.getType());
        if (results.isSuccess() && results.getData() != null) {
            // Only the list inside ListCategorySpecDto is handed to the activity, which replaces
            // the spec display with it.
            mView.refreshCategorySpec(results.getData().getList());
        } else {
            ToastUtil.shortToast(results.getMsg());
        }

    }

    /**
     * Fetches the account info as an AddressDto behind a text-less mask; a good reply refreshes
     * the view and stores the address through SpUtil.
     */
    public void getUserInfo() {
        HttpParameter param = new HttpParameter(NetworkApi.GET_INFO, new RequestParams(),
                true, true, "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String response) {
                responseGetUserInfoSuccess(response);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.HideMask();
            }
        });
        mView.ShowMask("");
        HttpUtil.request(param);

    }

    private void responseGetUserInfoSuccess(String resultString) {
        mView.HideMask();
        Gson gson = new Gson();
        DtoContainer<AddressDto> results = gson.fromJson(resultString,
                new TypeToken<DtoContainer<AddressDto>>() {
                }.getType());
        // Failures and null data are dropped with no toast, unlike the other replies in this
        // class.
        if (results.isSuccess()) {
            AddressDto addressDto = results.getData();
            if (addressDto != null) {
                mView.refreshUserInfoUI(addressDto);
                SpUtil.getInstance().saveAddressDto(addressDto);
            }
        }
    }

    //get sms count
    public void getPublishInitInfo() {
        // Requests the publish init info, which carries the SMS count the screen shows; no mask is
        // raised before this request.
        HttpParameter param = new HttpParameter(NetworkApi.GET_PUBLISH_INIT_INFO, new RequestParams(),
                true, true, "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String response) {
                responseGetPublishInitInfo(response);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.HideMask();
            }
        });
        HttpUtil.request(param);

    }

    private void responseGetPublishInitInfo(String resultString) {
        Gson gson = new Gson();
        DtoContainer<PublishInitInfoDto> results = gson.fromJson(resultString,
                new TypeToken<DtoContainer<PublishInitInfoDto>>() {
                }.getType());
        // setSmsCount receives the whole PublishInitInfoDto, but only when the data is non-null; a
        // failed result shows the server's msg as a toast.
        if (results.isSuccess()) {
            PublishInitInfoDto publishInitInfo = results.getData();
            if (publishInitInfo != null) {
                mView.setSmsCount(publishInitInfo);
            }
        } else {
            ToastUtil.shortToast(results.getMsg());
        }
    }

    public void submitPublishSource() {
        // The activity supplies both the endpoint and the request params; after a network failure
        // the mask is removed and a retry prompt is shown as a toast.
        HttpParameter param = new HttpParameter(mView.getUrl(), mView.getRequestParams(),
                true, true, "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String response) {
                responseSubmitSuccess(response);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.HideMask();
                ToastUtil.shortToast(R.string.publish_failed_please_retry);
            }
        });
        HttpUtil.request(param);

    }

    private void responseSubmitSuccess(String resultString) {
        mView.HideMask();
        Gson gson = new Gson();
        // Parsed with the raw DtoContainer type, since only the success flag and the message are
        // read and the data payload goes unused.
        DtoContainer results = gson.fromJson(resultString,
                new TypeToken<DtoContainer>() {
                }.getType());
        if (results.isSuccess()) {
            // submitSuccess takes no argument, so the activity decides what happens after a
            // successful publish.
            mView.submitSuccess();
        } else {
            ToastUtil.shortToast(results.getMsg());
        }
    }
}
