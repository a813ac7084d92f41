/*
 * Makes Retrofit return an HTTPReaponseModel from every service method by running the call
 * synchronously on the caller's thread. Because responseType is byte[], Retrofit looks for a
 * converter that produces byte[], which HTTPResponseConverterFactory supplies. A failed call
 * yields a model with a null response and an error category.
 */
package rpc.plugin.http.retrofitesfactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import rpc.plugin.http.HTTPError;
import rpc.plugin.http.HTTPReaponseModel;
import rpc.plugin.http.conversion.HttpConversion;

/**
 * Runs each call synchronously and wraps its outcome in an HTTPReaponseModel; failures become
 * HTTPError categories instead of exceptions.
 */
public class HTTPReaponseCallAdapterFactory extends CallAdapter.Factory {
    private HttpConversion httpConversion;

    private HTTPReaponseCallAdapterFactory(HttpConversion httpConversion) {
        this.httpConversion = httpConversion;
    }

    public static HTTPReaponseCallAdapterFactory create(HttpConversion httpConversion) {
        return new HTTPReaponseCallAdapterFactory(httpConversion);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // returnType is not checked, so this adapter serves every method of every service built
        // with this factory.
        return new CallAdapter<byte[], HTTPReaponseModel>() {
            @Override
            public Type responseType() {
                return byte[].class;
            }

            @Override
            public HTTPReaponseModel adapt(Call<byte[]> call) {
                try {
                    // A non-2xx status still returns normally from execute, so it is reported as
                    // OK; only isSuccessful tells it apart.
                    return new HTTPReaponseModel(HTTPError.OK, call.execute(), httpConversion);
                } catch (SocketTimeoutException e) {
                    return new HTTPReaponseModel(HTTPError.SocketTimeout, null, httpConversion);
                } catch (IOException e) {
                    return new HTTPReaponseModel(HTTPError.IOException, null, httpConversion);
                } catch (RuntimeException e) {
                    return new HTTPReaponseModel(HTTPError.Runtime, null, httpConversion);
                }
            }
        };
    }
}
