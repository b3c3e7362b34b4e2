// Stand-in for the HTC account SDK's OAuth2 error: the OAuth2 "error" value plus the raw error body,
// with one subclass per error the reader tells apart.
package com.htc.lib1.cs.account;

import com.htc.lib1.cs.httpclient.HttpException;

public class OAuth2RestServiceException extends HttpException {

    public OAuth2RestServiceException(int statusCode, String error, String errorExtraInfo) {
        super(statusCode, error + " " + errorExtraInfo, null);
    }

    public static class OAuth2InvalidAuthKeyException extends OAuth2RestServiceException {
        public OAuth2InvalidAuthKeyException(int statusCode, String errorExtraInfo) {
            super(statusCode, "access_denied", errorExtraInfo);
        }
    }

    public static class OAuth2InvalidClientException extends OAuth2RestServiceException {
        public OAuth2InvalidClientException(int statusCode, String errorExtraInfo) {
            super(statusCode, "invalid_client", errorExtraInfo);
        }
    }

    public static class OAuth2InvalidRequestException extends OAuth2RestServiceException {
        public OAuth2InvalidRequestException(int statusCode, String errorExtraInfo) {
            super(statusCode, "invalid_request", errorExtraInfo);
        }
    }

    public static class OAuth2InvalidScopesException extends OAuth2RestServiceException {
        public OAuth2InvalidScopesException(int statusCode, String errorExtraInfo) {
            super(statusCode, "invalid_scope", errorExtraInfo);
        }
    }

    public static class OAuth2UnverifiedUserException extends OAuth2RestServiceException {
        public OAuth2UnverifiedUserException(int statusCode, String errorExtraInfo) {
            super(statusCode, "unverified_user", errorExtraInfo);
        }
    }
}
