// Stand-in for the HTC account SDK's HTTP connection: only the error-body reader type it declares.
package com.htc.lib1.cs.httpclient;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

public class HttpConnection {

    /** Turns an HTTP error response body into an exception. */
    public interface HttpErrorStreamReader {
        HttpException readFrom(int responseCode, Map<String, List<String>> responseHeaders,
                BufferedInputStream stream);
    }
}
