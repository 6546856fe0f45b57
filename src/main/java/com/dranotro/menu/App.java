/*
 * Application singleton that sets up crash reporting, date-time support, account state and a
 * shared Otto bus at start-up, and builds the menu backend client. setupRetrofit picks between a
 * Retrofit MenuAPI and a MockMenuApi based on the type name of the configured endpoint. getMenuApi
 * hands out whichever one is active. Requests pass through intercept, which adds the account's
 * Authorization header once logged in. The HTTP log level depends on whether the application id
 * contains "fi.hannover".
 */
package com.dranotro.menu;

import android.app.Activity;
import android.content.Context;

import com.crashlytics.android.core.CrashlyticsCore;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.dranotro.menu.utils.LoopDetector;
import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.menu.utils.backend.Endpoints;
import com.dranotro.menu.utils.backend.MenuAPI;
import com.dranotro.menu.utils.backend.MockMenuApi;
import com.dranotro.menu.utils.backend.MoshiAdapters;
import com.dranotro.utils.L;
import com.dranotro.utils.ext.AbstractApplication;
import com.dranotro.utils.ext.ExtLibUtils;
import com.dranotro.utils.ext.backend.EndpointUtils;
import com.squareup.moshi.Moshi;
import com.squareup.otto.Bus;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import io.fabric.sdk.android.Fabric;

import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class App extends AbstractApplication {

	/**
	 * True for any build whose application id contains that substring; it is computed once per
	 * process and checked again in getLogLevel and createBaseOkHttp.
	 */
	private static final boolean IS_FI_HANNOVER = BuildConfig.APPLICATION_ID.contains("fi.hannover");

	/**
	 * Single event bus for the app, handed out by getBus; onCreate registers the App on it so it
	 * receives DeadEvents.
	 */
	private final Bus mBus = new Bus();

	private MenuAPI mMenuApi, mMenuApiMock;
	private AccountUtils mAccount;
	/**
	 * Set only in setupRetrofit and false until then, so getMenuApi falls back to mMenuApi before
	 * that call.
	 */
	private boolean mMockEnabled;

	/**
	 * Throws ClassCastException if the application resolved from the context is not an App.
	 */
	public static App from(Context context) {
		return (App) AbstractApplication.from(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Crash reporting is disabled in debug builds; Fabric has to be initialised before
		// CrashlyticsCore.getInstance() on the next line can tag reports with the device id.
		Fabric.with(new Fabric.Builder(this).kits(new CrashlyticsCore.Builder().disabled(BuildConfig.DEBUG).build()).build());
		CrashlyticsCore.getInstance().setUserIdentifier(ExtLibUtils.getDeviceId(this));

		// Loads the ThreeTen time-zone data, which has to happen before any date-time code in the
		// app runs.
		AndroidThreeTen.init(this);

		// The mock client is built eagerly, so getMenuApiMock works even when the real endpoint is
		// active.
		mMenuApiMock = new MockMenuApi(this);
		mAccount = AccountUtils.from(this);
		mAccount.initTemplates(false);
		// Records this start with the LoopDetector, whose isInLoop later chooses the fallback
		// activity.
		LoopDetector.from(this).noticeRestart();

		// Registers onDeadEvent, so any event posted with no other subscriber gets logged.
		mBus.register(this);
	}

	@Override
	public void setupRetrofit() {
		super.setupRetrofit();
		// Compares the selected endpoint type's name: a type named Mock sets mMockEnabled, and
		// getMenuApi then returns the mock client.
		mMockEnabled = EndpointUtils.getType(this, Endpoints.class).name().equals("Mock");
		// The real client is built even in mock mode, pointed at the same endpoint that
		// getApiCommon reports.
		mMenuApi = createRetrofit()
				.baseUrl(EndpointUtils.getEndpoint(this, Endpoints.class))
				.build()
				.create(MenuAPI.class);
	}

	@Subscribe
	public void onDeadEvent(DeadEvent dead) {
		L.e("DeadEvent: " + dead.event);
	}

	@Override
	protected boolean isDebug() {
		return BuildConfig.DEBUG;
	}

	@Override
	protected String getBuildType() {
		return BuildConfig.BUILD_TYPE;
	}

	@Override
	protected String getVersionName() {
		return BuildConfig.VERSION_NAME;
	}

	@Override
	protected int getVersionCode() {
		return BuildConfig.VERSION_CODE;
	}

	@Override
	protected String getFlavor() {
		return BuildConfig.FLAVOR;
	}

	@Override
	protected String getAppType() {
		return BuildConfig.APPLICATION_ID;
	}

	@Override
	protected String getApiCommon() {
		return EndpointUtils.getEndpoint(this, Endpoints.class);
	}

	/**
	 * Before setupRetrofit has run, this returns mMenuApi, which is still null at that point.
	 */
	public MenuAPI getMenuApi() {
		return mMockEnabled ? mMenuApiMock : mMenuApi;
	}

	public MenuAPI getMenuApiMock() {
		return mMenuApiMock;
	}

	public Bus getBus() {
		return mBus;
	}

	@Override
	public boolean isLoggedIn() {
		return mAccount.isLoggedIn();
	}

	@Override
	public Class<? extends Activity> getFallbackActivity() {
		// Sends the user to IdleActivity instead of MenuActivity whenever LoopDetector reports a
		// loop.
		return LoopDetector.from(this).isInLoop() ? IdleActivity.class : MenuActivity.class;
	}

	@Override
	public String getHeaderIcon() {
		return mAccount.getStorePicture();
	}

	@Override
	protected Moshi.Builder createMoshi() {
		return super.createMoshi()
				.add(new MoshiAdapters());
	}

	@Override
	protected HttpLoggingInterceptor.Level getLogLevel() {
		// HEADERS logs request and response headers without bodies; every other build logs
		// nothing.
		return IS_FI_HANNOVER ? HttpLoggingInterceptor.Level.HEADERS : HttpLoggingInterceptor.Level.NONE;
	}

	@Override
	protected OkHttpClient.Builder createBaseOkHttp() {
		if (IS_FI_HANNOVER) {
			L.e("Trust all certificates!");
			try {
				// Create a trust manager that does not validate certificate chains
				final X509TrustManager trustAllCerts = new X509TrustManager() {
					@Override
					public void checkClientTrusted(final java.security.cert.X509Certificate[] chain, final String authType) throws CertificateException {
					}

					@Override
					public void checkServerTrusted(final java.security.cert.X509Certificate[] chain, final String authType) throws CertificateException {
					}

					@Override
					public java.security.cert.X509Certificate[] getAcceptedIssuers() {
						return new java.security.cert.X509Certificate[0];
					}
				};

				// Install the all-trusting trust manager
				final SSLContext sslContext = SSLContext.getInstance("SSL");
				sslContext.init(null, new TrustManager[]{trustAllCerts}, null);
				// Create an ssl socket factory with our all-trusting manager
				final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

				final HostnameVerifier trustAllHosts = new HostnameVerifier() {
					@Override
					public boolean verify(final String hostname, final SSLSession session) {
						return true;
					}
				};

				return super.createBaseOkHttp()
						.sslSocketFactory(sslSocketFactory, trustAllCerts)
						.hostnameVerifier(trustAllHosts);

			} catch (final Exception e) {
				L.e("Could not trust all certificates", e);
			}
		}
		// This line is reached for every other build, and also when setting up the SSL context
		// above throws.
		return super.createBaseOkHttp();
	}

	@Override
	protected OkHttpClient.Builder createOkHttp() {
		// Adds the response cache on top of the base builder; getOkHttpCache comes from the parent
		// class.
		return super.createOkHttp()
				.cache(getOkHttpCache());
	}

	@Override
	public void intercept(Request.Builder request) {
		super.intercept(request);
		// The Authorization header is added only while the account is logged in, so requests sent
		// before login carry only what the parent adds.
		if (isLoggedIn()) {
			request.addHeader("Authorization", mAccount.getAuth());
		}
	}

}
