/*
 * Drives Retrofits.getRetrofit directly against a MockWebServer. It checks that a served call
 * yields its body, header and converted model, and that failures come back as error categories
 * rather than exceptions. A fresh server starts before each test, and its URL is written to
 * serverUrl, the field Served names for its base URL.
 */
package rpc.plugin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

import rpc.plugin.http.conversion.HttpConversion;

public class RetrofitsTest {
    public static String serverUrl;

    /**
     * The small readTimeout lets the NO_RESPONSE request end in a socket timeout.
     */
    @RPCClientFields(urlfield = "serverUrl", urlbean = RetrofitsTest.class, readTimeout = 1)
    interface Served {
        @GET("files/{name}")
        HTTPResponse<String> get(@Path("name") String name);
    }

    /**
     * Sets no urlbean and puts an address into urlfield; the tests expect calls to it to fail with
     * an IOException.
     */
    @RPCClientFields(urlfield = "http://127.0.0.1:1/")
    interface Unserved {
        @GET("files")
        HTTPResponse<String> get();

        /**
         * This method has no HTTP annotation; the test expects calling it to come back as
         * HTTPError.Runtime.
         */
        HTTPResponse<String> unannotated();
    }

    private final HttpConversion conversion = new HttpConversion() {
        @Override
        public Object getModel(Response<byte[]> response, Object checkT) {
            // The model is checkT, a colon and the body, so getT("x") with the body hello gives
            // x:hello.
            return checkT + ":" + new String(response.body());
        }
    };
    private MockWebServer server;

    @Before
    public void start() throws Exception {
        server = new MockWebServer();
        server.start();
        // server.url("/") ends in a slash, which Retrofit needs of a base URL so that relative
        // paths like files/{name} resolve beneath it.
        serverUrl = server.url("/").toString();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void callReturnsBodyHeaderAndModel() throws Exception {
        server.enqueue(new MockResponse().setBody("hello").setHeader("X-Kind", "text"));
        HTTPReaponseModel response = new Retrofits().getRetrofit(conversion, Served.class, "get", "a.txt");
        assertEquals(HTTPError.OK, response.getError());
        assertTrue(response.isSuccessful());
        assertEquals("hello", response.getBodyString());
        assertEquals("text", response.getHeadersKey("X-Kind"));
        response.getT("x");
        assertEquals("x:hello", response.getModel());
        RecordedRequest request = server.takeRequest();
        // files/{name} against the base / resolves to /files/a.txt.
        assertEquals("/files/a.txt", request.getPath());
        assertEquals("close", request.getHeader("Connection"));
    }

    @Test
    public void failuresComeBackAsCategories() {
        server.enqueue(new MockResponse().setResponseCode(404));
        HTTPReaponseModel missing = new Retrofits().getRetrofit(conversion, Served.class, "get", "b.txt");
        // A 404 still completes the call, so the error stays OK while isSuccessful is false.
        assertEquals(HTTPError.OK, missing.getError());
        assertFalse(missing.isSuccessful());
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        assertEquals(HTTPError.SocketTimeout, new Retrofits().getRetrofit(conversion, Served.class, "get", "c.txt").getError());
        HTTPReaponseModel unserved = new Retrofits().getRetrofit(conversion, Unserved.class, "get");
        assertEquals(HTTPError.IOException, unserved.getError());
        assertEquals(null, unserved.getBodyString());
        assertEquals(HTTPError.Runtime, new Retrofits().getRetrofit(conversion, Unserved.class, "unannotated").getError());
    }
}
