/*
 * Loads the bundled addr.json once, at class load, with AppJsonFileReader and Gson into two
 * separately parsed lists: addressList stays as parsed, while the static block reshapes
 * provinceList into province and city lists with a whole-nation entry at the front.
 */
package cn.pellera.android.app.util;

import android.content.Context;
import android.text.TextUtils;

import cn.pellera.android.R;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.model.City;
import cn.pellera.android.app.model.District;
import cn.pellera.android.app.model.Province;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 省市区
 * 
 */
public class AreaUtil {
	public static List<Province> provinceList = null;
	public static List<Province> addressList = null;
	
	
	/**
	 * For indices 0 to 3 it builds a new Province whose cities are all the districts of the old
	 * cities, each keeping its name and code, and puts it in place of the old entry at i; other
	 * indices return the province itself. The list size never changes, so the caller's loop
	 * indices stay valid.
	 */
	private static Province updateCitys(List<Province> provinceList,Province province,int i) {
		List<City> cities = province.getCity();		
		Province p = province;
		switch (i) {
		case 0: //直辖市
		case 1:
		case 2:
		case 3: {
			List<City> mDatas = new ArrayList<City>();
			p = new Province();
			p.setName(province.getName());
			p.setCode(province.getCode());
			
			for (Iterator iterator = cities.iterator(); iterator.hasNext();) {
				City city = (City) iterator.next();
				List<District> districts = city.getDistrict();
				for (int j = 0; j < districts.size(); j++) {							
					District district = districts.get(j);
					City c = new City(district.getName(),district.getCode());	
					mDatas.add(c);
				}						
			}				
			p.setCity(mDatas);
			
			provinceList.remove(i);
			provinceList.add(i,p);
			}
			break;
		default:
			break;
		}
		return p;				
	}
	
	static { 
		String fileName = "addr.json";
		String jsonStr = AppJsonFileReader.getJson(DFSApplication.getInstance(), fileName);
		jsonStr = jsonStr.trim();
		if (!TextUtils.isEmpty(jsonStr)) {
			addressList = new Gson().fromJson(jsonStr,
					new TypeToken<List<Province>>() {
					}.getType());
		}
				
		fileName = "addr.json";
		jsonStr = AppJsonFileReader.getJson(DFSApplication.getInstance(), fileName);		
		jsonStr = jsonStr.trim();
		if (!TextUtils.isEmpty(jsonStr)) {
			provinceList = new Gson().fromJson(jsonStr,
					new TypeToken<List<Province>>() {
					}.getType());
		}
		
		// Runs before the whole-nation entry is inserted, so 0 to 3 are the first four JSON
		// entries; each province then gets a leading 全部 city that carries the province's own code.
		for(int i =0;i<provinceList.size();i++) {
			Province province = provinceList.get(i);
			Province p = updateCitys(provinceList,province, i);
		    List<City> cities = p.getCity();
			City city= new City();
			city.setName("全部");
			city.setCode(province.getCode());
			cities.add(0,city);	
		}

		List<City> list = new ArrayList<City>();
		String wholeNation = DFSApplication.getInstance().getString(R.string.whole_nation);
		Province p = new Province(wholeNation,"0", list);
		provinceList.add(0, p);
	}

	public static List<Province> getAddress(Context context) {
		// A shallow copy: the 附近 group, with codes 500, 1000 and 1500, exists only in the result,
		// while the Province objects are shared with provinceList.
		List<Province> mList = new ArrayList<Province>();
		mList.addAll(provinceList);
		
		List<City> list = new ArrayList<City>();
		City c = new City("500公里","500");
		list.add(c);
		c = new City("1000公里","1000");
		list.add(c);
		c = new City("1500公里","1500");
		list.add(c);
		
		Province p = new Province("附近","0", list);
		mList.add(0, p);
		return mList;
	}

}
