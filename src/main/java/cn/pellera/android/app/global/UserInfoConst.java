/*
 * Keeps the current user's details in mutable static fields shared across the app. updateUserInfo
 * fills them from a UserDto plus login values, and clearUserInfo resets most of them to empty
 * defaults.
 */
package cn.pellera.android.app.global;

import cn.pellera.android.app.dto.UserDto;
import cn.pellera.android.app.util.StringUtil;

public class UserInfoConst {

	public static String USER_ID = "";
	public static String TICKET = "";
	public static String MOBILE_PHONE = "";
	public static String CARD_NAME = "";
	public static String CARD_TEL = "";
	public static String PSW = "";
	public static String IMAGE_URL = "";
	public static String NICK_NAME = "";
	public static String ADD = "上海市";
	public static int IS_VIP = 0;
	/**
	 * Neither method in this class writes these coordinates, so they stay null unless assigned
	 * directly.
	 */
	public static Double LAT=null,LNG=null;

	public static void updateUserInfo(UserDto user, String ticket, String phone, String psw) {

		// If user is null or StringUtil.isNullorEmpty rejects the ticket, the method returns
		// before writing anything, so earlier values stay intact.
		if (user == null || StringUtil.isNullorEmpty(ticket)) {
			return;
		}

		USER_ID = user.getUser_id();
		TICKET = ticket;
		IMAGE_URL = user.getAvatar();
		NICK_NAME = user.getUser_name();
		IS_VIP = user.isIs_vip();
		MOBILE_PHONE = phone;
		PSW = psw;
	}

	/**
	 * Resets the login and card fields, but ADD, LAT and LNG keep their values.
	 */
	public static void clearUserInfo() {

		USER_ID = "";
		TICKET = "";
		MOBILE_PHONE = "";
		PSW = "";
		IMAGE_URL = "";
		NICK_NAME = "";
		IS_VIP = 0;
		CARD_NAME = "";
		CARD_TEL = "";
	}

}
