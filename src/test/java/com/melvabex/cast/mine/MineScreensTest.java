/*
 * Drives the mine tab and the screens it opens as a user would, using Robolectric activities
 * backed by a local mine info server that is started before each test. Tests click views, then
 * read what the shadows recorded (started intents, toasts, the clipboard, loaded web pages) along
 * with the saved preferences and the mine info cache under MINE_FILE/MINE_SAVE. seedCache writes
 * that cache straight from the server's data file, so screens can read server links without a
 * network call. The share test instead waits for MainActivity to fill the cache itself. Every
 * activity opened through open or host is recorded so teardown can destroy it before the server
 * stops.
 */
package com.melvabex.cast.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.melvabex.cast.R;
import com.melvabex.cast.history.CastHistoryActivity;
import com.melvabex.cast.main.MainActivity;
import com.melvabex.cast.splash.SplashActivity;
import com.melvabex.comm.AppUtil;
import com.melvabex.comm.LangugeUtil;
import com.melvabex.comm.ResponseDataUtil;
import com.melvabex.comm.browser.BrowserActivity;
import com.melvabex.comm.share.SharePanelFragment;
import com.melvabex.comm.widget.CustomDialogFragment;
import com.melvabex.cast.main.MainTestSupport;
import com.melvabex.standin.MineInfoServer;
import com.solletec.so.api.ApiUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The mine tab and the screens it opens, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Controllers from open and host, kept so teardown can end each activity a test left running.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();
    /**
     * The local server, whose base URL starts every expected help, privacy and licence link.
     */
    private MineInfoServer mServer;

    @Before
    public void startServer() throws Exception {
        // A new server per test means each test's request counts and cached links start from the
        // same data file.
        mServer = MainTestSupport.startMineServer(new File(MineInfoServer.DEFAULT_DATA));
    }

    @After
    public void stop() {
        for (ActivityController<?> controller : mOpened) {
            // Controllers already destroyed by the test are skipped, so their lifecycle is not
            // driven a second time.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        mServer.stop();
        // Clearing the API base property and the API service keeps the next test from reaching
        // this server after it has stopped.
        System.clearProperty("cast.mine.api.base");
        ApiUtil.INSTANCE.setApiService(null);
    }

    @Test
    public void mineTabOpensItsScreensAndFollowsTheShareTime() throws Exception {
        // Seeding the cache with the data file's own contacts gives the tab a help link before it
        // is shown.
        seedCache(null);
        MineFragment mine = new MineFragment();
        ActivityController<AppCompatActivity> host = host(mine);
        View root = mine.getView();
        // No language is saved, so the caption is the "system" one.
        assertEquals(text(R.string.languge_system), text(root, R.id.txt_cur_languge_caption));
        // No success time is saved, so the share counts as expired and the dot shows.
        assertEquals(View.VISIBLE, root.findViewById(R.id.img_red_point).getVisibility());

        // Each assertOpens call takes the next started intent, so every click must start exactly
        // one activity or the following checks read the wrong intent.
        assertOpens(root, R.id.txt_casthistory, CastHistoryActivity.class);
        assertOpens(root, R.id.rl_settings, MoreSettingsActivity.class);
        assertOpens(root, R.id.imgbt_setting_my, MoreSettingsActivity.class);
        assertOpens(root, R.id.rl_my_about, AboutActivity.class);
        assertOpens(root, R.id.rl_my_disclaimer, DisclaimerActivity.class);
        assertOpens(root, R.id.rl_my_languge, LangugeSwitchActivity.class);
        assertOpens(root, R.id.txt_cur_languge_caption, LangugeSwitchActivity.class);
        Intent help = assertOpens(root, R.id.rl_my_help, BrowserActivity.class);
        // The help page is opened in the browser screen, with its URL built from the server base
        // and passed in the BROWSER_URL extra.
        assertEquals(mServer.getBaseUrl() + "help.html", help.getStringExtra("BROWSER_URL"));

        // A share just made hides the red dot when the tab comes back.
        AppUtil.Companion.saveShareSuccessed(mApp, System.currentTimeMillis());
        // Pausing and resuming the host reruns the fragment's resume work, which is where the dot
        // is checked again against the new share time.
        host.pause().resume();
        idle();
        assertEquals(View.GONE, root.findViewById(R.id.img_red_point).getVisibility());

        // Without server data, help goes nowhere.
        ResponseDataUtil.deleteData(mApp, "MINE_FILE", "MINE_SAVE");
        root.findViewById(R.id.rl_my_help).performClick();
        // With the cache deleted there is no help URL, and the click starts no activity at all.
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void shareFromTheMineTabSendsTheTextAndRecordsTheResult() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // MainActivity is the first activity opened here, so index 0 holds its controller.
        ActivityController<?> mainController = mOpened.get(0);
        // MainActivity fetches the mine info from the server itself, so the test waits until the
        // cache is written before reading share text from it.
        waitForCache();
        TabLayout tabs = main.findViewById(R.id.tab_main);
        // Tab 2 holds the mine fragment, which is looked up after the tab is selected.
        tabs.getTabAt(2).select();
        idle();
        MineFragment mine = fragment(main, MineFragment.class);
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.img_red_point).getVisibility());
        // The tab's custom view carries its own red dot, which follows the same share time as the
        // one inside the fragment.
        assertEquals(View.VISIBLE, tabs.getTabAt(2).getCustomView().findViewById(R.id.img_red_point).getVisibility());
        // The expected share text is read from the same cache the app reads, so the assertions
        // compare against exactly what is sent.
        String shareText = ResponseDataUtil.readListFromLocal(mApp, "MINE_FILE", "MINE_SAVE",
                com.solletec.so.common.model.MineResponse.class).getShareinfo().getShare_app_desc();

        // Not installed: a toast names the app.
        pickShareTarget(main, mine, R.id.share_weixin);
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        // When the target is not installed, the toast is the only result and no activity is
        // started for a result.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // Installing the package is enough for this target; no activity or intent filter is
        // registered for it.
        install("com.tencent.mm");
        pickShareTarget(main, mine, R.id.share_weixin);
        org.robolectric.shadows.ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        // This target is started for a result with request code 1002, and the returned result is
        // matched by that code.
        assertEquals(1002, sent.requestCode);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.intent.getComponent().getClassName());
        assertEquals(shareText, sent.intent.getStringExtra(Intent.EXTRA_TEXT));

        // The share app's result is recorded: the share time clears both red dots.
        mainController.pause().stop();
        shadowOf(main).receiveResult(sent.intent, Activity.RESULT_OK, null);
        mainController.restart().resume();
        idle();
        // An OK result saves a success time, so the 0.5 threshold now reads as not expired.
        assertFalse(AppUtil.Companion.isSuccessedShareExpire(mApp, 0.5f));
        assertEquals("Thanks for sharing", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, mine.getView().findViewById(R.id.img_red_point).getVisibility());
        assertEquals(View.GONE, tabs.getTabAt(2).getCustomView().findViewById(R.id.img_red_point).getVisibility());

        // Weibo gets the text alone (no file); a cancelled share counts a refusal.
        ComponentName weibo = new ComponentName("com.sina.weibo", "com.sina.weibo.ComposerActivity");
        install("com.sina.weibo");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(weibo);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(weibo, filter);
        pickShareTarget(main, mine, R.id.share_weibo);
        sent = shadowOf(main).getNextStartedActivityForResult();
        // This target uses request code 1005, which is different from the first target's 1002.
        assertEquals(1005, sent.requestCode);
        assertEquals(weibo, sent.intent.getComponent());
        assertEquals(shareText, sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        // No EXTRA_STREAM is attached, so only the text is shared to this target.
        assertNull(sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(main).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result adds one to the refusal count (0 to 1 here) and shows the failure
        // toast.
        assertEquals(1, AppUtil.Companion.getRejectShareTimes(mApp));
        assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreSettingsAreSavedAndShownAgain() {
        MoreSettingsActivity settings = open(MoreSettingsActivity.class, null);
        // On a first open with nothing saved, all three switches are on and the interval spinner
        // sits at position 4.
        assertTrue(checked(settings, R.id.sb_microphone));
        assertTrue(checked(settings, R.id.sb_auto_next_video));
        assertTrue(checked(settings, R.id.sb_auto_next_audio));
        Spinner interval = settings.findViewById(R.id.sp_auto_next_image_interval);
        assertEquals(4, interval.getSelectedItemPosition());

        settings.findViewById(R.id.sb_microphone).performClick();
        settings.findViewById(R.id.sb_auto_next_audio).performClick();
        // setSelection only queues the spinner's listener, and the idle that follows lets it run
        // before leaving.
        interval.setSelection(1);
        idle();
        settings.findViewById(R.id.img_back).performClick();
        // The back button finishes the screen, and the second instance shows whatever was stored
        // by then.
        assertTrue(settings.isFinishing());

        MoreSettingsActivity again = open(MoreSettingsActivity.class, null);
        assertFalse(checked(again, R.id.sb_microphone));
        assertTrue(checked(again, R.id.sb_auto_next_video));
        assertFalse(checked(again, R.id.sb_auto_next_audio));
        assertEquals(1, ((Spinner) again.findViewById(R.id.sp_auto_next_image_interval)).getSelectedItemPosition());
        // Position 1 reads "2 s": each entry is position + 1 seconds, the same rule the image
        // viewer uses (position 2 gives 3000 ms).
        assertEquals("2 s", ((Spinner) again.findViewById(R.id.sp_auto_next_image_interval)).getSelectedItem());
    }

    @Test
    public void languageIsChosenAppliedAndTheAppRestartsInIt() {
        MainActivity main = open(MainActivity.class, null);
        // MainActivity's own start intents are cleared, so the restart intent checked later is the
        // next one recorded.
        shadowOf(mApp).clearNextStartedActivities();
        LangugeSwitchActivity lang = open(LangugeSwitchActivity.class, null);
        assertEquals(View.VISIBLE, lang.findViewById(R.id.img_lang_system_point).getVisibility());

        // Leaving without a change asks nothing.
        lang.findViewById(R.id.layout_en).performClick();
        // Picking en and then system returns to the stored choice, so pressing back finishes at
        // once without asking.
        lang.findViewById(R.id.txt_lang_system).performClick();
        lang.onBackPressed();
        assertTrue(lang.isFinishing());

        lang = open(LangugeSwitchActivity.class, null);
        // Tapping the zh marker saves the choice and applies it straight away, as both the stored
        // code and the activity's locale show.
        lang.findViewById(R.id.img_lang_zh_point).performClick();
        assertEquals("zh", LangugeUtil.getCurLanguge(mApp));
        assertEquals("zh", lang.getResources().getConfiguration().locale.getLanguage());
        assertEquals(View.VISIBLE, lang.findViewById(R.id.img_lang_zh_point).getVisibility());
        assertEquals(View.GONE, lang.findViewById(R.id.img_lang_system_point).getVisibility());
        // The chosen row's caption turns blue, and the system marker hides.
        assertEquals(lang.getResources().getColor(R.color.colorBlue), ((TextView) lang.findViewById(R.id.txt_lang_zh)).getCurrentTextColor());

        // Leaving after a change asks to apply it; confirming restarts the app (MSG_APP_REBOOT).
        lang.findViewById(R.id.img_back).performClick();
        // Idling shows the confirm dialog, and the screen stays open until the user answers it.
        idle();
        CustomDialogFragment ask = (CustomDialogFragment) lang.getSupportFragmentManager().findFragmentByTag("Switch_languge");
        assertNotNull(ask);
        assertFalse(lang.isFinishing());
        ask.getDialog().findViewById(com.melvabex.comm.R.id.confirm_tv).performClick();
        // Advancing the clock by 200 ms lets a delayed reboot message run, which a plain idle
        // would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(lang.isFinishing());
        Intent restart = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restart goes to the splash screen with "reboot" in the REBOOT extra.
        assertEquals("reboot", restart.getStringExtra("REBOOT"));

        // The screens then show that language.
        open(SplashActivity.class, restart);
        MoreSettingsActivity settings = open(MoreSettingsActivity.class, null);
        assertEquals("更多设置", text(settings.getWindow().getDecorView(), R.id.txt_header_title));
        MineFragment mine = new MineFragment();
        host(mine);
        assertEquals("中文", text(mine.getView(), R.id.txt_cur_languge_caption));
        assertEquals("分享应用", text(mine.getView(), R.id.bt_share_app));
    }

    @Test
    public void disclaimerShowsTheServerLicenceOrTheBundledText() throws Exception {
        DisclaimerActivity bundled = open(DisclaimerActivity.class, null);
        assertEquals(text(R.string.disclaimer_caption), text(bundled.getWindow().getDecorView(), R.id.txt_header_title));
        WebView web = bundled.findViewById(R.id.web_browser);
        // With no cache, the disclaimer loads bundled HTML as data instead of a URL.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<h3>Disclaimer</h3>"));
        bundled.findViewById(R.id.img_back).performClick();
        assertTrue(bundled.isFinishing());

        seedCache(null);
        DisclaimerActivity licence = open(DisclaimerActivity.class, null);
        // Once the cache exists, the disclaimer loads the server's licence page by URL.
        assertEquals(mServer.getBaseUrl() + "licence.html", shadowOf((WebView) licence.findViewById(R.id.web_browser)).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsTheServerContactsAndLinks() throws Exception {
        // The contacts are replaced with two entries, one mailto and one with a different scheme,
        // so both the mail path and the other path can be tried.
        seedCache("[{\"caption\":\"Mail: help@cast.example\",\"startup_code\":\"mailto:help@cast.example\"},"
                + "{\"caption\":\"QQ group: 100200300\",\"startup_code\":\"mqqopensdkapi://bizAgent/qm/qr?url=100200300\"}]");
        // With activity checks on, starting an intent that nothing resolves throws, which pushes
        // the screen into its copy-and-toast fallback.
        shadowOf(mApp).checkActivities(true);
        AboutActivity about = open(AboutActivity.class, null);
        assertEquals("V1.2.4", text(about.getWindow().getDecorView(), R.id.txt_version));
        assertNotNull(((ImageView) about.findViewById(R.id.img_pic)).getDrawable());
        ViewGroup contacts = about.findViewById(R.id.ll_qq_group);
        // The about screen adds one row to ll_qq_group for each contact in the cache.
        assertEquals(2, contacts.getChildCount());
        assertEquals("Mail: help@cast.example", ((TextView) contacts.getChildAt(0)).getText().toString());

        // No mail or QQ app takes the contact: its text is copied and a toast says so.
        contacts.getChildAt(0).performClick();
        assertEquals(text(R.string.no_install_mail), ShadowToast.getTextOfLatestToast());
        assertEquals("Mail: help@cast.example", clipboard());
        contacts.getChildAt(1).performClick();
        assertEquals(text(R.string.no_install_qq), ShadowToast.getTextOfLatestToast());
        assertEquals("QQ group: 100200300", clipboard());

        // A mail app takes it.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        sendTo.addDataScheme("mailto");
        // The SENDTO filter with the mailto scheme makes the contact's intent resolve, so the
        // activity really starts.
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(mail, sendTo);
        contacts.getChildAt(0).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(mApp).getNextStartedActivity().getAction());
        // The toast after a successful start still uses the copy_mail_toclip text.
        assertEquals(text(R.string.copy_mail_toclip), ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.txt_privacypolicy).performClick();
        Intent privacy = shadowOf(mApp).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy page opens in the browser screen, with its URL built from the server base.
        assertEquals(mServer.getBaseUrl() + "privacy.html", privacy.getStringExtra("BROWSER_URL"));
        about.findViewById(R.id.txt_Disclaimer).performClick();
        assertEquals(DisclaimerActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browserShowsTheUrlItIsGiven() {
        // The browser screen takes the page to show only from the BROWSER_URL extra.
        Intent intent = new Intent(mApp, BrowserActivity.class).putExtra("BROWSER_URL", mServer.getBaseUrl() + "help.html");
        BrowserActivity browser = open(BrowserActivity.class, intent);
        assertEquals(mServer.getBaseUrl() + "help.html", shadowOf((WebView) browser.findViewById(R.id.web_browser)).getLastLoadedUrl());
        browser.findViewById(R.id.img_back).performClick();
        // The back button finishes the browser screen.
        assertTrue(browser.isFinishing());
    }

    // ---- helpers

    /** The mine info as the app caches it, from the stand-in server's data (contacts replaced if given). */
    private void seedCache(String contacts) throws Exception {
        // The data file is read as UTF-8 text before placeholders are replaced.
        String json = new String(java.nio.file.Files.readAllBytes(new File(MineInfoServer.DEFAULT_DATA).toPath()), "UTF-8");
        // Every "{base}" is replaced with the running server's URL before parsing, and the English
        // entry for okcast_cast is then picked out of products.
        com.google.gson.JsonObject info = com.google.gson.JsonParser.parseString(json.replace("{base}", mServer.getBaseUrl()))
                .getAsJsonObject().getAsJsonObject("products").getAsJsonObject("okcast_cast").getAsJsonObject("en");
        if (contacts != null) {
            // Given contacts replace others.contactus entirely; null keeps the file's own list.
            info.getAsJsonObject("others").add("contactus", com.google.gson.JsonParser.parseString(contacts));
        }
        info.addProperty("code", 0);
        // The entry is saved under the same file and key that the screens and waitForCache read.
        ResponseDataUtil.save2Local(mApp, "MINE_FILE", "MINE_SAVE", info.toString());
    }

    private void waitForCache() throws InterruptedException {
        // Polls at most 100 times at 50 ms each (about 5 s), running the main looper each time so
        // callbacks posted by the fetch can write the cache.
        for (int i = 0; i < 100 && ResponseDataUtil.readStringFromLocal(mApp, "MINE_FILE", "MINE_SAVE").isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(ResponseDataUtil.readStringFromLocal(mApp, "MINE_FILE", "MINE_SAVE").isEmpty());
        idle();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume before it is recorded for
        // teardown.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        mOpened.add(controller);
        // Idling lets work posted during setup run before the caller looks at views.
        idle();
        return controller.get();
    }

    /**
     * Hosts the fragment in the content view of a plain themed AppCompatActivity and returns the
     * controller, so tests can drive the host's lifecycle.
     */
    private ActivityController<AppCompatActivity> host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        mOpened.add(controller);
        // commitNow adds the fragment synchronously, so its view exists once this method returns.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return controller;
    }

    private <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> cls) {
        // Returns the first fragment of the given class that the activity's support manager holds,
        // and fails the test if there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    private void pickShareTarget(MainActivity main, MineFragment mine, int target) {
        mine.getView().findViewById(R.id.bt_share_app).performClick();
        idle();
        // The share panel is found through the framework fragment manager, not the support one,
        // under the tag "sharePanel".
        SharePanelFragment panel = (SharePanelFragment) main.getFragmentManager().findFragmentByTag("sharePanel");
        assertNotNull(panel);
        // The target is clicked inside the panel's dialog, and the idle that follows lets the
        // resulting start or toast happen.
        panel.getDialog().findViewById(target).performClick();
        idle();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Only a bare PackageInfo is installed, so package lookups succeed but no activity is
        // registered for the package.
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    private Intent assertOpens(View root, int id, Class<?> screen) {
        root.findViewById(id).performClick();
        // The next started intent is taken off the queue, so consecutive calls each see a
        // different intent.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private String clipboard() {
        // Reads the first item of the primary clip as text.
        return ((ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private String text(int resId) {
        return mApp.getString(resId);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
