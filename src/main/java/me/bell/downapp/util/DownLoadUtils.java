/*
 * Starts an APK download through DownloadService once storage write permission is held.
 * startDownLoad checks that permission, and if it is missing asks for the whole permission set;
 * the download does not start in that call. Otherwise onUpdate binds the service through the
 * application context. When the binder arrives it calls downApk with a callback that shows a toast
 * on start and on failure, and unbinds the same connection on completion or failure.
 */
package me.bell.downapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import java.io.File;

import me.bell.downapp.util.goodsViewPager.download.DownloadService;

public class DownLoadUtils {
    /**
     * Requested together, with request code 1, whenever the write-permission check fails.
     */
    private static String[] requestPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES
    };

    public static void startDownLoad(Context context, String appName, String url) {
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // The context is cast to Activity here, so callers must pass an activity context.
            ActivityCompat.requestPermissions((Activity) context, requestPermissions, 1);
        } else {
            onUpdate(context, appName, url);
        }
    }

    /**
     * Each call creates its own connection, so overlapping downloads each hold a separate binding.
     */
    private static void onUpdate(final Context context, final String appName, final String url) {

        Intent intent = new Intent(context, DownloadService.class);

        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
                DownloadService appService = binder.getService();
                // Kept so the download callbacks, which run later, can unbind exactly this
                // connection.
                final ServiceConnection connection = this;
                appService.downApk(appName, url, "", new DownloadService.DownloadCallback() {
                    @Override
                    public void onPrepare() {
                        Toast.makeText(context, appName + " 下载开始", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onComplete(File file) {
                        // Unbinding on both completion and failure releases the binding however
                        // the download ends.
                        context.getApplicationContext().unbindService(connection);
                    }

                    @Override
                    public void onFail(String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        context.getApplicationContext().unbindService(connection);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        // Bound through the application and unbound when the download ends, so no activity leaks
        // the connection.
        context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);


    }

}
