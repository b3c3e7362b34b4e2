// Stand-in for the HTC account REST error: carries the service error code, or null when the
// service gave none.
package com.htc.lib1.cs.account;

public class HtcAccountRestServiceException extends Exception {
    private final HtcAccountServiceErrorCode errorCode;

    public HtcAccountRestServiceException(HtcAccountServiceErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public HtcAccountServiceErrorCode getErrorCode() {
        return errorCode;
    }
}
