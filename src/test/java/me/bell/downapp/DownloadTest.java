/*
 * Robolectric tests of APK downloads started from a list row and from the detail button, of a
 * failing download, and of the permission request when storage access is missing. Downloads run on
 * DownloadService's thread, so the tests wait for toasts, started activities and the saved file.
 */
package me.bell.downapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import me.bell.downapp.activity.DetailActivity;
import me.bell.downapp.activity.ListActivity;
import me.bell.downapp.util.DownLoadUtils;
import me.bell.downapp.util.goodsViewPager.download.DownloadService;
import store.StoreServer;

import static me.bell.downapp.ListActivityTest.openCategory;
import static me.bell.downapp.ListActivityTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends StoreTest {
    private ShadowApplication app;

    @Before
    public void serveTheDownloadService() {
        Application application = RuntimeEnvironment.getApplication();
        app = shadowOf(application);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // onBind ignores its intent and returns the binder, so null is passed.
        app.setComponentNameAndServiceForBindServiceForIntent(new Intent(application, DownloadService.class),
                new ComponentName(application, DownloadService.class), service.onBind(null));
    }

    /** Waits for the download of the given name and checks the file and the installer intent. */
    private void assertInstalled(String name) throws Exception {
        assertEquals(name + " 下载开始", ShadowToast.getTextOfLatestToast());
        // The default path DownloadService uses when no path is given.
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name + ".apk");
        final Intent[] installer = new Intent[1];
        // The installer is started from the service's context, so it is polled on the application
        // shadow until it appears.
        waitFor(() -> (installer[0] = app.getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertEquals(Uri.fromFile(file), installer[0].getData());
        // Both downloads fetch the same APK, so the file must hold those bytes whatever name it
        // was saved under.
        assertArrayEquals(StoreServer.apkBytes("com.example.blocks"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void rowAndDetailButtonsDownloadTheApkAndOpenTheInstaller() throws Exception {
        // Granted first; without it the click only requests permissions, as the last test shows.
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final ListActivity list = openCategory(R.id.game_grid_view, 0);
        waitFor(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, null);
        row.findViewById(R.id.app_down).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertInstalled("方块消除");

        row.performClick();
        DetailActivity detail = follow(list, DetailActivity.class);
        detail.findViewById(R.id.d_down_button).performClick();
        // A second toast shows that the detail button's download has begun.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // The detail button names the file by the package name, not the app name.
        assertInstalled("com.example.blocks");
    }

    @Test
    public void failedDownloadShowsTheFailure() throws Exception {
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This URL yields no APK, so the download must end in the failure toast.
        DownLoadUtils.startDownLoad(activity, "无", "http://android.myapp.com/apk/none.apk");
        waitFor(() -> "无 下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutStoragePermissionOnlyRequestsPermissions() throws Exception {
        ListActivity list = openCategory(R.id.game_grid_view, 0);
        waitFor(() -> rows(list).getCount() == 1);
        rows(list).getView(0, null, null).findViewById(R.id.app_down).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
        // All three permissions are asked for at once, in this order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES},
                request.requestedPermissions);
        // No binding is made, so nothing is downloaded.
        assertTrue(app.getBoundServiceConnections().isEmpty());
    }
}
