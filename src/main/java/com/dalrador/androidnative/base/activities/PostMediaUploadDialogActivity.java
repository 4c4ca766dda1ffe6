/*
 * Uploads a batch of media URIs as upload-only content while a progress dialog shows the state,
 * then returns the ids the server assigned. onCreate reads the URIs and a group from the intent
 * extras, sets up a request queue that runs three requests at once, and starts the upload after a
 * short delay. startUpload enqueues one PostRequest per URI, and all of them share one response
 * handler and one progress listener. These write into the shared counters mCompletedUploads,
 * mFailedUploads and mUploadProgress, and every update goes through updateProgressDialog. Once
 * every request has finished or failed, the dialog closes with RESULT_OK and the collected ids.
 * The cancel button produces the same result.
 */
package com.dalrador.androidnative.base.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.classes.MediaUpload;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.PostRequest;
import com.dalrador.androidnative.core.request.ProgressRequestBody;
import com.dalrador.androidnative.core.request.RequestQueue;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;

public class PostMediaUploadDialogActivity extends BaseDalradorActivity {
    /**
     * Equals the number of URIs and is the target that mCompletedUploads must reach for the dialog
     * to close.
     */
    private int mTotalUploads = 0;
    /**
     * Counts successes and failures alike, so it can reach mTotalUploads even when some uploads
     * fail.
     */
    private int mCompletedUploads = 0;
    private int mFailedUploads = 0;
    /**
     * Sum of the per-file percentages across all files, so it runs on a 0 to 100 times file-count
     * scale.
     */
    private float mUploadProgress = 0;
    private ArrayList<Uri> mUris;
    private String mAlbumType;
    private Group mGroup;
    /**
     * Content ids parsed from successful responses, returned to the caller in the "ids" extra.
     */
    private ArrayList<Integer> mUploadIds;

    private RequestQueue mRequestQueue;

    //Views
    private TextView mProgressDialogCompletionPercentageText;
    private TextView mProgressDialogCompletionText;
    private TextView mProgressDialogFailedText;
    private ProgressBar mProgressDialogProgress;
    private Button mProgressDialogCancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_media_upload_progress_dialog);
        // Touching outside the dialog cannot close it; only cancel or completion ends the
        // activity.
        setFinishOnTouchOutside(false);

        // Throws if the intent has no extras; the "uris" list must also be present, because its
        // size is read next.
        mUris = Objects.requireNonNull(getIntent().getExtras()).getParcelableArrayList("uris");
        mAlbumType = getIntent().getExtras().getString("album_type");
        // When the group resolves to null, and the app is not in community mode, startUpload
        // targets the member album endpoint.
        mGroup = Dalrador.mGson.fromJson(getIntent().getExtras().getString("group"), Group.class);
        mTotalUploads = mUris.size();
        mUploadIds = new ArrayList<>();

        //Init request queue
        mRequestQueue = new RequestQueue(this).setAsyncCount(3);
        initViews();
        // Starts the upload 100 ms later, after initViews has set up the views that the progress
        // updates write to.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startUpload();
            }
        }, 100);
    }

    private void initViews() {
        mProgressDialogCompletionPercentageText = findViewById(R.id.post_media_upload_progress_dialog_completion_percentage_text);
        mProgressDialogCompletionPercentageText.setText(getResources().getString(R.string.post_media_upload_dialog_preparing_files));

        mProgressDialogCompletionText = findViewById(R.id.post_media_upload_progress_dialog_completion_text);
        mProgressDialogCompletionText.setText(String.format(getResources().getString(R.string.post_media_upload_dialog_completion_message), mCompletedUploads, mTotalUploads));

        mProgressDialogFailedText = findViewById(R.id.post_media_upload_progress_dialog_failed_text);
        mProgressDialogFailedText.setVisibility(View.GONE);

        mProgressDialogProgress = findViewById(R.id.post_media_upload_progress_bar);
        // One hundred units per file, matching the scale of mUploadProgress; for example, three
        // files give a maximum of 300.
        mProgressDialogProgress.setMax(mTotalUploads * 100); //This is 100per*upload_count

        mProgressDialogCancelButton = findViewById(R.id.post_media_upload_progress_dialog_cancel_button);
        mProgressDialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the queued requests and closes at once, still with RESULT_OK and only the
                // ids gathered so far.
                mRequestQueue.clear();
                closeActivity();
            }
        });
    }

    /**
     * Community mode takes priority, then a group album if a group was passed, and otherwise the
     * member album.
     */
    private void startUpload() {
        //Build endpoint
        String endpoint = Dalrador.isUsingAsCommunity() ? Endpoints.Companion.createCommunityAlbumContentUploadOnly() : mGroup != null ? Endpoints.Companion.uploadGroupAlbumContentsUploadOnly(mGroup.id) : Endpoints.Companion.uploadMemberAlbumContentsUploadOnly();

        //Build request callback
        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                // The response is read as a JSON array whose first element is parsed as an int id.
                // On a JSONException no id is stored, but the upload is still counted as completed
                // below.
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    String content = jsonArray.getString(0);
                    int contentId = Integer.parseInt(content);
                    mUploadIds.add(contentId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //Progress
                mCompletedUploads++;
                updateProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String response) {
                // Only logs, shows a toast and reports the error here; the counters are updated in
                // onFailureCompletion.
                DLog.e("There was an error uploading the post media content.");
                DLog.e(response);
                Toast.makeText(PostMediaUploadDialogActivity.this, getString(R.string.post_media_upload_error), Toast.LENGTH_SHORT).show();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error uploading the post media content"), hashMap);
            }

            @Override
            protected void onFailureCompletion() {
                //Progress
                mCompletedUploads++;
                // A failure counts as completed and as failed, so the completion check in
                // updateProgressDialog can still be met.
                mFailedUploads++;
                updateProgressDialog();
            }
        };

        //Setup progress listener
        ProgressRequestBody.ProgressListener progressListener = new ProgressRequestBody.ProgressListener() {
            // Each callback adds num/fileSize as a percentage; for example, num 512 of fileSize
            // 2048 adds 25 to the shared sum.
            @Override
            public void transferred(long num, long fileSize) {
                //Add up all the upload percentages
                mUploadProgress += (float)((double)num/fileSize) * 100;
                // Hands the dialog update to the main looper so the views are changed on the UI
                // thread.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgressDialog();
                    }
                });
            }
        };

        //Upload files
        for (int k=0 ; k<mUris.size() ; k++) {
            //Build media to be uploaded
            MediaUpload media = new MediaUpload(this, mUris.get(k));
            // Every file shares this one listener, so the progress of all files adds into one sum.
            media.setProgressListener(progressListener);
            Map<String, Object> params = new HashMap<>();
            params.put("files", media);
            params.put("is_upload_only", "ON");

            //Build post request
            PostRequest postRequest = new PostRequest(endpoint, params, handler);
            //Add to request queue
            mRequestQueue.enqueue(postRequest);
        }

        //Execute requests
        mRequestQueue.executeRequests();

    }

    private void updateProgressDialog() {
        //Calculate upload percentage to display
        int progress = (int) (mUploadProgress / mTotalUploads);
        if (progress > 100) {
            progress = 100;
        }
        //Set text views
        mProgressDialogCompletionPercentageText.setText(String.format(getResources().getString(R.string.post_media_upload_dialog_completion_percentage), progress));
        mProgressDialogCompletionText.setText(String.format(getResources().getString(R.string.post_media_upload_dialog_completion_message), mCompletedUploads, mTotalUploads));
        if (mFailedUploads > 0) {
            mProgressDialogFailedText.setText(String.format(getResources().getString(R.string.post_media_upload_dialog_failed_message), mFailedUploads));
            mProgressDialogFailedText.setVisibility(View.VISIBLE);
        } else {
            mProgressDialogFailedText.setVisibility(View.GONE);
        }
        // The bar takes the raw sum, because its maximum was already scaled by the file count.
        mProgressDialogProgress.setProgress((int)mUploadProgress);

        //Check for completion
        if (mCompletedUploads == mTotalUploads) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeActivity();
                }
            }, 500);
        }
    }

    private void closeActivity() {
        Intent returnIntent = new Intent();
        // The ArrayList of Integer ids is stored as a Serializable extra.
        returnIntent.putExtra("ids", mUploadIds);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }
}
