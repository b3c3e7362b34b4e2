/*
 * Imports downloaded XML indexes for videos, how-to articles and FAQ articles into
 * content-provider tables. It seeds the tip tables from bundled XML resources and fills a local
 * feed queue from the video and tip tables. The importers share one namespace-aware pull parser
 * factory and write into temporary provider URIs. Tips look up each tag's how-to uri, so how-to
 * rows should exist before tips are seeded. Queue entries are keyed by stream id for videos and by
 * tag for tips, which is what markVideoAsPlayed matches later; tab visibility flags each live in
 * their own private SharedPreferences file under a key equal to the file name.
 */
package com.htc.showme.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;

import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.update.Video;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ContentHelper {

    /**
     * Main video table: clearShowmeContent empties it and getVideosList reads it, while
     * importShowmeFile writes to the temporary video URI instead.
     */
    private final static Uri showmeContentUri = Provider.Showme.CONTENT_URI;
    /**
     * Built once when the class loads and shared by all three XML importers. It is null if
     * creation failed; createParser then throws a NullPointerException from newPullParser, which
     * the calling importer's catch logs.
     */
    private static XmlPullParserFactory parserFactory = createParserFactory();
    private static final String logTag = ContentHelper.class.getSimpleName();

    /**
     * Namespace awareness makes getName return local element names, which the importers compare
     * against plain strings.
     */
    private static XmlPullParserFactory createParserFactory() {
        XmlPullParserFactory factory = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return factory;
    }

    /**
     * Binds a new parser to the stream as UTF-8. Returns null when setInput rejects the input, and
     * every caller checks for that before parsing.
     */
    private static XmlPullParser createParser(XmlPullParserFactory factory, InputStream is) {
        XmlPullParser parser = null;
        try {
            parser = factory.newPullParser();
            parser.setInput(is, "UTF-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return parser;
    }

    /**
     * Returns true whenever src is a non-empty path to an existing directory. The import reads the
     * fixed temporary how-to index file, not a file found under src. Its errors are only logged,
     * so true does not mean any rows were written.
     */
    public static boolean processHowToContent(ContentResolver resolver, String src) {
        boolean bResult = false;
        if (!TextUtils.isEmpty(src) &&
                new File(src).isDirectory())
        {
            // Insert list into provider
            importHowtoFile(resolver, new File(Constants.HOWTO_INDEX_XML_FILE_TMP));
            bResult = true;
        }

        return bResult;
    }

    /**
     * Same contract as processHowToContent, but it imports the fixed temporary FAQ index file into
     * the FAQ table.
     */
    public static boolean processFaqContent(ContentResolver resolver, String src) {
        boolean bResult = false;
        if (!TextUtils.isEmpty(src) &&
                new File(src).isDirectory())
        {
            // Insert list into provider
            importFaqFile(resolver, new File(Constants.FAQ_INDEX_XML_FILE_TMP));
            bResult = true;
        }

        return bResult;
    }

    /**
     * Seeds each tip table from its bundled XML only when that table has no row with _id 1, so a
     * second call after seeding does nothing. A null cursor also skips seeding. Each table has its
     * own try block, so a failure on tips still lets the widget tips be seeded.
     */
    public static void processTips(Context context) {
        String [] projection = {
                "_id"
            };

        Cursor ctip = null;
        Cursor ctipWidget = null;

        SMLog.d(logTag, "processTips()");

        // Tips
        try {
            // Querying the single-row URI for id 1 works as the emptiness test: a count of zero
            // triggers seeding.
            ctip = context.getContentResolver().query(Uri.withAppendedPath(Provider.Tips.CONTENT_URI, "1"), projection, null, null, null);
            if (ctip != null && ctip.getCount() <= 0) {
                SMLog.d(logTag, "tips cursor count: " + ctip.getCount());
                insertTips(context, R.xml.tips_2);
            }
        } catch (Exception e) {
            SMLog.w(logTag, "Error while processing tips: " + e);
            e.printStackTrace();
        } finally {
            if (ctip != null)
                ctip.close();
        }

        // Tips widget
        try {
            ctipWidget = context.getContentResolver().query(Uri.withAppendedPath(Provider.Tips_widget.CONTENT_URI, "1"), projection, null, null, null);
            if (ctipWidget != null && ctipWidget.getCount() <= 0) {
                SMLog.d(logTag, "widget tips cursor count: " + ctipWidget.getCount());
                insertTipsWidget(context, R.xml.tips_widget);
            }
        } catch (Exception e) {
            SMLog.w(logTag, "Error while processing tips: " + e);
            e.printStackTrace();
        } finally {
            if (ctipWidget != null)
                ctipWidget.close();
        }
    }

    /**
     * Returns the uri of the first how-to row whose topic equals tag, or null when there is no
     * match or the query throws. Tips seeded before the how-to table is filled therefore get a
     * null uri, and processLocalFeedHowtoContent later skips them.
     */
    private static String findHowtoUri(Context context, String tag) {
        String ret = null;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Provider.Howto.CONTENT_URI,
                    new String[] {"uri"}, "topic=?",
                    new String[] {tag}, null);

            if (c != null && c.moveToNext() && c.getCount() > 0) {
                ret = Utils.getString(c, "uri");
                SMLog.d(logTag, "found uri");
            } else {
                SMLog.d(logTag, "can't found uri by tag " + tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }

        return ret;
    }

    /**
     * Walks the compiled resource XML and inserts one Tips row per item element, holding header,
     * tag, state 0 and the matching how-to uri. Insert errors are logged per row and the walk
     * continues. Parse errors propagate to processTips, which logs them and stops seeding that
     * table.
     */
    private static void insertTips(Context context, int resource) throws IOException, XmlPullParserException {
        ContentResolver resolver = context.getContentResolver();
        XmlResourceParser parser = context.getResources().getXml(resource);
        int eventType = parser.getEventType();
        ContentValues values = null;
        String tag = null;
        String uri = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
              switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // A fresh map is made at every start tag, including the root, so an item must
                    // have no child elements or its values would be replaced before its end tag is
                    // reached.
                    values = new ContentValues();
                    if (parser.getName().equals("item")) {
                        tag = parser.getAttributeValue(null, "tag");
                        values.put("header", parser.getAttributeValue(null, "header"));
                        values.put("tag", tag);
                        values.put("state", 0);
                        // One provider query per item; the uri is null when no how-to topic
                        // matches the tag.
                        uri = findHowtoUri(context, tag);
                        values.put("uri", uri);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if(parser.getName().equals("item")){
                        try {
                            // The insert happens at the item's end tag, so an item left unclosed
                            // is never written.
                            resolver.insert(Provider.Tips.CONTENT_URI, values);
                        } catch (Throwable e) {
                            SMLog.w(logTag, "db error: " + e);
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        parser.close();
    }

    /**
     * Same walk as insertTips, but it also stores the message attribute and writes to the widget
     * tips table.
     */
    private static void insertTipsWidget(Context context, int resource) throws IOException, XmlPullParserException {
        ContentResolver resolver = context.getContentResolver();
        XmlResourceParser parser = context.getResources().getXml(resource);
        int eventType = parser.getEventType();
        ContentValues values = null;
        String tag = null;
        String uri = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
              switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    values = new ContentValues();
                    if (parser.getName().equals("item")) {
                        tag = parser.getAttributeValue(null, "tag");
                        values.put("header", parser.getAttributeValue(null, "header"));
                        values.put("message", parser.getAttributeValue(null, "message"));
                        values.put("tag", tag);
                        values.put("state", 0);
                        uri = findHowtoUri(context, tag);
                        values.put("uri", uri);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if(parser.getName().equals("item")){
                        try {
                            resolver.insert(Provider.Tips_widget.CONTENT_URI, values);
                        } catch (Throwable e) {
                            SMLog.w(logTag, "db error: " + e);
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        parser.close();
    }

    /**
     * Deletes every row of the main video table with no selection; any failure is only logged.
     */
    private static void clearShowmeContent(ContentResolver resolver) {
        try {
            resolver.delete(showmeContentUri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the main video table first, even when src is empty or the file is missing, then
     * imports the file into the temporary video URI. Returns true when the file exists, whether or
     * not the parse succeeded.
     */
    public static boolean processShowMeContent(ContentResolver resolver, String src) {
        // Reset ShowMe table
        clearShowmeContent(resolver);

        boolean bResult = false;
        if (!TextUtils.isEmpty(src)) {
            File showmeFile = new File(src);
            if (showmeFile.exists()) {
                importShowmeFile(resolver, showmeFile);
                bResult = true;
            }
        }
        return bResult;

    }

    /**
     * Adds one type-1 local feed queue entry per main video row and uses its stream_id as the
     * queue uri; existing queue rows are not checked. Timestamps start at the current time and
     * rise by one millisecond per row, for example T, T+1, T+2, so the entries keep the cursor
     * order when sorted by timestamp.
     */
    public static void processLocalFeedShowmeContent(ContentResolver resolver){
        Time date = new Time();
        date.setToNow();
        long timeStamp = date.toMillis(false);
        // Reused for every row; each pass overwrites every key, so no value carries over from the
        // row before.
        ContentValues values = new ContentValues();
        String [] projection = {
            "stream_id"
        };

        SMLog.d(logTag, "processLocalFeedShowmeContent()");

        // A null cursor leaves the queue untouched, and an exception mid-walk keeps the entries
        // already inserted.
        Cursor c = resolver.query(Provider.Showme.CONTENT_URI, projection, null, null, null);
        if (c != null){
            try {
                while (c.moveToNext()) {
                    String uri = Utils.getString(c, "stream_id");

                    values.put("type", 1);
                    values.put("state", 0);
                    values.put("showup_count", 0);
                    values.put("timestamp", timeStamp);
                    values.put("uri", uri);
                    values.put("tile_no", 0);
                    values.put("is_deleted", 0);
                    values.put("has_promoted", 0);

                    resolver.insert(Provider.Localfeed_queue.CONTENT_URI, values);

                    ++timeStamp;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
    }

    /**
     * Queues every tip that has a non-empty how-to uri as a type-0 entry whose queue uri is the
     * tip's tag. A tag already in the queue is only revived by setting is_deleted to 0, which
     * keeps its state and timestamp. New tags get fresh rows whose timestamps rise by one per
     * insert, starting at the current time.
     */
    public static void processLocalFeedHowtoContent(ContentResolver resolver){

        Time date = new Time();
        date.setToNow();
        long timeStamp = date.toMillis(false);
        ContentValues values = new ContentValues();
        String [] projection = {
                "uri",
                "tag"
        };

        SMLog.d(logTag, "processLocalFeedHowtoContent()");

        Cursor c = resolver.query(Provider.Tips.CONTENT_URI, projection, null, null, null);
        if (c != null){
            try {
                while (c.moveToNext()) {
                    String tag = Utils.getString(c, "tag");
                    String uri =  Utils.getString(c, "uri");
                    // Tips whose tag matched no how-to topic have a null uri and are not queued.
                    if (TextUtils.isEmpty(uri)) {
                        SMLog.d(logTag, "tag: " + tag + " uri is empty, skip");
                        continue;
                    }

                    // Looks for an existing queue row by tag, with one provider query for each
                    // tip.
                    if (Utils.checkIfHowToExistInLFQueue(resolver, tag)) {
                        // Clearing removes keys left from an earlier insert, so this update
                        // changes only is_deleted. The insert branch sets every key again, so the
                        // cleared map still works for the next insert.
                        values.clear();
                        values.put("is_deleted", 0);
                        resolver.update(Provider.Localfeed_queue.CONTENT_URI,
                                values,
                                "uri=?",
                                new String[] {tag});
                    } else {
                        values.put("type", 0);
                        values.put("state", 0);
                        values.put("showup_count", 0);
                        values.put("timestamp", timeStamp);
                        values.put("uri", tag);
                        values.put("tile_no", 0);
                        values.put("is_deleted", 0);
                        values.put("has_promoted", 0);

                        resolver.insert(Provider.Localfeed_queue.CONTENT_URI, values);

                        // Only inserts advance the timestamp, so revived rows use up no value.
                        ++timeStamp;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
    }

    /**
     * Plain mutable holder for one video's display data and its selection flag; it has no
     * behaviour of its own.
     */
    public static class ShowMeItem
    {
        public String  mUri             = null ;
        public Bitmap  mThumbBitmap     = null ;
        public String  mTitle           = null ;
        public int     mFileSize        = 0    ;
        public boolean isChecked        = false;
    }

    /**
     * Sets state to -1 on the video row whose stream_id is vid and on the queue row whose uri is
     * vid. Both match because processLocalFeedShowmeContent stores the stream_id as the queue uri.
     * The two updates are guarded separately, so a failure in the first still lets the second run.
     */
    public static void markVideoAsPlayed(ContentResolver resolver, String vid) {
        SMLog.d(logTag, "markVideoAsPlayed() ; Dismiss vid: " + vid);
        ContentValues values = null;
        values = new ContentValues();
        values.put("state", -1);
        final String whereClause = "stream_id = ?";
        final String args[] = {vid};
        try {
            resolver.update(Provider.Showme.CONTENT_URI, values, whereClause, args);
        }catch(Exception e) {
            SMLog.e(logTag, "Exception accured while updating", e);
        }
        // Modify Localfeed_queue table

        values = new ContentValues();
        values.put("state", -1);
        try{
            resolver.update(Provider.Localfeed_queue.CONTENT_URI, values, "uri = ?", args);
        }catch(Exception e)
        {
            SMLog.e(logTag, "Exception accured while updating", e);
        }
    }

    /**
     * Streams the video index and inserts one row per video element into the temporary video URI.
     * Child elements add to the same map, which is cleared only at the next video start tag, and
     * the row is inserted with state 0 at the video end tag. The tag variable marks the element
     * whose text is wanted, so TEXT events fill title, description or name only inside those
     * elements. Any exception ends the import, and rows already inserted stay.
     */
    private static void importShowmeFile(ContentResolver resolver, File showmeFile) {
        InputStream is = null;
        try {
            is = new FileInputStream(showmeFile);
            XmlPullParser parser = createParser(parserFactory, is);
            ContentValues values = new ContentValues();
            String tag = null;
            if (parser != null) {
                int eventType = parser.getEventType();
                while (XmlPullParser.END_DOCUMENT != eventType) {
                    if (XmlPullParser.START_TAG == eventType) {
                        tag = parser.getName();
                        if ("video".equals(tag)) {
                            values.clear();
                            // Both thumbnail attributes are file names, which are joined to the
                            // thumbnail directory before storing.
                            values.put("topics", parser.getAttributeValue(null, "tags"));
                            values.put("appfeat", parser.getAttributeValue(null, "appfeat"));
                            String thumb = parser.getAttributeValue(null, "mobilethumbnail");
                            values.put("thumb", Constants.SHOWME_THUMB_PATH + thumb);
                            String tmp = parser.getAttributeValue(null, "mobilelandscapethumbnail");
                            if(tmp == null){
                                SMLog.i(logTag, "landscape image is empty!!");
                            }else{
                                values.put("thumblandscape", Constants.SHOWME_THUMB_PATH + tmp);
                            }
                        } else if ("link".equals(tag)) {
                            values.put("locale", parser.getAttributeValue(null, "lang"));
                            values.put("uri", parser.getAttributeValue(null, "mobilefile"));
                            // With a provider attribute the stream id becomes provider:mainfile;
                            // for example, provider yt and mainfile abc give yt:abc. An empty or
                            // missing provider leaves mainfile unchanged.
                            String mainFile = parser.getAttributeValue(null, "mainfile");
                            String provider = parser.getAttributeValue(null, "provider");
                            if (provider != null && !provider.equals("")) {
                                mainFile = provider + ":" + mainFile;
                            }
                            values.put("stream_id", mainFile);

                        } else if ("size".equals(tag)) {
                            // Steps onto the text inside size and reads it, then steps to the end
                            // tag; the loop's own next call then moves past that end tag. Null
                            // text stores 0. A non-numeric value throws NumberFormatException,
                            // which ends the whole import.
                            parser.next();
                            String size = parser.getText();
                            if (size != null) {
                                values.put("size", Integer.parseInt(size));
                            } else {
                                values.put("size", 0);
                            }
                            parser.next();
                        } else if ("crc32".equals(tag)) {
                            parser.next();
                            String crc32 = parser.getText();
                            if (crc32 != null) {
                                values.put("crc32", Long.parseLong(crc32));
                            } else {
                                values.put("crc32", 0);
                            }
                            parser.next();
                        } else if (!"title".equals(tag) && !"description".equals(tag)
                                && !"name".equals(tag)) {
                            // Text of other tags is not stored
                            tag = null;
                        }
                    } else if (XmlPullParser.END_TAG == eventType) {
                        tag = parser.getName();
                        // A video row is written only at its own end tag, so a video left open at
                        // the end of the file is dropped.
                        if ("video".equals(tag)) {
                            values.put("state", 0);
                            resolver.insert(Provider.Showme.TMP_URI, values);

                        } else {
                            // Resetting tag at any other end tag stops whitespace after a closed
                            // title, description or name from being read as its text.
                            tag = null;
                        }
                    } else if (XmlPullParser.TEXT == eventType) {
                        // Text is trimmed and blank text is ignored, so whitespace alone inside
                        // these elements stores nothing.
                        String text = parser.getText().trim();
                        if ("title".equals(tag)) {
                            if (!TextUtils.isEmpty(text))
                                values.put("title", text);
                        } else if ("description".equals(tag)) {
                            if (!TextUtils.isEmpty(text))
                                values.put("description", text);
                        } else if ("name".equals(tag)) {
                            if (!TextUtils.isEmpty(text))
                                values.put("name", text);
                        }
                    }
                    eventType = parser.next();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds how-to rows in document order and bulk inserts them into the temporary how-to URI
     * only after the whole file has parsed, so an exception midway inserts nothing. Each category,
     * section, article, subarticle and disclaimer takes the next _id, starting at 1. An article's
     * parent is the open section's id, else the open category's id, else -1. Example: category 1,
     * section 2, article 3 with parent 2, end of section, then article 4 with parent 1.
     */
    private static void importHowtoFile(ContentResolver resolver, File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            XmlPullParser parser = createParser(parserFactory, is);
            int category = -1;
            int section = -1;
            int id = 1;
            if (parser != null) {
                int eventType = parser.getEventType();
                String tag;
                ArrayList<ContentValues> list = new ArrayList<ContentValues>();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                        if ("article".equals(tag) || "subarticle".equals(tag)) {
                            ContentValues values = new ContentValues();
                            String title = parser.getAttributeValue(null, "title");
                            String subject = parser.getAttributeValue(null, "subject");
                            if (subject != null) {
                                // Only the first comma-separated subject is kept, trimmed; for
                                // example "Camera, Photos" becomes "Camera".
                                String[] subjects = subject.split(",");
                                if (subjects.length > 0 && subjects[0] != null) {
                                    subject = subjects[0].trim();
                                } else {
                                    subject = null;
                                }
                            }
                            String topic = parser.getAttributeValue(null, "coverage");
                            String description = parser.getAttributeValue(null, "description");
                            String keywords = parser.getAttributeValue(null, "keywords");
                            String uri = parser.getAttributeValue(null, "ext_ref");
                            String icon = parser.getAttributeValue(null, "icon");
                            int parent = (section != -1) ? section : category;

                            values.put("_id", id);
                            values.put("title", title);
                            values.put("icon", icon);
                            values.put("subject", subject);
                            values.put("topic", topic);
                            values.put("description", description);
                            values.put("keywords", keywords);
                            // The stored uri points at the final how-to directory, while the
                            // checksum below hashes the copy in the temporary directory.
                            if (uri != null) {
                                values.put("uri", Constants.HOWTO_PATH + uri);
                            } else {
                                values.put("uri", uri);
                            }
                            // When the file can't be read, calculateSHA returns null and the row
                            // gets no checksum column. BigInteger reads the digest as a signed
                            // number, so the hex text can start with a minus sign and has no
                            // leading zeros; anything comparing checksums must convert the same
                            // way.
                            byte[] sha = calculateSHA(Constants.HOWTO_PATH_TMP + uri);
                            if(sha != null){
                                String checkSum = new BigInteger(sha).toString(16);
                                values.put("checksum", checkSum);
                            }

                            values.put("parent", parent);
                            // Type codes used in the how-to table: subarticle 0, article 1,
                            // section 2, category 3, disclaimer 4.
                            values.put("type", "subarticle".equals(tag) ?
                                    0 :
                                        1);
                            list.add(values);
                            ++id;
                        } else if ("section".equals(tag)) {
                            ContentValues values = new ContentValues();
                            String title = parser.getAttributeValue(null, "title");
                            String icon = parser.getAttributeValue(null, "icon");
                            values.put("_id", id);
                            values.put("title", title);
                            values.put("icon", icon);
                            // A section's parent is the enclosing category, or -1 when no category
                            // is open.
                            values.put("parent", category);
                            values.put("type", 2);
                            try {
                                list.add(values);
                                ++id;
                                // Because id has already been advanced, id - 1 is the _id just
                                // given to this section.
                                section = id - 1;
                            } catch (NumberFormatException e) {
                                section = -1;
                            }
                        } else if ("category".equals(tag)) {
                            ContentValues values = new ContentValues();
                            String title = parser.getAttributeValue(null, "title");
                            String icon = parser.getAttributeValue(null, "icon");
                            values.put("_id", id);
                            values.put("title", title);
                            values.put("icon", icon);
                            values.put("type", 3);
                            try {
                                list.add(values);
                                ++id;
                                // Records this category's _id so that sections and articles inside
                                // it can name it as parent.
                                category = id - 1;
                            } catch (NumberFormatException e) {
                                category = -1;
                            }
                        } else if ("disclaimer".equals(tag)) {
                            ContentValues values = new ContentValues();
                            String title = parser.getAttributeValue(null, "title");
                            values.put("_id", id);
                            values.put("title", title);
                            values.put("type", 4);
                            list.add(values);
                            ++id;
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        tag = parser.getName();
                        // Closing a category or section ends its scope, so later elements stop
                        // using it as their parent.
                        if ("category".equals(tag)) {
                            category = -1;
                        } else if ("section".equals(tag)) {
                            section = -1;
                        }
                    }
                    eventType = parser.next();
                }
                // A file with no recognized element triggers no insert at all.
                if (list.size() > 0) {
                    resolver.bulkInsert(Provider.Howto.TMP_URI,
                            list.toArray(new ContentValues[list.size()]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same parse, numbering and parent rules as importHowtoFile, but with the FAQ
     * directories and the temporary FAQ URI. It also tracks the ext_ref values seen so far to mark
     * repeated articles.
     */
    private static void importFaqFile(ContentResolver resolver, File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            XmlPullParser parser = createParser(parserFactory, is);
            int category = -1;
            int section = -1;
            int id = 1;
            if (parser != null) {
                int eventType = parser.getEventType();
                String tag;
                // Holds every ext_ref met by an article or subarticle, including null, in document
                // order.
                Set<String> set = new HashSet<String>();
                ArrayList<ContentValues> list = new ArrayList<ContentValues>();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                        if ("article".equals(tag) || "subarticle".equals(tag)) {
                            ContentValues values = new ContentValues();
                            String title = parser.getAttributeValue(null, "title");
                            String subject = parser.getAttributeValue(null, "subject");
                            if (subject != null) {
                                String[] subjects = subject.split(",");
                                if (subjects.length > 0 && subjects[0] != null) {
                                    subject = subjects[0].trim();
                                } else {
                                    subject = null;
                                }
                            }
                            String topic = parser.getAttributeValue(null, "coverage");
                            String description = parser.getAttributeValue(null, "description");
                            String keywords = parser.getAttributeValue(null, "keywords");
                            String uri = parser.getAttributeValue(null, "ext_ref");
                            String icon = parser.getAttributeValue(null, "icon");
                            int parent = (section != -1) ? section : category;

                            values.put("_id", id);
                            values.put("title", title);
                            values.put("icon", icon);
                            values.put("subject", subject);
                            values.put("topic", topic);
                            values.put("description", description);
                            values.put("keywords", keywords);
                            if (uri != null) {
                                values.put("uri", Constants.FAQ_PATH + uri);
                            } else {
                                values.put("uri", uri);
                            }
                            byte[] sha = calculateSHA(Constants.FAQ_PATH_TMP + uri);
                            if(sha != null){
                                String checkSum = new BigInteger(sha).toString(16);
                                values.put("checksum", checkSum);
                            }
                            values.put("parent", parent);
                            int type;
                            // Subarticles stay type 0 whatever their ext_ref, but they still add
                            // it to the set; a later article with the same ext_ref, for example
                            // a.html, then becomes type 5 rather than 1.
                            if ("subarticle".equals(tag)) {
                                type = 0;
                            } else {
                                // An article whose ext_ref was already seen gets its own type
                                if (set.contains(uri)) {
                                    type = 5;
                                } else {
                                    type = 1;
                                }
                            }
                            set.add(uri);
                            values.put("type", type);
                            list.add(values);
                            ++id;
                        } else if ("section".equals(tag)) {
                            ContentValues values = new ContentValues();
                            String title = parser.getAttributeValue(null, "title");
                            String icon = parser.getAttributeValue(null, "icon");
                            values.put("_id", id);
                            values.put("title", title);
                            values.put("icon", icon);
                            values.put("parent", category);
                            values.put("type", 2);
                            try {
                                list.add(values);
                                ++id;
                                section = id - 1;
                            } catch (NumberFormatException e) {
                                section = -1;
                            }
                        } else if ("category".equals(tag)) {
                            ContentValues values = new ContentValues();
                            String title = parser.getAttributeValue(null, "title");
                            String icon = parser.getAttributeValue(null, "icon");
                            values.put("_id", id);
                            values.put("title", title);
                            values.put("icon", icon);
                            values.put("type", 3);

                            // Same bookkeeping as in importHowtoFile: category takes the _id just
                            // assigned until its end tag resets it to -1.
                            try {
                                list.add(values);
                                ++id;
                                category = id - 1;
                            } catch (NumberFormatException e) {
                                category = -1;
                            }
                        } else if ("disclaimer".equals(tag)) {
                            ContentValues values = new ContentValues();
                            String title = parser.getAttributeValue(null, "title");
                            values.put("_id", id);
                            values.put("title", title);
                            values.put("type", 4);
                            list.add(values);
                            ++id;
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        tag = parser.getName();
                        if ("category".equals(tag)) {
                            category = -1;
                        } else if ("section".equals(tag)) {
                            section = -1;
                        }
                    }
                    eventType = parser.next();
                }
                if (list.size() > 0) {
                    resolver.bulkInsert(Provider.Faq.TMP_URI,
                            list.toArray(new ContentValues[list.size()]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Reads the whole file as text in 64-character chunks using the default charset. Returns null
     * if the file can't be opened or read.
     */
    public static String getContentOfHtml(String path) {
        try {
            FileInputStream inputStream = new FileInputStream(path);

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            StringBuilder strHTML = new StringBuilder();
            char[] inputBuffer = new char[64];
            int charRead;
            while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                strHTML.append(inputBuffer, 0, charRead);
            }
            inputStreamReader.close();

            return strHTML.toString();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the 32-byte SHA-256 digest of the file at path, or null on any failure such as a
     * missing file. Errors are logged and not thrown.
     */
    public static byte[] calculateSHA(String path) {
        MessageDigest sha = null;
        FileInputStream fis = null;
        DigestInputStream dis = null;
        BufferedInputStream bis = null;
        byte[] digest = null;
        try {
            sha = MessageDigest.getInstance("SHA-256");
            fis = new FileInputStream(path);
            dis = new DigestInputStream(fis, sha);

            bis = new BufferedInputStream(dis);
            // Reading the whole stream feeds the digest
            while (bis.read() != -1) {
            }
            digest = sha.digest();
        } catch (Exception e) {
            SMLog.e(logTag, "[calculateSHA] Exception: " + e.getMessage());
        } finally {
            // Each stream in the chain is closed under its own guard, so a failure closing one
            // does not skip the others.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    SMLog.e(logTag, "[calculateSHA] IOException1: " + e.getMessage());
                }
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    SMLog.e(logTag, "[calculateSHA] IOException2: " + e.getMessage());
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    SMLog.e(logTag, "[calculateSHA] IOException3: " + e.getMessage());
                }
            }
        }
        return digest;
    }

    /**
     * Columns that getVideosList reads for each video.
     */
    private static final String[] showmeProjection = {
        "stream_id",
        "title",
        "size"
    };
    /**
     * Returns stream id, title and size for each main video row. It walks the cursor from last to
     * first, so the list is in reverse query order. A failed query or a null cursor gives an empty
     * list, and an error mid-walk keeps the videos read so far.
     */
    public static ArrayList<Video> getVideosList(ContentResolver resolver) {
        ArrayList<Video> videosList = new ArrayList<Video>();
        Cursor showMeCursor = null;
        try {
            showMeCursor = resolver.query(showmeContentUri, showmeProjection, null, null, null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (showMeCursor == null) {
            return videosList;
        }

        if (showMeCursor.moveToLast()) {
            try {
                do {
                    Video video = new Video();
                    video.mStreamId = Utils.getString(showMeCursor, "stream_id");
                    video.mTitle = Utils.getString(showMeCursor, "title");
                    video.mSize = Utils.getInt(showMeCursor, "size");
                    videosList.add(video);
                } while (showMeCursor.moveToPrevious());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showMeCursor.close();
        return videosList;
    }

    /**
     * Stored with apply, so the write finishes in the background, unlike the tab flags, which use
     * commit.
     */
    public static void setOOBEfinished(final Context context, boolean canDisplay) {
        SharedPreferences settings = context.getSharedPreferences("cansync", Context.MODE_PRIVATE);
        settings.edit().putBoolean("cansync", canDisplay).apply();
    }

    /**
     * Stays false until setOOBEfinished has stored a value.
     */
    public static boolean isOOBEfinished(final Context context) {
        SharedPreferences settings = context.getSharedPreferences("cansync", Context.MODE_PRIVATE);
        return settings.getBoolean("cansync", false);
    }

    /**
     * Writes only when the stored value differs; commit writes synchronously before returning.
     */
    public static void setCanDisplayFaqTab(final Context context, boolean canDisplay) {
        SharedPreferences settings = context.getSharedPreferences("canfaqtab", Context.MODE_PRIVATE);
        if (settings.getBoolean("canfaqtab", false) != canDisplay)
            settings.edit().putBoolean("canfaqtab", canDisplay).commit();
    }

    /**
     * Defaults to false when setCanDisplayFaqTab has never stored a value.
     */
    public static boolean canDisplayFaqTab(final Context context) {
            SharedPreferences settings = context.getSharedPreferences("canfaqtab", Context.MODE_PRIVATE);
            return settings.getBoolean("canfaqtab", false);
    }

    /**
     * Writes only on change, with a synchronous commit, as with the FAQ flag.
     */
    public static void setCanDisplayShowMeTab(final Context context, boolean canDisplay) {
        SharedPreferences settings = context.getSharedPreferences("canshowmetab", Context.MODE_PRIVATE);
        if (settings.getBoolean("canshowmetab", false) != canDisplay)
            settings.edit().putBoolean("canshowmetab", canDisplay).commit();
    }

    /**
     * Defaults to false when the flag has never been stored.
     */
    public static boolean canDisplayShowMeTab(final Context context) {
            SharedPreferences settings = context.getSharedPreferences("canshowmetab", Context.MODE_PRIVATE);
            return settings.getBoolean("canshowmetab", false);
    }

    /**
     * Writes only on change, with a synchronous commit, as with the other tab flags.
     */
    public static void setCanDisplayHowtoTab(final Context context, boolean canDisplay) {
        SharedPreferences settings = context.getSharedPreferences("canhowtotab", Context.MODE_PRIVATE);
        if (settings.getBoolean("canhowtotab", false) != canDisplay)
            settings.edit().putBoolean("canhowtotab", canDisplay).commit();
    }

    /**
     * Defaults to false when the flag has never been stored.
     */
    public static boolean canDisplayHowtoTab(final Context context) {
            SharedPreferences settings = context.getSharedPreferences("canhowtotab", Context.MODE_PRIVATE);
            return settings.getBoolean("canhowtotab", false);
    }

    /**
     * True when any of the three tab flags is set; all three are logged either way.
     */
    public static boolean hasAnyContent(final Context context) {
        boolean bVideo = canDisplayShowMeTab(context);
        boolean bHowto = canDisplayHowtoTab(context);
        boolean bFaq = canDisplayFaqTab(context);
        SMLog.i(logTag, "[hasAnyContent] bVideo:" + bVideo + ", bHowto:" + bHowto + ", bFaq:" + bFaq);
        return bVideo || bHowto || bFaq;
    }

    /**
     * Depends only on the two Utils device checks, not on any stored content or flag.
     */
    public static boolean canDisplayHowtos(final Context context){
        return !Utils.isKddiSku() && !Utils.isJapanProject();
    }

    /**
     * Passes the selection "1", which is true for every row when used as an SQL where clause, so
     * all how-to rows are removed.
     */
    public static void resetHowToDatabase(ContentResolver resolver) {
        resolver.delete(Provider.Howto.CONTENT_URI, "1", null);
    }

    /**
     * Clears both tip tables, so the next processTips call finds no row with id 1 and reseeds them
     * from resources.
     */
    public static void resetTipsDatabase(ContentResolver resolver) {
        resolver.delete(Provider.Tips.CONTENT_URI, "1", null);
        resolver.delete(Provider.Tips_widget.CONTENT_URI, "1", null);
    }

    public static final String CONNECTIVITY_STATUS_KEY = "DisplayConnectivityDialog";
}
