/*
 * Maps value types to sparse integer codes (1, 2, 3, 10, 20, 30, 100) and back. Codes in the gaps
 * are invalid.
 */
package cn.pellera.android.app.photo;

public enum ConfigurationValueType {
	INT, LONG, BOOLEAN, FLOAT, STRING, DATETIME, GUID;
	public static int toInt(ConfigurationValueType vt) {
		switch (vt) {
		case INT:
			return 1;
		case LONG:
			return 2;
		case BOOLEAN:
			return 3;
		case FLOAT:
			return 10;
		case STRING:
			return 20;
		case DATETIME:
			return 30;
		case GUID:
			return 100;
		default:
			throw new ApplicationException("ConfigurationValueType", "Unknown type.");
		}
	}

	/**
	 * This int overload sits beside the enum's built-in valueOf(String). valueOf(10) gives FLOAT,
	 * while valueOf(4) falls through to the exception.
	 */
	public static ConfigurationValueType valueOf(int value)
	{
		switch (value)
		{
		case 1:
			return INT;
		case 2:
			return LONG;
		case 3:
			return BOOLEAN;
		case 10:
			return FLOAT;
		case 20:
			return STRING;
		case 30:
			return DATETIME;
		case 100:
			return GUID;
		default:
			throw new ApplicationException("ConfigurationValueType", "Unknown type.");
		}
	}
};
