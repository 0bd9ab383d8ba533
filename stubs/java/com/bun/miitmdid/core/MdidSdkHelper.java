// Stand-in for the device identifier (OAID/VAID/AAID) SDK: entry point.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.supplier.IdSupplier;

import java.nio.charset.Charset;
import java.util.UUID;

public class MdidSdkHelper {
    private static final String TAG = "MdidStub";

    /**
     * Answers synchronously through listener.OnSupport(true, supplier) and returns 0. The ids
     * are name-based UUIDs (UUID.nameUUIDFromBytes, UTF-8) of "oaid:", "vaid:" and "aaid:"
     * followed by Settings.Secure.ANDROID_ID (nothing when it is null). After shutDown the
     * supplier returns null.
     */
    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        String deviceId = deviceId(context);
        if (logOn) {
            Log.d(TAG, "init, device id " + (deviceId == null ? "missing" : "present"));
        }
        if (listener != null) {
            listener.OnSupport(true, new Supplier(deviceId == null ? "" : deviceId));
        }
        return 0;
    }

    private static String deviceId(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static final class Supplier implements IdSupplier {
        private final String deviceId;
        private volatile boolean closed;

        Supplier(String deviceId) {
            this.deviceId = deviceId;
        }

        private String id(String kind) {
            if (closed) {
                return null;
            }
            byte[] name = (kind + ":" + deviceId).getBytes(Charset.forName("UTF-8"));
            return UUID.nameUUIDFromBytes(name).toString();
        }

        @Override
        public String getOAID() {
            return id("oaid");
        }

        @Override
        public String getVAID() {
            return id("vaid");
        }

        @Override
        public String getAAID() {
            return id("aaid");
        }

        @Override
        public void shutDown() {
            closed = true;
        }
    }
}
