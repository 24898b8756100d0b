/*
 * Holds parameter name strings in public static fields. They are not final, so any reassignment is
 * seen everywhere.
 */
package cn.pellera.android.app.dto;

public class DtoParameterName
{
	public static String DeviceToken = "deviceToken";

	public static String DeviceType = "deviceType";

	public static String ClientVersion = "clientVersion";

	public static String UserId = "userId";

	public static String Ticket = "ticket";

}
