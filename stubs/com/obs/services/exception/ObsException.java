// Stand-in for the object-storage (OBS) SDK (not served by a registry): a failed request. Failures of the local
// store itself carry response code -1, as no server answered.
package com.obs.services.exception;

public class ObsException extends RuntimeException {
    private final int responseCode;

    public ObsException(String message, int responseCode, Throwable cause) {
        super(message, cause);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
