// Stand-in for loopj's RequestParams as the app used it (the served loopj jar has no getMapValues()):
// the request parameters in the order they were put, each value kept as given (String, number, list),
// handed to HttpUtil as a Map that Gson turns into the JSON body.
package com.loopj.android.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

    public void put(String key, String value) {
        map.put(key, value);
    }

    public void put(String key, int value) {
        map.put(key, value);
    }

    public void put(String key, double value) {
        map.put(key, value);
    }

    /** Double, List 等其他值 */
    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Map<String, Object> getMapValues() {
        return map;
    }
}
