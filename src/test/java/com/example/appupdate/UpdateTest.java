/*
 * Robolectric tests of the in-app update flow, driven through the native module's update call
 * against a local HTTP server that serves the APK bytes at /app.apk and 404 at any other path.
 * They check that a finished download leaves the same bytes on disk and shows 100%. When package
 * installs are not allowed yet, the update goes to settings first. A failed download installs
 * nothing, and a file already saved is installed without a request. The last test checks that back
 * closes only a non-forced dialog.
 */
package com.example.appupdate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.example.appupdate.news.dialog.ProgressDialogFragment;
import com.example.appupdate.news.utils.UpdateUtils;
import com.sun.net.httpserver.HttpServer;
import com.zenraren.shipping.MainActivity;
import com.zenraren.shipping.bridge.CommModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Counts every request the server gets, so a test can prove that no download happened.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private byte[] apk;
    private HttpServer server;
    private MainActivity activity;
    private String savePath;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots per authority, and each test has a data folder of its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The package bytes must already exist at target/app.apk before the tests run.
        apk = Files.readAllBytes(Paths.get("target/app.apk"));
        // Port 0 picks a free port; update() reads the actual port back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/app.apk");
            // A length of -1 sends no body, so the 404 reply is empty.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
            exchange.getResponseBody().write(found ? apk : new byte[0]);
            exchange.close();
        });
        server.start();
        // setup() runs create, start and resume, so the React context has this activity as
        // current.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Installs are allowed by default; the first test turns this off to exercise the settings
        // path.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // The expected download file: the app's apk folder plus the version "1.0.10" with ".apk".
        savePath = UpdateUtils.getApkSaveDir(activity) + "1.0.10.apk";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** commModule.update(url, "1.0.10") on Wi-Fi; returns the progress dialog once it has gone (5 s at most). */
    private Dialog update(String path) throws InterruptedException {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        activity.getReactContext().getNativeModule(CommModule.class).update(url, "1.0.10");
        // Lets the fragment transaction commit, so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment");
        // Captured before the fragment goes away, so callers can still read its views after it is
        // dismissed.
        Dialog dialog = fragment == null ? null : fragment.getDialog();
        Intent wifi = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(wifi);
        // 250 rounds of 20 ms give the 5 s limit; each round drains the main looper so work posted
        // from the download thread can run.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment") == null) {
                return dialog;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the progress dialog is still shown");
    }

    private void assertInstallStarted() {
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI installApk builds from savePath through the package's FileProvider
        // authority.
        assertEquals("content://com.zenraren.shipping.fileprovider/apk/1.0.10.apk", install.getDataString());
        // A mask test, since other flags such as NEW_TASK are also set.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void updateDownloadsWithProgressThenInstallsOnceAllowed() throws Exception {
        // Install permission is withheld, so the flow must first open the unknown-sources settings
        // screen.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        TextView percent = update("/app.apk").findViewById(R.id.txt_progress_percent);
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(savePath)));
        // The last progress update must have reached 100% before the dialog closed.
        assertEquals("100%", percent.getText().toString());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Returning RESULT_OK from the settings screen should lead to the installer being started.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertInstallStarted();
    }

    @Test
    public void failedDownloadClosesDialogAndInstallsNothing() throws Exception {
        // A 404 closes the dialog, starts nothing and leaves no valid package at savePath.
        update("/missing.apk");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(UpdateUtils.getUnInstallApkInfo(activity, savePath));
        // With the server stopped the connection itself fails, which exercises the error path
        // instead of a non-200 reply.
        server.stop(0);
        update("/app.apk");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedPackageIsInstalledOnceWithoutDownload() throws Exception {
        // A valid package is already saved under the expected name before update runs.
        Files.write(Paths.get(savePath), apk);
        update("/app.apk");
        assertInstallStarted();
        // Exactly one installer start is expected.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The saved file is used directly, with zero requests to the server.
        assertEquals(0, requests.get());
    }

    @Test
    public void onlyForcedUpdateSwallowsBackKey() {
        // Both cases run on the same activity, first forced and then not.
        for (boolean force : new boolean[]{true, false}) {
            ProgressDialogFragment fragment = new ProgressDialogFragment.Builder().setVersionNo("1.0.11")
                    .setForceUpdate(force).show(activity.getSupportFragmentManager());
            shadowOf(Looper.getMainLooper()).idle();
            // A full back press needs both the down and the up event.
            fragment.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fragment.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
            // Forced: the dialog stays showing. Not forced: it is gone, either dismissed or not
            // showing.
            assertEquals(force, fragment.getDialog() != null && fragment.getDialog().isShowing());
        }
    }
}
