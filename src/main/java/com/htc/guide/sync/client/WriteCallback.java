/*
 * Supplies the request body through a Writer that request flushes and closes afterwards.
 */
package com.htc.guide.sync.client;

import java.io.IOException;

abstract class WriteCallback {
    public abstract void writeBody(JsonRestClient.Writer writer) throws IOException;
}
