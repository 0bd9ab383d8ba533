/*
 * Obtains the device's advertising identifiers through MdidSdkHelper and reports them as a single
 * JSON string. handleInitResult starts the library with this object as its listener and clears
 * supported for some return codes. The identifiers arrive later in OnSupport, which builds a JSON
 * object with support, OAID, VAID and AAID, shuts the supplier down, and passes the string to the
 * Callback.
 */
package com.ml.net;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import org.json.JSONException;
import org.json.JSONObject;

public class OaidHelper implements IIdentifierListener {
    private boolean supported;
    private Callback callback;
    public OaidHelper(Callback c){
        callback = c;
        supported = true;
    }
    public void handleInitResult(Context context)
    {
            int ret = initSdk(context);
            // Three of the five listed codes mark the device unsupported. The other two, and any
            // unlisted code, leave supported as the constructor set it (true).
            if (ret == 1008612) {
                supported = false;
            } else if (ret == 1008613) {
            } else if (ret == 1008611) {
                supported = false;
            } else if (ret == 1008614) {
            } else if (ret == 1008615) {
                supported = false;
            }

            Log.d("MiitHelper", "return value: " + String.valueOf(ret));
    }

    public boolean isSupported(){
        return supported;
    }

    private int initSdk(Context context)
    {
        int ret = MdidSdkHelper.InitSdk(context, true, this);
        return ret;
    }

    @Override
    public void OnSupport(boolean support, IdSupplier idSupplier)
    {
        // With no supplier, nothing is reported and the callback never fires.
        if (idSupplier == null)
        {
            return;
        }
        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();
        JSONObject jobj = new JSONObject();
        try {
            // support is stored as the string "true" or "false", not as a JSON boolean.
            jobj.put("support",support?"true":"false");
            jobj.put("OAID",oaid);
            jobj.put("VAID",vaid);
            jobj.put("AAID",aaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The identifiers have already been read, so the supplier can be released before the
        // callback runs.
        idSupplier.shutDown();
        if (callback!=null)
        {
            Log.d("MiitHelper", "data: " + jobj.toString());
            callback.onResult(jobj.toString());
        }
    }

    public interface Callback{
        void onResult(String oaid);
    }
}
