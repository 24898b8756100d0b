/*
 * Loads the signed-in user's company and personal verification details, submits verification data
 * and fetches an upload token, reporting each result back to AuthActivity. Each detail request
 * reads the ticket and user id from SpUtil, wraps them in an HttpParameter with a
 * DFSJsonHttpResponseHandler and hands it to HttpUtil. Callbacks either go to a private parse
 * method or act on the view directly. The loading indicator is hidden when each request ends,
 * except when a token is handed on for the file upload.
 */
package cn.pellera.android.app.presenter;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.IAuth;
import cn.pellera.android.app.Interface.RequestQiNiuTokenCallback;
import cn.pellera.android.app.activity.AuthActivity;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.QiNiuDto;
import cn.pellera.android.app.dto.UserCorpDetailPic;
import cn.pellera.android.app.dto.UserPersonDetailPicDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.GetQiNiuTokenUtil;
import cn.pellera.android.app.util.RequestSuccessUtil;
import cn.pellera.android.app.util.SharedPreferenceUtil;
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

public class AuthPresenter extends BasePresenter<IAuth> {
	/**
	 * Concrete activity rather than the IAuth interface, set once in the constructor, so the
	 * presenter can call view methods such as updateCorpView and uploadFileToQiNiu.
	 */
	private AuthActivity mView;

	public AuthPresenter(AuthActivity instance) {
		mView = instance;
	}

	/**
	 * 获取企业信息
	 */
	public void getUserCorpDetailPic() {
		// Both detail requests identify the caller only by the stored ticket and user id.
		RequestParams params = new RequestParams();
		params.put("ticket", SpUtil.getInstance().getDfsTicket());
		params.put("userId", SpUtil.getInstance().getDfsUserId());
		HttpParameter httpParameter = new HttpParameter(
				NetworkApi.GET_USER_CORP_DETAIL_PIC, params, true, true, "",
				mView, new DFSJsonHttpResponseHandler(mView) {
					@Override
					public void onFailed(Request request, IOException e) {
						mView.hideLoading();
					}

					@Override
					public void onSuccess(String resultString) {
						requestGetCorpDetailPicSuccess(resultString);
					}
				});
		// Shown before the request is sent, so a callback's hideLoading always comes after it.
		mView.showLoading();
		HttpUtil.request(httpParameter);
	}

	/**
	 * 请求企业信息成功
	 * 
	 * @param resultString
	 */
	private void requestGetCorpDetailPicSuccess(String resultString) {
		// Hidden before parsing, so the indicator clears even if fromJson below throws.
		mView.hideLoading();
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
		// The registered adapter handles Date fields, reading each as a millisecond count, so a
		// value of 1000 becomes one second after the epoch.
		gsonb.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
			@Override
			public Date deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context)
					throws JsonParseException {
				return new Date(json.getAsJsonPrimitive().getAsLong());
			}
		});
		Gson gson = gsonb.create();
		// The TypeToken keeps the generic argument, so Gson fills the container's data as
		// UserCorpDetailPic instead of a generic map.
		Type type = new TypeToken<DtoContainer<UserCorpDetailPic>>() {
		}.getType();
		DtoContainer<UserCorpDetailPic> results = gson.fromJson(resultString,
				type);
		mView.updateCorpView(results);
	}

	/**
	 * 获取用户信息
	 */
	public void getUserPersonDetailPic() {
		RequestParams params = new RequestParams();
		params.put("ticket", SpUtil.getInstance().getDfsTicket());
		params.put("userId", SpUtil.getInstance().getDfsUserId());
		HttpParameter httpParameter = new HttpParameter(
				NetworkApi.GET_USER_PERSON_DETAIL_PIC, params, true, true,
				"authactivity", mView, new DFSJsonHttpResponseHandler(mView) {

					@Override
					public void onSuccess(String resultString) {
						requestGetUserDetailPicSuccess(resultString);
					}

					@Override
					public void onFailed(Request request, IOException e) {
						mView.hideLoading();
					}
				});
		mView.showLoading();
		HttpUtil.request(httpParameter);
	}

	/**
	 * 请求用户信息成功
	 * 
	 * @param resultString
	 */
	private void requestGetUserDetailPicSuccess(String resultString) {
		mView.hideLoading();
		// Same parsing as the company details, differing only in the data type and the view method
		// it feeds.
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
		Type type = new TypeToken<DtoContainer<UserPersonDetailPicDto>>() {
		}.getType();
		DtoContainer<UserPersonDetailPicDto> results = gson.fromJson(
				resultString, type);
		mView.updatePersonView(results);
	}

	/**
	 * 上传服务器，记录上传路径
	 * */
	public void submitToServer(RequestParams params, String url) {
		// The caller supplies both endpoint and parameters. No loading is shown here, yet both
		// callbacks hide it.
		HttpParameter p = new HttpParameter(url, params, true, true,
				"AuthActivity", mView, new DFSJsonHttpResponseHandler(mView) {

					@Override
					public void onSuccess(String resultString) {
						mView.hideLoading();
						DtoContainer<String> results = RequestSuccessUtil
								.getDtoString(resultString);
						// Three outcomes: success toasts and calls setResult; a parsed failure
						// shows the server's message; an unparseable body (null) shows the generic
						// failure text.
						if (results != null && results.isSuccess()) {
							ToastUtil.shortToast(R.string.submit_success);
							mView.setResult();
						} else if (results != null) {
							ToastUtil.shortToast(results.getMsg());
						} else {
							ToastUtil.shortToast(R.string.submit_failed);
						}
					}

					@Override
					public void onFailed(Request request, IOException e) {
						mView.hideLoading();
					}
				});
		HttpUtil.request(p);
	}

	/**
	 * 获取七牛token
	 */
	public void getQiniuToken(final int index) {
		// index travels unchanged through the callback, so the view's upload receives the same
		// index the caller passed.
		GetQiNiuTokenUtil.getQiniuToken(NetworkApi.GET_QINIU_AUTH_TOKEN,
				"authActivity", mView, new RequestQiNiuTokenCallback() {
					@Override
					public void onSuccess(QiNiuDto qiNiuDto) {
						if (qiNiuDto != null) {
							String token = qiNiuDto.getToken();
							// The token is cached in shared preferences before the upload starts.
							SharedPreferenceUtil.getInstance().setQiniuAuthToken(
									token);
							mView.uploadFileToQiNiu(token, index);
						} else {
							// With no token there is nothing to upload, so loading ends here; on
							// success it stays showing for the upload.
							mView.hideLoading();
						}
					}

					@Override
					public void onFailure() {
						mView.hideLoading();
					}
				});
	}

}
