/*
 * Keeps two histories of Search entries, publish and browsing, each saved as one JSON array string
 * through SharedPreferenceUtil. Each setter skips entries with empty content or zero ids, reads
 * the current list, removes older entries with the same searchIds, puts the new entry first, and
 * writes the whole list back. Readers parse the string with Gson. Browsing reads keep only the
 * first ten entries, while publish reads keep all of them. A read that fails returns null, and the
 * setters then start a fresh list.
 */
package cn.pellera.android.app.util;

import android.text.TextUtils;

import cn.pellera.android.app.dto.Search;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryUtils {

	/**
	 * Fetched once when the class loads; every read and write below goes through this wrapper.
	 */
	static SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance();

	/**
	 * Returns null when nothing is stored, because Gson returns null for empty input. Also returns
	 * null on any parse error, so callers must check for null before using the list.
	 */
	public static List<Search> getPublishHistory() {
		List<Search> list = null;
		try {
			list = new ArrayList<Search>();
			String json = sp.getPublishHistory().trim();
			if (json != null) {
				Type listType = new TypeToken<ArrayList<Search>>() {
				}.getType();
				list = new Gson().fromJson(json, listType);
			}
		} catch (Exception e) {
			// Null here makes setPublishHistory begin a new one-entry list, dropping whatever
			// unparsable history was stored.
			list = null;
		}
		return list;
	}

	/**
	 * 设置发布采购历史
	 */
	public static void setPublishHistory(Search data) {
		// Entries with no text or zero ids are never recorded, so neither history holds such
		// entries from these setters.
		if (TextUtils.isEmpty(data.getSearchContent())
				|| data.getSearchIds() == 0) {
			return;
		}
		List<Search> list = getPublishHistory();

		if (list != null && !list.isEmpty()) {
			Iterator<Search> its = list.iterator();
			while (its.hasNext()) {
				Search his = its.next();
				// Removes every earlier entry with the same searchIds so each appears once. For
				// example, [A(5), B(7)] plus a new A'(5) becomes [A'(5), B(7)].
				if (his.getSearchIds() == data.getSearchIds()) {
					its.remove();
				}
			}
			// Index 0 is the newest entry; both readers and getTopHistory rely on this order.
			list.add(0, data);
		} else {
			list = new ArrayList<Search>();
			list.add(data);
		}

		String jsonString = saveListToJsonString(list);
		sp.setPublishHistory(jsonString);
	}

	/**
	 * Writes upperCategoryId, searchContent and searchIds for each entry in list order. On
	 * JSONException it returns "", which empties the stored history.
	 */
	public static String saveListToJsonString(List<Search> list) {
		JSONArray jsonarray = new JSONArray();
		String jsonresult = "";
		try {
			for (Search dto : list) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("upperCategoryId", dto.getUpperCategoryId());
				jsonObj.put("searchContent", dto.getSearchContent());
				jsonObj.put("searchIds", dto.getSearchIds());
				jsonarray.put(jsonObj);
			}
			jsonresult = jsonarray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonresult;
	}

	public static List<Search> getBrowsingHistory() {
		List<Search> list = null;
		try {
			list = new ArrayList<Search>();
			String json = sp.getBrowsingHistory().trim();
			if (json != null) {
				Type listType = new TypeToken<ArrayList<Search>>() {
				}.getType();
				list = new Gson().fromJson(json, listType);
			}
			// The cap applies on read, not on write. If you call list.size() on a null Gson
			// result, it throws, and the catch turns that into a null return.
			if (list.size() > 10) {
				list = getTopHistory(list);
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	/**
	 * Copies entries 0 to 9 in order, dropping the oldest ones at the tail.
	 */
	private static List<Search> getTopHistory(List<Search> list) {
		List<Search> newList = new ArrayList<Search>();
		for (int i = 0; i < list.size(); i++) {
			if (i < 10) {
				newList.add(list.get(i));
			}
		}
		return newList;
	}

	public static void setBrowsingHistory(Search data) {
		if (TextUtils.isEmpty(data.getSearchContent())
				|| data.getSearchIds() == 0) {
			return;
		}
		List<Search> list = getBrowsingHistory();

		if (list != null && !list.isEmpty()) {
			Iterator<Search> its = list.iterator();
			while (its.hasNext()) {
				Search his = its.next();
				if (his.getSearchIds() == data.getSearchIds()) {
					its.remove();
				}
			}
			// Ten stored entries plus a new id give eleven saved entries; the next read trims them
			// back to ten.
			list.add(0, data);
		} else {
			list = new ArrayList<Search>();
			list.add(data);
		}

		String jsonString = saveBrowsingToJsonString(list);
		sp.setBrowsingHistory(jsonString);
	}

	/**
	 * Stores only searchIds and searchContent; upperCategoryId is not kept in browsing history.
	 */
	public static String saveBrowsingToJsonString(List<Search> list) {
		JSONArray jsonarray = new JSONArray();
		String jsonresult = "";
		try {
			for (Search dto : list) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("searchIds", dto.getSearchIds());
				jsonObj.put("searchContent", dto.getSearchContent());
				jsonarray.put(jsonObj);
			}
			jsonresult = jsonarray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonresult;
	}

}
