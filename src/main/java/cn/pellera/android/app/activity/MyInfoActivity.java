/*
 * Shows the user's name, phone number and address in three text views, filled from two sources.
 * Each onResume writes the values kept in SpUtil, and initData requests the address record from
 * the server; on success it stores the record through SpUtil and overwrites the views, so
 * whichever of the two writes runs last decides what is shown. The edit link opens
 * EditMyInfoActivity. Page start and end are reported to MobclickAgent in onResume and onPause.
 */
package cn.pellera.android.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.dto.AddressDto;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.util.ClickDelayUtils;
import cn.pellera.android.app.util.IntentBus;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import com.squareup.okhttp.Request;

public class MyInfoActivity extends BaseActivity {

	private TextView changeInfoTv;
	private TextView userNameTv;
	private TextView mobilePhoneTv;
	private TextView addressTv;

	@Override
	protected void setUpContentView() {
		addViewToContent(R.layout.activity_my_info);
	}

	@Override
	public void initCustomTitle() {
		setVisiblityForActionBar(true);
		setVisibilityForBackTv(true);
		setVisibilityForRightTv(false);
		setActionbarTitle(R.string.my_info);
		
	}

	@Override
	protected void initView() {
		super.initView();
		changeInfoTv = (TextView) findViewById(R.id.changeInfoTv);
		// The activity is the click listener; onClick routes this view by its id.
		changeInfoTv.setOnClickListener(this);
		userNameTv = (TextView) findViewById(R.id.my_username);
		mobilePhoneTv = (TextView) findViewById(R.id.my_tel);
		addressTv = (TextView) findViewById(R.id.my_add);
	}

	@Override
	protected void initData() {
		super.initData();
		showInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyPersonalData");
		showLocalInfo();
	}
	
	/**
	 * 显示个人信息 
	 */
	private void showInfo() {
		RequestParams requestParams = new RequestParams();
		HttpParameter httpParameter = new HttpParameter("https://www.market.example:8280/shop-api/myAddress", 
				requestParams, true, true, "MyInfoActivity", this, new DFSJsonHttpResponseHandler(this){
					@Override
					public void onSuccess(String resultString) {
						requestInfoSuccess(resultString);
					}

					@Override
					protected void onFailed(Request request, IOException e) {
						showServerErrorToast();
						HideMask();
					}
		});
		// The mask goes up before the request starts; both the success path and onFailed take it
		// down.
		ShowMask("");
		HttpUtil.request(httpParameter);
	}

	private void requestInfoSuccess(String data) {
		try {
			// Hiding the mask first clears it even when parsing then throws.
			HideMask();
			Gson gson = new Gson();
			DtoContainer<AddressDto> results = gson.fromJson(data,new TypeToken<DtoContainer<AddressDto>>() {
			}.getType());
			if (results.isSuccess()) {
				// The record is stored locally before the views are filled, so the next onResume
				// shows the same data.
				saveData(results.getData());
				// A blank name keeps whatever name is already shown rather than clearing it.
				if (!TextUtils.isEmpty(results.getData().getName())) {
					userNameTv.setText(results.getData().getName());
				}
				mobilePhoneTv.setText(results.getData().getPhoneNumber());
				// The address is written only when province, city and county are all non-empty.
				// The four parts are joined with no separator, so parts "A", "B", "C" and "D" show
				// as "ABCD".
				if (!TextUtils.isEmpty(results.getData().getProvinceName()) && !TextUtils.isEmpty(results.getData().getCityName()) && !TextUtils.isEmpty(results.getData().getCountyName())) {
					addressTv.setText(String.format("%s%s%s%s", results.getData().getProvinceName(), results.getData().getCityName(), results.getData().getCountyName(), results.getData().getAddressInfo()));
				} 
			}else{
				// When the server reports failure, its own message is shown.
				ToastUtil.longToast(results.getMsg());
			}
			
		} catch (JsonParseException e) {
			showClientErrorToast();
		}
	}
	
	/**
	 * 存储地址信息到本地
	 */
	private void saveData(AddressDto addressDto){
		
		SpUtil.getInstance().saveAddressDto(addressDto);
	}
	
	/**
	 * 显示本地的个人信息
	 */
	private void showLocalInfo(){
		//显示姓名
		userNameTv.setText(SpUtil.getInstance().getDfsDisplayName());
		//显示电话号码
		mobilePhoneTv.setText(SpUtil.getInstance().getDfsMobilePhone());
		//显示详细地址
		addressTv.setText(SpUtil.getInstance().getDfsAddressDetailadd());
	}
	
	@Override
	public void onClick(View v) {
		
		// Rapid repeat clicks are ignored, so one tap cannot open the edit screen twice.
		if(!ClickDelayUtils.isFastDoubleClick()){
			switch(v.getId()){
			
			case R.id.changeInfoTv:
				changeInfo();
				break;
			default:
				break;
			}
		}
	}

	private void changeInfo() {
		
		IntentBus.StartActivity(this, EditMyInfoActivity.class);
	}

	@Override
	protected void onPause() {
		// The page end is reported before super.onPause, which mirrors the order used in onResume.
		MobclickAgent.onPageEnd("MyPersonalData");
		super.onPause();
	}
}
