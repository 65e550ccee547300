/*
 * Integer constants for network retries, batch sizing and timeouts.
 */
package client.push.library.network;

public interface NetworkLimits {
    int retryLimit = 5;
    int batchSize = 50;
    int timeoutSeconds = 10;
}
