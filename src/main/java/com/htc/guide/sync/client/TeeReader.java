/*
 * Reader that decodes a byte stream in the given charset and, while debug.enable is set, appends
 * each chunk it reads to the log writer. The log therefore receives the same text the JSON parser
 * consumes.
 */
package com.htc.guide.sync.client;

import com.htc.guide.debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

class TeeReader extends Reader {

    private InputStreamReader input = null;
    private OutputStreamWriter logWriter = null;

    public TeeReader(InputStream in, String charsetName, OutputStreamWriter logWriter) throws UnsupportedEncodingException {
        input = new InputStreamReader(in, charsetName);
        this.logWriter = logWriter;
    }

    @Override
    public void close() throws IOException {
        // The log writer is closed only when debug is on, and before the input.
        if (debug.enable)
            logWriter.close();

        input.close();
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {

        int count = input.read(cbuf, off, len);

        // Only positive counts are copied, so reaching end of stream writes nothing to the log.
        if (debug.enable && count > 0)
            logWriter.write(new String(cbuf, off, count));

        return count;
    }
}
