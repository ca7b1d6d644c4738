/*
 * Robolectric tests that call a_2's executeRequest through a stub stack that returns a prepared
 * Apache response or throws. They expect the status, headers in order with repeats, the content
 * length and the content stream itself to come through unchanged. A response without an entity
 * should give no headers and null content. A connect timeout should surface as
 * SocketTimeoutException with the same message, and a declared length of 3,000,000,000 should be
 * refused with an IOException.
 */
package com.mopub.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.mopub.volley.Header;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HttpStackAdapterTest {

    /**
     * The stub ignores its arguments and always returns the given response, so a null request is
     * enough here.
     */
    private static HttpResponse execute(org.apache.http.HttpResponse response) throws Exception {
        return new a_2((request, headers) -> response).executeRequest(null, Collections.emptyMap());
    }

    @Test
    public void convertsApacheResponse() throws Exception {
        BasicHttpResponse apache = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        apache.addHeader("Set-Cookie", "a=1");
        apache.addHeader("Content-Type", "text/plain");
        apache.addHeader("Set-Cookie", "b=2");
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream content = new ByteArrayInputStream("hello".getBytes());
        entity.setContent(content);
        entity.setContentLength(5);
        apache.setEntity(entity);

        HttpResponse response = execute(apache);
        assertEquals(200, response.getStatusCode());
        // Repeated Set-Cookie headers must stay separate and keep their original order.
        assertEquals(Arrays.asList(new Header("Set-Cookie", "a=1"), new Header("Content-Type", "text/plain"),
                new Header("Set-Cookie", "b=2")), response.getHeaders());
        assertEquals(5, response.getContentLength());
        // assertSame requires the very same stream object, not a copy of its bytes.
        assertSame(content, response.getContent());

        // Built without an entity, so the test expects no content and no headers.
        HttpResponse empty = execute(new BasicHttpResponse(HttpVersion.HTTP_1_1, 204, "No Content"));
        assertEquals(204, empty.getStatusCode());
        assertEquals(0, empty.getHeaders().size());
        assertNull(empty.getContent());
    }

    @Test
    public void reportsTimeoutAndRefusesOversizedLength() throws Exception {
        try {
            new a_2((request, headers) -> {
                throw new ConnectTimeoutException("connect timed out");
            }).executeRequest(null, Collections.emptyMap());
            // Reached only when no exception was thrown, which fails the test.
            fail();
        } catch (SocketTimeoutException expected) {
            assertEquals("connect timed out", expected.getMessage());
        }

        BasicHttpResponse apache = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        BasicHttpEntity entity = new BasicHttpEntity();
        // Above Integer.MAX_VALUE, 2147483647, and no content stream is set, so the refusal must
        // rest on the declared length alone.
        entity.setContentLength(3_000_000_000L);
        apache.setEntity(entity);
        try {
            execute(apache);
            fail();
        } catch (IOException expected) {
            assertEquals("Response too large: 3000000000", expected.getMessage());
        }
    }
}
