/*
 * Runs one ApiRequest synchronously over HttpURLConnection and hands the outcome to a
 * ResponseCallback. execute adds player headers when DeviceInfo2 supplies them, writes a
 * form-encoded body for POST, then reads the whole body on an accepted success code, parses it
 * with JsonMapper into the request's response type and calls onSuccess. Other codes and I/O errors
 * go to onFailure. The callback may be null, in which case outcomes are only logged. Both timeouts
 * default to 5000 ms and can be replaced through the second constructor.
 */
package com.obbedex.services.api.network;

import com.obbedex.services.util.DeviceInfo2;
import com.netease.yofun.common.JsonMapper;
import com.obbedex.services.util.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpConnector implements RequestExecutor {
    /**
     * Milliseconds, applied to every connection this instance opens.
     */
    private int readTimeout = 5000;
    private int connectTimeout = 5000;

    public HttpConnector() {}

    public HttpConnector(int readTimeout, int connectTimeout) {
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void execute(ApiRequest apiRequest, ResponseCallback callback) {
        HttpURLConnection connection = null;
        BufferedReader in = null;

        Logger.innerDebug("request url: " + apiRequest.getUrl());
        try {
            URL url = new URL(apiRequest.getUrl());
            connection = (HttpURLConnection) url.openConnection();

            // getPlayerUuidAndChannel is called up to three times here; the two headers are added
            // only when it returns non-null.
            if (DeviceInfo2.getPlayerUuidAndChannel() != null) {
                connection.setRequestProperty("Player-UUID",  DeviceInfo2.getPlayerUuidAndChannel().first);
                connection.setRequestProperty("Player-Channel", DeviceInfo2.getPlayerUuidAndChannel().second);
            }

            connection.setRequestMethod(apiRequest.getMethod());
            // Timeouts must be set before the POST body opens the connection
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);
            // The comparison is exact and case-sensitive, so only the method string "POST" sends a
            // body.
            if ("POST".equals(apiRequest.getMethod())) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // getOutputStream opens the connection, so setRequestMethod must also precede this
                // line.
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                dos.writeBytes(apiRequest.getBody());
                dos.close();
            }
            int responseCode = connection.getResponseCode();
            Logger.innerDebug("response code: " + responseCode);
            // Accepts 200, 201, 202, 204, 205 and 206; any other code, 203 included, takes the
            // failure branch.
            if ((responseCode == HttpURLConnection.HTTP_ACCEPTED) || (responseCode == HttpURLConnection.HTTP_CREATED) ||
                    (responseCode == HttpURLConnection.HTTP_OK) || (responseCode == HttpURLConnection.HTTP_NO_CONTENT) ||
                    (responseCode == HttpURLConnection.HTTP_RESET) || (responseCode == HttpURLConnection.HTTP_PARTIAL)) {
                in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                String currentLine;
                StringBuilder sb = new StringBuilder();
                // readLine strips line terminators, so a multi-line body reaches the JSON parser
                // joined without newlines.
                while ((currentLine = in.readLine()) != null) {
                    sb.append(currentLine);
                }
                String resp = sb.toString();
                Logger.innerDebug("response content: " + resp);
                // With a null callback the body is still read and logged but never parsed.
                if (callback != null) {
                    Object result = JsonMapper.fromJson(resp, apiRequest.getResponseType());
                    callback.onSuccess(result);
                }
            } else {
                Logger.innerError("response code not valid, response message: " + connection.getResponseMessage());
                if (callback != null) {
                    // The exception carries only the HTTP reason phrase, not the numeric code.
                    callback.onFailure(new Exception(connection.getResponseMessage()));
                }
            }
        } catch (MalformedURLException e) {
            Logger.logException(e);
            if (callback != null) {
                callback.onFailure(e);
            }
        } catch (ProtocolException e) {
            Logger.logException(e);
            if (callback != null) {
                callback.onFailure(e);
            }
        } catch (IOException e) {
            Logger.logException(e);
            if (callback != null) {
                callback.onFailure(e);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
