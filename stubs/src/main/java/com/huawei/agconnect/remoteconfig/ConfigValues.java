// Stand-in for AGConnect remote config (com.huawei.agconnect:agconnect-remoteconfig): a set of
// fetched values, applied with AGConnectConfig.apply.
package com.huawei.agconnect.remoteconfig;

import java.util.Collections;
import java.util.Map;

public class ConfigValues {

    final Map<String, String> values;

    ConfigValues(Map<String, String> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    public boolean containKey(String key) {
        return values.containsKey(key);
    }

    public String getValueAsString(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }
}
