/*
 * Lets the user pick a production area in two steps, provinces then cities, reusing one ListView
 * and one adapter whose list is swapped between the two levels. isProvince records which level is
 * shown. The province field keeps the province chosen at the first step, so selectCity can build
 * the result from it. The choice goes back to the caller as a RESULT_OK intent with provinceId,
 * cityId and produceAreaName, after which the activity finishes.
 */
package cn.pellera.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import cn.pellera.android.R;
import cn.pellera.android.app.adapter.SelectProduceAreaAdapter;
import cn.pellera.android.app.model.City;
import cn.pellera.android.app.model.Province;
import cn.pellera.android.app.util.AreaUtil;
import cn.pellera.android.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 
 *         说明 : 选择产地的activity
 * 
 */
public class ProduceAreaActivity extends BaseActivity {

	@Bind(R.id.select_province)
	TextView selectProvince;
	@Bind(R.id.produce_area_list)
	ListView produceAreaList;

	private SelectProduceAreaAdapter adapter;
	/**
	 * True while the province list is shown; onBackPressed uses it to decide between leaving the
	 * screen and going back to the provinces.
	 */
	boolean isProvince = true;
	private Province province;
	@Override
	protected void setUpContentView() {
		addViewToContent(R.layout.activity_select_produce_area);
	}

	@Override
	protected void initCustomTitle() {
		setActionbarTitle(R.string.select_produce_area);
		setVisibilityForRightTv(false);
		setVisibilityForBackTv(true);

	}

	@Override
	protected void initData() {
		super.initData();
		selectProvince.setVisibility(View.GONE);

		// The adapter takes a List<Object> so it can later hold City items as well as the Province
		// items loaded here.
		List<Object> list = new ArrayList<Object>();
		list.addAll(AreaUtil.provinceList);
		adapter = new SelectProduceAreaAdapter(
				this, list);

		produceAreaList.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		super.setListener();

		produceAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object object = adapter.getItem(position);

				responseOnItemClick(object, position);
			}
		});

	}

	private void responseOnItemClick(Object object, int position) {
		// Items are told apart by their type, not by the isProvince flag; an item that is neither
		// a Province nor a City is ignored.
		if (object instanceof Province) {
			// 如果是省份

			province = (Province) object;

			// The field must be set before this call, because selectCity reads the province field
			// rather than a parameter.
			selectProvince(province, position);

		} else if (object instanceof City) {
			// 如果是城市
			City city = (City) object;
			selectCity(city);


		}
	}

	private void selectCity(City city) {
		Intent intent = new Intent();
		intent.putExtra("provinceId", province.getCode());
		intent.putExtra("cityId", city.getCode());

		String total = getString(R.string.total);
		String area = province.getName();

		// The city name is left off when it equals the R.string.total text, so the area reads as
		// the province name alone.
		if (!TextUtils.equals(total, city.getName())) {
			area = StringUtil.together(area, " ",city.getName());
		}

		intent.putExtra("produceAreaName", area);
		setResult(Activity.RESULT_OK,intent);
		finish();
	}

	/**
	 *
	 * 方法说明 : 选择省份
	 */
	private void selectProvince(Province province, int position) {
		produceAreaList.smoothScrollToPosition(0);

		// Row 0 of the province list finishes at once, with a City built from the province code,
		// and skips the city step.
		if (position == 0) {
			// 点击的是全部产地
			City city = new City("",province.getCode());
			selectCity(city);
		} else {
			isProvince = false;
			selectProvince.setText(province.getName());
			List<City> list = province.getCity();
			adapter.setData(list);
			selectProvince.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onBackPressed() {
		produceAreaList.smoothScrollToPosition(0);

		if (isProvince) {
			super.onBackPressed();
		} else {
			// 点击返回键的时候，只针对市页

			selectProvince.setVisibility(View.GONE);
			isProvince = true;

			// Rebuilds the province level from AreaUtil.provinceList, undoing the swap made in
			// selectProvince.
			List<Object> list = new ArrayList<Object>();
			list.addAll(AreaUtil.provinceList);
			adapter.setData(list);
		}

	}
}
