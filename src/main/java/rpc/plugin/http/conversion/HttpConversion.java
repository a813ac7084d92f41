/*
 * Strategy handed to the call adapter factory for building a model from a byte-array Retrofit
 * response.
 */
package rpc.plugin.http.conversion;

import retrofit2.Response;

public interface HttpConversion {
    Object getModel(Response<byte[]> response, Object checkT);
}
