/*
 * Synchronises user feedback posts with a remote JSON service over a session that connect opens
 * and disconnect closes. connect sends an authorization request, which stores the SSO token and
 * user id, and then starts a transaction. downloadFeedback pages through posts newer than a sync
 * id and saves their base64 images as files. uploadFeedback sends local posts one per request,
 * with their image files encoded as base64. Each request pairs a writer, which builds the body
 * from the client's fields and the current mResult, with a reader, which fills that same mResult
 * from the reply; so every public call first replaces mResult and then posts.
 */
package com.htc.guide.sync.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.JsonToken;
import android.util.Log;

import com.htc.guide.util.CNSenseVersion;
import com.htc.guide.util.ImageUtils.FileCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FeedbackClient {

	public final static int FLAG_COMPLETED = 0;
	public final static int FLAG_FAILED = 1;

	/**
	 * Outcome of one public call, filled in by a reader and handed back to the caller. The flag
	 * stays FLAG_FAILED until check() runs on a parsed reply.
	 */
	public class Result {
		private int mFlag = FLAG_FAILED;
		private int mErrorCode = 0;
		private int mCount = 0; // max posts per request
		private long mLastSyncId = 0;
		private long mTokenTimeout = 0;
		private String mErrorMsg = "";
		private List<FeedbackMessage> mList = null;

		private Result() {
		}

		private Result(int count, long lastSyncId, List<FeedbackMessage> list) {
			mCount = count;
			mLastSyncId = lastSyncId;
			mList = list;
		}

		/**
		 * Called at the end of every reader. A zero error code marks the result completed; then
		 * any message whose own check fails marks it failed and stops the scan. While scanning,
		 * mLastSyncId is raised to the highest post id, so replies holding posts 5, 9 and 7 leave
		 * it at 9 when it started below that.
		 */
		private void check() {
			if (mErrorCode == 0) {
				mFlag = FLAG_COMPLETED;
			} else {
				mFlag = FLAG_FAILED;
			}
			Log.i(TAG, "Result.check flag:" + mFlag + " errorcode:" + mErrorCode + " errormsg:" + mErrorMsg);

			if (mList != null) {
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).check() == false) {
						Log.i(TAG, "Result.check post_id:" + mList.get(i).getPostId() + " is false");
						mFlag = FLAG_FAILED;
						break;
					}
					if (mList.get(i).getPostId() > getLastSyncId()) {
						mLastSyncId = mList.get(i).getPostId();
					}
				}
			}
		}

		public int getCount() {
			return mCount;
		}

		public int getFlag() {
			return mFlag;
		}

		private void setFlag(int flag) {
			mFlag = flag;
		}

		public int getErrorCode() {
			return mErrorCode;
		}

		private void setErrorCode(int errorCode) {
			mErrorCode = errorCode;
		}

		public String getErrorMsg() {
			return mErrorMsg;
		}

		private void setErrorMsg(String errorMsg) {
			mErrorMsg = errorMsg;
		}

		public long getLastSyncId() {
			return mLastSyncId;
		}

		private void setLastSyncId(long lastSyncId) {
			mLastSyncId = lastSyncId;
		}

		public long getTokenTimeout() {
			return mTokenTimeout;
		}

		private void setTokenTimeout(long tokenTimeout) {
			mTokenTimeout = tokenTimeout;
		}

		/**
		 * Creates an empty list on demand, so readers and callers can add items without a null
		 * check.
		 */
		public List<FeedbackMessage> getList() {
			if (mList == null) {
				mList = new ArrayList<FeedbackMessage>();
			}
			return mList;
		}

		/**
		 * A null list is replaced by an empty one, so getList never returns null after this.
		 */
		private void setList(List<FeedbackMessage> list) {
			if (list == null) {
				mList = new ArrayList<FeedbackMessage>();
			} else {
				mList = list;
			}
		}

		private String appendLine(String src, String str) {
			return src + str + "\r\n";
		}

		@Override
		public String toString() {
			String s = "";
			s = appendLine(s, "mFlag:" + String.valueOf(mFlag));
			s = appendLine(s, "mLastSyncId:" + String.valueOf(mLastSyncId));
			s = appendLine(s, "mErrorCode:" + String.valueOf(mErrorCode));
			if (mList != null) {
				s = appendLine(s, "mList:" + mList.size());
			} else {
				s = appendLine(s, "mList:null");
			}
			s = appendLine(s, "==========================================");
			return s;
		}

	}

	/////////////////////////////////////////////////////////////////////////////////

	private class AuthorizationWriter extends WriteCallback {

		@Override
		public void writeBody(JsonRestClient.Writer writer) throws IOException {
			// Sends the stored account token; the matching reader keeps the SSO token that later
			// requests carry.
			writer.beginObject().name("command").value("authorization").name("account_token").value(mToken)
					.name("device_uuid").value(mDeviceUuid).endObject();
		}
	}

	private class TransactionStartWriter extends WriteCallback {

		@Override
		public void writeBody(JsonRestClient.Writer writer) throws IOException {
			writer.beginObject().name("command").value("transaction_start").name("sso_token").value(mSSOToken)
					.name("device_uuid").value(mDeviceUuid).endObject();
		}
	}

	private class GetFeedbackWriter extends WriteCallback {

		@Override
		public void writeBody(JsonRestClient.Writer writer) throws IOException {
			// The paging cursor: last_sync_id and max_post come from the current Result, which
			// check() moves forward after each page.
			writer.beginObject().name("command").value("get_user_feedback").name("sso_token").value(mSSOToken)
					.name("device_uuid").value(mDeviceUuid).name("last_sync_id").value(mResult.getLastSyncId())
					.name("max_post").value(mResult.getCount()).endObject();
		}
	}

	private class PostFeedbackWriter extends WriteCallback {

		@Override
		public void writeBody(JsonRestClient.Writer writer) throws IOException {
			writer.beginObject().name("command").value("post_user_feedback").name("sso_token").value(mSSOToken)
					.name("device_uuid").value(mDeviceUuid).name("content");

			// Each message is tagged with its position in the list, and PostFeedbackReader uses
			// that tag to find the request message a reply entry belongs to.
			writer.beginArray();
			for (int i = 0; i < mResult.getList().size(); i++) {
				FeedbackMessage message = mResult.getList().get(i).setTag(i);
				writer.beginObject();

				message.writeAttributes(writer);

				if (message.getImageArraySize() > 0) {
					writer.name("images").beginArray();
					for (int j = 0; j < message.getImageArraySize(); j++) {
						// The image's base64 text is written between openWriter and closeWriter,
						// one array element per image file.
						writer.openWriter();
						writeImageBase64(message.getImage(j), writer);
						writer.closeWriter();
					}
					writer.endArray();
				}
				writer.endObject();
			}
			writer.endArray();

			writer.endObject();
		}

	}

	private class TransactionEndWriter extends WriteCallback {

		@Override
		public void writeBody(JsonRestClient.Writer writer) throws IOException {
			writer.beginObject().name("command").value("transaction_end").name("sso_token").value(mSSOToken)
					.name("device_uuid").value(mDeviceUuid).endObject();
		}

	}

	/////////////////////////////////////////////////////////////////////////////////

	private class AuthorizationReader extends ReadCallback {

		@Override
		public void readBody(JsonRestClient.Reader reader) throws IOException {
			reader.beginObject();

			while (reader.hasNext()) {
				String name = reader.nextName();

				if ("command".equals(name)) {
					reader.skipValue();
				} else

				if ("error_code".equals(name)) {
					mResult.setErrorCode(reader.nextInt());
				} else

				if ("error_msg".equals(name)) {
					mResult.setErrorMsg(reader.nextString());
				} else

				if ("device_uuid".equals(name)) {
					reader.skipValue();
				} else

				if ("user_id".equals(name)) {
					// Besides filling mResult, this reader sets the client's user id and SSO
					// token, and isConnected depends on that token.
					mUserId = reader.nextInt();
				} else

				if ("sso_token".equals(name)) {
					mSSOToken = reader.nextString();
				} else

				{
					reader.skipValue();
				}
			}
			reader.endObject();
			mResult.check();
		}
	}

	private class TransactionStartReader extends ReadCallback {

		@Override
		public void readBody(JsonRestClient.Reader reader) throws IOException {
			reader.beginObject();

			while (reader.hasNext()) {
				String name = reader.nextName();

				if ("command".equals(name)) {
					reader.skipValue();
				} else

				if ("error_code".equals(name)) {
					mResult.setErrorCode(reader.nextInt());
				} else

				if ("error_msg".equals(name)) {
					mResult.setErrorMsg(reader.nextString());
				} else

				if ("token_time_out".equals(name)) {
					// The timeout is scaled by 1000, so a reply of 30 is stored as 30000.
					mResult.setTokenTimeout(reader.nextLong() * 1000L);
				} else

				{
					reader.skipValue();
				}
			}
			reader.endObject();
			mResult.check();
		}
	}

	private class GetFeedbackReader extends ReadCallback {

		@Override
		public void readBody(JsonRestClient.Reader reader) throws IOException {
			reader.beginObject();

			while (reader.hasNext()) {
				String name = reader.nextName();

				if ("command".equals(name)) {
					reader.skipValue();
				} else

				if ("error_code".equals(name)) {
					mResult.setErrorCode(reader.nextInt());
				} else

				if ("error_msg".equals(name)) {
					mResult.setErrorMsg(reader.nextString());
				} else

				if ("token_time_out".equals(name)) {
					mResult.setTokenTimeout(reader.nextLong() * 1000L);
				} else

				if ("last_sync_id".equals(name)) {
					// The sync id only moves forward; a smaller value in the reply never lowers
					// the cursor.
					long lastSyncId = reader.nextLong();
					if (lastSyncId > mResult.getLastSyncId()) {
						mResult.setLastSyncId(lastSyncId);
					}
				} else

				if ("item_count".equals(name)) {
					reader.skipValue();
				} else

				if ("content".equals(name)) {
					// content arrives either as an array or as an object of named entries
					boolean hasCaller = reader.peek().equals(JsonToken.BEGIN_ARRAY);

					if (hasCaller) {
						reader.beginArray();
					} else {
						reader.beginObject();
					}

					while (reader.hasNext()) {
						// Each entry adds a new message, and every attribute that follows is
						// applied to the last message in the list.
						mResult.getList().add(new FeedbackMessage());
						if (!hasCaller) {
							reader.nextName();
						}

						reader.beginObject();

						while (reader.hasNext()) {
							String attribute = reader.nextName();
							FeedbackMessage message = mResult.getList().get(mResult.getList().size() - 1);

							if ("images".equals(attribute)) {
								reader.beginArray();
								while (reader.hasNext()) {
									String base64 = reader.nextString();
									// The file name uses the post id read so far and the number of
									// images already added. For post 42, the third image becomes
									// "42_2", with an extension if the string has a data-URL
									// prefix.
									String fileName = message.getPostId() + "_" + message.getImageArraySize();
									String fileUri = saveBase64Image(base64, fileName);
									message.addImage(fileUri);
								}
								reader.endArray();
							}

							else {
								message.readAttribute(attribute, reader);
							}

						}

						reader.endObject();
					}
					// The closing token shows which container was opened, so the matching end call
					// is made.
					if (reader.peek().equals(JsonToken.END_ARRAY)) {
						reader.endArray();
					} else {
						reader.endObject();
					}
				}

				else

				{
					reader.skipValue();
				}
			}

			reader.endObject();
			mResult.check();
		}

	}

	private class PostFeedbackReader extends ReadCallback {

		@Override
		public void readBody(JsonRestClient.Reader reader) throws IOException {
			reader.beginObject();

			while (reader.hasNext()) {
				String name = reader.nextName();

				if ("command".equals(name)) {
					reader.skipValue();
				} else

				if ("error_code".equals(name)) {
					mResult.setErrorCode(reader.nextInt());
				} else

				if ("error_msg".equals(name)) {
					mResult.setErrorMsg(reader.nextString());
				} else

				if ("token_time_out".equals(name)) {
					mResult.setTokenTimeout(reader.nextLong() * 1000L);
				} else

				if ("last_sync_id".equals(name)) {
					long lastSyncId = reader.nextLong();
					if (lastSyncId > mResult.getLastSyncId()) {
						mResult.setLastSyncId(lastSyncId);
					}
				} else

				if ("content".equals(name)) {

					reader.beginArray();

					while (reader.hasNext()) {

						// A reply entry is parsed into a separate message, and its fields are
						// merged into the request message whose tag matches.
						FeedbackMessage message = new FeedbackMessage();

						reader.beginObject();

						while (reader.hasNext()) {
							String attribute = reader.nextName();

							if ("images".equals(attribute)) {
								reader.beginArray();
								while (reader.hasNext()) {
									String uri = reader.nextString();
									// Image values here are kept as given; they are not decoded to
									// files as they are in the download reply.
									message.addImage(uri);
								}
								reader.endArray();
							} else {
								message.readAttribute(attribute, reader);
							}

						}

						reader.endObject();

						updateMessage(mResult.getList(), message);
					}

					reader.endArray();
				}

				else

				{
					reader.skipValue();
				}
			}

			reader.endObject();
			mResult.check();
		}
	}

	private class TransactionEndReader extends ReadCallback {

		@Override
		public void readBody(JsonRestClient.Reader reader) throws IOException {
			reader.beginObject();

			while (reader.hasNext()) {
				String name = reader.nextName();

				if ("command".equals(name)) {
					reader.skipValue();
				} else

				if ("error_code".equals(name)) {
					mResult.setErrorCode(reader.nextInt());
				} else

				if ("error_msg".equals(name)) {
					// Here the error message is read and dropped; only the code reaches the
					// result.
					reader.nextString();
				} else

				if ("token_time_out".equals(name)) {
					mResult.setTokenTimeout(reader.nextLong() * 1000L);
				} else

				{
					reader.skipValue();
				}
			}
			reader.endObject();
			mResult.check();
		}
	}

	////////////////////////////////////////////////////////////////

	private static final String TAG = "FeedbackClient_client";

	private Context mContext = null;
	private JsonRestClient mClient = null;

	private Result mResult = null;
	private boolean mConnected = false;

	private int mUserId = 0;
	private String mDownloadDirUrl = "";
	private String mToken = "";
	private String mDeviceUuid = "";
	private String mSSOToken = "";

	private JsonRestClient.Connection mAuthorizationConnection = null;
	private JsonRestClient.Connection mGetFeedbackConnection = null;
	private JsonRestClient.Connection mPostFeedbackConnection = null;
	private JsonRestClient.Connection mTransactionStartConnection = null;
	private JsonRestClient.Connection mTransactionEndConnection = null;

	public boolean isConnected() {
		// Connected needs both a set flag and a non-empty SSO token; an empty token reads as
		// disconnected whatever mConnected holds.
		return mSSOToken.isEmpty() ? false : mConnected;
	}

	public Result connect() {
		long tick = System.currentTimeMillis();
		Log.i(TAG, "connect++ ");
		// The authorization reply sets mSSOToken and mUserId, but its Result is replaced next, so
		// only the transaction-start reply decides the returned flag.
		mResult = new Result();
		mAuthorizationConnection.post();

		mResult = new Result();
		mTransactionStartConnection.post();

		if (mResult.getFlag() == FLAG_COMPLETED) {
			mConnected = true;
		} else {
			// without an account token the client counts as connected
			if (mToken == null || mToken.isEmpty()) {
				mConnected = true;
				mResult.setFlag(FLAG_COMPLETED);
			}
		}

		Log.i(TAG, "connect isConnected:" + isConnected() + " flag:" + mResult.getFlag() + " timeout:" + mResult.getTokenTimeout());
		Log.i(TAG, "connect-- " + (System.currentTimeMillis() - tick));
		return mResult;
	}

	public int disconnect() {
		long tick = System.currentTimeMillis();
		Log.i(TAG, "disconnect++");
		int flag = FLAG_FAILED;
		if (isConnected()) {
			mResult = new Result();
			// The returned value is what post() returns, while clearing the session depends on the
			// flag the reader set.
			flag = mTransactionEndConnection.post();
			if (mResult.getFlag() == FLAG_COMPLETED) {
				mSSOToken = "";
				mConnected = false;
			}
		} else {
			Log.i(TAG, "disconnect not post isConnected:" + isConnected());
		}
		Log.i(TAG, "disconnect isConnected:" + isConnected() + " flag:" + flag);
		Log.i(TAG, "disconnect-- " + (System.currentTimeMillis() - tick));
		return flag;
	}

	public Result downloadFeedback(long lastSyncId, int count) {
		long tick = System.currentTimeMillis();
		Log.i(TAG, "downloadFeedback++ lastSyncId:" + lastSyncId + " maxPosts:" + count);
		List<FeedbackMessage> list = new ArrayList<FeedbackMessage>();

		// The Result carries the caller's cursor and page size so GetFeedbackWriter can send them.
		mResult = new Result(count, lastSyncId, null);
		if (isConnected()) {
			do {
				// Cleared before each request because GetFeedbackReader appends to this list; the
				// pages are gathered in the local list instead.
				mResult.getList().clear();

				if (mGetFeedbackConnection.post() != JsonRestClient.FLAG_COMPLETED) {
					mResult.setFlag(FLAG_FAILED);
				}

				list.addAll(mResult.getList());
				Log.i(TAG, "downloadFeedback flag:" + mResult.getFlag() + " lastSyncId:" + mResult.getLastSyncId() + " list.size:" + mResult.getList().size() + " timeout:" + mResult.getTokenTimeout());
			}
			while (mResult.getList().size() >= count && mResult.getFlag() == FLAG_COMPLETED);
		} else {
			Log.i(TAG, "downloadFeedback not post isConnected:" + isConnected());
		}
		// The caller gets every page combined, with the flag and cursor of the last request.
		mResult.setList(list);
		Log.i(TAG, "downloadFeedback result flag:" + mResult.getFlag() + " lastSyncId:" + mResult.getLastSyncId() + " list.size:" + mResult.getList().size() + " timeout:" + mResult.getTokenTimeout());
		Log.i(TAG, "downloadFeedback-- " + (System.currentTimeMillis() - tick));
		return mResult;
	}

	public Result uploadFeedback(List<FeedbackMessage> list) {
		long tick = System.currentTimeMillis();
		Log.i(TAG, "uploadFeedback++ ");
		mResult = new Result();
		if (isConnected() && list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				mResult.getList().clear();
				// One message is posted per request, so its tag is always 0 and the reply merges
				// back into that same message object.
				mResult.getList().add(list.get(i));

				if (mPostFeedbackConnection.post() != JsonRestClient.FLAG_COMPLETED) {
					mResult.setFlag(FLAG_FAILED);
				}

				Log.i(TAG, "uploadFeedback flag:" + mResult.getFlag() + " lastSyncId:" + mResult.getLastSyncId() + " list.size:" + mResult.getList().size() + " timeout:" + mResult.getTokenTimeout());
				// The first failed post ends the loop, and the later messages are not sent.
				if (mResult.getFlag() != FLAG_COMPLETED) {
					break;
				}
			}
		} else {
			Log.i(TAG, "uploadFeedback not post isConnected:" + isConnected() + " listNull:" + (list == null) + " listEmpty:" + (list != null && list.isEmpty()));
		}
		// The caller's own list is returned, with the messages that were posted updated in place
		// by updateMessage.
		mResult.setList(list);
		Log.i(TAG, "uploadFeedback result flag:" + mResult.getFlag() + " lastSyncId:" + mResult.getLastSyncId() + " list.size:" + mResult.getList().size() + " timeout:" + mResult.getTokenTimeout());
		Log.i(TAG, "uploadFeedback-- " + (System.currentTimeMillis() - tick));
		return mResult;
	}

	public FeedbackClient(Context context, String token, String deviceUuid) {
		// Downloaded images go to one cache path and the request log to a file under another.
		this(token, deviceUuid, new FileCache(context, 2).getPath(), new FileCache(context, 3).getPath() + "/_FeedbackClientLog");
		mContext = context;

		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			// For example, a device model and an app version of "2.1" give "<model>/2.1".
			String userAgent = Build.MODEL + "/" + packageInfo.versionName;
			mClient.setRequestProperty("IMEI", telephonyManager.getDeviceId());
			mClient.setRequestProperty("User-Agent", userAgent);
			mClient.setRequestProperty("ChinaSense-Version", "" + CNSenseVersion.getLastCNSenseVersionInDevice(mContext));
		} catch (Exception e) {
			Log.d(TAG, "cannot get imei");
		}
	}

	private FeedbackClient(String token, String deviceUuid, String downloadDir, String logUri) {
		super();

		mContext = null;
		mClient = null;
		mResult = null;

		mToken = token;
		mDeviceUuid = deviceUuid;

		mClient = new JsonRestClient();
		mClient.setRequestProperty("HTCHome-CommunityProtocolVersion", "1.0");
		mClient.setLogUri(mDownloadDirUrl + "/_FeedbackClientLog");
		// The second call is the one that stays in effect, so the log goes to logUri.
		mClient.setLogUri(logUri);
		mDownloadDirUrl = downloadDir;

		// The readers and writers are inner classes, so each connection reads and writes this
		// client's tokens and current Result.
		mAuthorizationConnection = mClient.newConnection("https://feedback.example/sso/?cmd=authorization_account_token", new AuthorizationReader(), new AuthorizationWriter());
		mGetFeedbackConnection = mClient.newConnection("https://feedback.example/sso/?cmd=get_user_feedback", new GetFeedbackReader(), new GetFeedbackWriter());
		mPostFeedbackConnection = mClient.newConnection("https://feedback.example/sso/?cmd=post_user_feedback", new PostFeedbackReader(), new PostFeedbackWriter());
		mTransactionStartConnection = mClient.newConnection("https://feedback.example/sso/?cmd=transaction_start", new TransactionStartReader(), new TransactionStartWriter());
		mTransactionEndConnection = mClient.newConnection("https://feedback.example/sso/?cmd=transaction_end", new TransactionEndReader(), new TransactionEndWriter());
	}

	public String getDownloadDirUrl() {
		return mDownloadDirUrl;
	}

	public int getUserId() {
		return mUserId;
	}

	public String getSSOToken() {
		return mSSOToken;
	}

	public void setDownloadDirUrl(String downloadDir) {
		mDownloadDirUrl = downloadDir;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public void setUUID(String deviceUuid) {
		mDeviceUuid = deviceUuid;
	}

	private String saveBase64Image(String strBase64, String name) throws IOException {
		long tick = System.currentTimeMillis();
		Log.i(TAG, "convertBase64ToImage++");
		String fileName = getDownloadDirUrl() + "/" + name;
		BufferedOutputStream stream = null;
		try {
			StringBuffer buffer = new StringBuffer(strBase64);

			// A data-URL prefix such as "data:image/png;base64," is cut off and used only to
			// choose the extension; without a comma the file gets no extension.
			int i = strBase64.indexOf(',');
			if (i >= 0) {
				fileName = fileName + "." + getImageExtension(buffer.substring(0, i + 1));
				buffer.delete(0, i + 1);
			}

			stream = new BufferedOutputStream(new FileOutputStream(new File(fileName)));
			while (buffer.length() > 0) {
				// Chunks of 1024 characters, a multiple of 4, let each piece decode on its own
				// into bytes that join correctly.
				int len = buffer.length() < 1024 ? buffer.length() : 1024;
				// Escaped slashes "\/" from the JSON text are turned back into "/" before
				// decoding.
				byte[] value = Base64.decode(buffer.substring(0, len).replace("\\/", "/"), Base64.DEFAULT);
				stream.write(value);
				buffer.delete(0, len);
			}

		} catch (IOException e) {
			Log.d(TAG, "IOException", e);
			// The exception is rethrown after logging, so the reader's request fails; the finally
			// block still closes any partly written file.
			throw e;
		} finally {
			if (stream != null) {
				stream.close();
			}
		}

		Log.i(TAG, "convertBase64ToImage-- " + (System.currentTimeMillis() - tick));
		return fileName;
	}

	private String getImageExtension(String filePath) {
		// The default is "jpg"; "image/jpeg" maps to "jpeg", and any other type falls back to the
		// default.
		String extension = "jpg";
		if (filePath.contains("image/png")) {
			extension = "png";
		} else if (filePath.contains("image/gif")) {
			extension = "gif";
		} else if (filePath.contains("image/jpeg")) {
			extension = "jpeg";
		}
		return extension;
	}

	private String getFileExtension(String filePath) {
		String extension = "jpg";
		if (filePath != null && !filePath.isEmpty()) {
			// With no dot, lastIndexOf gives -1, so the whole path is returned as the extension;
			// null or empty gives "jpg".
			int i = filePath.lastIndexOf(".");
			extension = filePath.substring(i + 1, filePath.length());
		}
		return extension;
	}

	private void writeImageBase64(String fileName, JsonRestClient.Writer writer) throws IOException {
		long tick = System.currentTimeMillis();
		Log.i(TAG, "convertImageToBase64++");
		File file = new File(fileName);
		BufferedInputStream stream = null;
		// The data-URL prefix is always written, so a missing file leaves only the prefix as the
		// image value.
		writer.write("data:image/" + getFileExtension(fileName) + ";base64,");
		if (file.exists()) {
			try {
				stream = new BufferedInputStream(new FileInputStream(file));
				// 1023 bytes is a multiple of 3, so every full chunk encodes with no padding and
				// the pieces join into one valid base64 string: 1023 bytes give 1364 characters,
				// and only the last, shorter chunk may end with "=".
				byte[] buffer = new byte[1024 - 1];
				int n = 0;
				while ((n = stream.read(buffer)) != -1) {
					String value = new String(Base64.encode(buffer, 0, n, Base64.NO_WRAP));
					writer.write(value);
				}
			} catch (IOException e) {
				Log.d(TAG, "IOException", e);
				throw e;
			} finally {
				if (stream != null) {
					stream.close();
				}
			}

		} else {
			Log.i(TAG, fileName + " not exist");
		}
		Log.i(TAG, "convertImageToBase64-- " + (System.currentTimeMillis() - tick));
	}

	private void updateMessage(List<FeedbackMessage> list, FeedbackMessage middle) {
		for (FeedbackMessage source : list) {
			// Tags are the positions PostFeedbackWriter assigned. Only the first message with a
			// matching tag is updated, and a reply entry with no match is ignored.
			if (source.getTag() == middle.getTag()) {
				source.update(middle);
				Log.i(TAG, "update PostId:" + source.getPostId() + " images:" + source.getImageArraySize() + " sync:" + middle.getImageArraySize());
				break;
			}
		}
	}

}
