/*
 * Routes OkHttp logging-interceptor lines to SLF4J at debug level, so request and response logs
 * appear only when debug is enabled for this class.
 */
package rpc.plugin.http.log;

import okhttp3.logging.HttpLoggingInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    private static Logger logger = LoggerFactory.getLogger(HttpLogger.class);

    @Override
    public void log(String s) {
        logger.debug(s);
    }
}
