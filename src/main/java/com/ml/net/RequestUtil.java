/*
 * Builds the encrypted, signed request body the SDK sends, and performs the HTTP exchange.
 * buildSignedBody gathers device and app headers from MlAdSdk, DeviceUtil and NetworkUtil, then
 * wraps them with the service name and parameters into one JSON object. It encrypts that object
 * through encryptPayload and appends a digest made by signPayload. httpRequest posts the body and
 * returns the reply text, which CustomerFeedbackActivity checks with RsaUtil and unwraps with
 * decryptPayload. encryptPayload prepends a 36-character random UUID before encrypting, and
 * decryptPayload strips 36 characters after decrypting.
 */
package com.ml.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ml.mladsdk.MlAdSdk;
import com.ml.sign.MLAdFunc;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil {

    /**
     * A non-empty params string makes this a form POST, while empty or null params send a GET.
     * Only status codes below 300 return the body; any other code throws with the code in the
     * message.
     */
    public static String  httpRequest(String url,String params) throws Exception{
        HttpURLConnection huc;
        URL adi = new URL(url);
        huc = (HttpURLConnection) adi.openConnection();
        // Allows 20 s to connect and 10 s between reads. A timeout raises an exception that
        // propagates to the caller.
        huc.setConnectTimeout(20000);
        huc.setReadTimeout(10000);
        huc.addRequestProperty("Accept-Charset","*/*");
        huc.addRequestProperty("User-Agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.132 Safari/537.36");
        huc.addRequestProperty("Accept-Language","");
        StringBuilder sb= new StringBuilder();
        if(!TextUtils.isEmpty(params)){
           huc.addRequestProperty("Content-Type","application/x-www-form-urlencoded");
           huc.setRequestMethod("POST");
           huc.setDoInput(true);
           huc.setDoOutput(true);
           OutputStream out = huc.getOutputStream();
           // getBytes() uses the platform default charset, which is UTF-8 on Android.
           out.write(params.getBytes());
           out.flush();
           out.close();
        }else{
            huc.setRequestMethod("GET");
            huc.addRequestProperty("Content-Type","application/json");
        }
        int responseCode = huc.getResponseCode();
        if(responseCode<300){
            InputStream in = null;
            try {
                in = huc.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(in);
                try{
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    try{
                        String line;
                        // Lines are joined without their line breaks, so a multi-line reply comes
                        // back as one line.
                        while ((line = reader.readLine()) != null){
                            sb.append(line);
                        }
                        reader.close();
                        inputStreamReader.close();
                        if(in!=null){
                            in.close();
                        }
                        return sb.toString();
                    }catch (Exception e){
                        throw e;
                    }finally {
                        reader.close();
                    }
                }catch (Exception e){
                    throw e;
                }finally {
                    inputStreamReader.close();
                }
            } catch (Exception e) {
                throw e;
            } finally {
                if (in != null)
                    in.close();
            }
        }else{
            huc.disconnect();
            throw new Exception("HTTP Request is not success, Response code is " + responseCode);
        }


    }

    /**
     * Headers with null or empty values are left out of the JSON; for example, x-app-extinfo is
     * present only when an SDK version string exists. The JSON has the shape {service, headers,
     * data}. It is encrypted, signed with the app key, and URL-encoded as the encrypted text
     * followed by &sign= and the signature.
     */
    public static String buildSignedBody(Map<String,String> params,String service){
        Map<String,String> header = new HashMap<>();
        header.put("x-app-usertoken", MlAdSdk.getInstance().getUserToken());
        header.put("x-app-appid", (MlAdSdk.getInstance().getAppIdNumber())+"");
        header.put("", "Android");
        header.put("x-app-osversion", Build.VERSION.RELEASE);
        header.put("x-app-imei",DeviceUtil.getImei(MlAdSdk.getInstance().getActivity()));
        header.put("x-app-uuid",MlAdSdk.getInstance().getDeviceId(MlAdSdk.getInstance().getActivity()));
        header.put("x-app-oaid", DeviceUtil.getOaid());
        header.put("x-app-nettype", NetworkUtil.getNetType(MlAdSdk.getInstance().getActivity()));
        // Local milliseconds plus the value MlAdSdk returns from getAdTimestamp.
        header.put("x-app-time",(System.currentTimeMillis() + MlAdSdk.getInstance().getAdTimestamp())+"");
        header.put("x-app-packname",MlAdSdk.getInstance().getPackageName());
        header.put("x-app-packid",MlAdSdk.getInstance().getPackId());
        header.put("x-app-appversion",""+getVersionCode(MlAdSdk.getInstance().getActivity()));
        header.put("x-app-devicemodel",Build.MODEL);

        String sdkVer = MlAdSdk.getInstance().getSdkVersion();
        if(sdkVer!=null && sdkVer.length()>0){
            header.put("x-app-extinfo",sdkVer);
        }

        JSONObject postData = new JSONObject();
        JSONObject headerData = new JSONObject();
        JSONObject postParams = new JSONObject();
        try {
            postData.put("service", service);

            for(Map.Entry<String, String> entry : header.entrySet()) {
                String mapValue = entry.getValue();
                if(mapValue!=null && mapValue.length()>0){
                    headerData.put(entry.getKey(),entry.getValue());
                }
            }
            postData.put("headers",headerData);

            for(Map.Entry<String, String> entry : params.entrySet()) {
                String mapValue = entry.getValue();
                if(mapValue!=null && mapValue.length()>0){
                    postParams.put(entry.getKey(),entry.getValue());
                }
            }
            postData.put("data",postParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException occurs above, the object built so far is still encrypted and sent.
        String encryptedParams = encryptPayload(postData.toString());
        // The signature covers the encrypted text, not the plain JSON: it is the digest of the
        // encrypted text followed by the app key.
        String sign = signPayload(encryptedParams,MlAdSdk.getInstance().getAppKey());
        try {
            return ""+URLEncoder.encode(encryptedParams,"utf-8")+"&sign="+ URLEncoder.encode(sign,"utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String signPayload(String encData,String appkey){
        return DigestUtil.digest(encData+appkey);
    }

    // a random UUID is prepended to the data before encryption
    public static String encryptPayload(String data){
        return MLAdFunc.getManlingEncrypt(UUID.randomUUID().toString()+data);
    }

    // drops the 36-character UUID prefix that precedes the payload
    public static String decryptPayload(String data){
        String t1 = MLAdFunc.getManlingDecrypt(data);
        // subSequence throws if the decrypted string is shorter than 36 characters.
        return t1.subSequence(36,t1.length()).toString();
    }

    /**
     * Returns -1 when the package lookup fails, and buildSignedBody then sends "-1" as
     * x-app-appversion.
     */
    public static int getVersionCode(Context context)
    {
        int versionCode = -1;
        try
        {
            String packageName = context.getPackageName();
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        }catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }
}
