/*
 * Shows the price trend curve for one product category. The category arrives as a PriceTrendDto
 * extra. Its name titles the screen and the curve view, and its id drives a single request for the
 * recent month's prices. setUpContentView fills priceTrendDto and initView finds trendCurveView;
 * initData uses both, so it depends on those two having run first. The reply is parsed in
 * requestSuccess and handed to the view, and the loading mask opened before the request is closed
 * on both the success and failure paths.
 */
package cn.pellera.android.app.activity;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.PriceTrendCurveDto;
import cn.pellera.android.app.dto.PriceTrendDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;
import cn.pellera.android.app.widget.TrendCurveView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;

public class PriceTrendCurveActivity extends BaseActivity {
	private PriceTrendDto priceTrendDto = null;
	private TrendCurveView trendCurveView;

	@Override
	protected void setUpContentView() {
		// A missing extra falls back to an empty PriceTrendDto, so later getCategoryName and
		// getCategoryId calls do not run on a null dto.
		priceTrendDto = getIntent().getParcelableExtra("price_trend");
		if (priceTrendDto == null) {
			priceTrendDto = new PriceTrendDto();
		}

		addViewToContent(R.layout.activity_price_trend_curve);
	}

	@Override
	protected void initCustomTitle() {
		setVisibilityForBackTv(true);
		setVisibilityForRightTv(false);
		setVisiblityForActionBar(true);
		setActionbarTitle(getString(R.string.product_price_trend,
				priceTrendDto.getCategoryName()));

	}

	@Override
	protected void initView() {
		super.initView();
		trendCurveView = (TrendCurveView) findViewById(R.id.trend_curve);
	}

	@Override
	protected void initData() {
		super.initData();
		trendCurveView.setProductName(priceTrendDto.getCategoryName());
		getMonthPriceInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This page name must match the one passed to onPageEnd in onPause, so analytics can pair
		// the start and end.
		MobclickAgent.onPageStart("PriceDetails"); // 统计页面

	}

	/***
	 * 获取最近一个月的近期信息
	 *
	 *
	 *
	 */
	private void getMonthPriceInfo() {

		// The mask stays up until requestSuccess or onFailed calls HideMask.
		ShowMask(getString(R.string.loading));
		RequestParams parameters = new RequestParams();
		parameters.put("categoryId",
				priceTrendDto.getCategoryId());
		HttpParameter parameter = new HttpParameter(
				NetworkApi.GET_MONTH_PRICE_INFO, parameters, true, true, "",
				this, new DFSJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(String response) {
						requestSuccess(response);
					}

					@Override
					public void onFailed(Request request, IOException e) {
						ToastUtil.shortToast(R.string.get_data_failed);
						HideMask();
					}
				});
		HttpUtil.request(parameter);
	}

	private void requestSuccess(String resultString) {

		HideMask();
		GsonBuilder builder = new GsonBuilder();
		builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
		// Date fields are read as a JSON number and turned straight into a millisecond timestamp,
		// so a date sent as text here would make getAsLong fail.
		builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
			public Date deserialize(final JsonElement json, final Type typeOfT,
					final JsonDeserializationContext context)
					throws JsonParseException {
				return new Date(json.getAsJsonPrimitive().getAsLong());
			}
		});
		Gson gson = builder.create();
		Type type = new TypeToken<DtoContainer<PriceTrendCurveDto>>() {
		}.getType();
		DtoContainer<PriceTrendCurveDto> results = gson.fromJson(resultString,type);
		// There are three outcomes. A successful reply with data draws the curve. A reply flagged
		// unsuccessful shows the server's own message. Anything else falls back to the generic
		// failure toast, such as a null parse result from an empty body, or success with no data.
		if (results != null && results.isSuccess() && results.getData() != null) {
			trendCurveView.setPriceTrendCurveDto(results.getData());
		} else if (results != null && !results.isSuccess()) {
			ToastUtil.shortToast(results.getMsg());
		} else {
			ToastUtil.shortToast(R.string.get_data_failed);
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("PriceDetails"); // 统计页面
		super.onPause();
	}
}
