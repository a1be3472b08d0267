// Stand-in for the U8 channel-aggregation core's parameter bag (SDKParams) passed to plugins.
package com.u8.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
