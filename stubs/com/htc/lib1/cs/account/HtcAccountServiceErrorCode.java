// Stand-in for the HTC account service's error codes (the ones the app tells apart).
package com.htc.lib1.cs.account;

public enum HtcAccountServiceErrorCode {
    TokenExpired
}
