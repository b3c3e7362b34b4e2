// Stands for the feedback server behind FeedbackClient's https://feedback.example/sso/?cmd=... URLs,
// which can't be had: a small HTTPS server on 127.0.0.1 that answers the five commands the client
// sends, with a self-signed key for feedback.example made at start. A run points the app at it with
// the JVM's proxy settings (https.proxyHost=127.0.0.1, https.proxyPort=PORT): PORT takes only the
// CONNECT that HttpsURLConnection sends there and pipes the tunnel to the HTTPS server, and the
// app must trust socketFactory()'s certificate.
package com.htc.guide.sync.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Keeps the feedback posted by each device uuid. authorization hands out an sso_token for the
 * device; the other commands must carry it with the same device_uuid, or they answer error_code 2.
 * post_user_feedback gives each message the next post id and the time (seconds);
 * get_user_feedback answers the device's posts above last_sync_id in post id order, at most
 * max_post of them, with last_sync_id set to the last one answered. reply() holds a customer
 * service answer to a question, which the device's next get_user_feedback hands out.
 */
public class FeedbackServer {
    private HttpsServer server;
    /** Takes the proxy's CONNECT requests and pipes them to server. */
    private ServerSocket front;
    private SSLContext tls;
    /** Posts of each device uuid, in post id order. */
    private final Map<String, List<JSONObject>> posts = new HashMap<>();
    /** sso_token -> device uuid, from authorization until transaction_end. */
    private final Map<String, String> sessions = new HashMap<>();
    private long lastPostId = 0;
    private String failCommand;
    private int failCode;

    /** Starts the proxy front on the given port of 127.0.0.1 (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        try {
            tls = tls();
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/sso/", this::handle);
        server.start();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        final ServerSocket listening = front;
        final int httpsPort = server.getAddress().getPort();
        new Thread(() -> {
            try {
                while (true) {
                    final Socket client = listening.accept();
                    new Thread(() -> tunnel(client, httpsPort)).start();
                }
            } catch (IOException e) {
                // stop() closed it
            }
        }).start();
        return front.getLocalPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (front != null) {
            try {
                front.close();
            } catch (IOException e) {
                // nothing left to release
            }
            front = null;
        }
    }

    /** Sockets that trust the server's certificate (for feedback.example), for the app's https. */
    public SSLSocketFactory socketFactory() {
        return tls.getSocketFactory();
    }

    /** A TLS context with a new self-signed key for feedback.example, which it also trusts. */
    private static SSLContext tls() throws IOException, GeneralSecurityException, InterruptedException {
        File file = File.createTempFile("feedback", ".p12");
        file.delete();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "feedback", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=feedback.example",
                    "-ext", "SAN=dns:feedback.example", "-validity", "2", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", "feedback", "-keypass", "feedback")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, "feedback".toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, "feedback".toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } finally {
            file.delete();
        }
    }

    /** Answers a CONNECT and pipes its bytes both ways to server; refuses any other request. */
    private static void tunnel(Socket client, int httpsPort) {
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            OutputStream out = socket.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket https = new Socket(InetAddress.getLoopbackAddress(), httpsPort)) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                new Thread(() -> {
                    try {
                        in.transferTo(https.getOutputStream());
                        https.shutdownOutput();
                    } catch (IOException e) {
                        // the other side closed the tunnel
                    }
                }).start();
                https.getInputStream().transferTo(out);
            }
        } catch (IOException e) {
            // the client went away, or stop() closed the server
        }
    }

    /** The posts the device has, its own and the service's, in post id order. */
    public synchronized List<JSONObject> getPosts(String uuid) {
        return new ArrayList<>(feed(uuid));
    }

    /** Holds a customer service answer to the device's question; returns its post id. */
    public synchronized long reply(String uuid, long questionPostId, String description) throws JSONException {
        JSONObject question = null;
        for (JSONObject post : feed(uuid)) {
            if (post.getLong("post_id") == questionPostId && post.getLong("question_id") == 0) {
                question = post;
            }
        }
        if (question == null) {
            throw new IllegalArgumentException("no question " + questionPostId + " from " + uuid);
        }
        return store(uuid, questionPostId, question.getInt("category"), 1, "Customer service", "",
                description, new JSONArray());
    }

    /** The next request of this command answers the given error_code instead of doing its work. */
    public synchronized void failNext(String command, int errorCode) {
        failCommand = command;
        failCode = errorCode;
    }

    private List<JSONObject> feed(String uuid) {
        List<JSONObject> list = posts.get(uuid);
        if (list == null) {
            list = new ArrayList<>();
            posts.put(uuid, list);
        }
        return list;
    }

    private long store(String uuid, long questionId, int category, int isService, String poster,
            String title, String description, JSONArray images) throws JSONException {
        JSONObject post = new JSONObject();
        // The client saves images under the post id, so post_id comes before images.
        post.put("question_id", questionId);
        post.put("post_id", ++lastPostId);
        post.put("post_time", System.currentTimeMillis() / 1000);
        post.put("category", category);
        post.put("is_service", isService);
        post.put("poster", poster);
        post.put("title", title);
        post.put("description", description);
        post.put("error_code", 0);
        if (images.length() > 0) {
            post.put("images", images);
        }
        feed(uuid).add(post);
        return lastPostId;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String query = exchange.getRequestURI().getQuery();
            String cmd = (query != null && query.startsWith("cmd=")) ? query.substring(4) : "";
            JSONObject answer;
            synchronized (this) {
                answer = answer(cmd, new JSONObject(body));
            }
            if (answer == null) {
                send(exchange, 404, new byte[0]);
            } else {
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 400, new byte[0]);
        } finally {
            exchange.close();
        }
    }

    /** The answer to one request, or null when the URL's cmd doesn't name the body's command. */
    private JSONObject answer(String cmd, JSONObject request) throws JSONException {
        String command = request.optString("command");
        if (!command.equals("authorization_account_token".equals(cmd) ? "authorization" : cmd)) {
            return null;
        }
        String uuid = request.optString("device_uuid");
        JSONObject answer = new JSONObject();
        answer.put("command", command);
        if (command.equals(failCommand)) {
            failCommand = null;
            return error(answer, failCode, "server error " + failCode);
        }
        if (uuid.isEmpty()) {
            return error(answer, 1, "device_uuid missing");
        }
        if (command.equals("authorization")) {
            String token = UUID.randomUUID().toString();
            sessions.put(token, uuid);
            answer.put("error_code", 0);
            answer.put("user_id", Math.abs(uuid.hashCode()));
            answer.put("sso_token", token);
            return answer;
        }
        String token = request.optString("sso_token");
        if (!uuid.equals(sessions.get(token))) {
            return error(answer, 2, "invalid sso_token");
        }
        answer.put("error_code", 0);
        answer.put("token_time_out", 1800);
        switch (command) {
            case "transaction_start":
                return answer;
            case "get_user_feedback": {
                long lastSyncId = request.optLong("last_sync_id");
                int maxPost = request.optInt("max_post");
                JSONArray content = new JSONArray();
                for (JSONObject post : feed(uuid)) {
                    if (post.getLong("post_id") > lastSyncId && (maxPost <= 0 || content.length() < maxPost)) {
                        content.put(post);
                        lastSyncId = post.getLong("post_id");
                    }
                }
                answer.put("last_sync_id", lastSyncId);
                answer.put("item_count", content.length());
                answer.put("content", content);
                return answer;
            }
            case "post_user_feedback": {
                JSONArray sent = request.optJSONArray("content");
                JSONArray content = new JSONArray();
                for (int i = 0; sent != null && i < sent.length(); i++) {
                    JSONObject item = sent.getJSONObject(i);
                    JSONArray images = item.optJSONArray("images");
                    long postId = store(uuid, item.optLong("question_id"), item.optInt("category"), 0,
                            item.optString("poster"), item.optString("title"), item.optString("description"),
                            images != null ? images : new JSONArray());
                    JSONObject stored = feed(uuid).get(feed(uuid).size() - 1);
                    JSONObject result = new JSONObject();
                    result.put("question_id", stored.getLong("question_id"));
                    result.put("post_id", postId);
                    result.put("post_time", stored.getLong("post_time"));
                    result.put("error_code", 0);
                    result.put("tag", item.optInt("tag"));
                    content.put(result);
                }
                List<JSONObject> feed = feed(uuid);
                answer.put("last_sync_id", feed.isEmpty() ? 0 : feed.get(feed.size() - 1).getLong("post_id"));
                answer.put("content", content);
                return answer;
            }
            case "transaction_end":
                sessions.remove(token);
                answer.put("token_time_out", 0);
                return answer;
            default:
                return null;
        }
    }

    private static JSONObject error(JSONObject answer, int code, String message) throws JSONException {
        answer.put("error_code", code);
        answer.put("error_msg", message);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Runs the server on its own: java ... FeedbackServer [PORT]. */
    public static void main(String[] args) throws IOException {
        int port = new FeedbackServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Feedback server on 127.0.0.1:" + port
                + " (run the app with -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + port
                + "; its self-signed certificate for feedback.example is new at each start)");
    }
}
