/*
 * Command-line demo that starts a Spring context whose HTTPBeanProcessor provides a bean for the
 * Files interface. It then fetches each named file and prints its error category, success flag,
 * Content-Type header and body. For a successful response it seeds the model with an empty
 * Properties through getT, and the conversion loads the body into it.
 */
package rpc.plugin.example;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

import rpc.plugin.http.HTTPResponse;
import rpc.plugin.http.RPCClientFields;
import rpc.plugin.http.conversion.HttpConversion;
import rpc.plugin.spring.HTTPBeanProcessor;

/**
 * Plays the caller's part: args are the base URL, then the names of the files to fetch from it.
 * Each file's model is the Properties that its body loads into.
 */
@Configuration
public class Example {
    public static String baseUrl;

    @RPCClientFields(urlfield = "baseUrl", urlbean = Example.class)
    public interface Files {
        @GET("{name}")
        HTTPResponse<Properties> get(@Path("name") String name);
    }

    /**
     * The method is static so Spring can create this post-processor without first creating the
     * Example configuration instance.
     */
    @Bean
    public static HTTPBeanProcessor httpBeanProcessor() {
        HTTPBeanProcessor processor = new HTTPBeanProcessor();
        processor.setPrefix("rpc.plugin.example");
        processor.setHttpConversion(new HttpConversion() {
            @Override
            public Object getModel(Response<byte[]> response, Object checkT) {
                // Relies on getT having been called with a Properties first; main does so only
                // after a success check.
                Properties properties = (Properties) checkT;
                try {
                    properties.load(new ByteArrayInputStream(response.body()));
                } catch (IOException e) {
                    // getModel declares no checked exception, so a load failure is rethrown
                    // unchecked.
                    throw new UncheckedIOException(e);
                }
                return properties;
            }
        });
        return processor;
    }

    public static void main(String[] args) {
        // Assigned before the context starts and before any call, since Files names this field as
        // its base URL.
        baseUrl = args[0];
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Example.class);
        Files files = context.getBean(Files.class);
        // The loop starts at 1 because args[0] is the base URL; for example, args {url, a, b} make
        // two requests.
        for (int i = 1; i < args.length; i++) {
            HTTPResponse<Properties> response = files.get(args[i]);
            System.out.println(args[i] + ": " + response.getError() + ", successful " + response.isSuccessful()
                    + ", Content-Type " + response.getHeadersKey("Content-Type"));
            System.out.println(response.getBodyString());
            if (response.isSuccessful()) {
                response.getT(new Properties());
                System.out.println("model: " + response.getModel());
            }
        }
        context.close();
    }
}
