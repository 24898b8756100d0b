/*
 * Orders SmsDto entries by the upper-cased sort key ChinesePinyinUtility derives from each name,
 * looking only at its first character, so names sharing an initial compare equal.
 */
package cn.pellera.android.app.sms;

import android.text.TextUtils;

import cn.pellera.android.app.dto.SmsDto;

import java.util.Comparator;

/**
 * 自定义排序规则
 * 
 */
public class SmsSortRule implements Comparator<SmsDto> {
	private static ChinesePinyinUtility chinesePinyinUtility = new ChinesePinyinUtility();
	public int compare(SmsDto user1, SmsDto user2) {

		String user1String = chinesePinyinUtility.getSortKey(user1.getName()).toUpperCase();
		String user2String = chinesePinyinUtility.getSortKey(user2.getName()).toUpperCase();
		// An empty key sorts before any non-empty one, and two empty keys compare equal.
		if(TextUtils.isEmpty(user1String) || TextUtils.isEmpty(user2String)){
			// 无排序键的排在前面
			return TextUtils.isEmpty(user2String) ? (TextUtils.isEmpty(user1String) ? 0 : 1) : -1;
		}
		char user1Char = user1String.charAt(0);
		char user2Char = user2String.charAt(0);
		// Example: keys "LI" and "ZHANG" give 'L' < 'Z', so -1; "LI" and "LIU" give 0.
		if(user1Char != user2Char){
			return (user1Char > user2Char) ? 1 : -1;
		}
		
		return 0;
	}

}
