/*
 * Keeps the last startup time and a restart counter in shared preferences. Each noticeRestart
 * stores the current time, and a start less than 10 seconds after the previous one raises the
 * counter. A start more than 60 seconds later clears the counter, and starts in between leave it
 * unchanged. isInLoop reports a loop once the counter exceeds 10.
 */
package com.dranotro.menu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranotro.utils.L;
import com.dranotro.utils.LibUtils;

import java.util.concurrent.TimeUnit;

/**
 * Counts quick successive app restarts to detect a crash/restart loop.
 */
public final class LoopDetector {
  private static final String KEY_STARTUP_COUNTER = "com.dranotro.menu.STARTUP_COUNTER";
  private static final String KEY_STARTUP_TIME = "com.dranotro.menu.STARTUP_TIME";

  private static final int sMaxRestarts = 10;
  private static final long sMinStartupMillis = TimeUnit.SECONDS.toMillis(10);
  private static final long sMaxStartupMillis = TimeUnit.SECONDS.toMillis(60);

  public static LoopDetector from(Context context) {
    return new LoopDetector(context);
  }

  private final SharedPreferences mPrefs;

  private LoopDetector(Context context) {
    mPrefs = LibUtils.getPreferences(context);
  }

  /**
   * On first run the stored time is 0, so the gap is huge and the counter resets; after that,
   * eleven restarts each under 10 seconds apart bring the counter to 11 and make this return true.
   */
  public boolean noticeRestart() {
    long now = System.currentTimeMillis();
    long millisDiff = now - mPrefs.getLong(KEY_STARTUP_TIME, 0);

    // Update startup time
    SharedPreferences.Editor editor = mPrefs.edit();
    // The time is stored before the checks, so each start is measured against the one just before
    // it.
    editor.putLong(KEY_STARTUP_TIME, now);
    editor.apply();

    if (millisDiff < sMinStartupMillis) {
      // apply updates the in-memory preferences at once, so this read and isInLoop see values
      // written earlier even before they reach disk.
      int startupCounter = mPrefs.getInt(KEY_STARTUP_COUNTER, 0) + 1;

      L.e("Loop detection: " + startupCounter + " restarts!");

      // Update restart counter
      editor = mPrefs.edit();
      editor.putInt(KEY_STARTUP_COUNTER, startupCounter);
      editor.apply();
    } else if (millisDiff > sMaxStartupMillis) {
      reset();
    }

    return isInLoop();
  }

  public boolean isInLoop() {
    return mPrefs.getInt(KEY_STARTUP_COUNTER, 0) > sMaxRestarts;
  }

  public void reset() {
    SharedPreferences.Editor editor = mPrefs.edit();
    editor.putInt(KEY_STARTUP_COUNTER, 0);
    editor.apply();
  }
}
