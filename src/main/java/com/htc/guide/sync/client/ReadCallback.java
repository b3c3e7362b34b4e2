/*
 * Receives the response Reader; request closes that reader after readBody returns.
 */
package com.htc.guide.sync.client;

import java.io.IOException;

abstract class ReadCallback {
    public abstract void readBody(JsonRestClient.Reader reader) throws IOException;
}
