/*
 * Builds a new OkHttp client and Retrofit instance on every call, then invokes the named method
 * reflectively on the generated service proxy. The base URL comes from the RPCClientFields
 * annotation, optionally resolved through loadClass, and httpConversion goes to the call adapter
 * factory, which shapes the returned HTTPReaponseModel. The baseUrl field is mutable state shared
 * by every call on one instance.
 */
package rpc.plugin.http;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import rpc.plugin.http.conversion.HttpConversion;
import rpc.plugin.http.log.HttpLogger;
import rpc.plugin.http.retrofitesfactory.HTTPReaponseCallAdapterFactory;
import rpc.plugin.http.retrofitesfactory.HTTPResponseConverterFactory;

public class Retrofits {
    private String baseUrl = "";

    public HTTPReaponseModel getRetrofit(HttpConversion httpConversion, Class serviceClass, String methodname, Object... args) {
        RPCClientFields rpcClientFields = (RPCClientFields) serviceClass.getAnnotation(RPCClientFields.class);
        // serviceClass must carry RPCClientFields, as each type registered by HTTPBeanProcessor
        // does; urlfield is set first because loadClass may replace it.
        baseUrl = rpcClientFields.urlfield();
        //如果是通过bean获取ip
        loadClass(rpcClientFields);
        // 建立log拦截器
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        // The second setLevel overrides the first, so full bodies are logged, not just headers.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS)
                .setLevel(HttpLoggingInterceptor.Level.BODY);
        // 建立okhttp实例
        OkHttpClient okHttpClient = new OkHttpClient.Builder().writeTimeout(rpcClientFields.writeTimeout(), TimeUnit.SECONDS)
                .readTimeout(rpcClientFields.readTimeout(), TimeUnit.SECONDS)
                .connectTimeout(rpcClientFields.connectTimeout(), TimeUnit.SECONDS)
                .addInterceptor(logInterceptor)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Every request gets a Connection: close header, telling the server not to
                        // keep the connection open for reuse.
                        Request request = chain.request().newBuilder().addHeader("Connection", "close").build();
                        return chain.proceed(request);
                    }
                }).build();
        // 建立retrofit实例
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(HTTPResponseConverterFactory.create())
                .addCallAdapterFactory(HTTPReaponseCallAdapterFactory.create(httpConversion))
                .baseUrl(baseUrl)
                .build();

        try {
            Object service = retrofit.create(serviceClass);
            Method method = null;
            // Overloads are not told apart by args: when several methods share the name, the last
            // one returned by getMethods is kept.
            for (Method m : service.getClass().getMethods()) {
                if (m.getName().equals(methodname)) {
                    method = m;
                }
            }
            return (HTTPReaponseModel) method.invoke(service, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached only after a caught reflection failure, including an exception thrown inside the
        // invoked method; the model carries HTTPError.Runtime and a null second argument.
        return new HTTPReaponseModel(HTTPError.Runtime, null, httpConversion);
    }

    /**
     * Resolves baseUrl indirectly: urlfield is taken as a field name on urlbean and read as a
     * static value, e.g. urlbean Hosts.class with urlfield "API" yields the value of Hosts.API.
     * Any failure is printed and leaves the field-name text as baseUrl.
     */
    private void loadClass(RPCClientFields rpcClientFields) {
        Class beanClass = rpcClientFields.urlbean();
        try {
            if (!beanClass.equals(Retrofits.class)) {
                Field field = beanClass.getField(baseUrl);
                if (field != null) {
                        baseUrl = (String) field.get(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
