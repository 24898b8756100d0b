/*
 * Default name helpers: the sort key is the display name unchanged, and no lookup keys are
 * produced.
 */
package cn.pellera.android.app.sms;

import java.util.Iterator;

public class HanziLocaleUtilsBase {
    public String getSortKey(String displayName) {
        return displayName;
    }

    public Iterator<String> getNameLookupKeys(String name) {
        return null;
    }
}
