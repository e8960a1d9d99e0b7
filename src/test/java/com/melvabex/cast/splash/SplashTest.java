/*
 * Runs SplashActivity through a first run, a later run and a server reply it cannot read, each
 * against a local mine info server with its own data file. A first run asks the server once, shows
 * the privacy dialog, stores the agreement, requests the two permissions and then starts
 * MainActivity. A later run with storage granted goes to MainActivity without asking the server.
 * An unreadable reply shows a failure dialog whose retry sends a second request and shows a new
 * dialog. Steps that finish later are waited for through MainTestSupport.await, given a label and
 * a time limit in milliseconds.
 */
package com.melvabex.cast.splash;

import static com.melvabex.cast.main.MainTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.melvabex.cast.R;
import com.melvabex.cast.main.MainActivity;
import com.melvabex.cast.main.MainTestSupport;
import com.melvabex.cast.main.PrivacyTipsFragment;
import com.melvabex.comm.SharedPreferencesUtil;
import com.melvabex.comm.widget.CustomDialogFragment;
import com.melvabex.standin.MineInfoServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

/** The app's start: the splash, the first-run privacy dialog, a later run, and a failed reply. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private MineInfoServer mServer;
    /**
     * Kept in a field so teardown can end the splash even when an assertion fails partway through.
     */
    private ActivityController<SplashActivity> mSplash;

    @After
    public void tearDown() {
        // Either field can still be null when a test failed before building it.
        if (mSplash != null) mSplash.pause().stop().destroy();
        if (mServer != null) mServer.stop();
        // Resets the mine server address to a fixed base, so later tests are not left pointing at
        // the server that was just stopped.
        MainTestSupport.useMineServer("https://api.mineapi.example/");
    }

    private Intent awaitMainStarted(SplashActivity splash) throws Exception {
        // Waits up to 5 s for the splash to start its next activity, then checks that it is
        // MainActivity and that the splash is finishing.
        Intent next = await("the main screen", 5000, () -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void firstRunAsksServerShowsPrivacyThenOpensMain() throws Exception {
        mServer = MainTestSupport.startMineServer(new File(MineInfoServer.DEFAULT_DATA));
        // Storage starts denied, so the flow has to reach the permission request before it can go
        // on to the main screen.
        MainTestSupport.setGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        mSplash = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = mSplash.get();

        String copyright = ((TextView) splash.findViewById(R.id.txt_copyright)).getText().toString();
        assertTrue(copyright, copyright.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        assertTrue(copyright, copyright.contains(splash.getString(R.string.app_name)));

        PrivacyTipsFragment privacy = await("the privacy dialog", 5000, () -> (PrivacyTipsFragment)
                splash.getSupportFragmentManager().findFragmentByTag("PrivacyTipsFragment"));
        // A first run sends exactly one request before the privacy dialog appears.
        assertEquals(1, mServer.getRequestCount());
        await("the privacy view", 2000, () -> privacy.getView());
        TextView content = privacy.getView().findViewById(R.id.txt_privacypolicy_content);
        // The policy text carries two links in order: the privacy page first, then the licence
        // page, both built from the server base.
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertEquals(mServer.getBaseUrl() + "privacy.html", links[0].getURL());
        assertEquals(mServer.getBaseUrl() + "licence.html", links[1].getURL());
        // No "###" is left in the shown text.
        assertFalse(content.getText().toString().contains("###"));

        privacy.getView().findViewById(R.id.txt_agree).performClick();
        // Agreeing saves KEY_FIRSTRUN as false and removes the dialog, which is given 100 ms to
        // happen.
        MainTestSupport.runFor(100);
        assertFalse(SharedPreferencesUtil.instance("OKCAST_SETTINGS").getData(mApp, "KEY_FIRSTRUN", true));
        assertTrue(privacy.isRemoving() || !privacy.isAdded());

        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Permissions are requested with code 2, and the same code is passed back in the result
        // below.
        assertEquals(2, asked.requestCode);
        // The shadow also records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS, so it is taken off the queue before main is awaited.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        // Storage is granted before the result is delivered, and the result is sent by calling the
        // callback directly.
        MainTestSupport.setGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        splash.onRequestPermissionsResult(2, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        awaitMainStarted(splash);
    }

    @Test
    public void laterRunSkipsTheRequest() throws Exception {
        mServer = MainTestSupport.startMineServer(new File(MineInfoServer.DEFAULT_DATA));
        SharedPreferencesUtil.instance("OKCAST_SETTINGS").saveData(mApp, "KEY_FIRSTRUN", false);
        // With the first run already done and storage granted, neither the privacy dialog nor the
        // permission request stands between splash and main.
        MainTestSupport.setGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        mSplash = Robolectric.buildActivity(SplashActivity.class).setup();
        awaitMainStarted(mSplash.get());
        // A later run sends no request to the server.
        assertEquals(0, mServer.getRequestCount());
        assertEquals(null, mSplash.get().getSupportFragmentManager().findFragmentByTag("PrivacyTipsFragment"));
    }

    @Test
    public void unreadableReplyShowsRetryDialogAndRetryAsksAgain() throws Exception {
        File noProducts = File.createTempFile("mine-info", ".json");
        noProducts.deleteOnExit();
        // The reply has an empty products object, so it holds no entry for the app and counts as
        // unreadable.
        Files.write(noProducts.toPath(), "{\"products\":{}}".getBytes(StandardCharsets.UTF_8));
        mServer = MainTestSupport.startMineServer(noProducts);

        mSplash = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = mSplash.get();
        // The failure dialog uses the "Switch_languge" tag, the same tag as the language confirm
        // dialog.
        CustomDialogFragment failed = await("the failure dialog", 5000, () -> (CustomDialogFragment)
                splash.getSupportFragmentManager().findFragmentByTag("Switch_languge"));
        await("the failure view", 2000, () -> failed.getView());
        assertEquals(splash.getString(R.string.network_failed_title), failed.titleTextView.getText().toString());
        assertEquals(splash.getString(R.string.network_failed_parse), failed.contentTextView.getText().toString());
        assertEquals(splash.getString(R.string.network_failed_retry), failed.confirmBtn.getText().toString());
        assertEquals(splash.getString(R.string.network_failed_exit), failed.ignoreBtn.getText().toString());

        // retry (never the exit buttons: they end the process)
        failed.confirmBtn.performClick();
        // Retry sends a second request to the server, bringing the count from 1 to 2.
        await("the second request", 5000, () -> mServer.getRequestCount() == 2);
        // Waits for a fragment under the same tag that is not the old dialog, since the old one
        // may still be found there for a moment.
        CustomDialogFragment again = await("the failure dialog again", 5000, () -> {
            Object f = splash.getSupportFragmentManager().findFragmentByTag("Switch_languge");
            return f != null && f != failed ? (CustomDialogFragment) f : null;
        });
        assertNotSame(failed, again);
        // The first dialog is no longer added once the second one is shown.
        assertFalse(failed.isAdded());
    }
}
