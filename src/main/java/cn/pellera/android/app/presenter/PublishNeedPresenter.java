/*
 * Presenter for the need-publishing screen: it fetches the user's address info, fetches category
 * specs for a parent category, and submits the publish form, sending the results back to the
 * activity held in mView. Each public method wraps a URL and params into an HttpParameter with a
 * DFSJsonHttpResponseHandler, shows the loading indicator, then hands the request to HttpUtil.
 * Both callbacks hide the indicator again. The success path parses the JSON with Gson into a
 * DtoContainer before updating the view. The category-spec adapter is created on the first good
 * reply and reused afterwards, so the list widget is bound to it only once.
 */
package cn.pellera.android.app.presenter;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.IPublishNeed;
import cn.pellera.android.app.activity.PublishNeedActivity;
import cn.pellera.android.app.adapter.CategorySpecAdapter;
import cn.pellera.android.app.dto.AddressDto;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListCategorySpecDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class PublishNeedPresenter extends BasePresenter<IPublishNeed> {
    /**
     * Concrete activity, kept apart from the BasePresenter type parameter; each callback reads
     * from and updates the screen through it, including getUrl, getRequestParams and
     * getCategoryList.
     */
    private PublishNeedActivity mView;
    /**
     * Null until the first successful category-spec reply; an invalid parent id clears it only
     * when it already exists.
     */
    private CategorySpecAdapter adapter;

    public PublishNeedPresenter(PublishNeedActivity view) {
        mView = view;
    }

    /**
     * Fetches the account info, delivered as an AddressDto, to refresh the user-info part of the
     * screen; the request goes out right after the loading indicator is shown.
     */
    public void getUserInfo() {
        HttpParameter param = new HttpParameter(NetworkApi.GET_INFO, new RequestParams(),
                true, true, "PublsihNeedActivity", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String response) {
                responseGetUserInfoSuccess(response);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.hideLoading();
            }
        });
        mView.showLoading();
        HttpUtil.request(param);

    }

    private void responseGetUserInfoSuccess(String resultString) {
        mView.hideLoading();
        Gson gson = new Gson();
        DtoContainer<AddressDto> results = gson.fromJson(resultString,
                new TypeToken<DtoContainer<AddressDto>>() {
                }.getType());
        // A failed result or null data leaves both the screen and the stored address untouched,
        // and no toast is shown.
        if (results.isSuccess()) {
            AddressDto addressDto = results.getData();
            if (addressDto != null) {
                mView.refreshUserInfoUI(addressDto);
                // The address is also stored through the SpUtil singleton, after the view has been
                // refreshed.
                SpUtil.getInstance().saveAddressDto(addressDto);
            }
        }
    }

    /**
     * The URL and params both come from the activity, so the activity picks the endpoint and must
     * have built the form before this is called.
     */
    public void submitPublishNeed() {
        HttpParameter param = new HttpParameter(mView.getUrl(), mView.getRequestParams(),
                true, true, "PublsihNeedActivity", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onFailed(Request request, IOException e) {
                mView.hideLoading();
                ToastUtil.shortToast(R.string.publish_failed_please_retry);
            }

            @Override
            public void onSuccess(String resultString) {
                mView.hideLoading();
                Gson gson = new Gson();
                DtoContainer<AddressDto> results = gson.fromJson(resultString,
                        new TypeToken<DtoContainer<AddressDto>>() {
                        }.getType());
                // The parsed container is passed on without checking isSuccess; telling success
                // from error is left to submitSuccess.
                mView.submitSuccess(results);
            }
        });
        mView.showLoading();
        HttpUtil.request(param);
    }

    public void getCategorySpec(int upperCategoryId) {
        // Ids of zero or below mean no parent category is chosen, so the shown specs are cleared
        // and no request is sent. Example: getCategorySpec(0) empties an existing adapter, while
        // getCategorySpec(12) requests CATEGORY_SPEC followed by 12.
        if (upperCategoryId <= 0) {    // not valid
            if (adapter != null) {
                adapter.clear();
            }
            return;
        }
        RequestParams parameters = new RequestParams();
        parameters.put("ticket", SpUtil.getInstance().getDfsTicket());
        // The parent id is appended directly to the CATEGORY_SPEC path, and the stored ticket
        // travels as a request parameter.
        HttpParameter param = new HttpParameter(NetworkApi.CATEGORY_SPEC + upperCategoryId, parameters, true, true,
                "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String response) {
                responseGetCategorySpecSuccess(response);
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.hideLoading();
            }
        });
        mView.showLoading();
        HttpUtil.request(param);
    }

    private void responseGetCategorySpecSuccess(String resultString) {
        mView.hideLoading();
        DtoContainer<ListCategorySpecDto> results = new Gson().fromJson(resultString,
                new TypeToken<DtoContainer<ListCategorySpecDto>>() {
                }.getType());
        if (results.isSuccess() && results.getData() != null) {
            // The first good reply builds the adapter and binds it to the list; later replies swap
            // their data into the same adapter instead of rebinding.
            if (adapter == null) {
                adapter = new CategorySpecAdapter(mView, results.getData().getList(),
                        null, true);
                mView.getCategoryList().setAdapter(adapter);
            } else {
                adapter.setDatas(results.getData().getList(), null, true);
            }
        } else {
            ToastUtil.shortToast(results.getMsg());
        }

    }

    /**
     * Returns null until a category spec has loaded successfully.
     */
    public CategorySpecAdapter getAdapter(){
        return adapter;
    }
}
