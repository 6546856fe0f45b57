/*
 * Checks the app's background work against a MockWebServer that setUp starts on loopback and
 * registers as the Local backend: heartbeat, nightly and on-demand reports, the update check, the
 * boot start, lock task mode with the watchdog, and the screen capture. Each test enqueues
 * responses in the order the code will request them. It then triggers the work through an
 * IntentService, a receiver, an activity start or a settings entry pressed via tap, and reads back
 * the recorded request or the latest toast, dialog or started component. tearDown idles the main
 * looper before shutting the server down, so pending callbacks run while it still exists.
 */
package com.dranotro.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranotro.menu.utils.WatchdogUtils;
import com.dranotro.utils.L;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.execute.AdminReceiver;
import com.dranotro.utils.ext.AutoStartReceiver;
import com.dranotro.utils.ext.backend.HeartbeatService;
import com.dranotro.utils.ext.backend.NightlyReportService;
import com.dranotro.utils.ext.execute.KioskUtils;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;

import sun.misc.Unsafe;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private TestApp mApp;
    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mApp = (TestApp) RuntimeEnvironment.getApplication();
        // The login happens on the mock so that an account exists; only the requests made
        // afterwards go to the local server.
        mApp.logInOnMock();
        mServer = new MockWebServer();
        mServer.start(InetAddress.getByName("127.0.0.1"), 0);
        mApp.useBackend("Local", mServer.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        mServer.shutdown();
    }

    /** Taps the button of the settings entry with this title. */
    private static void tap(SettingsActivity settings, int titleResId) {
        ViewGroup content = settings.findViewById(R.id.settings_content);
        // The settings content holds groups of entries and is scanned two levels deep. Entries
        // without a title view are skipped.
        for (int g = 0; g < content.getChildCount(); g++) {
            ViewGroup group = (ViewGroup) content.getChildAt(g);
            for (int e = 0; e < group.getChildCount(); e++) {
                View title = group.getChildAt(e).findViewById(R.id.entry_button_title);
                if (title != null && settings.getString(titleResId).contentEquals(((TextView) title).getText())) {
                    // The click goes to the entry's label view rather than its title, and idling
                    // makes the resulting toast or dialog exist on return.
                    group.getChildAt(e).findViewById(R.id.entry_button_label).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // When no entry matches, the test fails with the title it looked for.
        throw new AssertionError(settings.getString(titleResId));
    }

    /**
     * Presses the positive button of the newest dialog and lets its posted work run; used after a
     * settings entry asks for confirmation.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void heartbeatOnItsAlarmAndFromSettings() throws Exception {
        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        // By the time the test runs, the app has scheduled two alarms.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        mServer.enqueue(new MockResponse());
        // Handling the intent synchronously sends one heartbeat, which takes the empty success
        // response queued above.
        Robolectric.buildIntentService(HeartbeatService.class).create().handleIntent();
        RecordedRequest request = mServer.takeRequest();
        assertEquals("POST /Heartbeat HTTP/1.1", request.getRequestLine());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        mServer.enqueue(new MockResponse());
        tap(settings, R.string.heartbeat);
        assertEquals(mApp.getString(R.string.heartbeat_success), ShadowToast.getTextOfLatestToast());
        mServer.enqueue(new MockResponse().setResponseCode(500));
        tap(settings, R.string.heartbeat);
        // A 500 produces the error toast, which begins with the error text formatted with the
        // status code "500".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(mApp.getString(R.string.heartbeat_error, "500")));
    }

    @Test
    public void nightlyReportOnlyWhenEnabled() throws Exception {
        // Written first so the report body can be searched for it. With the preference unset, the
        // service makes no request at all.
        L.w("a line for the nightly report");
        Robolectric.buildIntentService(NightlyReportService.class).create().handleIntent();
        assertEquals(0, mServer.getRequestCount());

        // commit() writes synchronously, so the service created next already sees the flag.
        LibUtils.getPreferences(mApp).edit().putBoolean("com.dranotro.utils.ext.NIGHTLY_REPORT", true).commit();
        mServer.enqueue(new MockResponse());
        Robolectric.buildIntentService(NightlyReportService.class).create().handleIntent();
        RecordedRequest request = mServer.takeRequest();
        assertEquals("POST /DebugReport?nightly=true HTTP/1.1", request.getRequestLine());
        assertTrue(request.getBody().readUtf8().contains("a line for the nightly report"));
        // After a nightly report, the sent line is no longer in the log.
        assertTrue(!L.getLogContent().contains("a line for the nightly report"));
    }

    @Test
    public void debugAndSystemReportsFromSettings() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        mServer.enqueue(new MockResponse());
        // Both reports ask for confirmation first. The request line shows that the on-demand debug
        // report is sent with nightly=false.
        tap(settings, R.string.debug_report);
        confirm();
        assertEquals("POST /DebugReport?nightly=false HTTP/1.1", mServer.takeRequest().getRequestLine());
        assertEquals(mApp.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());

        mServer.enqueue(new MockResponse());
        tap(settings, R.string.system_report);
        confirm();
        assertEquals("POST /SystemReport HTTP/1.1", mServer.takeRequest().getRequestLine());
        assertEquals(mApp.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckOffersANewerVersionAndInstallsIt() throws Exception {
        // The first response offers version code 66 with a download URL on this same server, and
        // the second serves the file body. The check runs when AdminActivity starts; the download
        // runs after confirming the offer.
        mServer.enqueue(new MockResponse().setBody("{\"VersionCode\":66,\"VersionName\":\"2.6.6\",\"Url\":\"" + mServer.url("/app.apk") + "\"}"));
        mServer.enqueue(new MockResponse().setBody("apk"));
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(mApp.getString(R.string.update_available_message, "2.6.6"), ((TextView) offer.findViewById(R.id.dialog_message)).getText().toString());
        confirm();
        // The download completes off the main thread, so the loop polls up to 50 times at 100 ms
        // each, about 5 s in all, idling the looper until an activity is started.
        for (int i = 0; i < 50 && shadowOf(admin).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent install = shadowOf(admin).getNextStartedActivity();
        // The started intent carries the Android package archive MIME type, which installs the
        // downloaded file.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void updateCheckFromSettingsWithTheSameVersionAndUnreachable() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Version code 65 does not count as newer, so the toast says that no update is available.
        mServer.enqueue(new MockResponse().setBody("{\"VersionCode\":65,\"VersionName\":\"2.6.5\",\"Url\":\"\"}"));
        tap(settings, R.string.update_check);
        assertEquals(mApp.getString(R.string.update_unavailable), ShadowToast.getTextOfLatestToast());

        // With the server shut down the check cannot connect. Only the prefix of the error toast
        // is compared, formatted with an empty string, because the rest depends on the exception.
        mServer.shutdown();
        tap(settings, R.string.update_check);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(mApp.getString(R.string.update_check_error, "")));
        // Replaced so that tearDown shuts down a new instance instead of the one shut down above.
        mServer = new MockWebServer();
    }

    @Test
    public void bootStartsTheMenuOnlyWhenEnabled() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Without the auto start preference, the boot broadcast starts no activity.
        new AutoStartReceiver().onReceive(mApp, boot);
        assertEquals(null, shadowOf(mApp).getNextStartedActivity());
        LibUtils.getPreferences(mApp).edit().putBoolean("com.dranotro.utils.ext.AUTO_START_APP", true).commit();
        new AutoStartReceiver().onReceive(mApp, boot);
        assertEquals(MenuActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuScreenLocksAndStartsTheWatchdogUntilTheSilentClose() throws Exception {
        // KioskUtils holds a static instance. Clearing it makes the next use build a new one
        // against the device policy set up below, and the finally block clears it again for the
        // tests that follow.
        Field instance = KioskUtils.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        DevicePolicyManager dpm = (DevicePolicyManager) mApp.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(mApp, AdminReceiver.class);
        // The app's admin receiver becomes both active admin and device owner, so the menu screen
        // can enter lock task mode.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setDeviceOwner(admin);
        ActivityManager am = (ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE);
        // a rooted slate with the watchdog installed
        Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
        // Unsafe writes the static field directly at its base and offset. The class is initialized
        // first so that its static initializer runs before the write, not after it.
        unsafeField.setAccessible(true);
        Unsafe unsafe = (Unsafe) unsafeField.get(null);
        Field useWatchdog = WatchdogUtils.class.getDeclaredField("sUseWatchdog");
        unsafe.ensureClassInitialized(WatchdogUtils.class);
        unsafe.putBoolean(unsafe.staticFieldBase(useWatchdog), unsafe.staticFieldOffset(useWatchdog), true);
        // Registers a package under the watchdog's name with version code 3, so the package
        // manager reports the watchdog as installed.
        PackageInfo watchdog = new PackageInfo();
        watchdog.packageName = "com.dranotro.watchdog";
        watchdog.versionCode = 3;
        shadowOf(mApp.getPackageManager()).installPackage(watchdog);
        // The password that the silent close dialog checks below.
        LibUtils.getPreferences(mApp).edit().putString("com.dranotro.tablet.ADMIN_PASSWORD", "1234").commit();
        // Back to the mock backend, so the menu screen's requests need no queued responses.
        mApp.useBackend("Mock", null);
        try {
            MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
            assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.getLockTaskModeState());
            Intent started = shadowOf(mApp).getNextStartedService();
            // The watchdog service is started with its own action and with the menu activity's
            // flattened component name as an extra.
            assertEquals("com.dranotro.watchdog", started.getAction());
            assertEquals(new ComponentName(mApp, MenuActivity.class).flattenToString(), started.getStringExtra("com.dranotro.watchdog.componentname"));

            // Five taps on the hidden control open the password dialog.
            for (int i = 0; i < 5; i++) {
                menu.findViewById(R.id.silent_close).performClick();
            }
            Dialog password = ShadowDialog.getLatestDialog();
            ((TextView) ((ViewGroup) password.findViewById(R.id.dialog_custom_holder)).getChildAt(0)).setText("1234");
            password.findViewById(R.id.dialog_button_positive).performClick();
            // The right password leaves lock task mode and stops the watchdog service.
            assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, am.getLockTaskModeState());
            assertEquals("com.dranotro.watchdog", shadowOf(mApp).getNextStoppedService().getAction());
        } finally {
            // Both values are static, so they are reset even when an assertion fails, to keep them
            // out of other tests.
            unsafe.putBoolean(unsafe.staticFieldBase(useWatchdog), unsafe.staticFieldOffset(useWatchdog), false);
            instance.set(null, null);
        }
    }

    @Test
    public void menuScreenCapturePostedToTheRecipients() throws Exception {
        // A dispatcher answers every request instead of a fixed queue. Paths starting with
        // /NewCards get an empty object and all others get an empty array.
        mServer.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().startsWith("/NewCards") ? "{}" : "[]");
            }
        });
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.sendScreenshot("a@example.com;b@example.com");
        RecordedRequest request;
        // Requests the screen makes on its own are skipped until the screenshot upload arrives.
        do {
            request = mServer.takeRequest();
        } while (!request.getPath().startsWith("/Screenshot"));
        // The recipients string appears in the query exactly as it was passed.
        assertEquals("/Screenshot?recipients=a@example.com;b@example.com", request.getPath());
        // The body holds the PNG signature text, so the capture was encoded as PNG.
        assertTrue(request.getBody().readUtf8().contains("PNG"));
    }
}
