package com.valtavo.ss.utils.callback;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import c.ab;
import c.e;
import c.f;
import c.t;
import c.w;
import c.y;
import c.z;

import com.valtavo.app.utils.AppSettings;
import com.valtavo.ss.utils.AppUtils;
import com.valtavo.ss.utils.DeviceUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Builds a GET request from a URL, optionally adds query parameters, sends it and reports the
 * outcome to callback.
 */
public final class ApiClient {

    public boolean addDeviceInfo = true;
    public boolean addSignature = false;

    public ResponseCallback callback;
    final t.a_2 urlBuilder;

    /**
     * An unparsable URL leaves urlBuilder null, and execute then reports "Error-1" instead of
     * sending.
     */
    public ApiClient(String url) {
        t baseHttpUrl = t.d(url);
        if (baseHttpUrl == null) {
            urlBuilder = null;
        } else {
            urlBuilder = baseHttpUrl.h();
        }
    }

    public ApiClient(t.a_2 urlBuilder) {
        this.urlBuilder = urlBuilder;
    }

    public final void execute() {
        if (isUrlMissing()) {
            return;
        }

        // Signature parameters go onto the builder before the device parameters.
        if (addSignature) {
            addSignature(urlBuilder);
        }

        if (addDeviceInfo) {
            addDeviceInfo(urlBuilder);
        }

        new StringBuilder("finalUrl=").append(urlBuilder.b().toString());

        sendRequest(new z.a_2().a(urlBuilder.b()).a());
    }

    private void sendRequest(z request) {
        if (request == null) {
            notifyError(null, "Error-2: request null");
            return;
        }
        // A missing token is still sent, as an empty Authorization header.
        String token = AppSettings.getUserToken();
        if (token == null) {
            token = "";
        }

        z finalRequest = request.a()
                .b("Authorization", token)
                .b("Accept", "applicatiton/json")
                .a();
        w client = new w();
        client.b()
                .a(TimeUnit.SECONDS)
                .b(TimeUnit.SECONDS)
                .a(10L, TimeUnit.SECONDS);
        e call = y.a(client, finalRequest, false);
        call.a(new f() {
            @Override
            public final void a(@NonNull e call, @NonNull IOException e) {
                e.printStackTrace();
                ApiClient.this.notifyFailure(call, e);
            }

            @Override
            public final void a(@NonNull e call, @NonNull ab response) {
                // Checks run in order: missing body, unreadable body, unsuccessful status, empty
                // text.
                if (response.g == null) {
                    notifyError(call, "Error1: Response Null");
                    return;
                }
                try {
                    // The body is read before the status check so the unsuccessful-response error
                    // can include it.
                    String body = response.g.e();
                    if (!response.a()) {
                        notifyError(call, "Error2: Response not successful,body=" + body);
                        return;
                    }
                    // Empty text counts as failure, so onResponse always receives a non-empty
                    // body.
                    if (TextUtils.isEmpty(body)) {
                        notifyError(call, "Error3: response.body() null");
                        return;
                    }
                    notifySuccess(call, response, body);
                } catch (IOException e) {
                    // Failures while reading the body are reported through the callback, never
                    // thrown.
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

    private static void addSignature(t.a_2 urlBuilder) {
        // The signed text starts with these milliseconds, and t carries the same value.
        long tm_tag = System.currentTimeMillis();
        String sign_tag = null;
        // If signing throws, sign_tag stays null and is still passed on as the sign value.
        try {
            sign_tag = AppUtils.sign(tm_tag + "_fast.free.vpn");
        } catch (Exception e) {
            e.printStackTrace();
        }
        urlBuilder.a("sign", sign_tag).a("t", String.valueOf(tm_tag));
    }

    private static void addDeviceInfo(t.a_2 urlBuilder) {
        // Package name, device type and app version are fixed values, not read from the device.
        urlBuilder.a("device_id", ApiClient.getDeviceId())
                .a("device_brand", Build.BRAND)
                .a("device_model", Build.MODEL)
                .a("pkg_name", "free.vpn.one")
                .a("device_type", "0")
                .a("app_ver", "25");
    }

    private static String getDeviceId() {
        String deviceId = DeviceUtils.getDeviceId();
        // A null device id is sent as an empty string.
        return deviceId == null ? "" : deviceId;
    }

    /**
     * Wraps the message in an IOException; without a callback, nothing is reported.
     */
    final void notifyError(e call, @NonNull String msg) {
        String url = "url=" + urlBuilder;
        new StringBuilder().append(url).append(" ,msg=").append(msg);
        if (callback != null) {
            callback.onFailure(call, new IOException(msg));
        }
    }

    protected final void notifyFailure(e call, IOException e) {
        new StringBuilder().append("url=").append(urlBuilder).append(" ,msg=").append(e.getMessage());
        if (callback != null) {
            callback.onFailure(call, e);
        }
    }

    protected final void notifySuccess(e call, @NonNull ab response, @NonNull String body) {
        new StringBuilder().append("url=").append(urlBuilder).append(" ,responseBody=").append(body.length() < 50 ? body : body.substring(0, 50));
        if (callback != null) {
            callback.onResponse(call, response, body);
        }
    }
}
