// Stand-in for the HTC account SDK's HTTP error: an exception that names the HTTP response code.
package com.htc.lib1.cs.httpclient;

public class HttpException extends Exception {

    public HttpException(int statusCode, String message, Throwable cause) {
        super("HTTP " + statusCode + ": " + message, cause);
    }
}
