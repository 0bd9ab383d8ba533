/*
 * Reads a properties asset into a plain map, decoding it as UTF-8 and trimming each value. Entries
 * are added only after the whole file has loaded, so any read failure is printed and yields an
 * empty map.
 */
package com.ml.net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PropertiesLoader {

    /**
     * Reads a properties file from the app's assets; an empty map when it is missing.
     */
    public static Map<String, String> load(Context context, String name) {
        Map<String, String> values = new HashMap<String, String>();
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            Properties properties = new Properties();
            // The UTF-8 reader matters because Properties.load(InputStream) would read ISO-8859-1
            // and garble non-Latin values.
            properties.load(new InputStreamReader(in, "UTF-8"));
            for (String key : properties.stringPropertyNames()) {
                // Properties already drops leading whitespace from values, so trim() here mainly
                // removes trailing spaces.
                values.put(key, properties.getProperty(key).trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return values;
    }
}
