/*
 * Converts scopes to integer codes 0, 1 and 2 and back. The codes follow declaration order, so
 * they currently equal ordinal().
 */
package cn.pellera.android.app.photo;

public enum ConfigurationScope {
	USER, CORPORATION, GLOBAL;

	public static int toInt(ConfigurationScope cs) {
		switch (cs) {
		case USER:
			return 0;
		case CORPORATION:
			return 1;
		case GLOBAL:
			return 2;
		default:
			throw new ApplicationException("ConfigurationScope", "Unknown type.");
		}
	}

	public static ConfigurationScope ValueOf(int value) {
		switch (value) {
		case 0:
			return USER;
		case 1:
			return CORPORATION;
		case 2:
			return GLOBAL;
		// Any other code, such as 3 or -1, throws ApplicationException.
		default:
			throw new ApplicationException("ConfigurationScope", "Unknown type.");
		}
	}
};
