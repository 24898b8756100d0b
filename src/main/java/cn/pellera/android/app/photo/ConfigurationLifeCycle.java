/*
 * Maps the two life cycles to stored integer codes and back: VERSION is 0 and APP is 10. toInt and
 * ValueOf are inverses.
 */
package cn.pellera.android.app.photo;

public enum ConfigurationLifeCycle
{
    VERSION, APP;

    // ConfigurationLifeCycle => int
    public static int toInt(ConfigurationLifeCycle configurationLifeCycle)
    {
        // A null argument throws NullPointerException at the switch, before the default branch is
        // reached.
        switch (configurationLifeCycle)
        {
            case VERSION:
                return 0;
            case APP:
                return 10;
            default:
                throw new ApplicationException("ConfigurationLifeCycle", "Unknown type.");
        }
    }

    public static ConfigurationLifeCycle ValueOf(int value)
    {
        switch (value)
        {
        case 0:
            return VERSION;
        case 10:
            return APP;
        // A code such as 5 throws ApplicationException and is not mapped to a default.
        default:
            throw new ApplicationException("ConfigurationLifeCycle", "Unknown type.");
        }
    }
}

;
