/*
 * Checks the stored values the mine screens depend on, each written through the app's own
 * utilities and read back through whatever consumes it. The stored language choice maps to a
 * caption resource and sets the application locale. The success and failure share times are judged
 * expired against a threshold, which is what drives the red dot. Saved preferences are read by the
 * image viewer, the countdown dialog and the control fragment. A dialog's message color set before
 * showing reaches its view. All tests run against the Robolectric application, with no server.
 */
package com.melvabex.cast.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.melvabex.cast.R;
import com.melvabex.cast.app_clink.fragment.ControlFragment;
import com.melvabex.cast.clink.ImageViewerActivity;
import com.melvabex.cast.home.CountDownDialog;
import com.melvabex.comm.AppConstant;
import com.melvabex.comm.AppUtil;
import com.melvabex.comm.LangugeUtil;
import com.melvabex.comm.SharedPreferencesUtil;
import com.melvabex.comm.widget.CustomDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/** The rules the mine screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class MineRulesTest {
    /**
     * Robolectric gives each test a fresh application, so values saved in one test do not reach
     * another and every test starts from defaults.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * The zh-rCN qualifier fixes the device language, so the "system" choice can later be checked
     * against a known locale.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void languageChoiceAndItsCaption() {
        // With nothing saved, the current choice reads back as "system".
        assertEquals("system", LangugeUtil.getCurLanguge(mApp));
        assertEquals(com.melvabex.comm.R.string.languge_system, LangugeUtil.getLangugeCaption("system"));
        assertEquals(com.melvabex.comm.R.string.languge_en, LangugeUtil.getLangugeCaption("en"));
        assertEquals(com.melvabex.comm.R.string.languge_zh, LangugeUtil.getLangugeCaption("zh"));
        // An unknown code gives -1 instead of a string resource id, so a caller must check it
        // before passing it to getString.
        assertEquals(-1, LangugeUtil.getLangugeCaption("fr"));

        LangugeUtil.saveLanguge(mApp, "en");
        // Saving an empty code after "en" leaves "en" stored, as the next assertion shows.
        LangugeUtil.saveLanguge(mApp, "");
        assertEquals("en", LangugeUtil.getCurLanguge(mApp));
        // Applying a language switches the application's resources, so the getString calls that
        // follow return the English texts.
        LangugeUtil.applyLanguge(mApp, "en");
        assertEquals("English", mApp.getString(R.string.languge_en));
        assertEquals("Follow system", mApp.getString(R.string.languge_system));

        // "system" goes back to the device's language, even after another was applied.
        LangugeUtil.applyLanguge(mApp, "system");
        // The device language from the qualifier is zh, so the "system" caption comes back in
        // Chinese.
        assertEquals("zh", mApp.getResources().getConfiguration().locale.getLanguage());
        assertEquals("跟随系统", mApp.getString(R.string.languge_system));
    }

    @Test
    public void shareTimeExpiryDrivesTheRedDot() {
        // With no success time saved, the success share counts as expired, which is the case that
        // shows the red dot.
        assertTrue(AppUtil.Companion.isSuccessedShareExpire(mApp, 0.5f));
        long now = System.currentTimeMillis();
        AppUtil.Companion.saveShareSuccessed(mApp, now);
        // Saving a success time makes it fresh but leaves the failure time expired, so the two
        // times are stored and judged apart.
        assertFalse(AppUtil.Companion.isSuccessedShareExpire(mApp, 0.5f));
        assertTrue(AppUtil.Companion.isFailedShareExpire(mApp, 0.5f));

        // Thirteen hours back is expired against 0.5 but not against 1, so 0.5 of the threshold's
        // unit is shorter than 13 hours and 1 is longer (12 h and 24 h if the unit is a day).
        AppUtil.Companion.saveShareSuccessed(mApp, now - 13 * 3600 * 1000L);
        assertTrue(AppUtil.Companion.isSuccessedShareExpire(mApp, 0.5f));
        assertFalse(AppUtil.Companion.isSuccessedShareExpire(mApp, 1f));
    }

    @Test
    public void settingsAreReadBackByTheirReaders() throws Exception {
        // The readers checked below open this same preferences store, so the keys must be written
        // into it.
        SharedPreferencesUtil settings = SharedPreferencesUtil.instance("OKCAST_SETTINGS");
        settings.saveData(mApp, "KEY_MICROPHONE", false);
        settings.saveData(mApp, "KEY_AUTO_NEXTVIDEO", false);
        settings.saveData(mApp, "KEY_AUTO_NEXTAUDIO", true);
        settings.saveData(mApp, "KEY_AUTO_NEXTIMAGE_INTERVAL", 2);

        // The image viewer slides every (position + 1) seconds.
        ActivityController<ImageViewerActivity> viewer = Robolectric.buildActivity(ImageViewerActivity.class).setup();
        // The saved position is 2, so the interval is (2 + 1) seconds, which is 3000 ms.
        assertEquals(3000, viewer.get().getPlayInteval());
        viewer.destroy();

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompat views need an AppCompat theme when the
        // activity is created.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        CountDownDialog countDown = new CountDownDialog();
        countDown.showAllowingStateLoss(host.getSupportFragmentManager(), "CountDownDialog");
        // Running the main looper lets the dialog's show transaction finish, so getView is not
        // null on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        // The microphone was saved as false, so the dialog's box starts unchecked.
        assertFalse(((CheckBox) countDown.getView().findViewById(R.id.chk_microphone)).isChecked());

        ControlFragment control = new ControlFragment();
        host.getSupportFragmentManager().beginTransaction().add(control, "control").commitNow();
        // isAutoNext is private and is reached through reflection, so renaming it or changing its
        // parameter breaks this test at run time, not at compile time.
        Method isAutoNext = ControlFragment.class.getDeclaredMethod("isAutoNext", AppConstant.CastMeidaType.class);
        isAutoNext.setAccessible(true);
        // Auto-next was saved as false for video and true for audio, and each media type reads its
        // own key.
        assertFalse((Boolean) isAutoNext.invoke(control, AppConstant.CastMeidaType.CMT_Video));
        assertTrue((Boolean) isAutoNext.invoke(control, AppConstant.CastMeidaType.CMT_Audio));
        controller.destroy();
    }

    @Test
    public void messageColorSetBeforeShowingIsApplied() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContent("Clear the cache?");
        // The color is set before show, so the dialog has to keep it until its content view
        // exists.
        dialog.setMsgColor(Color.RED);
        dialog.show(host.getSupportFragmentManager(), "ask");
        shadowOf(Looper.getMainLooper()).idle();
        // The color is read from contentTextView after the looper has run, when the dialog's view
        // is built.
        assertEquals(Color.RED, dialog.contentTextView.getCurrentTextColor());
        controller.destroy();
    }
}
