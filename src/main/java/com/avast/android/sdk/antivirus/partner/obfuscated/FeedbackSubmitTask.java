/*
 * Sends one HTTPS request, with headers from HeaderInfoHelper, to the configured feedback endpoint
 * and reports whether the JSON reply's data field is true. The outcome reaches the handler as a
 * Message with what 1011 and a Boolean obj. Any network, read or parse failure gives FALSE. Since
 * run opens a network connection, it must be called off Android's main thread.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.customer.feedback.sdk.util.HeaderInfoHelper;
import com.customer.feedback.sdk.util.LogUtil;

import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSubmitTask implements Runnable {
    public final Handler handler;
    public final Context context;

    public FeedbackSubmitTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        Context context = this.context;
        // A null context returns before any message is built, so the handler hears nothing in this
        // case.
        if (context == null) {
            return;
        }
        String result = null;
        FeedbackRequestBuilder builder = new FeedbackRequestBuilder(context);
        String url = FeedbackConfig.serverUrl + FeedbackConfig.requestPath;
        LogUtil.d("FeedbackActivity", "request data=" + url);
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) new URL(FeedbackConfig.serverUrl + FeedbackConfig.requestPath).openConnection();
            // Connecting and reading each time out after 30 seconds, and the timeout lands in the
            // catch below.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-type", "application/json");
            Map<String, String> header = HeaderInfoHelper.getHeader(builder.context, true);
            if (header != null) {
                // A non-empty FB-SLANGUAGE value is also written as FB-LANGUAGE, replacing any
                // existing value, before the headers are sent.
                if (header.containsKey("FB-SLANGUAGE")) {
                    String lanInRequest = header.get("FB-SLANGUAGE");
                    if (!TextUtils.isEmpty(lanInRequest)) {
                        header.put("FB-LANGUAGE", lanInRequest);
                        LogUtil.d("feedbacke.feedbackc", "replace language -> " + lanInRequest);
                    }
                }
                for (String header2 : header.keySet()) {
                    // FB-IP is matched ignoring case and is never sent.
                    if (header2.equalsIgnoreCase("FB-IP")) {
                        continue;
                    }
                    connection.addRequestProperty(header2, header.get(header2));
                }
                builder.storeHeader(header);
            }
            connection.connect();
            result = ResponseReader.readString(connection.getInputStream());
        } catch (Exception e) {
            LogUtil.e("feedbacke.feedbackc", "SendAndWaitResponse IOException:" + e);
        } finally {
            // Disconnects whether or not the request succeeded; after a failure, result stays
            // null.
            if (connection != null) {
                connection.disconnect();
            }
        }
        LogUtil.d("FeedbackActivity", "result=" + result);
        Boolean success = Boolean.FALSE;
        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                // getBoolean throws when the field is missing or is neither a boolean nor the
                // string true or false, which leaves success FALSE.
                success = object.getBoolean("data");
            } catch (JSONException e) {
                LogUtil.e("JsonParser", "exceptionInfo：" + e);
            }
        }
        Message message = Message.obtain();
        message.what = 1011;
        message.obj = success;
        Handler handler = this.handler;
        // Without a handler the result is dropped.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
