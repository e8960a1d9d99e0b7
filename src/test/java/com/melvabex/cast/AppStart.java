package com.melvabex.cast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melvabex.cast.apps.TestMediaProvider;
import com.melvabex.cast.main.MainTestSupport;
import com.melvabex.standin.MineInfoServer;
import com.melvabex.standin.StandInTv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;

/**
 * The start command (README): the host's part, not the app's. Under Robolectric, with the
 * stand-in mine-info server and stand-in TV on loopback and the settings pointing at them, it
 * launches the manifest's launcher activity, follows each activity the app starts through the
 * lifecycle the system gives it, runs the services the app starts, prints the visible texts of
 * each screen and dialog and saves a PNG of each under target/screens, and prints the stand-in
 * TV's state as it changes. The optional -Dtaps=a,b,... (a view's id name or its visible text)
 * stand in for the user; the app's runtime permissions start denied, and one it requests is
 * granted as the user's Allow would, as is the screen-capture consent. -Dmedia=FOLDER puts the
 * folder's files in the phone's MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final File mScreens = new File("target/screens");
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    private int mShots;
    private int mStartId;
    private StandInTv mTv;
    private String mTvSeen;

    @Test
    public void start() throws Exception {
        MineInfoServer mine = new MineInfoServer(new File(MineInfoServer.DEFAULT_DATA)).startServer();
        mTv = new StandInTv();
        mTv.start("Living Room TV");
        mTvSeen = mTv.getTransportState() + " " + mTv.getCurrentUri();
        System.setProperty("cast.mine.api.base", mine.getBaseUrl());
        System.setProperty("cast.ssdp.address", mTv.getSsdpAddress());
        System.setProperty("cast.local.address", "127.0.0.1");
        mScreens.mkdirs();
        List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("taps", "").split(",")));
        taps.removeIf(String::isEmpty);
        if (System.getProperty("media") != null) {
            fillMediaStore(new File(System.getProperty("media")));
        }
        denyRuntimePermissions();
        // the device's id, which a phone's system sets once and Robolectric leaves unset
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        setUpNativeGraphics();

        open(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
        while (true) {
            settle();
            if (runServices()) {
                continue;
            }
            Intent next = shadowOf(mApp).getNextStartedActivity();
            ShadowActivity.IntentForResult forResult = shadowOf(top().get()).getNextStartedActivityForResult();
            if (next != null) {
                if (next.getComponent() != null && mApp.getPackageName().equals(next.getComponent().getPackageName())) {
                    open(next);
                } else {
                    System.out.println("== outside the app: " + next);
                    answerScreenCapture(forResult);
                }
                continue;
            }
            closeFinished();
            if (mStack.isEmpty()) {
                System.out.println("== the app has closed");
                break;
            }
            Activity current = top().get();
            if (grantRequestedPermissions(current)) {
                continue;
            }
            show(current);
            if (taps.isEmpty()) {
                break;
            }
            String tap = taps.remove(0);
            View view = find(tap, current);
            System.out.println(">> tap " + tap + (view == null ? ": not on screen" : ""));
            if (view != null) {
                tap(view);
            }
        }
        mTv.stop();
        mine.stop();
    }

    private ActivityController<? extends Activity> top() {
        return mStack.get(mStack.size() - 1);
    }

    /** The new activity comes up over the one that started it, which pauses first and stops after. */
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = mStack.isEmpty() ? null : top();
        if (below != null) {
            below.pause();
        }
        mStack.add(Robolectric.buildActivity(cls, intent).setup());
        if (below != null) {
            below.stop();
        }
        System.out.println("== " + cls.getSimpleName());
    }

    /** Each finished activity is paused, stopped and destroyed; the one it uncovers restarts and resumes. */
    private void closeFinished() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> finished = mStack.get(i);
            if (!finished.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == mStack.size() - 1;
            mStack.remove(i);
            if (wasTop) {
                finished.pause();
                if (!mStack.isEmpty()) {
                    top().restart().resume();
                }
                finished.stop();
            }
            finished.destroy();
        }
    }

    /** The system's screen-capture consent, answered as the user's "Start now" to the activity that asked. */
    private void answerScreenCapture(ShadowActivity.IntentForResult forResult) {
        MediaProjectionManager projection = (MediaProjectionManager) mApp.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (forResult.requestCode < 0 || !projection.createScreenCaptureIntent().filterEquals(forResult.intent)) {
            return;
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity asker = mStack.get(i).get();
            if (!asker.isFinishing()) {
                System.out.println(">> start now (" + asker.getClass().getSimpleName() + ")");
                shadowOf(asker).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent());
                return;
            }
        }
    }

    /** Hands each startService and stopService of the app to its service, as the system would. */
    private boolean runServices() throws Exception {
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = mServices.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                mServices.put(name, service);
            }
            System.out.println("== " + service.get().getClass().getSimpleName() + ": start " + intent.getExtras());
            service.withIntent(intent).startCommand(0, ++mStartId);
            ran = true;
        }
        while ((intent = shadowOf(mApp).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = mServices.remove(intent.getComponent().getClassName());
            if (service != null) {
                System.out.println("== " + service.get().getClass().getSimpleName() + ": stop");
                service.destroy();
            }
            ran = true;
        }
        return ran;
    }

    /** Runs the main looper while the app's background work (network, timers) comes back. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            watchTv();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stands in for the user who looks at the TV. */
    private void watchTv() {
        String seen = mTv.getTransportState() + " " + mTv.getCurrentUri();
        if (!seen.equals(mTvSeen)) {
            mTvSeen = seen;
            System.out.println("== TV: " + seen);
        }
    }

    /**
     * The phone's MediaStore holds the folder's videos (.mp4), songs (.mp3) and pictures (.jpg,
     * .png), added newest first so that files of the same second still list newest first.
     */
    private void fillMediaStore(File folder) throws IOException {
        TestMediaProvider media = Robolectric.buildContentProvider(TestMediaProvider.class).create("media").get();
        List<Path> files = new ArrayList<>();
        try (Stream<Path> listed = Files.list(folder.toPath())) {
            listed.forEach(files::add);
        }
        Map<Path, FileTime> modified = new HashMap<>();
        for (Path file : files) {
            modified.put(file, Files.getLastModifiedTime(file));
        }
        files.sort(Comparator.comparing(modified::get).reversed());
        for (Path file : files) {
            String name = file.getFileName().toString().toLowerCase();
            String table = name.endsWith(".mp4") ? "video" : name.endsWith(".mp3") ? "audio"
                    : name.endsWith(".jpg") || name.endsWith(".png") ? "images" : null;
            if (table != null) {
                media.addFile(table, file.toFile());
            }
        }
    }

    /**
     * Robolectric's native graphics set up on the main thread first: their first use on a worker
     * thread (Glide's thumbnails) aborts the JVM.
     */
    private static void setUpNativeGraphics() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size(), options);
        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        pixels.rewind();
        bitmap.copyPixelsFromBuffer(pixels);
    }

    /**
     * As on a newly installed app: the manifest's permissions that the framework declares
     * dangerous start denied, to PackageManager and to Context alike; the others are granted.
     */
    private void denyRuntimePermissions() throws Exception {
        List<String> runtime = new ArrayList<>();
        XmlResourceParser framework = Resources.getSystem().getAssets().openXmlResourceParser("AndroidManifest.xml");
        String android = "http://schemas.android.com/apk/res/android";
        while (framework.next() != XmlPullParser.END_DOCUMENT) {
            if (framework.getEventType() == XmlPullParser.START_TAG && "permission".equals(framework.getName())
                    && (framework.getAttributeIntValue(android, "protectionLevel", 0) & PermissionInfo.PROTECTION_MASK_BASE)
                    == PermissionInfo.PROTECTION_DANGEROUS) {
                runtime.add(framework.getAttributeValue(android, "name"));
            }
        }
        String[] requested = shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).requestedPermissions;
        for (String permission : requested) {
            setGranted(permission, !runtime.contains(permission));
        }
    }

    private void setGranted(String permission, boolean granted) {
        MainTestSupport.setGranted(permission, granted);
        if (granted) {
            shadowOf(mApp).grantPermissions(permission);
        } else {
            shadowOf(mApp).denyPermissions(permission);
        }
    }

    private boolean grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || activity.checkSelfPermission(request.requestedPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        System.out.println(">> allow " + String.join(", ", request.requestedPermissions));
        for (String permission : request.requestedPermissions) {
            setGranted(permission, true);
        }
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<>();
        if (!activity.isFinishing()) {
            roots.add(activity.getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private void show(Activity activity) throws Exception {
        for (View root : windows(activity)) {
            String name = activity.getClass().getSimpleName() + (root == activity.getWindow().getDecorView() ? "" : "-dialog");
            File png = null;
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                // drawn first: a frame also moves scrolling views (a ViewPager's page) to where they go
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                png = new File(mScreens, String.format("%02d-%s.png", ++mShots, name));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("-- " + name + ": " + String.join(" | ", texts));
            if (png != null) {
                System.out.println("   saved " + png);
            }
        }
    }

    private void collectTexts(View view, List<String> texts) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        if (!view.isShown() || at[0] >= root.getWidth() || at[0] + view.getWidth() <= 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A tap reaches the nearest clickable view, or the row of a list, as a finger's would. */
    private void tap(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        view.performClick();
    }

    private View find(String tap, Activity activity) {
        int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
        List<View> roots = windows(activity);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = id != 0 ? roots.get(i).findViewById(id) : findText(roots.get(i), tap);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
