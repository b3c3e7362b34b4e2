/*
 * Writer that encodes text onto the given byte stream and, while debug.enable is set, first copies
 * each chunk to the log writer. The log therefore holds the same text that is sent over the
 * network.
 */
package com.htc.guide.sync.client;

import com.htc.guide.debug;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

class TeeWriter extends Writer {

	private OutputStreamWriter output = null;
	private OutputStreamWriter logWriter = null;

	public TeeWriter(OutputStream out, String charsetName, OutputStreamWriter logWriter)
			throws UnsupportedEncodingException {
		output = new OutputStreamWriter(out, charsetName);
		this.logWriter = logWriter;
	}

	@Override
	public void close() throws IOException {
		if (debug.enable)
			logWriter.close();
		output.close();
	}

	@Override
	public void flush() throws IOException {
		// flush and close act on the log writer only when debug is on, and before the network
		// writer.
		if (debug.enable)
			logWriter.flush();
		output.flush();
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {

		if (debug.enable)
			logWriter.write(new String(cbuf, off, len));

		output.write(cbuf, off, len);
	}
}
