// Stand-in for the HTC account SDK's response reader: parses a UTF-8 body as one JSON object.
package com.htc.lib1.cs.httpclient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class JSONObjectInputStreamReader {

    public JSONObject readFrom(int responseCode, Map<String, List<String>> responseHeaders,
            BufferedInputStream stream) throws JSONException, IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = stream.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new JSONObject(out.toString("UTF-8"));
    }
}
