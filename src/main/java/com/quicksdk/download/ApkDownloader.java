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
    private volatile boolean downloading = false;
    private volatile boolean cancelled = false;
    private Activity activity;
    private Handler handler;
    public String apkFileName = "";
    private String saveDir = "";
    private int totalKb = 0;
    private int downloadedKb = 0;

    public ApkDownloader(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        this.saveDir = createSaveDir();
    }

    public final void startDownload(final String url, final String fileName) {
        if (this.downloading) {
            return;
        }
        this.downloading = true;
        this.cancelled = false;
        new Thread() {
            @Override
            public final void run() {
                HttpURLConnection httpURLConnection = null;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
                    httpURLConnection.connect();
                    ApkDownloader.this.totalKb = httpURLConnection.getContentLength() / 1024;
                    ApkDownloader.this.handler.sendMessage(ApkDownloader.this.handler.obtainMessage(2));
                    inputStream = httpURLConnection.getInputStream();
                    ApkDownloader.this.apkFileName = String.valueOf(System.currentTimeMillis()) + ".apk";
                    File file = new File(ApkDownloader.this.saveDir, ApkDownloader.this.apkFileName);
                    fileOutputStream = new FileOutputStream(file);
                    byte[] bArr = new byte[512];
                    int i = 0;
                    do {
                        int read = inputStream.read(bArr);
                        i += read;
                        ApkDownloader.this.downloadedKb = i / 1024;
                        ApkDownloader.this.handler.sendMessage(ApkDownloader.this.handler.obtainMessage(3));
                        if (read <= 0) {
                            // Finished: move the temporary file to its final name
                            file.renameTo(new File(ApkDownloader.this.saveDir, fileName));
                            ApkDownloader.this.handler.sendEmptyMessage(5);
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    } while (!ApkDownloader.this.cancelled);
                    if (ApkDownloader.this.cancelled) {
                        File file2 = new File(ApkDownloader.this.saveDir, ApkDownloader.this.apkFileName);
                        if (file2.exists()) {
                            file2.delete();
                        }
                        ApkDownloader.this.cancelled = false;
                        ApkDownloader.this.handler.sendEmptyMessage(6);
                    }
                    fileOutputStream.close();
                    inputStream.close();
                } catch (Exception e) {
                    Log.e(ApkDownloader.LOG_TAG, "beginDownload ex");
                    ExUtils.printThrowableInfo(e);
                    ApkDownloader.this.handler.sendMessage(ApkDownloader.this.handler.obtainMessage(4, e.getMessage()));
                    File file3 = new File(ApkDownloader.this.saveDir, ApkDownloader.this.apkFileName);
                    if (file3.exists()) {
                        file3.delete();
                    }
                } finally {
                    try {
                        if (fileOutputStream != null) fileOutputStream.close();
                        if (inputStream != null) inputStream.close();
                    } catch (Exception e) {
                        ExUtils.printThrowableInfo(e);
                    }
                    if (httpURLConnection != null) httpURLConnection.disconnect();
                    Log.d(ApkDownloader.LOG_TAG, "download finish");
                    ApkDownloader.this.downloading = false;
                }
            }
        }.start();
    }

    public final void cancel() {
        this.cancelled = true;
    }

    public final int getDownloadedKb() {
        return this.downloadedKb;
    }

    public final int getTotalKb() {
        return this.totalKb;
    }

    private void deleteApkFile() {
        File file = new File(this.saveDir, this.apkFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    // Uses external storage when it is mounted, otherwise the app's cache directory.
    public final String createSaveDir() {
        String productCode = AppConfig.getInstance().getProductCode();
        String str = "/" + StorageUtils.getRootDirName() + "/" + productCode;
        String str2 = Environment.getExternalStorageState().equals("mounted") ? String.valueOf(Environment.getExternalStorageDirectory()) + str : String.valueOf(this.activity.getCacheDir()) + str;
        File file = new File(str2);
        if (!file.exists()) {
            file.mkdirs();
        }
        return str2;
    }
}
