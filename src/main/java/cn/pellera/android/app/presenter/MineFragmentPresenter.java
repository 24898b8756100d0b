/*
 * Loads the user's stamp info for MineFragment, saves it through MainModel and then passes it to
 * the fragment. The context is taken from the fragment's activity once, in the constructor.
 * Replies that are null or unsuccessful are dropped, and a failed request is ignored.
 */
package cn.pellera.android.app.presenter;

import android.content.Context;

import cn.pellera.android.app.Interface.IMineFragment;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.UserStampInfoDto;
import cn.pellera.android.app.fragment.MineFragment;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.model.MainModel;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.lang.reflect.Type;

public class MineFragmentPresenter extends BasePresenter<IMineFragment> {

    private MineFragment mView;
    private MainModel model;
    private Context context;

    public MineFragmentPresenter(MineFragment mView) {
        this.mView = mView;
        // This context is reused for every request and its handler, so the presenter should be
        // created while the fragment is attached.
        context = mView.getActivity();
        model = new MainModel();
    }

    public void getData() {
        RequestParams requestParams = new RequestParams();
        HttpParameter httpParameter = new HttpParameter(
                NetworkApi.GET_USER_STAMP_INFO, requestParams, true, true,
                "", context, new DFSJsonHttpResponseHandler(context) {
            @Override
            public void onSuccess(String resultString) {
                Gson gson = new Gson();
                Type type = new TypeToken<DtoContainer<UserStampInfoDto>>() {
                }.getType();
                DtoContainer<UserStampInfoDto> results = gson.fromJson(resultString, type);
                // The model and the fragment are updated only for a successful reply, and the
                // model is saved before the fragment is told.
                if (results == null || !results.isSuccess()) {
                    return;
                }
                UserStampInfoDto dto = results.getData();
                model.saveData(dto);
                mView.requestSuccess(dto);
            }

            @Override
            public void onFailed(Request request, IOException e) {

            }
        });

        HttpUtil.request(httpParameter);
    }
}
