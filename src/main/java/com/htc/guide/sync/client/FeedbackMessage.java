/*
 * Holds one feedback post as an org.json JSONObject, with every field stored under the string keys
 * declared below and read back through opt getters that yield 0 or an empty string when a key is
 * absent. Constructors fill the object locally, and readAttribute fills it one field at a time
 * from a streamed server reply. update copies the ids, time and error code from such a parsed
 * reply into this message. writeAttributes and writeAttribute send the request fields through a
 * JsonRestClient.Writer, while check and isUpdatable test whether the keys each path needs are
 * present.
 */
package com.htc.guide.sync.client;

import com.htc.guide.debug;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackMessage {

    /*  static member                                                               */
    public static final int FLAG_VALID = 1;
    public static final int FLAG_INVALID = 0;

    /*  JSON tag                                                                    */
    public static final String ID = "id";
    public static final String QUESTION_ID = "question_id";
    public static final String POST_ID = "post_id";
    public static final String POST_TIME = "post_time";
    public static final String CATEGORY = "category";
    public static final String IS_SERVICE = "is_service";
    public static final String POSTER = "poster";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String IMAGES = "images";
    /**
     * Key holding the server's error code; getErrorCode reads it and update copies it across.
     */
    public static final String VALID = "error_code";
    public static final String TAGG = "tag";

    /**
     * Single backing store for all fields; every setter and getter goes through it, so no field
     * value is kept anywhere else.
     */
    private JSONObject json = null;

    protected FeedbackMessage() {
        json = new JSONObject();
    }

    public FeedbackMessage(long id, long feedbackId, int category, String poster,
            String title, String description, String image) {
        // Locally built messages get post id -1 and post time 0 until update copies in the values
        // from a server reply.
        this(id, feedbackId, -1, 0, category, poster, title, description, image);
    }

    protected FeedbackMessage(long id, long feedbackId, long msgId, long UTCTime, int category, String poster,
            String title, String description, String image) {
        this();

        this.putLong(ID, id);
        this.putLong(QUESTION_ID, feedbackId);
        this.putLong(POST_ID, msgId);
        this.putLong(POST_TIME, UTCTime);
        this.putInt(CATEGORY, category);
        // IS_SERVICE is always 0 for messages built here; only readAttribute can store another
        // value.
        this.putInt(IS_SERVICE, 0);
        this.putString(POSTER, poster);
        this.putString(TITLE, title);
        this.putString(DESCRIPTION, description);
        // A semicolon-separated list becomes one array entry per part, e.g. "a.png;b.png" adds
        // "a.png" then "b.png"; null or empty input adds no images key at all.
        if (image != null && (!image.isEmpty())) {
            String[] images = image.split(";");
            for (String img : images) {
                this.addImage(img);
            }
        }
    }

    public FeedbackMessage addImage(String pathname) {

        try {
            // accumulate appends to the existing JSONArray in insertion order; the first image
            // creates the array, so the getters can always read IMAGES as an array.
            if (json.has(IMAGES)) {
                json.accumulate(IMAGES, pathname);
            } else {
                json.put(IMAGES, new JSONArray().put(pathname));
            }
        } catch (JSONException ex) {
            debug.d("FeedbackMessage_client", "", ex);
        }

        return this;
    }

    @Override
    public String toString() {
        // The JSON text is returned only while debug logging is enabled; otherwise the result is
        // an empty string.
        return debug.enable ? json.toString() : "";
    }

    /**
     * The put helpers log and swallow JSONException, so a rejected value is simply not stored and
     * the call chain continues.
     */
    private FeedbackMessage putLong(String key, long value) {
        try {
            json.put(key, value);
        } catch (JSONException ex) {
            debug.d("FeedbackMessage_client", "", ex);
        }
        return this;
    }

    private FeedbackMessage putInt(String key, int value) {
        try {
            json.put(key, value);
        } catch (JSONException ex) {
            debug.d("FeedbackMessage_client", "", ex);
        }
        return this;
    }

    private FeedbackMessage putString(String key, String value) {
        try {
            // Null is stored as an empty string, so the key still exists and check() counts it as
            // present.
            if (value == null)
                json.put(key, "");
            else
                json.put(key, value);
        } catch (JSONException ex) {
            debug.d("FeedbackMessage_client", "", ex);
        }
        return this;
    }

    private int getInt(String key) {
        return json.optInt(key);
    }

    private long getLong(String key) {
        return json.optLong(key);
    }

    private String getString(String key) {
        return json.optString(key);
    }

    /*      user access method                                                                      */
    public FeedbackMessage setTag(int tag) {
        this.putInt(TAGG, tag);
        return this;
    }

    public long getId() {
        return this.getLong(ID);
    }

    public long getQuestionId() {
        return this.getLong(QUESTION_ID);
    }

    public long getPostId() {
        return this.getLong(POST_ID);
    }

    public long getPostTime() {
        return this.getLong(POST_TIME);
    }

    public int getCategory() {
        return this.getInt(CATEGORY);
    }

    /**
     * Returns 1 when the question id is 0, which includes a missing key because optLong then
     * yields 0, and returns 0 otherwise.
     */
    public int isQuestion() {
        return (this.getLong(QUESTION_ID) == 0) ? 1 : 0;
    }

    public int isService() {
        return this.getInt(IS_SERVICE);
    }

    public String getPoster() {
        return this.getString(POSTER);
    }

    public String getTitle() {
        return this.getString(TITLE);
    }

    public String getDescription() {
        return this.getString(DESCRIPTION);
    }

    /**
     * Rebuilds the semicolon-joined form that the constructor splits, e.g. entries "a" and "b"
     * give "a;b"; the trailing separator added by the loop is cut off.
     */
    public String getImages() {
        JSONArray array = json.optJSONArray(IMAGES);
        String images = "";
        if (array != null) {
            for (int i = 0; i < getImageArraySize(); i++) {
                images += getImage(i) + ";";
            }

            return images.substring(0, images.length() - 1);
        } else {
            return "";
        }
    }

    public String getImage(int index) {
        JSONArray array = json.optJSONArray(IMAGES);
        // Escaped slashes are turned back into plain ones, so a stored "img\/1.png" is returned as
        // "img/1.png"; an index out of range yields an empty string.
        return (array != null) ? array.optString(index).replace("\\/", "/") : "";
    }

    public int getImageArraySize() {
        JSONArray array = json.optJSONArray(IMAGES);
        return (array != null) ? array.length() : 0;
    }

    /**
     * A missing error_code key is reported as 0, the same value as an explicit 0.
     */
    public int getErrorCode() {
        if (json.has(VALID) == false)
            return 0;
        else
            return this.getInt(VALID);
    }

    /*      util method                                                                             */
    protected int getTag() {
        return this.getInt(TAGG);
    }

    /**
     * Copies only the ids, post time and error code from a parsed reply, and only when that reply
     * carries all five keys isUpdatable checks; poster, title, description and images are left as
     * they are.
     */
    protected void update(FeedbackMessage msg) {
        if (msg.isUpdatable()) {
            debug.i("FeedbackMessage_client", "update PostId:" + msg.getPostId());

            this.putLong(QUESTION_ID, msg.getQuestionId());
            this.putLong(POST_ID, msg.getPostId());
            this.putLong(POST_TIME, msg.getPostTime());
            this.putInt(VALID, msg.getErrorCode());
        }
    }

    /**
     * Called once for each JSON name while parsing. It must consume exactly one value per name so
     * the reader stays in step, which is why unknown names go to skipValue; ID and IMAGES are
     * among the names that are skipped.
     */
    protected void readAttribute(String name, JsonRestClient.Reader reader) throws IOException {
        if (name.equals(QUESTION_ID)) {
            this.putLong(name, reader.nextLong());
        } else if (name.equals(POST_ID)) {
            this.putLong(name, reader.nextLong());
        } else if (name.equals(POST_TIME)) {
            // The incoming post time is multiplied by 1000 before it is stored, e.g. 1500 becomes
            // 1500000.
            this.putLong(name, reader.nextLong() * 1000);
        } else if (name.equals(CATEGORY)) {
            this.putInt(name, reader.nextInt());
        } else if (name.equals(IS_SERVICE)) {
            this.putInt(name, reader.nextInt());
        } else if (name.equals(POSTER)) {
            this.putString(name, reader.nextString());
        } else if (name.equals(TITLE)) {
            this.putString(name, reader.nextString());
        } else if (name.equals(DESCRIPTION)) {
            this.putString(name, reader.nextString());
        } else if (name.equals(VALID)) {
            this.putInt(name, reader.nextInt());
        } else if (name.equals(TAGG)) {
            this.putInt(name, reader.nextInt());
        } else {
            reader.skipValue();
        }
    }

    /**
     * Reports whether all eight core fields are present; ID, IMAGES, the error code and the tag
     * are not required.
     */
    public boolean check() {
        return (json.has(QUESTION_ID) && json.has(POST_ID) && json.has(POST_TIME) &&
                json.has(CATEGORY) && json.has(IS_SERVICE) && json.has(POSTER) &&
                json.has(TITLE) && json.has(DESCRIPTION));
    }

    private boolean isUpdatable() {
        return (json.has(QUESTION_ID) && json.has(POST_ID) && json.has(POST_TIME) &&
                json.has(VALID) && json.has(TAGG));
    }

    /**
     * Writes only the value for a name the caller has already emitted; for any name outside the
     * seven request fields it writes nothing.
     */
    protected void writeAttribute(String name, JsonRestClient.Writer writer) throws IOException {

        if (name.equals(QUESTION_ID)) {
            writer.value(this.getQuestionId());
        } else if (name.equals(CATEGORY)) {
            writer.value(this.getCategory());
        } else if (name.equals(IS_SERVICE)) {
            writer.value(this.isService());
        } else if (name.equals(POSTER)) {
            writer.value(this.getPoster());
        } else if (name.equals(TITLE)) {
            writer.value(this.getTitle());
        } else if (name.equals(DESCRIPTION)) {
            writer.value(this.getDescription());
        } else if (name.equals(TAGG)) {
            writer.value(this.getTag());
        }
    }

    /**
     * Writes the seven request fields as name/value pairs in a fixed order, so the caller must
     * already have begun a JSON object; ID, post id, post time, images and the error code are not
     * sent.
     */
    protected void writeAttributes(JsonRestClient.Writer writer) throws IOException {

        writer
                .name(QUESTION_ID).value(this.getQuestionId())
                .name(CATEGORY).value(this.getCategory())
                .name(IS_SERVICE).value(this.isService())
                .name(POSTER).value(this.getPoster())
                .name(TITLE).value(this.getTitle())
                .name(DESCRIPTION).value(this.getDescription())
                .name(TAGG).value(this.getTag());
    }

}
