/*
 * Downloads a DriveFile and opens it with another app. It chooses a download file name that does
 * not overwrite an existing file, and it builds FileProvider URIs for sharing.
 * downloadAndOpenDriveFile validates the download URL and hands off to customDownloadFile. That
 * method sends an asynchronous request through the app's shared OkHttp client, streams the body
 * into the chosen Downloads file and fires an ACTION_VIEW intent. Toasts on failure are posted to
 * the main looper because the OkHttp callbacks run off the main thread. Each handled outcome after
 * the request is sent ends with downloadListener.onDownloadComplete.
 */
package com.dalrador.androidnative.core.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.DriveFileDownloadListener;
import com.dalrador.androidnative.core.models.DriveFile;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class FileUtils {

    private FileUtils() {
        throw new InstantiationError("Instances of this class are not allowed");
    }

    /**
     * Get a valid file destination for download.
     *
     * @param fileName
     * @return
     */
    public static File getValidFile(String fileName) {
        return FileUtils.getValidFile(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                fileName);
    }

    /**
     * Get a valid file destination for download.
     *
     * @param path
     * @param fileName
     * @return
     */
    public static File getValidFile(File path, String fileName) {
        // Keeping only the last path segment drops any directory parts, so "a/b/c.txt" becomes
        // "c.txt" and the file stays inside path.
        fileName = new File(fileName).getName();
        fileName = findValidFileName(path, fileName, 0);

        return new File(path, fileName);
    }

    /**
     * Find a file name that does not already exist at the specified location.
     * It will iteratively add a counter at the end of the file name.
     *
     * example:
     * original: Document.txt
     * incremented: Document(1).txt
     *
     * example 2:
     * original: Document (1).txt
     * incremented: Document (1)(1).txt
     *
     * @param path location of where the file will reside.
     * @param fileName
     * @param counter
     * @return
     */
    private static String findValidFileName(File path, String fileName, int counter) {
        // Only the first call checks the unmodified name; the recursive calls always add a
        // counter.
        if (counter == 0) {
            File file = new File(path, fileName);
            if (!file.exists()) {
                return fileName;
            }
        }

        if (counter < 1) {
            counter = 1;
        }

        // Test if new file name exists
        String[] fileNameArray = fileName.split("\\.");
        // The counter attaches to the text before the first dot. "report.final.pdf" becomes
        // "report(1).final.pdf", and a name with no dot such as "README" becomes "README(1)".
        fileNameArray[0] += "(" + counter + ")";

        StringBuilder newFileName = new StringBuilder();
        for(int i = 0; i < fileNameArray.length; ++i) {
            if (i != 0) {
                newFileName.append(".");
            }
            newFileName.append(fileNameArray[i]);
        }

        File file = new File(path, newFileName.toString());

        if (!file.exists()) {
            return newFileName.toString();
        }

        ++counter;
        // The original name is passed again with the next counter, so the second try is
        // "Document(2).txt" rather than "Document(1)(2).txt".
        return findValidFileName(path, fileName, counter);
    }


    /**
     * Returns a URI for the FileProvider.
     *
     * @param context
     * @param file
     * @return
     */
    public static Uri getUriForFile(Context context, File file) {
        // The authority is the app's package name plus ".fileProvider"; FileProvider resolves the
        // file against the provider registered under that authority.
        return FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".fileProvider",
                file);
    }

    /**
     * Allows for downloading a DriveFile from the server and open it on the device.
     *
     * @param context
     * @param driveFile
     * @param downloadListener
     */
    public static void downloadAndOpenDriveFile(Context context, DriveFile driveFile,
                                                DriveFileDownloadListener downloadListener) {
        // A missing or empty download URL is reported straight away on the caller's thread, and
        // the listener is told the download is finished.
        if (driveFile != null
                && driveFile.urls != null
                && driveFile.urls.download != null
                && !driveFile.urls.download.isEmpty()) {
            customDownloadFile(context, driveFile.urls.download, driveFile, downloadListener);
        } else {
            Toast.makeText(context, R.string.error_downloading_file, Toast.LENGTH_SHORT).show();
            downloadListener.onDownloadComplete();
        }
    }

    /**
     * Downloads a file of any type from the server and opens it on the device.
     *
     * @param context
     * @param url
     * @param driveFile
     * @param downloadListener
     */
    private static void customDownloadFile(final Context context, String url,
                                           final DriveFile driveFile,
                                           final DriveFileDownloadListener downloadListener) {
        // HttpUrl.parse returns null for a malformed URL, in which case no request is made and the
        // listener is not called.
        HttpUrl httpUrl = HttpUrl.parse(url);

        if (httpUrl != null) {
            // Continue downloading the file
            HttpUrl baseUrl =
                    httpUrl.newBuilder()
                            .build();

            // The request builder passes through the app's Request.getBaseRequest, and the call
            // uses that class's shared client.
            Request baseRequest =
                    com.dalrador.androidnative.core.request.Request.getBaseRequest(context, (new Request.Builder())
                            .get()
                            .url(baseUrl));

            okhttp3.Call call = com.dalrador.androidnative.core.request.Request.client.newCall(baseRequest);

            // The Firebase Performance wrapper enqueues the call so its network metrics are
            // recorded; both callbacks run on an OkHttp worker thread.
            FirebasePerfOkHttpClient.enqueue(call, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On network failure the user is told and the listener is called, so the
                    // caller's progress state ends.
                    e.printStackTrace();
                    // Toasts need the main thread, so the failure handling is posted to the main
                    // looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DLog.i("OnFailure for downloadFile call.");
                            Toast.makeText(context, R.string.error_downloading_file,
                                    Toast.LENGTH_SHORT).show();
                            downloadListener.onDownloadComplete();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Only a successful response with a body is written to the file.
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        // Create file for data download
                        final File downloadedFile = getValidFile(driveFile.name);
                        try {
                            // Write the data to the file
                            BufferedSink sink = Okio.buffer(Okio.sink(downloadedFile));
                            // writeAll drains the whole response body into the file, which also
                            // consumes the body.
                            sink.writeAll(response.body().source());
                            sink.close();

                            // Open the file on the device
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The file is shared by FileProvider URI with the DriveFile's MIME
                            // type, and the read-grant flag lets the receiving app open a file it
                            // does not own.
                            intent.setDataAndType(getUriForFile(context, downloadedFile),
                                    driveFile.mimetype);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(intent);

                            // On success the listener is called directly on the OkHttp thread,
                            // unlike the error paths, which post to the main thread.
                            downloadListener.onDownloadComplete();
                        } catch (final FileNotFoundException fileNotFoundException) {
                            fileNotFoundException.printStackTrace();

                            // Run on MainThread
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, R.string.error_downloading_file,
                                            Toast.LENGTH_SHORT).show();
                                    HashMap<String, String> extra = new HashMap<>();
                                    extra.put("logical_error", "There was an error writing the file to local storage");
                                    // The error is reported through RavenUtils with a note on
                                    // which step failed.
                                    RavenUtils.reportError(fileNotFoundException, extra);
                                    downloadListener.onDownloadComplete();
                                }
                            });
                        } catch (final IOException ioException) {
                            ioException.printStackTrace();

                            // Run on MainThread
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, R.string.error_downloading_file,
                                            Toast.LENGTH_SHORT).show();
                                    HashMap<String, String> extra = new HashMap<>();
                                    extra.put("logical_error", "There was an IOException writing a file after download");
                                    RavenUtils.reportError(ioException, extra);
                                    downloadListener.onDownloadComplete();
                                }
                            });
                        } catch (ActivityNotFoundException activityNotFoundException) {
                            // Run on MainThread
                            Handler handler = new Handler(Looper.getMainLooper());
                            // No installed app handles this MIME type. The file is already saved,
                            // so the longer toast tells the user where it was written.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String errorMessage = String.format(
                                            context.getResources().getString(R.string.error_opening_file),
                                            downloadedFile.getAbsolutePath());
                                    Toast.makeText(context, errorMessage,
                                            Toast.LENGTH_LONG).show();
                                    downloadListener.onDownloadComplete();
                                }
                            });
                        }
                    } else {
                        // An unsuccessful response's body is closed here, because it is never
                        // read.
                        if (response != null && response.body() != null) {
                            response.body().close();
                        }
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, R.string.error_downloading_file,
                                        Toast.LENGTH_SHORT).show();
                                downloadListener.onDownloadComplete();
                            }
                        });
                    }
                }
            });
        }
    }
}
