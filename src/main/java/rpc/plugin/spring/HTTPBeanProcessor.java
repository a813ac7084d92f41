/*
 * Spring registry post-processor that scans the package prefix for types annotated with
 * RPCClientFields and registers an eager ProxyObjects bean definition for each, named by the
 * type's fully qualified class name. Each definition receives the service class and the shared
 * httpConversion as properties, so prefix and httpConversion must be set before Spring runs the
 * registry hook.
 */
package rpc.plugin.spring;

import java.lang.annotation.Annotation;
import java.util.Set;

import org.reflections.Reflections;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;

import rpc.plugin.http.RPCClientFields;
import rpc.plugin.http.conversion.HttpConversion;

public class HTTPBeanProcessor implements BeanDefinitionRegistryPostProcessor {
    private String prefix;
    private HttpConversion httpConversion;

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setHttpConversion(HttpConversion httpConversion) {
        this.httpConversion = httpConversion;
    }

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        Reflections reflections = new Reflections(prefix);
        Set<Class<?>> annotated = reflections.getTypesAnnotatedWith(RPCClientFields.class);
        for (Class<?> serviceClass : annotated) {
            // The instanceof check skips any scanned type that does not itself carry the
            // annotation; since the annotation is not repeatable, each type yields at most one
            // definition.
            for (Annotation annotation : serviceClass.getAnnotations()) {
                if (annotation instanceof RPCClientFields) {
                    RootBeanDefinition beanDefinition = new RootBeanDefinition();
                    beanDefinition.setBeanClass(ProxyObjects.class);
                    beanDefinition.setLazyInit(false);
                    beanDefinition.setAutowireCandidate(true);
                    beanDefinition.getPropertyValues().addPropertyValue("serviceClass", serviceClass);
                    beanDefinition.getPropertyValues().addPropertyValue("httpConversion",httpConversion);
                    registry.registerBeanDefinition(serviceClass.getName(), beanDefinition);
                }
            }
        }
    }

    /**
     * Left empty because all work happens at the registry stage, before bean instances exist.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory configurableListableBeanFactory) throws BeansException {
    }

}
