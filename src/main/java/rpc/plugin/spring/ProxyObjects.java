/*
 * Spring factory bean that turns an interface into a dynamic proxy. Each method call is forwarded
 * by name, with its arguments and the configured HttpConversion, to a fresh Retrofits.getRetrofit.
 * Both setters must run before getObject, which dereferences serviceClass.
 */
package rpc.plugin.spring;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.springframework.beans.factory.FactoryBean;

import rpc.plugin.http.Retrofits;
import rpc.plugin.http.conversion.HttpConversion;

/**
 * The bean that HTTPBeanProcessor registers for each annotated interface: a proxy of serviceClass
 * whose every method call runs Retrofits.getRetrofit.
 */
public class ProxyObjects implements FactoryBean<Object> {
    private Class<?> serviceClass;
    private HttpConversion httpConversion;

    public void setServiceClass(Class<?> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public void setHttpConversion(HttpConversion httpConversion) {
        this.httpConversion = httpConversion;
    }

    @Override
    public Object getObject() {
        return Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class[]{serviceClass}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Whatever getRetrofit returns is the call's result; the proxy adds no handling of
                // its own.
                return new Retrofits().getRetrofit(httpConversion, serviceClass, method.getName(), args);
            }
        });
    }

    @Override
    public Class<?> getObjectType() {
        // Lets Spring match the bean by interface type, as getBean(Greeting.class) does.
        return serviceClass;
    }
}
