/*
 * Builds a feedback message from text plus picked or photographed images, and shows an existing
 * feedback thread when the launch intent names one. onCreate reads the intent extras, starts a
 * FeedbackData load that reports back through onDataReady, and registers a content observer for
 * feedback changes. Picker and camera results go from onActivityResult through
 * handleAttachmentResult to ResizeImageTask, which writes resized JPEG copies; MessageHandler then
 * queues one InsertImageTask per copy to show a thumbnail tagged with its path. On send,
 * updateFeedbackDataFromUi joins the tagged paths and the text into feedbackData, and
 * FeedbackSaveThread inserts it through the content resolver and triggers a sync. attachmentCount,
 * progressDialog and imageDegree are shared between these steps.
 */
package com.htc.guide.ChinaSense;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.htc.guide.R;
import com.htc.guide.sync.SyncUtils;
import com.htc.guide.sync.provider.FeedbackContract;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.ImageUtils.BitmapUtil;
import com.htc.guide.util.StorageControl;
import com.htc.guide.widget.Activity.ActionBarActivity;
import com.htc.guide.widget.InputScrollView;
import com.htc.lib1.cc.app.HtcProgressDialog;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcEditText;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemColorIcon;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.HtcListView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class  EditFeedbackActivity extends ActionBarActivity implements View.OnClickListener
    , FeedbackData.OnDataReadyListener
{
    private static final String TAG = "EditFeedbackActivity";
    /**
     * Both this list and desiredPermissions hold only write access to external storage, and the
     * two overrides below hand them to the base activity.
     */
    private static String[] requiredPermissions = new String[] {
       Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static String[] desiredPermissions = new String[] {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected String[] getRequiredPermissions() {
        return requiredPermissions;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return desiredPermissions;
    }

    private Resources resources;
    /**
     * Application context used for the content resolver, storage paths and text lookups; the
     * feedback observer is registered and unregistered on it.
     */
    Context appContext;
    /*
     * Saved category id is transmit from the invoker
     */
    private int categoryId = -1;

    /*
     * Saved feedback id is transmit from the invoker
     */
    private long feedbackId = -1L;

    /*
     * Saved post id is transmit from the invoker
     */
    private long postId = -1L;

    /**
     * Each request code is passed as both the normal and the error code by
     * launchActivityForResult, and doOnActivityResult sends both to handleAttachmentResult.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 1515;
    public static final int REQUEST_CODE_ATTACH_IMAGES = 1516;

    /**
     * Number of attachments saved so far; ResizeImageTask raises it once per written file, before
     * the thumbnail appears, and resetInputView sets it to 0. Pickers get 6 minus this value as
     * their remaining room.
     */
    int attachmentCount = 0;

    // UI members
    private HtcImageButton sendButton = null;
    /**
     * Attach button in the action bar; onClick matches it by identity and hideInputView hides it
     * together with the input area.
     */
    private ActionBarItemView actionBarRightItem = null;
    // The attachment container
    private LinearLayout attachmentContainer = null;
    // Description EditText view
    private HtcEditText inputEditText = null;

    /**
     * Scrollable input area; its height is limited once the first message of a thread is synced,
     * otherwise it is hidden.
     */
    private InputScrollView inputScrollView = null;

    // The conversation list
    private HtcListView conversationList = null;
    private MessageListAdapter conversationAdapter = null;
    /**
     * Built once by ResizeImageTask and reused; closed by the flagged InsertImageTask, by
     * ResizeImageTask when nothing was saved, or by onDestroy.
     */
    private HtcProgressDialog progressDialog = null;
    /**
     * Holds the most recent resize task; each new picker or camera result replaces it with a new
     * task.
     */
    private ResizeImageTask resizeTask = null;

    // Handler to process cross-thread command.
    private MessageHandler messageHandler = new MessageHandler();

    /**
     * Built on first use by showLeaveConfirmDialog and reused for later back presses.
     */
    private HtcAlertDialog leaveConfirmDialog;
    /**
     * Built on first use by showEmptyInputDialog and reused for later empty sends.
     */
    private HtcAlertDialog emptyInputDialog;

    /**
     * FileProvider uri handed to the camera as EXTRA_OUTPUT; handleAttachmentResult falls back to
     * it when the camera returns no uri.
     */
    private Uri cameraImageUri  = null;

    // Holds current feedback UI data
    private FeedbackData feedbackData = null;
    // Holds existing feedback data in DB
    FeedbackData existingFeedbackData = null;
    // The FeedbackObserver observes desired feedback data change in DB
    private ContentObserver feedbackObserver = null;

    // Set while the camera or album picker is being launched
    private boolean isStartingActivity = false;
    /**
     * Cleared at the end of onDataReady.
     */
    boolean isDataLoading = false;
    /**
     * Message count of the thread as last drawn; onDataReady redraws only when the count grows
     * past it or the post ids change.
     */
    private int lastMessageCount = 0;
    /**
     * Set in onDataReady when new post ids arrive; nothing here sets it back to false, so after
     * the first change each later onDataReady redraws the list.
     */
    private boolean isLastPostIdChanged = false;
    /**
     * EXIF rotation in degrees (0, 90, 180 or 270) for the image ResizeImageTask is working on; it
     * is shared across loop passes, so a uri that sets none keeps the previous value.
     */
    private int imageDegree = 0 ;
    /**
     * Decoded and rotated copy made only for content uris inside ResizeImageTask.
     */
    private Bitmap pendingBitmap = null;
    /**
     * Real file path of the latest camera target; ResizeImageTask reads EXIF from it because
     * FileProvider uris yield only a display name.
     */
    private String cameraFilePath;
    /**
     * Post ids from the last loaded thread; onDataReady replaces it when the new data holds an id
     * it lacks.
     */
    ArrayList<Long> postIdList = new ArrayList<Long>() ;
    
    /**
     * Reads the intent before anything else, because feedbackId decides whether an existing thread
     * is loaded and categoryId decides the separator text. The observer is registered last, after
     * the views it may touch are looked up.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Log.d(TAG, "EditFeedbackActivity onCreate++");
        setContentView(R.layout.main_edit_feedback_activity);

        appContext = getApplicationContext();
        resources = getResources();

        // Get data from intent
        Intent launchIntent = getIntent();
        setIntentData(launchIntent);

        // If feedback ID is exist, load existing data and display
        if (feedbackId > 0) {
            // Only a positive id loads a thread; otherwise existingFeedbackData stays null, and
            // updateFeedbackDataFromUi then treats the message as a new question.
            existingFeedbackData = new FeedbackData(this, feedbackId, postId);
            existingFeedbackData.setOnDataReadyListener(this);
        }

        setWindowBkg(0);

        addActionBarItem();
        // If category ID is exist, update category UI view
        if (categoryId != -1) {
            // setIntentData turns a missing category into 0 whenever a feedback id is passed, so
            // for an existing thread this branch always runs and is later refreshed from the
            // loaded data.
            updateCategoryView(categoryId);
        }

        conversationList = (HtcListView) findViewById(R.id.conversation_list);
        // Disable the list animation
        conversationList.enableAnimation(1, false);
        inputScrollView = (InputScrollView) findViewById(R.id.feedback_input_scroll_container);
        inputEditText = (HtcEditText)findViewById(R.id.feedback_edittext);
        bindSendButton();
        // The observer is removed in onDestroy through the same application context.
        registerFeedbackChangeObserver();

        Log.d(TAG, "EditFeedbackActivity onCreate--");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the camera or album picker.
        SyncUtils.checkAccountStatus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister your listener upon onDestroy.
        appContext.getContentResolver().unregisterContentObserver(feedbackObserver);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        Log.d(TAG, "onActivityResult ++, requestCode = " +requestCode + ", resultCode = " + resultCode + ", data = " + data);
        // All results, including cancels, go to doOnActivityResult, which filters by request code.
        doOnActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult --");
    }


    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // Back never saves: it finishes at once when both text and images are empty and asks for
        // confirmation otherwise.
        submitFeedback(true);
    }

    @Override
    protected String getActionBarTitle(){
        return getString(R.string.csense_submit_feedback);
    }

    @Override
    public void onClick(View v){
        Log.d(TAG, "onClick");
        if (v==actionBarRightItem){
            Log.d(TAG, "onClick mActionBarItemViewRight");
            showAttachmentDialog();
        }else if(v == sendButton){
            Log.d(TAG, "onClick mSendBtn");
            submitFeedback(false);
        }
    }

    /**
     * The item is created even when the base class has no action bar container, so onClick and
     * hideInputView can always reference it.
     */
    private void addActionBarItem(){
        actionBarRightItem = initActionBarItemViewRight();
        if(mActionBarContainer != null){
            mActionBarContainer.addEndView(actionBarRightItem);
        }
    }
    
    public ActionBarItemView initActionBarItemViewRight(){
        ActionBarItemView mActionBarItemViewRight = new ActionBarItemView(this);
        mActionBarItemViewRight.setIcon(R.drawable.icon_btn_link_dark);
        mActionBarItemViewRight.setOnClickListener(this);
        return mActionBarItemViewRight;
    }

    /**
     * Options come from the edit_attachment_picture string array; taps are handled by
     * AttachmentDialogClickListener, which receives this activity.
     */
    private void showAttachmentDialog(){
        Log.d(TAG, "showAddAttachmentPictureDialog ++");
        final String[] actionStrings = resources.getStringArray(R.array.edit_attachment_picture);
        final ArrayAdapter<String> AttchAdapter =
                new AttachmentOptionAdapter(this, actionStrings);

        HtcAlertDialog.Builder attachAlertDialog = new HtcAlertDialog.Builder(this);
        attachAlertDialog.setTitle(R.string.csense_attach_image_dialog_title);
        attachAlertDialog.setAdapter(AttchAdapter, new AttachmentDialogClickListener(this));
        attachAlertDialog.create().show();
        Log.d(TAG, "showAddAttachmentPictureDialog --");
    }

    /**
     * Passes resource 0 to ArrayAdapter because getView inflates its own two-line icon layout
     * instead of using the adapter's default.
     */
    class AttachmentOptionAdapter extends ArrayAdapter<String>{
        private LayoutInflater inflater;
        public AttachmentOptionAdapter(Context context, String[] strings) {
            super(context, 0, strings);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                // Recycled rows are reused; a new row is inflated only when none is offered.
                convertView = inflater.inflate(R.layout.common_list_item_1color_icon_2text, parent, false);
            }

            String abouts = getItem(position);
            if(convertView != null && convertView instanceof ViewGroup) {
                HtcListItemColorIcon colorIcon = (HtcListItemColorIcon)convertView.findViewById(R.id.icon);
                HtcListItem2LineText about = (HtcListItem2LineText)convertView.findViewById(R.id.text1);
                if(about != null) {
                    about.setPrimaryText(abouts);
                    about.setSecondaryTextVisibility(View.GONE);
                }
                if (colorIcon != null) {
                    // Position 0 gets the camera icon and position 1 the grid icon; later
                    // positions set no icon.
                    switch (position){
                        case 0:
                            colorIcon.setColorIconImageResource(R.drawable.icon_btn_camera_light);
                            break;
                        case 1:
                            colorIcon.setColorIconImageResource(R.drawable.icon_btn_grid_view_light_3rd);
                            break;
                        default:
                            break;
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Does nothing unless some activity handles ACTION_IMAGE_CAPTURE. cameraFilePath and
     * cameraImageUri are stored before the launch so the result handler and ResizeImageTask can
     * find the shot even when the camera returns no data; any error while building the path aborts
     * without launching.
     */
    void launchCamera(int requestCode){
        Log.d(TAG, "launchCamera>" + requestCode);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(cameraIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfo!=null && resInfo.size() > 0) {
            // Marks the camera activity to be cleared from this task when the task is reset from
            // the launcher.
            cameraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            try {
                String dstqFileName = EditFeedbackUtil.getSuggestFileName(-1, "IMAGE.jpg", appContext);
                String dstFilePath = StorageControl.getFileStoragePath(appContext, -1, null, dstqFileName, true);

                cameraFilePath = dstFilePath;
                Log.d(TAG, "launchCamera dstFilePath = " + dstFilePath + ", dstqFileName ="+dstqFileName);
                cameraImageUri = FileProvider.getUriForFile(getApplicationContext(),
                        "com.htc.guide.fileprovider",
                        new File(dstFilePath));
                Log.v(TAG, "launchCamera mCameraImageUri= " + cameraImageUri);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                launchActivityForResult(cameraIntent, requestCode);
            }catch(Exception e){
                Log.v(TAG, "launchCamera> Exception = " + e);
                Log.v(TAG, "launchCamera> Can't create file to take picture!");
                return;
            }
        }
    }

    /**
     * Scans the handlers of an image GET_CONTENT intent: an HTC album package stops the scan,
     * while a gallery3d match is kept but the scan goes on, so a later HTC album still wins. The
     * HTC album gets its own multi-pick action, and the others get the plain intent pinned to
     * gallery3d when it was found. If the handler list is empty, the plain intent is sent
     * unpinned; if it is null, nothing is launched.
     */
    final void launchAlbumPicker() {
        Log.d(TAG, "launchAlbumPicker");
        Intent albumIntent = new Intent();
        albumIntent.setType("image/*");
        albumIntent.setAction(Intent.ACTION_GET_CONTENT);
        List<ResolveInfo> albums = getPackageManager().queryIntentActivities(albumIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if(albums != null) {
            String packageName;
            String className;
            int tagLaunchAlbum = EditFeedbackUtil.TAG_LAUNCH_3RD_APP;
            ComponentName com = null;
            for(ResolveInfo album : albums) {
                packageName = (album.activityInfo != null) ? album.activityInfo.packageName : "";
                className = (album.activityInfo != null) ? album.activityInfo.name : "";
                Log.d(TAG, "launchAlbumPicker>" + packageName + ", " + className);
                if("com.htc.album".equals(packageName) || "com.htc.albumgp".equals(packageName)) {
                    tagLaunchAlbum = EditFeedbackUtil.TAG_LAUNCH_HTC_APP;
                    com = new ComponentName(packageName, className);
                    break;
                } else if("com.android.gallery3d".equals(packageName)) {
                    tagLaunchAlbum = EditFeedbackUtil.TAG_LAUNCH_GEP_APP;
                    com = new ComponentName(packageName, className);
                } else {
                    Log.d(TAG, "no match package!");
                }
            }

            if(tagLaunchAlbum == EditFeedbackUtil.TAG_LAUNCH_HTC_APP) {
                final String PICK_IMAGE_FROM_COLLECTIONS = "com.htc.HTCAlbum.action.MULTIPLE_ITEMS_PICKER_FROM_COLLECTIONS";
                albumIntent = new Intent(PICK_IMAGE_FROM_COLLECTIONS);
                albumIntent.setType("image/*");
                // Caps the multi-pick at the free slots; with 2 attachments already saved the
                // picker may return at most 4.
                albumIntent.putExtra("max_pick", 6 - attachmentCount);
                albumIntent.putExtra("return-data", true);
                albumIntent.putExtra("show_drm_shareable", true);
                albumIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                launchActivityForResult(albumIntent, REQUEST_CODE_ATTACH_IMAGES);
            } else if(tagLaunchAlbum == EditFeedbackUtil.TAG_LAUNCH_GEP_APP || tagLaunchAlbum == EditFeedbackUtil.TAG_LAUNCH_3RD_APP) {
                if(com != null) {
                    albumIntent.setComponent(com);
                }
                albumIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                launchActivityForResult(albumIntent, REQUEST_CODE_ATTACH_IMAGES);
            }
        }
    }

    /**
     * Uses the same code for the normal and the error launch and passes no error intent.
     */
    private void launchActivityForResult(Intent intent, int requestCode) {
        startActivityForResultWithErrorHandler(intent, null, requestCode, requestCode);
    }

    private void startActivityForResultWithErrorHandler(Intent activityIntent, Intent errorIntent
            , int normRequestCode, int errRequestCode) {
        // Raised before the launch and lowered only when no activity can take the intent.
        isStartingActivity = true;
        try {
        	EditFeedbackUtil.startActivityByIntent(this, activityIntent, errorIntent
                    , normRequestCode, errRequestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startActivityForResultWithErrorHandler() ActivityNotFoundException: " + e.getMessage());
            e.printStackTrace();
            isStartingActivity = false;
        }
    }

    /**
     * Only the camera and picker codes are handled. Any throwable from building the uri list,
     * including OutOfMemoryError, is logged and swallowed so a failed pick leaves the page as it
     * was.
     */
    private void doOnActivityResult(int requestCode, int resultCode, final Intent data) {
        Log.d(TAG, "doOnActivityResult++");

        switch (requestCode) {
            case REQUEST_CODE_TAKE_PICTURE:
            case REQUEST_CODE_ATTACH_IMAGES:
                try {
                    handleAttachmentResult(requestCode, resultCode, data);
                } catch (OutOfMemoryError e) {
                    Log.w(TAG, "doOnActivityResult OFM>" + e);
                    return;
                } catch (Exception e) {
                    Log.w(TAG, "doOnActivityResult e >" + e);
                } 
                break;
            default:
                break;
        }

        Log.d(TAG, "doOnActivityResult--");
    }

    /**
     * Collects the uris to process: the camera shot, a single picked uri, and any EXTRA_STREAM
     * list, which may come together with the single uri. A cancelled result adds nothing.
     */
    private void handleAttachmentResult(int requestCode, int resultCode, final Intent data) {
        Log.d(TAG, "setAttachment++,  requestCode = "+requestCode+", resultCode="+resultCode +", data = "+ data);
        if (resultCode != RESULT_OK) {
            Log.d(TAG, "insert image> result not ok");
            return;
        }
        ArrayList<Uri> listUri = new ArrayList<Uri>();
        // The camera writes to EXTRA_OUTPUT and may return no intent, so a null intent, or a camera
        // result without a uri, stands for the last shot at cameraImageUri. cameraImageUri keeps
        // its value after use.
        if (data == null || (requestCode == REQUEST_CODE_TAKE_PICTURE && data.getData() == null)) {
            Log.i(TAG, "call from GEP camera mCameraImageUri = " + cameraImageUri);
            if (cameraImageUri != null) {
                listUri.add(cameraImageUri);
            }
        } else {
            // Single picked image
            Uri dataUri = data.getData();
            if (dataUri != null) {
                listUri.add(dataUri);
            }
            // Multiple picked images
            ArrayList<Parcelable> list = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                // Only the stream list is capped; with attachmentCount 4 and 5 streamed images,
                // the first 2 are taken and the rest dropped.
                int imageCouldAdd = 6 - attachmentCount;
                int MuiltiCount = list.size();
                Log.d(TAG, "list : " + MuiltiCount + " , imageCouldAdd = " + imageCouldAdd);
                for (int i = 0; i < MuiltiCount; i++) {
                    if (i >= imageCouldAdd) {
                        break;
                    }
                    Uri muiltiUri = (Uri) list.get(i);
                    listUri.add(muiltiUri);
                    Log.d(TAG, "get the uri i = " + i + ", : " + muiltiUri);
                }
            }
        }
        if (listUri != null && listUri.size() > 0) {
            // The task is started only when there is something to process, so an empty result
            // never shows the progress dialog.
            resizeTask = new ResizeImageTask(listUri, this);
            resizeTask.execute();
        }
        Log.d(TAG, "setAttachment--");
    }

    /**
     * Accepts null, which ResizeImageTask relies on when no scaled copy was made.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
    private void bindSendButton(){
        sendButton = (HtcImageButton)findViewById(R.id.send_btn);
        sendButton.setIconResource(R.drawable.icon_btn_send_message_light);
        sendButton.setOnClickListener(this);
    }

    /**
     * Always refreshes feedbackData from the views first. Back leaves without saving, after a
     * confirmation when anything was entered. Send requires non-empty text even when images are
     * attached, then saves on a background thread; a new feedback moves to page 1 of the feedback
     * pager and closes, while a follow-up clears the input and stays.
     */
    private void submitFeedback(boolean isBackPressed) {

        updateFeedbackDataFromUi();
        String description = feedbackData.getDescription();

        if (isBackPressed) {
            // If user input nothing and try to leave this page, we don't need to save the feedback data
            if (TextUtils.isEmpty(feedbackData.getDescription())
                    && TextUtils.isEmpty(feedbackData.getImage()) ) {
                finish();
                return;
            } else {
                showLeaveConfirmDialog();
            }
            return;
        } else {
            if (TextUtils.isEmpty(description)) {
                Log.d(TAG, "input text is empty");
                showEmptyInputDialog();
            } else {
                // sync later
                FeedbackSaveThread thread = new FeedbackSaveThread(feedbackData);
                thread.start();

                // No positive feedback id means this was a new question, not a follow-up.
                if (feedbackId <= 0) {
                    HtcUtil.goToFeedbackPagerActivity(this, 1);
                    finish();
                } else {
                    resetInputView();
                }
            }
        }
    }

    /**
     * OK finishes without saving anything; Cancel has no listener and only closes the dialog.
     */
    private void showLeaveConfirmDialog() {
        if (leaveConfirmDialog == null) {
            LeaveConfirmListener leaveListener = new LeaveConfirmListener();
            leaveConfirmDialog = new HtcAlertDialog.Builder(this)
                    .setTitle(R.string.csense_submit_feedback)
                    .setMessage(R.string.csense_check_save_message)
                    .setPositiveButton(android.R.string.ok, leaveListener)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
        leaveConfirmDialog.show();
    }

    private void showEmptyInputDialog() {
        if (emptyInputDialog == null) {
            emptyInputDialog = new HtcAlertDialog.Builder(this)
                    .setTitle(R.string.csense_submit_feedback)
                    .setMessage(R.string.csense_input_text_hint_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
        emptyInputDialog.show();
    }


    /**
     * Only the positive button finishes the activity; any other button leaves the page open.
     */
    private class LeaveConfirmListener implements DialogInterface.OnClickListener{
        public LeaveConfirmListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.d(TAG, "checkLeaveListener which = " + which);
            if (which == DialogInterface.BUTTON_POSITIVE){
                finish();
            }
        }
    }

    /**
     * Creates feedbackData once, with the ids from the intent, and refills it on each call. For a
     * follow-up the question id becomes postId only after the first message has synced, and the
     * category comes from the thread's first message; for a new feedback the question id is 0 and
     * the category comes from the intent. Images are stored as "" rather than null.
     */
    private void updateFeedbackDataFromUi() {
        Log.d(TAG, "setFeedbackDataFromUI ++");

        if (feedbackData == null) {
            feedbackData = new FeedbackData();
            feedbackData.setFeedbackId(feedbackId);
            feedbackData.setPostId(postId);
        } else {
            Log.d(TAG, "setFeedbackDataFromUI mUIFeedbackData feedbackid = "
                    + feedbackData.getFeedbackId() + ", postid = " + feedbackData.getPostId());
        }

        String description = inputEditText.getText().toString();
        String imagePathList = getImagePathList();

        Log.d(TAG, "setFeedbackDataFromUI imagePathList = " + imagePathList);

        if (existingFeedbackData != null) {
            if (existingFeedbackData.isFirstMessageSync()) {
                feedbackData.setQuestionId(postId);
            }
            if (existingFeedbackData.getFeedbackMessageListSize() > 0) {
                feedbackData.setCategory(existingFeedbackData.getItemAt(0).getCategory());
            }
        } else {
            // If the existingFeedbackData is null ,should create a new feedback, it will not be a follow up question
            feedbackData.setQuestionId(0L);
            feedbackData.setCategory(categoryId);
        }

        feedbackData.setIsService(false);
        feedbackData.setDescription(description);
        feedbackData.setImage( TextUtils.isEmpty(imagePathList) ? "" : imagePathList);

        Log.d(TAG, "setFeedbackDataFromUI --");
    }

    /**
     * Joins the path tags of the thumbnails with ';', skipping empty tags; tags "/a.jpg", "" and
     * "/b.jpg" give "/a.jpg;/b.jpg". Before the first thumbnail the container is still null and
     * the result is "". Each child must be a FrameLayout tagged with a String, as InsertImageTask
     * makes them.
     */
    private String getImagePathList(){

        Log.d(TAG, "getImagePathList ");
        String pathList = "";
        String path;
        if (attachmentContainer != null) {
            int childCount = attachmentContainer.getChildCount();
            Log.d(TAG, "getImagePathList childCount = " + childCount);
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    FrameLayout itemLayout = (FrameLayout) attachmentContainer.getChildAt(i);
                    Object obj = itemLayout.getTag();
                    path = (String) obj;

                    Log.d(TAG, "getImagePathList attachment(" + i + ") = " + path);
                    if (!TextUtils.isEmpty(path)) {
                        if (!TextUtils.isEmpty(pathList)) {
                            pathList += ";";
                        }
                        pathList += path;
                    }
                }
                Log.d(TAG, "getImagePathList  pathList = " + pathList);
            }
        } else {
            return "";
        }
        return pathList;
    }

    /**
     * Reads feedback_category, feedback_id and post_id, each defaulting to -1. Any feedback id
     * other than -1 forces a missing category to 0, even an id of 0, which onCreate does not load
     * because it requires a positive id.
     */
    private void setIntentData(Intent data) {

        categoryId = data.getIntExtra("feedback_category", -1);
        feedbackId = data.getLongExtra("feedback_id", -1L);
        postId = data.getLongExtra("post_id", -1L);

        if (feedbackId != -1L) {
            if (categoryId == -1) {
                categoryId = 0;
                Log.i(TAG, "should input the category_id");
            }

        }
        Log.d(TAG, "setIntentData mCategoryId = " + categoryId);
        Log.d(TAG, "setIntentData mFeedbackId = " + feedbackId);
        Log.d(TAG, "setIntentData mPostId = " + postId);
    }

    /**
     * Sets the separator text to the service title followed by the category name in parentheses.
     */
    private void updateCategoryView(int mCategoryId) {
        Log.d(TAG, "updateCategoryView categoryId = " + mCategoryId);
        String categoryText = HtcUtil.getCategoryTextById(appContext, mCategoryId);
        HtcListItemSeparator separator = (HtcListItemSeparator)findViewById(R.id.to_category_separator);
        separator.setText(0,
                    getString(R.string.csense_to_custom_service_title) + " (" + categoryText + ")");
    }

    //FeedbackData.OnDataReadyListener
    @Override
    public void onDataReady(FeedbackData data) {
        Log.d(TAG, "onDataReady ++");
        if (data == existingFeedbackData) {
            if (existingFeedbackData == null || this.isFinishing()) {
                return;
            }
            int messageCount = data.getFeedbackMessageListSize();
            // containsAll sees only ids that are missing; when the new list is a subset of the
            // stored one, the stored list stays.
            if(!postIdList.containsAll(data.getPostIdList())){
                postIdList = data.getPostIdList();
                isLastPostIdChanged = true;
            }
            Log.d(TAG, "onDataReady isLastPostIdChanged = "+isLastPostIdChanged);

            if (messageCount > 0 && messageCount > lastMessageCount || isLastPostIdChanged){
                lastMessageCount = messageCount;
                updateCategoryView(data.getItemAt(0).getCategory());
                updateConversationList(data);
            } else {
                Log.d(TAG, "feedback message list count is 0");
            }
        }
        isDataLoading = false;
        Log.d(TAG, "onDataReady -- ");
    }

    @Override
    public void onDataFailed() {

        // A failed load is only logged; the page keeps whatever it already shows.
        Log.d(TAG, "onDataFailed ");
    }

    /**
     * Builds a fresh adapter each time instead of updating the old one. Until the thread's first
     * message has synced, the whole input area and the attach button are hidden, so no follow-up
     * can be written.
     */
    private void updateConversationList(FeedbackData data) {
        Log.d(TAG, "updateConversationList ++");
        if (conversationList != null) {
            conversationAdapter = new MessageListAdapter(appContext, data);
            conversationList.setAdapter(conversationAdapter);
        }
        if (data.isFirstMessageSync()) {
            // First message is synced: keep the input view, limited in height
            inputScrollView.enableLimitMaxHeight(true);
        } else {
            hideInputView();
        }
        Log.d(TAG, "updateConversationList --");
    }

    private void hideInputView() {
        // hide the input part
        LinearLayout inputContainer = (LinearLayout)findViewById(R.id.feedback_input_top_divider);
        // The divider container, the scroll view and the attach item are all hidden together.
        inputContainer.setVisibility(View.GONE);
        if (inputScrollView != null) {
            inputScrollView.setVisibility(View.GONE);
        }
        if (actionBarRightItem != null) {
            actionBarRightItem.setVisibility(View.GONE);
        }
    }

    private void registerFeedbackChangeObserver(){
        Log.d(TAG, "registerFeedbackChangeObserver");
        // The Handler is created on the main thread, so the observer's onChange runs there;
        // passing true also reports changes to any uri below BASE_CONTENT_URI.
        feedbackObserver = new EditFeedbackObserver(this, new Handler());
        appContext.getContentResolver().registerContentObserver(FeedbackContract.BASE_CONTENT_URI, true, feedbackObserver);
    }

    /*
     * Inner class to handle commands from other thread.
     * Specifically, to start async task in main UI thread.
     */
    public class MessageHandler extends Handler {
        /**
         * Created as a field of the activity, so it is bound to the main thread's looper and can
         * start AsyncTasks from handleMessage.
         */
        public static final int PRIVATE_MESSAGE_ID_BASE = 5142;

        /**
         * Evaluates to 5143; private ids are offset from the base to keep them apart.
         */
        private static final int INSERT_IMAGE_COMPLETE          = PRIVATE_MESSAGE_ID_BASE+1;

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage>" + msg.what);
            switch (msg.what) {
                case INSERT_IMAGE_COMPLETE: {
                    String filePath = (String)msg.obj;
                    Log.d(TAG, "handleMessage> INSERT_IMAGE_COMPLETE, update UI, filepath = " + filePath
                        + ", msg .arg1 = " + msg.arg1);
                    if (attachmentContainer == null) {
                        // Looked up and made visible on the first inserted image; it stays
                        // non-null afterwards, which getImagePathList and resetInputView rely on.
                        attachmentContainer = (LinearLayout)findViewById(R.id.attachment_list_container);
                        attachmentContainer.setVisibility(View.VISIBLE);
                    }
                    
                    // arg1 of 37 marks the last image of a batch; only that insert task closes the
                    // progress dialog.
                    InsertImageTask insertImageTask = new InsertImageTask(appContext, filePath, attachmentContainer , msg.arg1 == 37);
                    insertImageTask.execute();

                   break;
                }
                default:
                    break;
            }
            Log.d(TAG, "handleMessage--");
        }

        /**
         * Called when an image is handled on background and inserted into attachment bar, it will notify UI thread to
         * adjust the display of input area
         */
        public void onInsertImageComplete(String filePath, boolean commit) {
            Log.d(TAG, "onInsertImageComplete path =" + filePath);
            Message msg = obtainMessage(INSERT_IMAGE_COMPLETE);
            msg.obj = filePath;
            if (commit){
                msg.arg1 = 37;
            }
            msg.sendToTarget();
         }
    }

    /**
     * Decodes a scaled preview from a saved attachment path off the main thread, then adds a
     * thumbnail item tagged with that path. A failed decode adds no item, although attachmentCount
     * already counted the file.
     */
    public class InsertImageTask extends AsyncTask<Void, Void, Bitmap>{

        private Context context = null;
        private String path;
        private LinearLayout container = null;
        private boolean showProgress = false;

        public InsertImageTask(Context context, String path, LinearLayout container ,boolean showProgress){
            Log.d(TAG, "InsertImageTask path = "+path);
            this.context = context;
            this.path = path;
            this.container = container;
            this.showProgress = showProgress;
        }

        @Override
        protected Bitmap doInBackground(Void... params){

            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(path)){
                bitmap = BitmapUtil.getScaledBMPByPath(resources, path);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE );
                FrameLayout convertView = (FrameLayout)inflater.inflate(R.layout.specific_attachment_item
                        , container, false);
                container.addView(convertView);
                // The tag is the path that getImagePathList later sends as the image list.
                convertView.setTag(path);
                ImageView attachment = (ImageView) convertView.findViewById(R.id.attach_image);
                attachment.setImageBitmap(result);
                container.requestLayout();
            }
            // This check sits outside the null test, so the flagged task closes the dialog even
            // when its own decode failed.
            if (showProgress && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Inserts the feedback row off the main thread and triggers a sync when the provider returns a
     * positive row id. A null uri or a non-numeric last segment throws, and the exception is
     * logged with no sync.
     */
    private class FeedbackSaveThread extends Thread {

        private FeedbackData feedbackData = null;
        int index = 0;

        public FeedbackSaveThread(FeedbackData data) {
            feedbackData = data;
        }

        @Override
        public void run() {
            if (feedbackData == null) {
                Log.w(TAG, "saveFeedbackDataToDB feedbackData is null!");
                return;
            }
            ContentValues values = new ContentValues();
            // These keys must match the column names the feedback provider expects.
            values.put("question_id", feedbackData.getQuestionId());
            values.put("is_service", feedbackData.getIsService());
            values.put("category_id", feedbackData.getCategory());
            values.put("description", feedbackData.getDescription());
            values.put("image_path", feedbackData.getImage());

            try {
                Uri uri = getContentResolver().insert(FeedbackContract.Feedback.CONTENT_URI_FEEDBACKS, values);
                Log.i(TAG, "saveFeedbackDataToDB return uri = " + uri);
                // A returned uri ending in /42 parses to 42, which is positive and triggers the
                // sync.
                if (Long.valueOf(Long.parseLong(uri.getLastPathSegment())) > 0) {
                    SyncUtils.triggerSync();
                }
            } catch (Exception e) {
                Log.w(TAG, "saveFeedbackDataToDB failed, e = " + e);
            }
        }

    }

    /**
     * For each uri, finds a source path and EXIF rotation, decodes the full image, rotates it,
     * scales it down past 2048 pixels wide, and writes a JPEG copy to attachment storage,
     * recording its path. Any exception or a failed decode stops the batch, but copies already
     * saved are still posted in onPostExecute.
     */
    private class ResizeImageTask extends AsyncTask<Object,Void,Void> {
        /**
         * Filled in doInBackground and read in onPostExecute, which AsyncTask runs on the main
         * thread after the background work has finished.
         */
        private ArrayList<String> savedPaths;
        private ArrayList<Uri> uris;
        private Activity activity;
        public ResizeImageTask(ArrayList<Uri> uris, Activity activity) {
            this.uris = uris;
            savedPaths = new ArrayList<String>();
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Built once and reused. It cannot be cancelled, so it stays up until the last
            // InsertImageTask, an empty result in onPostExecute or onDestroy dismisses it.
            if (progressDialog == null) {
                progressDialog = new HtcProgressDialog(activity);
                progressDialog.setMessage(appContext.getText(R.string.st_processing));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Object... params) {
            Log.d(TAG, "ResizeImageTask> doInBackground, mUri.size = " + uris.size());
            Cursor cursor = null;
            InputStream inputStream = null;
            // Holds the source path first, then the saved attachment path; reset for each uri
            String filePath = null;
            if(uris == null || uris.size() == 0){
                return null;
            }
            int uriSum =uris.size();
            try {
                for (int i = 0 ;i < uriSum;i++){
                    Uri uri = uris.get(i);
                    filePath = null;
                    Log.d(TAG, "ResizeImageTask i=" + i + ", uri="+uri);

                    if (uri == null){
                        continue;
                    }
                    if (uri != null && uri.toString().startsWith("file://")) {
                        filePath = Uri.decode(uri.toString().substring(7));
                        imageDegree = getExifDegree(filePath);
                    } else if (uri != null && uri.toString().startsWith("content://")) {
                        // The previous uri's cursor is closed before a new query, so at most one
                        // stays open; the last is closed in finally.
                        if (cursor != null) {
                            EditFeedbackUtil.closeCursor(cursor);
                        }
                        cursor = getContentResolver().query(uri, null, null, null, null);
                        if(cursor != null){
                            if (cursor.moveToFirst()) {
                                // Camera uris from this app's FileProvider give only DISPLAY_NAME,
                                // a bare name; their rotation is read later from cameraFilePath.
                                if(uri.toString().startsWith("content://com.htc.guide.fileprovider/external_img_files")){
                                    int idx = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                                    if (idx != -1){
                                        filePath = cursor.getString(idx);
                                    }
                                }else {
                                    // The DATA column holds a filesystem path for media store
                                    // images.
                                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                    if (idx != -1){
                                        filePath = cursor.getString(idx);
                                    }
                                    // Providers without the data column still give a display name.
                                    idx = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                                    if (filePath == null && idx != -1){
                                        filePath = cursor.getString(idx);
                                    }
                                }
                            }
                        }else{
                            Log.i(TAG, "ResizeImageTask cursor is null!");
                        }

                        if (filePath == null) {
                            filePath = uri.getLastPathSegment();
                        }
                        Log.d(TAG, "ResizeImageTask path = "+filePath);
                        pendingBitmap = BitmapFactory.decodeFile(filePath);
                        imageDegree = getExifDegree(filePath);
                        Log.d(TAG, "Bitmap doInBackground mPath mDegree= "+imageDegree);
                        Log.d(TAG, "Bitmap doInBackground path = "+filePath);
                        // getExifDegree returns only 0, 90, 180 or 270, so this rotation always
                        // runs.
                        if(imageDegree>=0){
                            pendingBitmap = rotateBitmap(pendingBitmap,imageDegree);
                        }
                    }

                    // The stream of the previous uri is closed before the next one is opened.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // The bytes are read through the resolver for every scheme, including file
                    // uris.
                    inputStream = getContentResolver().openInputStream(uri);
                    if (inputStream == null) {
                        Log.d(TAG, "ResizeImageTask: get null input, src = " + uri);
                        continue;
                    }
                    // available() serves as the size estimate that picks the JPEG quality below.
                    int imageSize = inputStream.available() ;
                    Bitmap bitmap = null;
                    // For camera output, filePath is only a display name, so the EXIF rotation
                    // comes from the stored camera path instead.
                    if(uri.toString().startsWith("content://com.htc.guide.fileprovider/external_img_files")){
                        Log.d(TAG,"!path.contains(\"storage\") = "+filePath.contains("storage"));
                        imageDegree = getExifDegree(cameraFilePath);
                        Log.d(TAG, "Bitmap doInBackground Path mDegree= "+imageDegree);
                    }
                    bitmap = BitmapFactory.decodeStream
                            (inputStream, null ,new BitmapFactory.Options());
                    bitmap = rotateBitmap(bitmap, imageDegree);
                    Log.e(TAG,"Bitmap result mDegree= "+getExifDegree(filePath));
                    // A null decode ends the whole batch; later uris are not processed.
                    if(bitmap == null){
                        Log.d(TAG, "ResizeImageTask: get null bmp, src = " + uri);
                        return null;
                    }
                    // resize bmp
                    boolean scaleResult = false;
                    Bitmap scaleBitmap = null;
                    if (bitmap.getWidth() > 2048) {
                        Log.v(TAG, "ResizeImageTask getScaled bitmap");
                        scaleResult = true;
                        // Keeps the aspect ratio; a 4000x3000 image scales by 0.512 to 2048x1536.
                        float scale = (float) 2048 / (float) bitmap.getWidth();
                        int targetWidth = Math.round(bitmap.getWidth() * scale);
                        int targetHeight = Math.round(bitmap.getHeight() * scale);
                        scaleBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                    }
                    Log.v(TAG, "ResizeImageTask imageSize = "+imageSize);
                    int compressRate = 0;
                    // Inputs over 2 MiB (2097152 bytes) are saved at quality 60, smaller ones at
                    // 90.
                    if (imageSize > 2097152) {
                        compressRate = 60;
                    } else {
                        compressRate = 90;
                    }
                    Log.v(TAG, "ResizeImageTask compressRate = " +compressRate);
                    // The copy is named after the source's last path segment;
                    // /sdcard/DCIM/IMG_1.jpg gives IMG_1.jpg.
                    String dstFileName = Uri.parse(filePath).getLastPathSegment();
                    Log.d(TAG, "ResizeImageTask: dstFileName = " + dstFileName);
                    filePath = StorageControl.getAttachmentFilePath(appContext, 0, null, dstFileName);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
                    try {
                        if (scaleResult) {
                            scaleBitmap.compress(CompressFormat.JPEG, compressRate, bos);
                        } else {
                            bitmap.compress(CompressFormat.JPEG, compressRate, bos);
                        }
                        // Both bitmaps are recycled after compressing; scaleBitmap is null when no
                        // scaling was needed.
                        recycleBitmap(scaleBitmap);
                        recycleBitmap(bitmap);
                        bos.flush();
                    } catch (Exception e) {
                        Log.w(TAG, "ResizeImageTask: save image error!");
                        e.printStackTrace();
                    } finally {
                        EditFeedbackUtil.closeQuietly(bos, "close stream catch io exception");
                        Log.d(TAG, "ResizeImageTask, dstFilePath = " + filePath);
                    }
                    // A failure inside compress is only logged, so the path is still recorded and
                    // counted.
                    if (filePath != null) {
                        int resultHeight = bitmap.getHeight();
                        int resultWidth = bitmap.getWidth();
                        Log.e(TAG,"Bitmap result2 mDegree= "+getExifDegree(filePath));
                        savedPaths.add(filePath);
                        attachmentCount++;
                    }
                }
            } catch (FileNotFoundException e) {
                Log.w(TAG, "ResizeImageTask> file not found exception");
                e.printStackTrace();
            } catch (Exception e) {
                Log.w(TAG, "ResizeImageTask, exception = " + e.toString());
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    EditFeedbackUtil.closeCursor(cursor);
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.d(TAG, "ResizeImageTask> io exception when close InputStream");
                        e.printStackTrace();
                    } catch (Exception e) {
                        Log.d(TAG, "ResizeImageTask> unexpected exception when close InputStream");
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d(TAG, "ResizeImageTask> onPostExecute++");

            // Posts every saved path, flagging the last one so its insert closes the dialog. When
            // nothing was saved, no insert will follow, so the dialog is closed here.
            if (messageHandler != null && savedPaths!=null && savedPaths.size()>0) {
                if (savedPaths!=null){
                    for (int i = 0; i < savedPaths.size(); i++){
                        messageHandler.onInsertImageComplete(savedPaths.get(i), i == (savedPaths.size()-1));
                    }
                }
            } else if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Log.d(TAG, "ResizeImageTask> onPostExecute--");
        }
    }

    /**
     * Clears the thumbnails, text and count after a follow-up is sent. removeAllViewsInLayout does
     * not request a layout itself, hence the explicit call after it.
     */
    private void resetInputView(){
        if (attachmentContainer != null) {
            attachmentContainer.removeAllViewsInLayout();
            attachmentContainer.requestLayout();
        }
        if (inputEditText != null) {
            inputEditText.setText("");
        }
        attachmentCount = 0;
    }

    /**
     * Rotates the whole bitmap around the origin into a new bitmap; 90 or 270 degrees swap width
     * and height, and a null input returns null.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        Log.d(TAG, "Bitmap rotateBitmap bitmap = "+bitmap);
        Log.d(TAG, "Bitmap rotateBitmap degree = "+degree);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle. Flipped or transposed orientations, a
     * missing tag and an IOException all give 0.
     */
    private int getExifDegree(String path){
        int degree = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
}
