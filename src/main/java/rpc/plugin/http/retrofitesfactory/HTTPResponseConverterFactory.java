/*
 * Supplies Retrofit's response body converter, which reads the whole body into memory as a byte[]
 * for HTTPReaponseModel and HttpConversion to work from.
 */
package rpc.plugin.http.retrofitesfactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads every response body into a byte[], the body type that HttpConversion takes.
 */
public class HTTPResponseConverterFactory extends Converter.Factory {
    public static HTTPResponseConverterFactory create() {
        return new HTTPResponseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The same converter is returned for every declared type, so the body always arrives as
        // bytes.
        return new Converter<ResponseBody, byte[]>() {
            @Override
            public byte[] convert(ResponseBody value) throws IOException {
                return value.bytes();
            }
        };
    }
}
