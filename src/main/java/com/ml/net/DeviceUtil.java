/*
 * Supplies device identifiers. getImei tries the telephony id, then the Android id, then a UUID
 * built from build fields, so its last step always gives a non-empty value. getOaid starts
 * OaidHelper once, on the first call made while MlAdSdk holds an activity. Until the helper's
 * callback has stored the OAID, getOaid returns an empty string.
 */
package com.ml.net;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ml.mladsdk.MlAdSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class DeviceUtil {

    /**
     * Set by the OaidHelper callback; it stays null until then, and after a parse error.
     */
    private static String oaid;
    /**
     * Set before the helper starts, so later calls never start it again, even if it never answers.
     */
    private static boolean oaidRequested = false;

    /**
     * The IMEI where it can be read, else the Android id, else an id derived from the build.
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        String id = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                // getImei exists from API 26; older versions use getDeviceId.
                id = Build.VERSION.SDK_INT >= 26 ? manager.getImei() : manager.getDeviceId();
            }
        } catch (RuntimeException e) {
            // no permission or no telephony
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            // Name-based UUID from fingerprint plus model, so the same build gives the same value
            // on each call.
            id = UUID.nameUUIDFromBytes((Build.FINGERPRINT + Build.MODEL).getBytes()).toString();
        }
        return id;
    }

    /**
     * The OAID that OaidHelper delivers; the first call starts it.
     */
    public static String getOaid() {
        if (!oaidRequested && MlAdSdk.getInstance().getActivity() != null) {
            oaidRequested = true;
            new OaidHelper(new OaidHelper.Callback() {
                @Override
                public void onResult(String result) {
                    try {
                        // optString gives "" when the reply has no OAID key.
                        oaid = new JSONObject(result).optString("OAID");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).handleInitResult(MlAdSdk.getInstance().getActivity());
        }
        // Until the callback runs, including right after the first call, the result is "".
        return oaid == null ? "" : oaid;
    }
}
