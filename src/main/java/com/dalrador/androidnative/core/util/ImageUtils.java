package com.dalrador.androidnative.core.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    private ImageUtils() {
        throw new InstantiationError("Creating instances of this class is not allowed.");
    }

    /**
     * Decode a given image, optionally downsampled, with optional rotation action
     *
     * @param activity             The parent activity.
     * @param imageURI             The Uri to the image.
     * @param maxMeasurementPixels Optional minimum measurement in pixels to keep. If provided,
     *                             the image is downsampled by a power of 2 as long as both
     *                             dimensions stay at least this size.
     * @return The decoded (and possibly rotated) bitmap.
     */
    public static Bitmap decodeBitmap(Context activity, Uri imageURI, Integer maxMeasurementPixels) throws FileNotFoundException {

        BitmapFactory.Options options;

        // define inSampleSize based on maxMeasurementPixels (if set) and image size
        int inSampleSize = 1;

        // if maxMeasurementPixels is set, loop to find the sample size
        if (maxMeasurementPixels != null) {

            // create simple option, only to decode the bounds of the image without returning the full image
            options = new BitmapFactory.Options();
            // This first pass reads only the image size and allocates no pixels, so the sample
            // size can be chosen before the full decode.
            options.inJustDecodeBounds = true;

            // get bounds w/o full image
            InputStream boundsStream = activity.getContentResolver().openInputStream(imageURI);
            try {
                BitmapFactory.decodeStream(boundsStream, null, options);
            } finally {
                closeQuietly(boundsStream);
            }

            // calculate sample size
            int height = options.outHeight;
            int width = options.outWidth;

            // double the downsampling value while both halved dimensions are still at least maxMeasurementPixels
            while (true) {
                width /= 2;
                if (width < maxMeasurementPixels) {
                    break;
                }
                height /= 2;
                if (height < maxMeasurementPixels) {
                    break;
                }
                inSampleSize *= 2;
            }
        }

        // create real options, inSampleSize and return original rotation if it was there
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;

        // get full image
        InputStream imageStream = activity.getContentResolver().openInputStream(imageURI);
        Bitmap bm;
        try {
            bm = BitmapFactory.decodeStream(imageStream, null, options);
        } finally {
            closeQuietly(imageStream);
        }
        return rotateBitmapIfNecessary(activity, bm, imageURI);
    }

    /**
     * Process a given image into a square thumbnail scaled to 50dp.
     *
     * @param activity the parent activity
     * @param imageUri the Uri of the image to process into a thumbnail.
     * @return the thumbnail bitmap.
     * @throws FileNotFoundException thrown if the image we're looking for isn't there.
     */
    public static Bitmap getBitmapThumbnail(Context activity, Uri imageUri) throws FileNotFoundException {
        // get image dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream boundsStream = activity.getContentResolver().openInputStream(imageUri);
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            closeQuietly(boundsStream);
        }

        int h = options.outHeight;
        int w = options.outWidth;
        // The thumbnail is cut to a centered square on the shorter side before it is scaled to
        // 50dp.
        int dim = Math.min(w, h);

        // OPTIONS_RECYCLE_INPUT frees the full decoded bitmap once the crop is made; a failed
        // decode falls back to the default avatar.
        InputStream imageStream = activity.getContentResolver().openInputStream(imageUri);
        Bitmap decoded;
        try {
            decoded = BitmapFactory.decodeStream(imageStream);
        } finally {
            closeQuietly(imageStream);
        }
        Bitmap bmp = ThumbnailUtils.extractThumbnail(decoded, dim, dim, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        if (bmp == null) {
            return BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_avatar);
        } else {
            return Bitmap.createScaledBitmap(bmp, (int) (50 * Dalrador.mDensity), (int) (50 * Dalrador.mDensity), false);
        }
    }

    /**
     * Takes an image Bitmap and returns a byte[] representing it.
     *
     * @param image The bitmap to be converted.
     * @return The bitmap represented as a byte array.
     */
    public static byte[] getByteArray(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // 0 is smallest size, 100 is largest compressed file
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * @param image    The unrotated bitmap to be rotated.
     * @param imageURI The URI of the unrotated bitmap image.
     * @return A bitmap that has been rotated.
     */
    private static Bitmap rotateBitmapIfNecessary(Context context, Bitmap image, Uri imageURI) {

        ExifInterface ei = getImageExifInterface(context, imageURI);
        if (ei != null) {
            int orientation = ExifInterfaceCompat.getExifOrientation(ei);

            // The orientation value is used directly as rotation degrees; 0 keeps the original
            // bitmap object.
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);

                // recreate image
                return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            }
        }
        return image;
    }

    /**
     * Retrieve the ExifInterface for a bitmap image.
     *
     * @param activity The parent activity.
     * @param imageURI The URI to the bitmap.
     * @return The ExifInterface for the Bitmap, if any.
     */
    public static ExifInterface getImageExifInterface(Context activity, Uri imageURI) {
        try {
            // The URI scheme is taken from the text before the first colon; only content and file
            // URIs are handled, and any other scheme returns null.
            String[] filePathColumn = imageURI.toString().split(":");
            if (filePathColumn[0].equals("content")) {
                Cursor cursor = activity.getContentResolver().query(imageURI, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor == null) {
                    return null;
                }
                // When the query finds no rows, the cursor is not closed here and the method
                // returns null.
                if (cursor.moveToFirst()) {
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                    return new ExifInterface(imagePath);
                }
            } else if (filePathColumn[0].equals("file")) {
                String imagePath = imageURI.getEncodedPath();
                return new ExifInterface(imagePath);
            }
        } catch (IOException e) {
            DLog.e("Unable to create ExifInterface for image.");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Save a bitmap to file.
     *
     * @param context       Context to attach Toast
     * @param selectedImage Image to save as temp file
     * @return Uri of the file we just saved (or null).
     **/
    public static Uri saveBitmapAsTempFile(Context context, Bitmap selectedImage) {
        try {
            // The file is placed in the app cache directory with a unique generated name; callers
            // own it and must delete it.
            File tempFile = File.createTempFile("cropped_image_", ".jpeg", context.getCacheDir());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            FileOutputStream fos = new FileOutputStream(tempFile);
            fos.write(bytes.toByteArray());
            fos.close();
            return Uri.fromFile(tempFile);
        } catch (IOException e1) {
            Toast.makeText(context, R.string.error_save_temp_bitmap, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Deletes the given file; for a directory, its contents are deleted recursively first.
     *
     * @param file the file or directory to be deleted from the disk
     */
    public static void deleteTempFiles(File file) {
        // Deletes the contents first, because File.delete() fails on a non-empty directory. Failed
        // deletions are ignored.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.isDirectory()) {
                        deleteTempFiles(child);
                    } else {
                        child.delete();
                    }
                }
            }
        }
        file.delete();
    }

    private static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
