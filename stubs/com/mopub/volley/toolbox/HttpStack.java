// Stand-in for Volley's HttpStack interface, which mopub-volley 2.1.0 (served) lacks: a stack that
// performs a request and answers with an Apache HttpResponse.
package com.mopub.volley.toolbox;

import com.mopub.volley.AuthFailureError;
import com.mopub.volley.Request;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.Map;

public interface HttpStack {
    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
