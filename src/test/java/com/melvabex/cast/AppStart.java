package com.melvabex.cast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melvabex.standin.MineInfoServer;
import com.melvabex.standin.StandInTv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command (README): the host's part, not the app's. Under Robolectric, with the
 * stand-in mine-info server and stand-in TV on loopback and the settings pointing at them, it
 * launches the manifest's launcher activity, follows each activity the app starts, prints the
 * visible texts of each screen and dialog and saves a PNG of each under target/screens. The
 * optional -Dtaps=a,b,... (a view's id name or its visible text) stand in for the user; a
 * permission the app requests is granted as the user's Allow would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final File mScreens = new File("target/screens");
    private int mShots;

    @Test
    public void start() throws Exception {
        MineInfoServer mine = new MineInfoServer(new File(MineInfoServer.DEFAULT_DATA)).startServer();
        StandInTv tv = new StandInTv();
        tv.start("Living Room TV");
        System.setProperty("cast.mine.api.base", mine.getBaseUrl());
        System.setProperty("cast.ssdp.address", tv.getSsdpAddress());
        System.setProperty("cast.local.address", "127.0.0.1");
        mScreens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("taps", "").split(",")));
        taps.removeIf(String::isEmpty);

        List<Activity> stack = new ArrayList<>();
        stack.add(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        while (true) {
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    stack.add(open(next));
                } else {
                    System.out.println("== outside the app: " + next);
                }
                continue;
            }
            stack.removeIf(Activity::isFinishing);
            if (stack.isEmpty()) {
                System.out.println("== the app has closed");
                break;
            }
            Activity current = stack.get(stack.size() - 1);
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
        tv.stop();
        mine.stop();
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("== " + cls.getSimpleName());
        return activity;
    }

    /** Runs the main looper while the app's background work (network, timers) comes back. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || activity.checkSelfPermission(request.requestedPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        System.out.println(">> allow " + String.join(", ", request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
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
