/*
 * Chooses one KioskMode for the whole process and caches it. Root-based RootUtils wins when
 * supported, then LockTaskUtils when the app is device owner. Otherwise a do-nothing mode is used,
 * so callers can always call start and stop.
 */
package com.dranotro.utils.ext.execute;

import android.app.Activity;
import android.content.Context;

import com.dranotro.utils.L;

public final class KioskUtils {
	public interface KioskMode {
		void start(Activity activity);

		void stop(Activity activity);
	}

	private static KioskMode sInstance = null;

	private KioskUtils() {
	}

	/**
	 * Only the first call decides and uses its context; later calls return the cached mode
	 * whatever context they pass.
	 */
	public static KioskMode getInstance(final Context context) {
		if (sInstance == null) {
			if (RootUtils.isSupported()) {
				L.d("Using RootUtils…");
				sInstance = new RootUtils(context);
			} else if (LockTaskUtils.isSupported(context)) {
				L.d("Using LockTaskUtils…");
				sInstance = new LockTaskUtils(context);
			} else {
				L.d("No KioskMode possible…");
				// A no-op mode instead of null spares callers a null check.
				sInstance = new KioskMode() {
					@Override
					public void start(final Activity activity) {
					}

					@Override
					public void stop(final Activity activity) {
					}
				};
			}
		}

		return sInstance;
	}
}
