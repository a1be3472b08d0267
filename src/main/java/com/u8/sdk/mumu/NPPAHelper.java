/*
 * Sends a behavior event (user, session, device, behavior type, time) as signed JSON to a
 * collection endpoint and reports success or failure through a listener. The upload runs on a new
 * background thread, and the request is signed with HMAC-SHA256 using the private key. The
 * listener gets 1 only when the response JSON has code 0, and 0 in every other case, including
 * exceptions.
 */
package com.u8.sdk.mumu;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import com.netease.yofun.common.HmacSigner;

import org.json.JSONObject;

public class NPPAHelper {

    /**
     * The state is 1 when the server answers with code 0 and 0 otherwise; the listener runs on the
     * worker thread.
     */
    public interface NPPAUploadListener{
        void onRealNameResult(int state);
    }

    /**
     * The system property "nppa.server" can replace the host, but the path must match the one in
     * the signed string.
     */
    private static final String URL = System.getProperty("nppa.server", "https://yofun.163.com") + "/api/v1/cp/behavior/collection/loginout";

    /**
     * This returns at once; callers must not expect the result before the listener fires.
     */
    public static void upload(
            final String appID,
            final String priKey,
            final String userID,
            final String deviceID,
            final String si,
            final int bt,
            final NPPAUploadListener listener
    ){
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                doUpload(appID,priKey,userID,deviceID,si,bt,listener);
            }
        });
        t.start();
    }

    @SuppressLint("DefaultLocale")
    private static void doUpload(
            final String appID,
            final String priKey,
            final String userID,
            final String deviceID,
            final String si,
            final int bt,
            final NPPAUploadListener listener
    ){
        try {

            // Epoch seconds as text, so 5999 ms becomes "5".
            final String time = System.currentTimeMillis() / 1000  + "";
            Log.d("U8SDK","nppa upload begin...");

            JSONObject params = new JSONObject();
            params.put("user_id", userID);
            params.put("session_id", si);
            params.put("occur_time",time);
            params.put("behavior_type",bt + "");
            params.put("device_id",deviceID);

            String body =  params.toString();
            // The signature covers the method, the path and the exact body text, so the posted
            // body comes from the same params.toString().
            String signStr = "POST/api/v1/cp/behavior/collection/loginout" + body;
            String sign = HmacSigner.hmacSha256(priKey, signStr);

            Map<String,String> headers = new HashMap<>();
            headers.put("X-Param-Appid", appID);
            headers.put("X-Param-Sign", sign);


            String authResult = HttpUtils.httpPost(URL, headers, params.toString());
            Log.d("U8SDK","nppa sign str:" + signStr);
            Log.d("U8SDK","nppa sign: " + sign + " The real name upload result is " + authResult);
            // A null or empty response counts as failure.
            if(TextUtils.isEmpty(authResult)){//上报失败无结果返回；
                listener.onRealNameResult(0);
            }else{
                JSONObject jo = new JSONObject(authResult);
                // A missing code defaults to -1, which is treated as failure.
                int ret = jo.optInt("code",-1);
                if(ret!=0){
                    listener.onRealNameResult(0);
                }else {
                    listener.onRealNameResult(1);
                }
            }

        } catch (Exception e) {
            // 出错时仍回调失败结果
            listener.onRealNameResult(0);
            Log.e("U8SDK","nppa real name exception.",e);
            e.printStackTrace();
        }
    }


}
