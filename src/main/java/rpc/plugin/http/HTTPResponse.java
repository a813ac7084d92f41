/*
 * Generic result of an HTTP call, exposing its error code, body bytes or text, headers and a typed
 * model.
 */
package rpc.plugin.http;

public interface HTTPResponse<T> {
    HTTPError getError();
    byte[] getBodyBytes();
    String getBodyString();
    String getHeadersKey(String header);
    boolean isSuccessful();
    T getModel();
    void getT(T t);
}
