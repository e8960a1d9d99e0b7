/*
 * Robolectric tests that send the app's mine-info request through ApiUtil to a local
 * MineInfoServer, and check the common helpers: typed preferences, path splitting, the string
 * converter factory, device info, the APK install intent and a ripple view built in code. Each
 * test gets its own server, started before the test and stopped after it, when the
 * cast.mine.api.base property and ApiUtil's service are also reset. The getMine helper makes the
 * asynchronous Retrofit call look synchronous: it blocks on a latch until one of the callbacks
 * fires, then returns the body or the error.
 */
package com.melvabex.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.melvabex.comm.api.ToStringConverterFactory;
import com.melvabex.comm.model.CommonRequest;
import com.melvabex.comm.util.GetSystemInfoUtil;
import com.melvabex.comm.util.UtilBase;
import com.melvabex.comm.widget.RippleTextView;
import com.melvabex.cast.main.MainTestSupport;
import com.melvabex.standin.MineInfoServer;
import com.solletec.so.api.ApiUtil;
import com.solletec.so.common.model.MineResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The mine-info request as the app builds and sends it, and the common classes' rules. */
@RunWith(RobolectricTestRunner.class)
public class MineInfoTest {
    /**
     * Replaced before every test, so request counts start at zero in each one.
     */
    private MineInfoServer mServer;
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        mServer = MainTestSupport.startMineServer(new File(MineInfoServer.DEFAULT_DATA));
    }

    @After
    public void stopServer() {
        mServer.stop();
        System.clearProperty("cast.mine.api.base");
        ApiUtil.INSTANCE.setApiService(null);
    }

    /**
     * Returns a two-slot array: slot 0 holds the response body and slot 1 holds the failure. Only
     * the slot for the callback that fired is filled, and the other stays null.
     */
    private Object[] getMine(CommonRequest request) throws InterruptedException {
        Object[] result = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        ApiUtil.INSTANCE.getMine(request, new Callback<MineResponse>() {
            @Override
            public void onResponse(Call<MineResponse> call, Response<MineResponse> response) {
                // In Retrofit, body() is null for a non-2xx response, so slot 0 can be null even
                // on this path.
                result[0] = response.body();
                done.countDown();
            }

            @Override
            public void onFailure(Call<MineResponse> call, Throwable t) {
                result[1] = t;
                done.countDown();
            }
        });
        // await returns false after 10 seconds with no callback, which fails the test. Counting
        // down the latch also makes the callback's write visible to this thread.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void mineInfoRoundTripInTheSavedLanguage() throws Exception {
        LangugeUtil.saveLanguge(mContext, "zh");
        MineResponse mine = (MineResponse) getMine(AppUtil.Companion.buildCommonRequest(mContext))[0];

        assertEquals(0, mine.getCode());
        // The policy link is expected to start with this server's own base URL.
        assertEquals(mServer.getBaseUrl() + "privacy.html", mine.getOthers().getPrivacypolicy());
        assertEquals("分享应用", mine.getShareinfo().getPlay_rec_title());
        assertEquals(2, mine.getOthers().getContactus().size());
        // A full round trip costs exactly one HTTP request.
        assertEquals(1, mServer.getRequestCount());
    }

    @Test
    public void unknownProductAndUnreachableServerFail() throws Exception {
        // An unknown product still gets a body (code 1, no others), not a failure.
        MineResponse mine = (MineResponse) getMine(new CommonRequest("other_app", "c", 1, "", "en"))[0];
        assertEquals(1, mine.getCode());
        assertNull(mine.getOthers());

        mServer.stop();
        // With the server down, the call ends in onFailure, so slot 1 is set.
        assertNotNull(getMine(AppUtil.Companion.buildCommonRequest(mContext))[1]);
    }

    @Test
    public void preferencesKeepEachTypeAndFallBackToTheDefault() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.instance("OKCAST_SETTINGS");
        // Nothing has been saved yet, so the given default is returned.
        assertEquals(Boolean.TRUE, sp.getData(mContext, "KEY_FIRSTRUN", true));
        sp.saveData(mContext, "KEY_FIRSTRUN", false);
        sp.saveData(mContext, "SHARE_REJECT_TIMES", 3);
        // 12345678901 is above the int maximum of 2147483647, so this checks that long values are
        // stored without truncation.
        sp.saveData(mContext, "SHARE_SUCCESSED_LAST_TIME", 12345678901L);
        assertEquals(Boolean.FALSE, sp.getData(mContext, "KEY_FIRSTRUN", true));
        assertEquals(Integer.valueOf(3), sp.getData(mContext, "SHARE_REJECT_TIMES", 0));
        assertEquals(Long.valueOf(12345678901L), sp.getData(mContext, "SHARE_SUCCESSED_LAST_TIME", 0L));
        // Robolectric resets app state between tests, so the "zh" saved in another test is not
        // seen here.
        assertEquals("system", LangugeUtil.getCurLanguge(mContext));
    }

    @Test
    public void filePathPieces() {
        assertEquals("/sdcard/Movies", FileUtils.getParentPath("/sdcard/Movies/a.b.mp4"));
        assertEquals("", FileUtils.getParentPath(""));
        assertEquals("a.b.mp4", FileUtils.getFileName("/sdcard/Movies/a.b.mp4"));
        // The extension is taken after the last dot, giving "mp4" and not "b.mp4". A name with no
        // dot gives "".
        assertEquals("mp4", FileUtils.getExtName("/sdcard/Movies/a.b.mp4"));
        assertEquals("", FileUtils.getExtName("/sdcard/README"));
        assertTrue(!FileFunction.fileIsExists("/no/such/file"));
    }

    @Test
    public void textConverterAnswersForStringAlone() {
        ToStringConverterFactory factory = new ToStringConverterFactory();
        // Retrofit treats a null converter as "not handled here" and asks the next factory. So
        // this factory handles only String response bodies.
        assertNotNull(factory.responseBodyConverter(String.class, null, null));
        assertNull(factory.responseBodyConverter(MineResponse.class, null, null));
        assertNull(factory.requestBodyConverter(CommonRequest.class, null, null, null));
    }

    @Test
    public void imeiOfAPhoneThatReportsNoneIsEmpty() {
        // The Robolectric device reports no IMEI, and the method returns "" rather than null.
        assertEquals("", GetSystemInfoUtil.Companion.getIMEI(mContext));
    }

    @Test
    public void deviceInfoCarriesTheAndroidId() {
        // The value is written into Robolectric's settings store, so getDeviceInfo reads it back
        // under the key "vid".
        Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c01d2e4b7a8");
        assertEquals("5f3a9c01d2e4b7a8", UtilBase.getDeviceInfo(mContext).get("vid"));
    }

    @Test
    public void apkGoesToTheInstallerAsAReadableContentUri() throws Exception {
        File apk = new File(mContext.getFilesDir(), "update.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        UtilBase.installApkByIntent(apk.getPath());

        // Robolectric records the started activity instead of launching it.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        // Without this flag, the receiving app could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor file = mContext.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("update.apk", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size is 3, which matches the three bytes written above.
            assertEquals(3, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void rippleButtonMadeInCodeTakesClicks() {
        // The view is built with only a context and no XML attributes.
        RippleTextView button = new RippleTextView(mContext);
        // The count is held in an array because a lambda can only capture effectively final
        // locals.
        int[] clicks = {0};
        button.setOnClickListener(v -> clicks[0]++);
        // performClick returns true only when a click listener handled the click.
        assertTrue(button.performClick());
        assertEquals(1, clicks[0]);
    }
}
