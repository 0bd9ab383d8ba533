/*
 * Read-only access to a map of string settings, with a getter that reads a value as a number.
 */
package com.ml.mladsdk;

import java.util.Map;

/**
 * The developer's settings (AppKey, AppId, PackageName, Packid) from mlad_developer_config.properties.
 */
public class DeveloperConfig {
    private Map<String, String> values;

    public DeveloperConfig(Map<String, String> values) {
        this.values = values;
    }

    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        return values.get(key);
    }

    /**
     * Returns 0 when the value is not a whole number, e.g. "12a", and also for a missing key,
     * because parseInt rejects the null that get returns with NumberFormatException.
     */
    public int getInt(String key) {
        try {
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
