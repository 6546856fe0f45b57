/*
 * Hides the status and navigation bars of an activity or dialog window and keeps them hidden. Each
 * helper registers itself as its decor view's visibility listener and reapplies the hide flags
 * whenever the navigation bar comes back. The static hide methods build a new helper per call,
 * replacing any visibility listener set earlier on that view. prepare hides the bars each time the
 * dialog is shown.
 */
package com.dranotro.utils.ext.execute;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

public final class SystemUiHelper implements View.OnSystemUiVisibilityChangeListener {
	public static void hide(final Dialog dialog) {
		new SystemUiHelper(dialog.getWindow().getDecorView()).hide();
	}

	public static void hide(final Activity activity) {
		new SystemUiHelper(activity.getWindow().getDecorView()).hide();
	}

	public static void prepare(final Dialog dialog) {
		// This replaces any show listener already set on the dialog.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				hide(dialog);
			}
		});
	}

	private final View mDecorView;

	private SystemUiHelper(final View decorView) {
		mDecorView = decorView;
		mDecorView.setOnSystemUiVisibilityChangeListener(this);
	}

	@Override
	public final void onSystemUiVisibilityChange(final int visibility) {
		// Reapplies all hide flags whenever the reported visibility lacks
		// SYSTEM_UI_FLAG_HIDE_NAVIGATION, that is when the bars came back.
		if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
			hide();
		}
	}

	public void show() {
		// From Jelly Bean on, the layout flags stay set so content keeps its full-screen layout
		// while the bars reappear; older versions clear all flags.
		int showFlags = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		}
		mDecorView.setSystemUiVisibility(showFlags);
	}

	public void hide() {
		// Low profile and hidden navigation apply on all versions, Jelly Bean adds full screen and
		// layout flags, and KitKat adds sticky immersive mode, where a swipe shows the bars only
		// briefly.
		int hideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				hideFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
		}
		mDecorView.setSystemUiVisibility(hideFlags);
	}
}
