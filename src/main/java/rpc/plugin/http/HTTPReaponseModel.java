/*
 * Holds the outcome of one call: an error category plus the Retrofit response, whose body was
 * already read into bytes. The body and header getters read the response directly. getModel hands
 * the response, together with the object last passed to getT, to the shared HttpConversion, so
 * getT must come first whenever the conversion uses that object.
 */
package rpc.plugin.http;

import java.nio.charset.StandardCharsets;

import retrofit2.Response;

import rpc.plugin.http.conversion.HttpConversion;

/**
 * The HTTPResponse that every call returns. response is null when the call failed before a
 * response came; the body and header getters then give null.
 */
public class HTTPReaponseModel<T> implements HTTPResponse<T> {
    private HTTPError error;
    private Response<byte[]> response;
    private HttpConversion httpConversion;
    private T t;

    public HTTPReaponseModel(HTTPError error, Response<byte[]> response, HttpConversion httpConversion) {
        this.error = error;
        this.response = response;
        this.httpConversion = httpConversion;
    }

    @Override
    public HTTPError getError() {
        return error;
    }

    @Override
    public byte[] getBodyBytes() {
        // Retrofit gives a null body for non-2xx responses, so a 404 yields null here even though
        // response is set.
        return response == null ? null : response.body();
    }

    @Override
    public String getBodyString() {
        byte[] bytes = getBodyBytes();
        // The bytes are decoded as UTF-8 whatever the Content-Type says.
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public String getHeadersKey(String header) {
        return response == null ? null : response.headers().get(header);
    }

    @Override
    public boolean isSuccessful() {
        return response != null && response.isSuccessful();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getModel() {
        return (T) httpConversion.getModel(response, t);
    }

    @Override
    public void getT(T t) {
        this.t = t;
    }
}
