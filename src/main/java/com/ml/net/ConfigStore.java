/*
 * Reads and writes strings in the private config_ad SharedPreferences, reached through the
 * activity held by MlAdSdk. The SDK must hold an activity before either method is called.
 * saveString uses commit, which writes synchronously and blocks the caller until the write
 * finishes.
 */
package com.ml.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.ml.mladsdk.MlAdSdk;

public class ConfigStore {
    public static void saveString(String key,String val){
        SharedPreferences pre = MlAdSdk.getInstance().getActivity().getSharedPreferences("config_ad", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putString(key, val);
        editor.commit();
    }

    public static String getString(String key,String defVal){
        SharedPreferences pre = MlAdSdk.getInstance().getActivity().getSharedPreferences("config_ad", Context.MODE_PRIVATE);
        return pre.getString(key,defVal);
    }
}
