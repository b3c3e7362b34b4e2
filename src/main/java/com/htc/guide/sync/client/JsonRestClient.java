/*
 * Sends JSON request bodies by HTTP POST and streams the JSON reply to a callback. A caller builds
 * a Connection from a URL, a WriteCallback and a ReadCallback, and post() checks these before
 * running request. request holds a per-URL semaphore so that calls to one URL through this client
 * run one at a time. It opens the connection, lets the WriteCallback emit the body through Writer,
 * then unwraps a gzip or deflate reply and hands it to the ReadCallback through Reader. When debug
 * is on and a log path is set, both bodies are also copied to that file, and failures are logged
 * and reported as FLAG_FAILED rather than thrown.
 */
package com.htc.guide.sync.client;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;
import android.util.Log;

import com.htc.guide.debug;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class JsonRestClient {

    /*      static member                                             */
    public static final int FLAG_COMPLETED = 0;
    public static final int FLAG_FAILED = 1;

    /**
     * Number of extra attempts after the first, so request makes at most retries + 1 attempts.
     */
    private int retries = 0;
    /**
     * Base delay in milliseconds between attempts, which request doubles for each later retry.
     */
    private long retryDelay = 0;

    private String logUri = "";
    /**
     * Extra headers set on every request after the two defaults, so an entry with the same name
     * replaces Accept-Encoding or Content-Type.
     */
    private Map<String, String> requestProperties = null;

    /**
     * One single-permit semaphore per URL, created on first use and removed by releaseMutex once
     * no thread is waiting on it.
     */
    private Map<String, Semaphore> mutexes = new ConcurrentHashMap<String, Semaphore>();

    private JsonRestClient(int retries, long retryDelay) {
        this.retries = retries;
        this.retryDelay = retryDelay;
        requestProperties = new HashMap<String, String>();
    }

    public JsonRestClient() {
        // Delegates with zero retries, so each request makes a single attempt.
        this(0, (long) new Random().nextDouble() * 1000);
    }

    public String getRequestProperty(String name) {
        return requestProperties.get(name);
    }

    public void setRequestProperty(String name, String value) {
        requestProperties.put(name, value);
    }

    public void setLogUri(String uri) {
        logUri = uri;
    }

    /**
     * Appends to the log file. Returns null when debug is off or logUri is empty or a directory, and
     * callers then skip the tee.
     */
    private OutputStreamWriter openLogWriter() throws FileNotFoundException, UnsupportedEncodingException {
        return (debug.enable && !logUri.isEmpty() && (!(new File(logUri)).isDirectory())) ? new OutputStreamWriter(new FileOutputStream(new File(logUri), true), "UTF-8") : null;
    }

    /**
     * Sends the stack trace to logcat one line per log entry by printing it to a string and
     * splitting that string on newlines.
     */
    private void logException(Exception ex) {

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        try {
            writer.close();
        } catch (IOException e) {
            Log.d("JsonRestClient", "", ex);
        }
        String stackTrace[] = writer.toString().split("\n");
        for (String str : stackTrace) {
            Log.d("JsonRestClient", str);
        }
    }

    private int request(String url, String method, ReadCallback readHandler, WriteCallback writeHandler) {
        long time = System.currentTimeMillis();

        Log.i("JsonRestClient", "connect++");
        // Blocks until no other request to the same URL is running on this client.
        acquireMutex(url);

        int flag = FLAG_FAILED;
        // Retry trace with retries 3: a failed first attempt leaves times at 2 and sleeps
        // retryDelay, the second leaves 1 and sleeps twice that, the third leaves 0 and does not
        // sleep, and the fourth leaves -1, which ends the loop.
        int times = retries;
        do {

            OutputStream outputStream = null;
            InputStream inputStream = null;
            HttpURLConnection conn = null;
            OutputStreamWriter logWriter = null;
            try {

                conn = (HttpURLConnection) (new URL(url).openConnection());
                // The connect times out after 5 s and each read after 30 s; a timeout throws and
                // counts as a failed attempt.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(30000);
                conn.setDoInput(true);
                // Output is enabled only for POST; other methods skip the body-writing block
                // below.
                conn.setDoOutput("POST".equalsIgnoreCase(method));
                conn.setRequestProperty("Accept-Encoding", "gzip,deflate,sdch");
                conn.setRequestProperty("Content-Type", "application/json");

                for (String key : requestProperties.keySet()) {
                    conn.setRequestProperty(key, requestProperties.get(key));
                }

                conn.setRequestMethod(method);
                conn.connect();
                Log.i("JsonRestClient", "connected");

                if ("POST".equalsIgnoreCase(method)) {
                    outputStream = conn.getOutputStream();
                    if ((writeHandler != null) && (outputStream != null)) {

                        Writer wrt = null;
                        // With a log file, the body goes through TeeWriter, which appends the same
                        // text to the log under a timestamped output header; without one, the
                        // stream uses the platform default charset.
                        logWriter = openLogWriter();
                        TeeWriter teeWriter;
                        if (logWriter != null) {
                            logWriter.write("\n\n\n[t:" + System.currentTimeMillis() + ", output]\n\n");
                            teeWriter = new TeeWriter(outputStream, "UTF-8", logWriter);
                            wrt = new Writer(teeWriter);
                        } else {
                            wrt = new Writer(new OutputStreamWriter(outputStream));
                        }

                        writeHandler.writeBody(wrt);

                        // Flushing and then closing also closes the connection's output stream, so
                        // the whole body is sent before getInputStream asks for the reply.
                        wrt.flushJson();

                        wrt.closeJson();
                    }
                }

                inputStream = conn.getInputStream();
                // A status of 400 or more becomes an exception, so the attempt is logged and
                // counted as failed.
                if (conn.getResponseCode() >= 400) {
                    throw new Exception(conn.getResponseMessage());
                }

                // The body is unwrapped only when the server reports gzip or deflate.
                if ((conn.getContentEncoding() != null) && ("gzip".equalsIgnoreCase(conn.getContentEncoding()))) {
                    inputStream = new GZIPInputStream(inputStream);
                } else if ("deflate".equalsIgnoreCase(conn.getContentEncoding())) {
                    inputStream = new InflaterInputStream(inputStream);
                }

                if ((readHandler != null) && (inputStream != null)) {

                    Reader rdr;
                    // A new append writer is opened for the reply, so the log file holds the
                    // request text followed by the response text under its own input header.
                    logWriter = openLogWriter();
                    TeeReader teeReader;
                    if (logWriter != null) {
                        logWriter.write("\n\n\n[t:" + System.currentTimeMillis() + ", input]\n\n");
                        teeReader = new TeeReader(inputStream, "UTF-8", logWriter);
                        rdr = new Reader(teeReader);
                    } else {
                        rdr = new Reader(new InputStreamReader(inputStream));
                    }

                    readHandler.readBody(rdr);

                    // Closes the JSON reader and its source after the callback returns; callbacks
                    // cannot close it themselves because closeReader is private to this client.
                    rdr.closeReader();
                }

                conn.disconnect();

                // Setting times to 0 makes the decrement below end the loop after this success.
                flag = FLAG_COMPLETED;
                times = 0;
                Log.i("JsonRestClient", "disconnected");
            } catch (Exception ex) {
                logException(ex);
            } finally {
                // The streams are closed after every attempt, whether it succeeded or threw.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException ex2) {
                    logException(ex2);
                }
                try {
                    if (logWriter != null) {
                        logWriter.close();
                    }
                } catch (IOException ex3) {
                    logException(ex3);
                }
            }

            times -= 1;
            if (times > 0) {
                try {
                    Thread.sleep((long) (retryDelay * Math.pow(2, retries - times - 1)));
                } catch (InterruptedException e) {
                    logException(e);
                }
            }
        } while (times >= 0);

        // The semaphore is held through all attempts and sleeps, so other requests to this URL
        // wait out the whole retry sequence.
        releaseMutex(url);
        Log.i("JsonRestClient", "connect-- " + (System.currentTimeMillis() - time) + " flag:" + flag);

        return flag;
    }

    /**
     * The returned Connection is an inner instance, so its post() uses this client's headers,
     * retries and semaphores.
     */
    public Connection newConnection(String uri, ReadCallback readHandler, WriteCallback writeHandler) {
        return new Connection(uri, readHandler, writeHandler);
    }

    public class Connection {

        private String url = "";
        private ReadCallback readHandler = null;
        private WriteCallback writeHandler = null;

        private Connection(String uri, ReadCallback readHandler, WriteCallback writeHandler) {
            this.url = uri;
            if (readHandler != null) {
                this.readHandler = readHandler;
            }
            if (writeHandler != null) {
                this.writeHandler = writeHandler;
            }
        }

        public int post() {
            // A non-empty URL and both callbacks are required; otherwise FLAG_FAILED is returned
            // without touching the network or the semaphore.
            return ((url == null) || url.isEmpty() || (readHandler == null) || (writeHandler == null)) ? FLAG_FAILED : request(url, "POST", readHandler, writeHandler);
        }
    }

    /**
     * Delegates each call to android.util.JsonReader; the constructor and closeReader are private,
     * so only request creates and closes it.
     */
    public final class Reader {

        private JsonReader jsonReader = null;
        private java.io.Reader source = null;

        private Reader(java.io.Reader reader) {
            source = reader;
            jsonReader = new JsonReader(reader);
        }

        private void closeReader() throws IOException {
            jsonReader.close();
            source.close();
        }

        public String nextName() throws IOException {
            return jsonReader.nextName();
        }

        public void beginArray() throws IOException {
            jsonReader.beginArray();
        }

        public void endArray() throws IOException {
            jsonReader.endArray();
        }

        public void beginObject() throws IOException {
            jsonReader.beginObject();
        }

        public void endObject() throws IOException {
            jsonReader.endObject();
        }

        public boolean hasNext() throws IOException {
            return jsonReader.hasNext();
        }

        public JsonToken peek() throws IOException {
            return jsonReader.peek();
        }

        public void skipValue() throws IOException {
            jsonReader.skipValue();
        }

        public boolean nextBoolean() throws IOException {
            return jsonReader.nextBoolean();
        }

        public double nextDouble() throws IOException {
            return jsonReader.nextDouble();
        }

        public int nextInt() throws IOException {
            return jsonReader.nextInt();
        }

        public long nextLong() throws IOException {
            return jsonReader.nextLong();
        }

        public String nextString() throws IOException {
            return jsonReader.nextString();
        }
    }

    /**
     * Layers a JsonWriter over a PatternTriggerWriter; each emit method returns this so calls can
     * be chained, as writeAttributes does.
     */
    public final class Writer {

        private PatternTriggerWriter buffer = null;
        private JsonWriter jsonWriter = null;

        private Writer(java.io.Writer writer) {
            buffer = new PatternTriggerWriter(writer);
            jsonWriter = new JsonWriter(buffer);
        }

        private void flushJson() throws IOException {
            jsonWriter.flush();
        }

        private void closeJson() throws IOException {
            jsonWriter.close();
            buffer.close();
        }

        public Writer name(String name) throws IOException {
            jsonWriter.name(name);
            return this;
        }

        public Writer beginArray() throws IOException {
            jsonWriter.beginArray();
            return this;
        }

        public Writer endArray() throws IOException {
            jsonWriter.endArray();
            return this;
        }

        public Writer beginObject() throws IOException {
            jsonWriter.beginObject();
            return this;
        }

        public Writer endObject() throws IOException {
            jsonWriter.endObject();
            return this;
        }

        public Writer nullValue() throws IOException {
            jsonWriter.nullValue();
            return this;
        }

        public Writer value(boolean value) throws IOException {
            jsonWriter.value(value);
            return this;
        }

        public Writer value(double value) throws IOException {
            jsonWriter.value(value);
            return this;
        }

        public Writer value(int value) throws IOException {
            jsonWriter.value(value);
            return this;
        }

        public Writer value(long value) throws IOException {
            jsonWriter.value(value);
            return this;
        }

        public Writer value(String value) throws IOException {
            jsonWriter.value(value);
            return this;
        }

        /**
         * Arms the trigger with a regex for a colon or comma, optional spaces, an optional opening
         * bracket after a colon, and then a double quote, and emits an empty string value. Once
         * the pattern matches, output from later JsonWriter writes is held in the ring instead of
         * sent, while write() sends raw text straight to the underlying writer.
         */
        public void openWriter() throws IOException {
            buffer.setPattern(":\\s*\\[\\s*\"|:\\s*\"|,\\s*\"");
            jsonWriter.value(""); // initiate buffer
        }

        /**
         * Sends the held characters and then returns to pass-through; the order is openWriter, any
         * number of write() calls, then closeWriter.
         */
        public void closeWriter() throws IOException {
            buffer.drain();
        }

        /**
         * Goes straight to the underlying writer and bypasses JsonWriter, so the text is neither
         * escaped nor checked against JSON state, and it is not kept in the ring.
         */
        public void write(String str) throws IOException {
            buffer.getOut().write(str);
        }
    }

    // Passes output through until the armed pattern matches, then holds the rest in a 64-char ring buffer until drain()
    private final class PatternTriggerWriter extends java.io.Writer {

        /**
         * Set by setPattern and cleared by drain; pattern matching runs only while this is set.
         */
        private boolean armed = false;
        /**
         * Stays true until a match; after that, writes are only recorded in the ring.
         */
        private boolean passThrough = true;
        /**
         * head is the next slot to fill and tail the oldest held character; drain sends the range
         * from tail up to head.
         */
        private int head = 0;
        private int tail = 0;
        /**
         * Value of head at the moment the pattern was armed; the match window starts here.
         */
        private int markPosition = 0;
        private char[] buffer = null;
        private String pattern = "";

        private java.io.Writer out = null;

        private PatternTriggerWriter(java.io.Writer writer) {
            out = writer;
            buffer = new char[64];
        }

        @Override
        public void close() throws IOException {
            out.close();
        }

        @Override
        public void flush() throws IOException {
            out.flush();
        }

        public void setPattern(String pattern) {

            this.pattern = pattern;
            armed = true;
            // Matching considers characters written from this point on, plus older ones that the
            // backward-growing search window reaches.
            markPosition = head;
        }

        public java.io.Writer getOut() {
            return out;
        }

        public void drain() throws IOException {
            // When the held range wraps, e.g. tail 60 and head 4, slots 60 to 63 are sent first
            // and then 0 to 3; tail equal to head sends nothing.
            if (head < tail) {
                out.write(buffer, tail, buffer.length - tail);
                out.write(buffer, 0, head);
            } else {
                out.write(buffer, tail, head - tail);
            }

            passThrough = true;
            armed = false;
            markPosition = 0;
        }

        @Override
        public void write(char[] cbuf, int off, int len) throws IOException {

            boolean matched = false;

            // Every character enters the ring; on a match, tail jumps to head and drops what came
            // before, so only characters after the match remain to be drained.
            for (int i = off; i < off + len; i++) {
                appendToBuffer(cbuf[i]);
                if (armed && matchesPattern()) {
                    matched = true;
                    tail = head;
                }
            }

            // This check uses passThrough as it stood before this call, so the call that contains
            // the match is still passed through whole and holding starts with the next call.
            if (passThrough) {
                out.write(cbuf, off, len);
            }

            if (matched) {
                passThrough = false;
            }
        }

        /**
         * Builds a window from markPosition up to head, wrapping around the ring, and tests the
         * regex against the whole window with String.matches. On each miss it prepends one more
         * character from before markPosition, so a match may begin in text written before arming.
         */
        private boolean matchesPattern() {
            boolean match = false;
            String wnd = "";
            int wndLen = 0;
            if (head < markPosition) {
                for (int i = markPosition; i < buffer.length; i++) {
                    wnd = wnd + ringAt(i);
                }
                for (int i = 0; i < head; i++) {
                    wnd = wnd + ringAt(i);
                }
                wndLen = (buffer.length - markPosition) + head + 1;
            } else {
                for (int i = markPosition; i < head; i++) {
                    wnd = wnd + ringAt(i);
                }
                wndLen = head - markPosition;
            }

            // The number of tries is bounded by the ring size, e.g. a 3-character window is tested
            // at most 60 times.
            for (int i = 1; i < buffer.length - wndLen; i++) {
                if (wnd.matches(pattern)) {
                    match = true;
                    break;
                }
                wnd = ringAt((markPosition - i + buffer.length) % buffer.length) + wnd;
            }

            return match;
        }

        /**
         * Maps an index back into the ring, e.g. -1 to 63 and 70 to 6.
         */
        private char ringAt(int pos) {
            if (pos < 0) {
                pos += (pos / buffer.length + 1) * buffer.length;
            } else if (pos >= buffer.length) {
                pos %= buffer.length;
            }
            return buffer[pos];
        }

        /**
         * When head comes within one slot of tail, tail advances, so once the ring is full the
         * oldest held character is overwritten.
         */
        private void appendToBuffer(char b) {
            buffer[head] = b;
            head = (head + 1) % buffer.length;
            if (((head + 1) % buffer.length) == tail) {
                tail = (tail + 1) % buffer.length;
            }
        }
    }

    /**
     * Looks up or creates the semaphore under the map lock but blocks on it outside that lock.
     * After acquiring, it checks that the map still points to the same semaphore, because
     * releaseMutex may have removed it meanwhile. A missing entry is put back; if another thread
     * installed a different semaphore, this one is released and the loop starts over. An interrupt
     * is logged and the wait is retried.
     */
    private void acquireMutex(String uri) {
        while (true) {
            Semaphore mutex;
            synchronized (mutexes) {
                mutex = mutexes.get(uri);
                if (mutex == null) {
                    mutex = new Semaphore(1);
                    mutexes.put(uri, mutex);
                }
            }
            try {
                mutex.acquire();
            } catch (InterruptedException ex) {
                Log.d("JsonRestClient", "InterruptedException ", ex);
                continue;
            }
            synchronized (mutexes) {
                Semaphore current = mutexes.get(uri);
                if (current == null) {
                    mutexes.put(uri, mutex);
                    current = mutex;
                }
                if (current == mutex) {
                    return;
                }
            }
            mutex.release();
        }
    }

    /**
     * Releases the URL's semaphore and removes the map entry when no thread is queued on it; a
     * thread that fetched the semaphore just before removal notices this in acquireMutex's
     * re-check.
     */
    private void releaseMutex(String uri) {
        synchronized (mutexes) {
            if (!mutexes.containsKey(uri)) {
                Log.i("JsonRestClient", "mutex missing");
            } else {
                mutexes.get(uri).release();
                if (!mutexes.get(uri).hasQueuedThreads()) {
                    mutexes.remove(uri);
                }
            }
        }
    }
}
