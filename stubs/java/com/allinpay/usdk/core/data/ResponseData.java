// Stand-in for the AllinPay usdk's ResponseData: the terminal's key/value answer in the result extra
// "RESPONSE" (REJCODE "00" = success, REJCODE_CN its text, and the echoed/assigned fields).
package com.allinpay.usdk.core.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResponseData implements Serializable {
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public void putValue(String key, String value) {
        map.put(key, value);
    }

    public String getValue(String key) {
        return map.get(key);
    }

    public Map<String, String> getMap() {
        return map;
    }
}
