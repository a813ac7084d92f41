/*
 * Runtime annotation read by HTTPBeanProcessor and Retrofits to configure the client for the
 * annotated service type; the three timeouts are applied in seconds.
 */
package rpc.plugin.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Target({ElementType.FIELD,ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface RPCClientFields {
    String urlfield() default "";
    // When set to any class other than Retrofits, urlfield is read as the name of a public static
    // String field on this class.
    Class urlbean() default Retrofits.class;
    long writeTimeout() default 15;
    long readTimeout() default 15;
    long connectTimeout() default 15;
}
