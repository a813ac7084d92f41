/*
 * Checks the Spring path end to end. HTTPBeanProcessor, added straight to the context as a bean
 * factory post-processor, provides a Greeting bean whose hello call reaches a MockWebServer and
 * whose model is the body text.
 */
package rpc.plugin.spring;

import static org.junit.Assert.assertEquals;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import retrofit2.Response;
import retrofit2.http.GET;

import rpc.plugin.http.HTTPResponse;
import rpc.plugin.http.RPCClientFields;
import rpc.plugin.http.conversion.HttpConversion;

public class ProxyObjectsTest {
    public static String serverUrl;

    @RPCClientFields(urlfield = "serverUrl", urlbean = ProxyObjectsTest.class)
    public interface Greeting {
        @GET("hello")
        HTTPResponse<Object> hello();
    }

    @Test
    public void springBeanCallsServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("hi"));
        server.start();
        // Assigned before the context is built and called, since Greeting names this field as its
        // base URL.
        serverUrl = server.url("/").toString();
        HTTPBeanProcessor processor = new HTTPBeanProcessor();
        processor.setPrefix("rpc.plugin.spring");
        processor.setHttpConversion(new HttpConversion() {
            @Override
            public Object getModel(Response<byte[]> response, Object checkT) {
                // This conversion ignores checkT, so getModel works here without a prior getT.
                return new String(response.body());
            }
        });
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.addBeanFactoryPostProcessor(processor);
        context.refresh();
        assertEquals("hi", context.getBean(Greeting.class).hello().getModel());
        context.close();
        server.shutdown();
    }
}
