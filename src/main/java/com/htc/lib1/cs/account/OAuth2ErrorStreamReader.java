/*
 * Turns an HTTP error response body into an HttpException for HttpConnection. readFrom parses the
 * stream as a JSON object through a JSONObjectInputStreamReader. createException then picks an
 * OAuth2RestServiceException subtype from the "error" string and passes the whole JSON text as
 * extra info. Read or parse failures instead become a plain HttpException that carries the
 * response code and the cause.
 */
package com.htc.lib1.cs.account;

import com.htc.lib1.cs.httpclient.HttpConnection;
import com.htc.lib1.cs.httpclient.HttpException;
import com.htc.lib1.cs.httpclient.JSONObjectInputStreamReader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuth2ErrorStreamReader implements HttpConnection.HttpErrorStreamReader
{
    private JSONObjectInputStreamReader jsonReader;

    public OAuth2ErrorStreamReader()
    {
        jsonReader = new JSONObjectInputStreamReader();
    }

    @Override
    public HttpException readFrom(int responseCode, Map<String, List<String>> responseHeaders, BufferedInputStream stream)
    {
        HttpException exception;

        try {
            JSONObject json = jsonReader.readFrom(responseCode, responseHeaders, stream);
            // getString throws JSONException when "error" is absent, so such a body still yields
            // an exception through the catch below.
            exception = createException(responseCode, json.getString("error"), json.toString());
        }
        catch (final JSONException e) {
            exception = new HttpException(responseCode, e.getMessage(), e);
        }
        catch (final IOException e) {
            exception = new HttpException(responseCode, e.getMessage(), e);
        }

        // The exception is returned rather than thrown, as the interface method's return type
        // requires.
        return exception;
    }
    
    /**
     * Maps the OAuth2 "error" value to the matching exception type.
     */
    private OAuth2RestServiceException createException(int responseCode, String error, String errorExtraInfo)
    {
        if ("access_denied".equals(error)) {
            return new OAuth2RestServiceException.OAuth2InvalidAuthKeyException(responseCode, errorExtraInfo);
        }
        else if ("invalid_client".equals(error)) {
            return new OAuth2RestServiceException.OAuth2InvalidClientException(responseCode, errorExtraInfo);
        }
        else if ("invalid_request".equals(error)) {
            return new OAuth2RestServiceException.OAuth2InvalidRequestException(responseCode, errorExtraInfo);
        }
        else if ("invalid_scope".equals(error)) {
            return new OAuth2RestServiceException.OAuth2InvalidScopesException(responseCode, errorExtraInfo);
        }
        else if ("unverified_user".equals(error)) {
            return new OAuth2RestServiceException.OAuth2UnverifiedUserException(responseCode, errorExtraInfo);
        }
        else {
            // Any other value, such as "server_error", keeps the raw error string in a generic
            // OAuth2RestServiceException.
            return new OAuth2RestServiceException(responseCode, error, errorExtraInfo);
        }
    }
}
