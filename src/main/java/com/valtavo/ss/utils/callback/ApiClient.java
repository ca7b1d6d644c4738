/*
 * Builds a request from a URL builder and sends it asynchronously with OkHttp, reporting the
 * outcome to the caller's ResponseCallback. Before sending, it can append a timestamped signature
 * and device details as query parameters. Callers set addSignature, addDeviceInfo and callback
 * before execute. Every failure, including a missing URL, becomes an IOException passed to
 * onFailure, and only a successful, non-empty body reaches onResponse. Results other than the
 * missing-URL case arrive on OkHttp's callback thread, not the caller's.
 */
package com.valtavo.ss.utils.callback;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.valtavo.app.utils.AppSettings;
import com.valtavo.ss.utils.AppUtils;
import com.valtavo.ss.utils.DeviceUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class ApiClient {

    public boolean addDeviceInfo = true;
    public boolean addSignature = false;

    public ResponseCallback callback;
    /**
     * Null when the string URL failed to parse, and execute then only reports an error. Parameters
     * are appended to this builder in place, so each execute call adds them again.
     */
    final HttpUrl.Builder urlBuilder;

    public ApiClient(String url) {
        HttpUrl baseHttpUrl = HttpUrl.parse(url);
        if (baseHttpUrl == null) {
            urlBuilder = null;
        } else {
            urlBuilder = baseHttpUrl.newBuilder();
        }
    }

    public ApiClient(HttpUrl.Builder urlBuilder) {
        this.urlBuilder = urlBuilder;
    }

    public final void execute() {
        if (isUrlMissing()) {
            return;
        }

        if (addSignature) {
            addSignature(urlBuilder);
        }

        if (addDeviceInfo) {
            addDeviceInfo(urlBuilder);
        }

        // No method is set on the builder, so OkHttp sends the request as a GET.
        sendRequest(new Request.Builder().url(urlBuilder.build()).build());
    }

    private void sendRequest(Request request) {
        if (request == null) {
            notifyError(null, "Error-2: request null");
            return;
        }
        // With no stored token the Authorization header is sent empty rather than omitted.
        String token = AppSettings.getUserToken();
        if (token == null) {
            token = "";
        }

        Request finalRequest = request.newBuilder()
                .header("Authorization", token)
                .header("Accept", "application/json")
                .build();
        // A new client, with its own connection pool, is built for each request, and each timeout
        // is ten seconds.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        Call call = client.newCall(finalRequest);
        call.enqueue(new Callback() {
            @Override
            public final void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                ApiClient.this.notifyFailure(call, e);
            }

            @Override
            public final void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.body() == null) {
                    notifyError(call, "Error1: Response Null");
                    return;
                }
                try {
                    // The body can be read only once, so it is read before the status check and
                    // reused in both the error text and the success callback.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        notifyError(call, "Error2: Response not successful,body=" + body);
                        return;
                    }
                    // A 2xx response with empty text is treated as a failure.
                    if (TextUtils.isEmpty(body)) {
                        notifyError(call, "Error3: response.body() null");
                        return;
                    }
                    notifySuccess(call, response, body);
                } catch (IOException e) {
                    notifyError(call, "Error4: response.body().string() failed");
                }
            }
        });
    }

    private boolean isUrlMissing() {
        if (urlBuilder == null) {
            notifyError(null, "Error-1: url null");
            return true;
        }
        return false;
    }

    private static void addSignature(HttpUrl.Builder urlBuilder) {
        long tm_tag = System.currentTimeMillis();
        String sign_tag = null;
        try {
            // If signing throws, sign_tag stays null, but the sign parameter is still added next
            // to the timestamp t.
            sign_tag = AppUtils.sign(tm_tag + "_fast.free.vpn");
        } catch (Exception e) {
            e.printStackTrace();
        }
        urlBuilder.addQueryParameter("sign", sign_tag).addQueryParameter("t", String.valueOf(tm_tag));
    }

    private static void addDeviceInfo(HttpUrl.Builder urlBuilder) {
        urlBuilder.addQueryParameter("device_id", ApiClient.getDeviceId())
                .addQueryParameter("device_brand", Build.BRAND)
                .addQueryParameter("device_model", Build.MODEL)
                .addQueryParameter("pkg_name", "free.vpn.one")
                .addQueryParameter("device_type", "0")
                .addQueryParameter("app_ver", "25");
    }

    private static String getDeviceId() {
        String deviceId = DeviceUtils.getDeviceId();
        return deviceId == null ? "" : deviceId;
    }

    /**
     * Wraps the message in an IOException so that pre-request errors, which pass a null call,
     * reach the same onFailure path as bad responses.
     */
    final void notifyError(Call call, @NonNull String msg) {
        if (callback != null) {
            callback.onFailure(call, new IOException(msg));
        }
    }

    protected final void notifyFailure(Call call, IOException e) {
        if (callback != null) {
            callback.onFailure(call, e);
        }
    }

    protected final void notifySuccess(Call call, @NonNull Response response, @NonNull String body) {
        if (callback != null) {
            callback.onResponse(call, response, body);
        }
    }
}
