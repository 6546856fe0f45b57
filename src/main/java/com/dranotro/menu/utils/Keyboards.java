/*
 * Hides the on-screen keyboard for the window that holds a given view, and does nothing for a null
 * view.
 */
package com.dranotro.menu.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dranotro.utils.LibUtils;

public final class Keyboards {
  private Keyboards() {}

  public static void hideKeyboard(View view) {
    if (view != null) {
      InputMethodManager imm = LibUtils.getService(view.getContext(), Context.INPUT_METHOD_SERVICE);
      // Flags of 0 hide the keyboard however it was shown.
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }
}
