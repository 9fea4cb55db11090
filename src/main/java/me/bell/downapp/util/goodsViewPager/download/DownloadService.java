/*
 * Downloads an APK on a new thread per call, writes it to disk and hands it to the package
 * installer. A client binds, takes the service from DownloadBinder.getService and calls downApk.
 * onPrepare runs at once on the caller's thread. Progress, completion and failure are posted to
 * the main looper through mHandler and arrive in the order they were posted.
 */
package me.bell.downapp.util.goodsViewPager.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bound service that downloads an APK on a worker thread and opens the system installer on it.
 * The callbacks run on the main thread.
 */
public class DownloadService extends Service {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final DownloadBinder binder = new DownloadBinder();

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    public interface DownloadCallback {
        void onPrepare();

        void onProgress(int progress);

        void onComplete(File file);

        void onFail(String msg);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * An empty path saves the file as appName.apk in the public Downloads folder.
     */
    public void downApk(final String appName, final String url, String path, final DownloadCallback callback) {
        callback.onPrepare();
        // A non-empty path is used as given; otherwise the file is Downloads/<appName>.apk, so two
        // downloads under the same name write the same file.
        final File file = TextUtils.isEmpty(path) ? new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), appName + ".apk") : new File(path);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200 becomes an exception, so it ends in onFail just
                    // like a network error.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    // -1 when the server sends no length; progress then stays 0 throughout.
                    long total = conn.getContentLength();
                    // The result is ignored; if the folder can't be made, opening the output
                    // stream throws and the download ends in onFail.
                    file.getParentFile().mkdirs();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int last = -1;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        // Computed in long so done * 100 cannot overflow. Example: with total
                        // 1,000,000, the first 8192 bytes give 0 and 16,384 bytes give 1.
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Only a change of percentage is posted, so the main thread gets at most
                        // one message per value from 0 to 100, not one per read.
                        if (progress != last) {
                            last = progress;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(progress);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // onComplete runs before the installer starts, inside the same
                            // main-thread message.
                            callback.onComplete(file);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            // Needed because the activity is started from the service's context,
                            // not from an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The message is the app name plus a fixed suffix; the exception
                            // itself is only printed.
                            callback.onFail(appName + " 下载失败");
                        }
                    });
                }
            }
        }).start();
    }
}
