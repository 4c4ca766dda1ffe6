/*
 * Wraps a media Uri, or image bytes with a Uri, and turns it into a ProgressRequestBody for
 * upload. The first constructor classifies the Uri as image or video from its mime type.
 * getRequestBody then streams a video through a read-only AssetFileDescriptor and sends an image
 * as the byte array from getData. The listeners are held here and handed to the body: the
 * completion listener must be set before getRequestBody, while the progress listener is looked up
 * on each transfer.
 */
package com.dalrador.androidnative.core.classes;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.request.ProgressRequestBody;
import com.dalrador.androidnative.core.request.ProgressRequestBody.OnCompleteListener;
import com.dalrador.androidnative.core.request.ProgressRequestBody.ProgressListener;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ImageUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaUpload {
    
    private static final int MEDIA_TYPE_IMAGE = 0;
	private static final int MEDIA_TYPE_VIDEO = 1;
    
	/**
	 * -1 means neither image nor video, and getRequestBody then returns null.
	 */
	private int mType = -1;
    private Uri mUri;
    private Context mContext;
    private byte[] mData;
    private OnCompleteListener mOnCompleteListener;
    private ProgressListener mListener;
    
    public MediaUpload(Context context, Uri uri) {
    	mContext = context;
    	mUri = uri;
    	// The mime type may be unknown, in which case the type stays unset
    	String mimeType = getMimeType(uri);
    	if (mimeType != null && mimeType.startsWith("image")) {
    		mType = MEDIA_TYPE_IMAGE;
    	} else if (mimeType != null && mimeType.startsWith("video")) {
    		mType = MEDIA_TYPE_VIDEO;
    	}
    }

    /**
     * The type is fixed to image whatever the Uri points to, and getData returns these bytes as
     * they are; the Uri still supplies the mime type and the name.
     */
    public MediaUpload(Context context, byte[] data, Uri uri) {
        mContext = context;
        mData = data;
        mUri = uri;
        mType = MEDIA_TYPE_IMAGE;
    }
    
    /**
     * Returns the supplied bytes when present. Otherwise it builds a Bitmap from the Uri via
     * ImageUtils and converts that to bytes, so the image is re-encoded rather than read raw. A
     * missing file gives an empty array, which still produces a request body.
     */
    private byte[] getData() {
    	
    	if (mData != null) {
    		return mData;
    	}
    	
		try {
			Bitmap bitmap = ImageUtils.decodeBitmap(mContext, mUri, null);
			return ImageUtils.getByteArray(bitmap);
		} catch (FileNotFoundException e) {
			DLog.e("An error occurred attempting to load the file: " + mUri);
			e.printStackTrace();
			return new byte[]{};
		}
    }
    
    private AssetFileDescriptor getAssetFileDescriptor() throws IOException {
    	ContentResolver cr = mContext.getContentResolver();
    	return cr.openAssetFileDescriptor(mUri, "r");
    }
    
    private String getMimeType(Uri uri) {
		String mimeType;
    	if (uri.getScheme() != null && uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			ContentResolver cr = mContext.getContentResolver();
			mimeType = cr.getType(uri);
		} else {
			String uriString = uri.toString();
			if (uriString.lastIndexOf(".") != -1) {
				String extension = uriString.substring(uriString.lastIndexOf(".") + 1);
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			} else {
				return "";
			}
		}
    	return mimeType;
    }
    
    public Uri getUri() {
    	return mUri;
    }
    
    /**
     * Reads the MediaStore DATA column of the first row. Any exception, such as a null cursor or a
     * missing column, becomes an empty string so that getName falls back to the Uri.
     */
    private String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
		  String[] proj = { MediaStore.Images.Media.DATA };
		  cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		  int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		  cursor.moveToFirst();
		  return cursor.getString(column_index);
		} catch (Exception e) {
			return "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
    
    /**
     * Prefers the file name from the MediaStore path, e.g. "/storage/DCIM/a.jpg" gives "a.jpg",
     * and otherwise uses the Uri's last path segment. The query uses the application context from
     * Dalrador, not mContext.
     */
    public String getName() {
    	final String path = getRealPathFromURI(Dalrador.getAppContext(), mUri);
    	if (path == null || path.equals("")) {
    		return mUri.getLastPathSegment();
		} else {
			return path.substring(path.lastIndexOf("/") + 1);
		}
    }
    
	public int getType() {
		return mType;
	}
	
	public ProgressRequestBody getRequestBody() {
    	// Reads mListener on each callback, so a listener set after the body is built still
    	// receives progress.
    	ProgressListener progressListener = new ProgressListener() {
    		@Override
    		public void transferred(long num, long total) {
    			if(mListener != null)mListener.transferred(num, total);
    		}
		};
		
		// Stays null when the type is neither image nor video, or when opening the video
		// descriptor throws.
		ProgressRequestBody pr = null;
		if (mType == MEDIA_TYPE_VIDEO) {
			try {
				pr = new ProgressRequestBody(getAssetFileDescriptor(), getMimeType(mUri), progressListener);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (mType == MEDIA_TYPE_IMAGE) {
			pr = new ProgressRequestBody(getData(), getMimeType(mUri),	progressListener);
		}
		
		if(pr != null && mOnCompleteListener != null) {
			pr.setOnCompleteListener(mOnCompleteListener);
		}

		return pr;
    }
	
	public void setProgressListener(ProgressListener listener) {
		mListener = listener;
	}
	
	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		mOnCompleteListener = onCompleteListener;
	}
}
