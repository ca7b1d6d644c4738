package com.mopub.volley.toolbox;

import com.mopub.volley.AuthFailureError;
import com.mopub.volley.Request;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Wraps an {@link HttpStack} so it can be used as a {@link BaseHttpStack}.
 */
final class a_2 extends BaseHttpStack {
    /**
     * Wrapped stack that performs every request; this class only converts its results.
     */
    private final HttpStack httpStack;

    a_2(HttpStack httpStack) {
        this.httpStack = httpStack;
    }

    /**
     * Converts a generic http response into a simple http response object.
     */
    @Override
    public final HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {

        org.apache.http.HttpResponse httpResponse;
        try {
            httpResponse = httpStack.performRequest(request, additionalHeaders);
        } catch (ConnectTimeoutException e) {
            // Connect timeouts are reported as socket timeouts.
            throw new SocketTimeoutException(e.getMessage());
        }

        // Statusline
        final int statusCode = httpResponse.getStatusLine().getStatusCode();
        final Header[] headers = httpResponse.getAllHeaders();
        // Sized to the header count; each header is copied by name and value into Volley's Header
        // type, keeping order and duplicate names.
        List<com.mopub.volley.Header> headerList = new ArrayList<>(headers.length);
        for (Header header : headers) {
            headerList.add(new com.mopub.volley.Header(header.getName(), header.getValue()));
        }

        // No entity means a response without a body, so it is built without content length or
        // stream.
        if (httpResponse.getEntity() == null) {
            return new HttpResponse(statusCode, headerList);
        } else {
            // Need to send the content in if it's available.
            long contentLength = httpResponse.getEntity().getContentLength();
            // The length must fit an int because the response stores it as one; e.g. 3,000,000,000
            // is rejected. An unknown length of -1 passes the cast unchanged.
            if ((int)contentLength != contentLength) {
                throw new IOException("Response too large: " + contentLength);
            }

            // The body stream is passed on unread, not buffered here.
            return new HttpResponse(statusCode,
                    headerList,
                    (int) httpResponse.getEntity().getContentLength(),
                    httpResponse.getEntity().getContent());
        }
    }
}
