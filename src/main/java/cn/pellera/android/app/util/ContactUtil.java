/*
 * Reads the phone rows from the contacts provider and turns each one that has a number into an
 * SmsDto holding that number and the display name, so a contact with two numbers yields two
 * entries. Of the projected columns only the number and the name are read.
 */
package cn.pellera.android.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import cn.pellera.android.app.dto.SmsDto;

import java.util.ArrayList;

public class ContactUtil {

	public static ArrayList<SmsDto> getPhoneContacts(Context ctx){
		ArrayList<SmsDto> contacts = new ArrayList<SmsDto>();
		String[] PHONES_PROJECTION = new String[]{
		Phone.DISPLAY_NAME,
		Phone.NUMBER,
		Photo.PHOTO_ID,Phone.CONTACT_ID};
		
		// 得到ContentResolver对象
		ContentResolver cr = ctx.getContentResolver();
		// 取得电话本中开始一项的光标
		try{
		Cursor cursor = cr.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null,null);
		
		if(cursor != null){
			while (cursor.moveToNext()) {
				SmsDto smsDto = new SmsDto();
				// 取得联系人名字
				int PHONES_NUMBER_INDEX = cursor
						 .getColumnIndexOrThrow(Phone.NUMBER);
				int PHONES_DISPLAY_NAME_INDEX = cursor
						.getColumnIndexOrThrow(Phone.DISPLAY_NAME);
				
				// 取得电话号码
				String phoneNumber = cursor.getString(PHONES_NUMBER_INDEX);
				// Rows whose number is null or empty are skipped.
				if(phoneNumber == null || phoneNumber.isEmpty()){
					continue;
				}
				
				smsDto.setMobileNumber(phoneNumber);
				String contactName = cursor.getString(PHONES_DISPLAY_NAME_INDEX);
				smsDto.setName(contactName);
				
				contacts.add(smsDto);
			}
		}
		cursor.close();
		}catch(Exception e){
		}
		// Any exception is swallowed, so this returns whatever was collected before it, and never
		// null.
		return contacts;
	}
}
