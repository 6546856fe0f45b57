/*
 * Application base that builds the shared networking stack once at startup. It creates a Moshi
 * instance, an OkHttp client that adds device headers and logs traffic, a cached download client,
 * a Picasso singleton with its own cache, and a Retrofit CommonAPI. It then installs a
 * restart-on-crash handler in release builds and StrictMode in debug builds, and schedules an
 * hourly heartbeat alarm and a daily 6:00 report alarm. Subclasses supply the version, API base
 * URL, debug flag and login state. The nightly-report setting controls log overflow at start and
 * whenever the preference changes.
 */
package com.dranotro.utils.ext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.dranotro.utils.L;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.backend.BackendUtils;
import com.dranotro.utils.ext.backend.CommonAPI;
import com.dranotro.utils.ext.backend.HeartbeatService;
import com.dranotro.utils.ext.backend.NightlyReportService;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Rfc3339DateJsonAdapter;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public abstract class AbstractApplication extends Application implements Interceptor, SharedPreferences.OnSharedPreferenceChangeListener {
    private Moshi mMoshi;
    private OkHttpClient mOkHttp;
    private Cache mOkHttpCache;
    private OkHttpClient mOkHttpDownloader;
    private Downloader mPicassoDownloader;
    private CommonAPI mCommonApi;
    private String mDeviceId;

    public static AbstractApplication from(Context context) {
        return (AbstractApplication) context.getApplicationContext();
    }

    /**
     * Order matters here. mMoshi and mOkHttp must exist before setupRetrofit reads them, and
     * mDeviceId must be set before any request is intercepted.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        L.init(this, isDebug());
        // Log overflow follows the nightly-report setting, and onSharedPreferenceChanged keeps it
        // in step afterwards.
        L.enableOverflow(SettingsUtils.isNightlyReport(this));

        mMoshi = createMoshi().build();
        mOkHttpCache = BackendUtils.getHttpCache(this, "http-cache");
        mOkHttp = createOkHttp().build();
        // Shares the "http-cache" cache but has neither the header interceptor nor the logger.
        mOkHttpDownloader = createBaseOkHttp().cache(mOkHttpCache).build();
        // Picasso gets its own "picasso-cache", so image downloads do not share the HTTP cache.
        mPicassoDownloader = new OkHttp3Downloader(createBaseOkHttp().cache(BackendUtils.getHttpCache(this, "picasso-cache")).build());
        Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(mPicassoDownloader).build());

        // intercept sends this as the DeviceId header, so it must be set before the first request.
        mDeviceId = ExtLibUtils.getDeviceId(this);
        L.i("DeviceId:     " + mDeviceId);
        L.i("Manufacturer: " + Build.MANUFACTURER);
        L.i("Model:        " + Build.MODEL);
        L.i("AppVersion:   " + getVersionName());

        setupRetrofit();
        setupExceptionHandler();
        setupStrictMode();
        setupHeartbeat();
        setupNightlyReport();
    }

    /**
     * Public so the CommonAPI can be rebuilt against whatever getApiCommon returns now. It reads
     * mOkHttp and mMoshi, so onCreate must have built them first.
     */
    public void setupRetrofit() {
        mCommonApi = createRetrofit().baseUrl(getApiCommon()).build().create(CommonAPI.class);
    }

    /**
     * Release builds only: any uncaught exception on any thread is logged and the app is
     * restarted. The earlier default handler is not called.
     */
    protected void setupExceptionHandler() {
        if (!isDebug()) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    L.e("Uncaught exception!", ex);
                    ExtLibUtils.restartApp(AbstractApplication.this);
                }
            });
        }
    }

    /**
     * Debug builds only. The SDK checks keep newer detectors off older platforms, which is why the
     * NewApi lint warning is suppressed.
     */
    @SuppressLint("NewApi")
    protected void setupStrictMode() {
        if (isDebug()) {
            StrictMode.ThreadPolicy.Builder threadPolicy = new StrictMode.ThreadPolicy.Builder();
            threadPolicy.detectCustomSlowCalls();
            threadPolicy.detectNetwork();
            threadPolicy.penaltyDialog();
            threadPolicy.penaltyLog();
            StrictMode.setThreadPolicy(threadPolicy.build());

            StrictMode.VmPolicy.Builder vmPolicy = new StrictMode.VmPolicy.Builder();
            vmPolicy.detectActivityLeaks();
            vmPolicy.detectLeakedClosableObjects();
            vmPolicy.detectLeakedSqlLiteObjects();

            if (Build.VERSION.SDK_INT >= 18) {
                vmPolicy.detectFileUriExposure();
            }

            if (Build.VERSION.SDK_INT >= 16) {
                vmPolicy.detectLeakedRegistrationObjects();
            }

            vmPolicy.penaltyLog();
            StrictMode.setVmPolicy(vmPolicy.build());
        }
    }

    /**
     * Cancelling the same PendingIntent first keeps alarms from stacking across app starts. The
     * first run is about 100 ms from now, then roughly hourly, and RTC alarms do not wake a
     * sleeping device.
     */
    protected void setupHeartbeat() {
        Intent i = new Intent(this, HeartbeatService.class);
        PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = LibUtils.getService(this, Context.ALARM_SERVICE);

        alarmManager.cancel(pi);
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + 100, AlarmManager.INTERVAL_HOUR, pi);
    }

    protected void setupNightlyReport() {
        Intent i = new Intent(this, NightlyReportService.class);
        PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar time = Calendar.getInstance();
        // Picks the next 6:00. At 6:30 or 14:30 the trigger is tomorrow 6:00; at 5:10 it is today
        // 6:00.
        if (time.get(Calendar.HOUR_OF_DAY) >= 6) {
            time.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Hour, minute, second and millisecond are reset, so the trigger is exactly 6:00:00.000
        // local time on the chosen day.
        time.set(Calendar.HOUR_OF_DAY, 6 /* = 6:00 am */);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);

        AlarmManager alarmManager = LibUtils.getService(this, Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
        // Repeats every 24 hours from that trigger, and is cancelled first so restarts do not add
        // duplicates.
        alarmManager.setRepeating(AlarmManager.RTC, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

        SharedPreferences prefs = LibUtils.getPreferences(this);
        // Lets onSharedPreferenceChanged react when the nightly-report toggle changes.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    protected abstract String getVersionName();

    protected abstract int getVersionCode();

    protected abstract String getApiCommon();

    protected abstract boolean isDebug();

    protected abstract String getFlavor();

    protected abstract String getBuildType();

    protected abstract String getAppType();

    public Moshi getMoshi() {
        return mMoshi;
    }

    public Cache getOkHttpCache() {
        return mOkHttpCache;
    }

    public OkHttpClient getOkHttpDownloader() {
        return mOkHttpDownloader;
    }

    public Downloader getPicassoDownloader() {
        return mPicassoDownloader;
    }

    /**
     * Adds an RFC 3339 adapter for Date that passes nulls through. Subclasses can extend the
     * builder before onCreate builds it.
     */
    protected Moshi.Builder createMoshi() {
        return new Moshi.Builder().add(Date.class, new Rfc3339DateJsonAdapter().nullSafe());
    }

    /**
     * BODY logs headers and bodies in debug builds. BASIC logs only request and response lines.
     */
    protected HttpLoggingInterceptor.Level getLogLevel() {
        return isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC;
    }

    /**
     * Every client here starts from this: 30 s connect and 60 s read timeouts, with no cache or
     * interceptors.
     */
    protected OkHttpClient.Builder createBaseOkHttp() {
        return new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS);
    }

    /**
     * This application is added before the logger, so the logged request already carries the
     * device headers. No cache is set on this client.
     */
    protected OkHttpClient.Builder createOkHttp() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        L.d(message);
                    }
                });

        httpLoggingInterceptor.setLevel(getLogLevel());

        return createBaseOkHttp()
                .addInterceptor(this)
                .addInterceptor(httpLoggingInterceptor);
    }

    /**
     * Uses mOkHttp and mMoshi, so the builder is only usable after onCreate has created them.
     */
    protected Retrofit.Builder createRetrofit() {
        return new Retrofit.Builder()
                .callFactory(mOkHttp)
                .addConverterFactory(MoshiConverterFactory.create(mMoshi));
    }

    public CommonAPI getCommonApi() {
        return mCommonApi;
    }

    /**
     * Copies the request, lets intercept(Request.Builder) add the headers, and sends the copy on.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        intercept(request);
        return chain.proceed(request.build());
    }

    /**
     * addHeader appends rather than replaces, so a request that already has one of these headers
     * goes out with both values.
     */
    public void intercept(Request.Builder request) {
        request.addHeader("Accept", "application/json");
        request.addHeader("Accept-Charset", "UTF-8");

        request.addHeader("DeviceId", mDeviceId);
        request.addHeader("DeviceManufacturer", Build.MANUFACTURER);
        request.addHeader("DeviceModel", Build.MODEL);
        request.addHeader("AppVersion", getVersionName());
    }

    public abstract boolean isLoggedIn();

    public abstract Class<? extends Activity> getFallbackActivity();

    public abstract String getHeaderIcon();

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to any other key are ignored.
        if (SettingsUtils.KEY_NIGHTLY_REPORT.equals(key)) {
            L.enableOverflow(SettingsUtils.isNightlyReport(this));
        }
    }
}
