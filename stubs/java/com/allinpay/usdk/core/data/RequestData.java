// Stand-in for the AllinPay usdk's RequestData: the key/value request the app hands the terminal app
// (com.allinpay.usdk.MainActivity) in the extra "REQUEST" (keys such as BUSINESS_ID, ORDER_NO).
package com.allinpay.usdk.core.data;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class RequestData implements Serializable {
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public void putValue(String key, String value) {
        map.put(key, value);
    }

    public String getValue(String key) {
        return map.get(key);
    }
}
