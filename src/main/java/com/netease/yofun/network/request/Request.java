/*
 * Runs one HTTP call to a JSON interface and reports the outcome through a success or failure
 * callback posted to the main thread. send() hands run() to the TaskDispatcher worker. run()
 * builds the URL, with query parameters for GET, turns mContent into a JSON body, optionally signs
 * it, sends it, and maps a body with status 200 to 399 into the response class read from the
 * subclass's type argument. Error bodies, cancellation and exceptions become numeric codes passed
 * to fail(). Callers set the protected fields mContent, mSign, mSuccess and mFail before send().
 */
package com.netease.yofun.network.request;

import android.net.Uri;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.yofun.core.HubRequests;
import com.netease.yofun.common.HmacSigner;
import com.netease.yofun.common.JsonMapper;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.Lgs;
import com.netease.yofun.network.TaskDispatcher;
import com.netease.yofun.network.data.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http request base class that hold all common parts of a http request;
 * <p> the real operation runs on a worker thread, and sends the response back to the main thread
 * <p> after {@link #cancel()}, the request reports a cancel failure instead of a response;
 * <p> each subclass of Request should reset the generic type you pass to this class;
 *
 * @param <T> type the response body is parsed into
 */
public class Request<T extends Response> {
    public static final String POST = "POST";
    public static final String GET = "GET";
    /**
     * Both timeouts are in milliseconds, so connecting and reading each wait at most 5 seconds.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 5000;
    private static final int DEFAULT_READ_TIMEOUT = 5000;

    /**
     * Optional; when null, a successful response is dropped without notice.
     */
    protected Success<T> mSuccess;

    /**
     * Optional; when null, a failure is shown as a short toast instead.
     */
    protected Fail mFail;

    private final String mUrl;
    private final String mMethod;
    /**
     * Volatile because cancel() may run on another thread while run() reads the flag on the
     * worker.
     */
    private volatile boolean mStop = false;
    protected boolean mSign = false;
    /**
     * A copy of the dispatcher's common params taken at construction and sent as request headers;
     * the signature header is put into this same map.
     */
    protected final Map<String, String> mHeader = new HashMap<>(TaskDispatcher.getInstance()
            .getParams());
    /**
     * Values must be a Number, CharSequence, Map, List, JSONObject or JSONArray. Anything else,
     * including a null value or a Boolean, makes run() report 9003. Null means no body and no
     * query parameters.
     */
    protected Map<String, Object> mContent = null;

    private Class<T> mResponseClass;

    public Request(String url, String method) {
        this.mUrl = url;
        this.mMethod = method;
        // Reads the first type argument of the direct superclass, so an anonymous subclass such as
        // new Post<X>(url){...} yields X. That argument must be a concrete class for the cast to
        // succeed. With no parameterized superclass, as with a plain new Request(...), plain
        // Response is used.
        Type type = this.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            mResponseClass = ((Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0]);
        } else {
            mResponseClass = (Class<T>) (Class) Response.class;
        }
    }

    @UiThread
    public Request send() {
        // Network I/O runs on the dispatcher rather than the caller. Returning this lets the
        // caller keep the request for cancel().
        TaskDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Request.this.run();
            }
        });
        return this;
    }

    @WorkerThread
    public void run() {
        // A request cancelled before it starts never opens a connection.
        if (mStop) {
            fail(9002, "");
            return;
        }
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            String strUrl = mUrl;
            // For GET, each content value becomes a query parameter through String.valueOf; for
            // example {page=2} on /list gives /list?page=2.
            if (GET.equals(mMethod) && mContent != null && !mContent.isEmpty()) {
                Uri.Builder b = Uri.parse(mUrl).buildUpon();
                for (String key : mContent.keySet()) {
                    b.appendQueryParameter(key, String.valueOf(mContent.get(key)));
                }
                strUrl = b.build().toString();
            }
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(mMethod);
            connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
            connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
            // The JSON body is built for every method; it feeds the signature and, for POST only,
            // the output stream.
            JSONObject body = new JSONObject();
            if (mContent != null) {
                for (String key : mContent.keySet()) {
                    Object obj = mContent.get(key);
                    if (obj instanceof Number
                            || obj instanceof CharSequence) {
                        body.put(key, obj);
                    } else if (obj instanceof Map) {
                        body.put(key, new JSONObject((Map<?, ?>) obj));
                    } else if (obj instanceof List) {
                        body.put(key, new JSONArray((List<?>) obj));
                    } else if (obj instanceof JSONObject || obj instanceof JSONArray) {
                        body.put(key, obj);
                    } else {
                        throw new IllegalArgumentException("illegal request content");
                    }
                }
            }
            // Null content gives empty text. An empty map gives "{}", which a POST still writes.
            String txt = mContent == null ? "" : body.toString();
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            // The signature is computed once the body text is final and before the header loop, so
            // it goes out with the other headers.
            if (mSign) {
                mHeader.put("X-Param-sign", HmacSigner.hmacSha256(TaskDispatcher
                        .getInstance().getHost(), txt));
            }
            for (String key : mHeader.keySet()) {
                connection.setRequestProperty(key, mHeader.get(key));
            }
            if(POST.equals(mMethod)&&!TextUtils.isEmpty(txt)){
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(txt.getBytes("UTF-8"));
                os.flush();
                os.close();
            }
            Lgs.v(mUrl, mHeader, txt);
            // getResponseCode() performs the exchange and blocks for at most the timeouts.
            int code = connection.getResponseCode();
            Lgs.v(mUrl, "responseCode", code);
            if (code >= 200 && code < 400) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line = null;
                // readLine drops line breaks, so a multi-line body is joined into one line before
                // mapping.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                String responseTxt = response.toString();
                Lgs.v(mUrl, "response", responseTxt);
                // Cancellation is checked again after the exchange, so a late cancel still
                // replaces the success callback with 9002.
                if (mStop) {
                    fail(9002, "");
                    return;
                }

                // A body that JsonMapper maps to null is reported as 9000.
                T resp = JsonMapper.fromJson(responseTxt, mResponseClass);
                if (resp != null) {
                    success(resp);
                } else {
                    Lgs.e(mUrl, "INVALID RESPONSE");
                    fail(9000, "");
                }
            } else {
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                StringBuilder response = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                Lgs.v(mUrl, "response", response);
                // The error body must be JSON; otherwise the JSONException path reports 9003 with
                // an empty message.
                JSONObject errObj =
                        new JSONObject(response.toString());
                // Missing fields fall back to 400 and the HTTP reason phrase.
                int errCode = errObj.optInt("code", 400);
                String errMsg =
                        errObj.optString("msg", connection.getResponseMessage());
                int respCode;
                // Server codes are folded into client codes: 4003 gives 9006, 5006 gives 9000, and
                // an unlisted code such as 4001 gives 9003.
                switch (errCode) {
                    case 1008:
                        // Code 1008 also clears HubRequests.DeviceStore before reporting 9000.
                        HubRequests.DeviceStore.clear();
                        respCode = 9000;
                        break;
                    case 4002:
                    case 4003:
                    case 4004:
                        respCode = 9006;
                        break;
                    case 5001:
                    case 5006:
                        respCode = 9000;
                        break;
                    default:
                        respCode = 9003;
                        break;
                }
                fail(respCode, errMsg);
            }
        } catch (JSONException e) {
            Lgs.e(e);
            fail(9003, "");
        } catch (Exception e) {
            Lgs.e(e);
            fail(9003, e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public T test() {
        return null;
    }

    /**
     * cancel this request; once noticed, it reports a cancel failure instead of success
     */
    public void cancel() {
        // Only sets the flag. A request that is already past the second check still delivers its
        // result.
        mStop = true;
    }

    @WorkerThread
    private void success(final T resp) {
        Lgs.v(mUrl, "success", resp);
        TaskDispatcher.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                if (mSuccess != null) {
                    mSuccess.onSuccess(resp);
                }
            }
        });
    }

    @WorkerThread
    private void fail(final int code, final String msg) {
        Lgs.v(mUrl, "fail", code, msg);
        // mFail is read when the posted task runs, not when fail() is called.
        TaskDispatcher.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                if (mFail != null) {
                    mFail.onFail(code, msg);
                } else {
                    // The toast text is the message followed by the code in brackets, so an empty
                    // message with 9003 shows only the bracket part.
                    Toast.makeText(Api.getInstance().getApplication(),
                            String.format(Locale.getDefault(), "%s[错误#%s]", msg, code), Toast
                                    .LENGTH_SHORT).show();
                }
            }
        });
    }


}
