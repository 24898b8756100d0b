// Stand-in for Umeng's UmengUpdateAgent (not served by any registry): the update check the app starts.
// There is no update service here, so the call does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
