/*
 * Outcome codes for HTTP calls; Retrofits returns Runtime when reflective invocation fails.
 */
package rpc.plugin.http;

public enum HTTPError {
    OK,
    SocketTimeout,
    Runtime,
    IOException,
}
