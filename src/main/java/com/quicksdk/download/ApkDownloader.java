/*
 * Downloads a file over HTTP on a background thread into a per-product directory. It reports to
 * the caller's Handler with numeric codes: 2 after connecting, 3 after every read, 5 on
 * completion, 4 with the exception message on failure and 6 after a cancel. The worker writes
 * totalKb, downloadedKb and apkFileName, which the caller reads through the getters or the public
 * field when a message arrives. Only one download runs at a time, and cancel() sets a flag that
 * the copy loop checks after each write.
 */
package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;
import com.quicksdk.utility.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloader {
    private static final String LOG_TAG = "BaseLib U";
    /**
     * Volatile because the worker clears it in its finally block while startDownload reads it on
     * the caller's thread.
     */
    private volatile boolean downloading = false;
    private volatile boolean cancelled = false;
    private Activity activity;
    private Handler handler;
    public String apkFileName = "";
    private String saveDir = "";
    /**
     * Both sizes are whole kilobytes rounded down, written by the worker thread and read through
     * the getters.
     */
    private int totalKb = 0;
    private int downloadedKb = 0;

    public ApkDownloader(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        // The directory is resolved and created once, so every download from this instance lands
        // in the same place.
        this.saveDir = createSaveDir();
    }

    public void startDownload(final String url, final String fileName) {
        // A second call while a download is still running is ignored, not queued.
        if (this.downloading) {
            return;
        }
        this.downloading = true;
        // Clears any leftover cancel request so it cannot abort the new download.
        this.cancelled = false;
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Asks for an uncompressed body so the reported content length matches the
                    // bytes written to disk.
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.connect();
                    // For example, 1,536,000 bytes gives 1500, and an unknown length of -1 gives 0
                    // through integer division.
                    totalKb = connection.getContentLength() / 1024;
                    handler.sendMessage(handler.obtainMessage(2));
                    inputStream = connection.getInputStream();
                    // Data goes to a timestamp-named file first and gets the caller's fileName
                    // only once the stream ends.
                    apkFileName = System.currentTimeMillis() + ".apk";
                    File apkFile = new File(saveDir, apkFileName);
                    fileOutputStream = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[512];
                    int downloadedBytes = 0;
                    do {
                        int read = inputStream.read(buffer);
                        downloadedBytes += read;
                        downloadedKb = downloadedBytes / 1024;
                        handler.sendMessage(handler.obtainMessage(3));
                        // read returns -1 at end of stream, so this branch is the normal
                        // completion path.
                        if (read <= 0) {
                            // Finished: move the temporary file to its final name
                            apkFile.renameTo(new File(saveDir, fileName));
                            handler.sendEmptyMessage(5);
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    } while (!cancelled);
                    // A cancelled download leaves through the loop condition, so its partial file
                    // is removed here before message 6 is sent.
                    if (cancelled) {
                        File partFile = new File(saveDir, apkFileName);
                        if (partFile.exists()) {
                            partFile.delete();
                        }
                        cancelled = false;
                        handler.sendEmptyMessage(6);
                    }
                    fileOutputStream.close();
                    inputStream.close();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "beginDownload ex");
                    ExUtils.printThrowableInfo(e);
                    handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                    File partFile = new File(saveDir, apkFileName);
                    if (partFile.exists()) {
                        partFile.delete();
                    }
                } finally {
                    try {
                        if (fileOutputStream != null) fileOutputStream.close();
                        if (inputStream != null) inputStream.close();
                    } catch (Exception e) {
                        ExUtils.printThrowableInfo(e);
                    }
                    if (connection != null) connection.disconnect();
                    Log.d(LOG_TAG, "download finish");
                    // Cleared last in finally so a new download can start after success, cancel or
                    // failure alike.
                    downloading = false;
                }
            }
        }.start();
    }

    /**
     * Only raises the flag, so the worker stops after its current buffer rather than at once.
     */
    public void cancel() {
        this.cancelled = true;
    }

    public int getDownloadedKb() {
        return this.downloadedKb;
    }

    public int getTotalKb() {
        return this.totalKb;
    }

    private void deleteApkFile() {
        File file = new File(this.saveDir, this.apkFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    // Uses external storage when it is mounted, otherwise the app's cache directory.
    public String createSaveDir() {
        String productCode = AppConfig.getInstance().getProductCode();
        String subPath = "/" + StorageUtils.getRootDirName() + "/" + productCode;
        String dirPath = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() + subPath : this.activity.getCacheDir() + subPath;
        File dir = new File(dirPath);
        // Created up front so opening the output stream in this directory does not fail for a
        // missing parent.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }
}
