/*
 * Orders strings so that digit runs compare as numbers and other text compares case-insensitively,
 * e.g. "item2" sorts before "item10". compare walks both strings in step, cutting each into
 * maximal all-digit or all-non-digit chunks with getChunk, and returns at the first chunk pair
 * that differs. Nulls sort before any string, and callers use the shared Instance.
 */
package com.dranotro.menu.utils;

import android.support.annotation.Nullable;

import java.util.Comparator;

public final class AlphaNumComparator implements Comparator<String> {
  public static AlphaNumComparator Instance = new AlphaNumComparator();

  @Override
  public int compare(@Nullable String s1, @Nullable String s2) {
    if (s1 == null) {
      // Two nulls are equal, and a null sorts before any non-null string.
      return s2 == null ? 0 : -1;
    } else if (s2 == null) {
      return 1;
    }

    int len1 = 0;
    int len2 = 0;
    int marker1 = 0;
    int marker2 = 0;
    len1 = s1.length();
    len2 = s2.length();

    while (marker1 < len1 &&  marker2 < len2) {
      String thisChunk = getChunk(s1, len1, marker1);
      marker1 += thisChunk.length();

      String thatChunk = getChunk(s2, len2, marker2);
      marker2 += thatChunk.length();

      int result = 0;
      // If both chunks contain numeric characters, sort them numerically
      if (Character.isDigit(thisChunk.charAt(0)) && Character.isDigit(thatChunk.charAt(0))) {
        // Simple chunk comparison by length.
        int thisChunkLength = thisChunk.length();
        // A longer digit run counts as larger, e.g. "10" against "9" gives 2 - 1 = 1; leading
        // zeros add to the length, so "007" sorts after "10".
        result = thisChunkLength - thatChunk.length();
        // If equal, the first different number counts
        if (result == 0) {
          for (int i = 0; i < thisChunkLength; i++) {
            // Runs of equal length compare digit by digit, e.g. "25" against "31" stops at '2' -
            // '3' = -1.
            result = thisChunk.charAt(i) - thatChunk.charAt(i);
            if (result != 0) {
              return result;
            }
          }
        }
      } else {
        // This also handles a digit chunk paired with a non-digit chunk.
        result = thisChunk.compareToIgnoreCase(thatChunk);
      }

      if (result != 0) {
        return result;
      }
    }

    // If every compared chunk matched, the shorter string comes first, e.g. "a1" against "a1b"
    // gives 2 - 3 = -1.
    return len1 - len2;
  }

  /**
   * Returns the character at marker, which must lie inside s, plus all following characters of the
   * same kind (digit or not). The result is never empty, so callers can always advance by its
   * length; e.g. "ab12c" gives "ab" at 0 and "12" at 2.
   */
  private static String getChunk(String s, int slength, int marker) {
    StringBuilder chunk = new StringBuilder();
    char c = s.charAt(marker);
    chunk.append(c);
    marker++;
    if (Character.isDigit(c)) {
      while (marker < slength) {
        c = s.charAt(marker);
        if (!Character.isDigit(c)) {
          break;
        }
        chunk.append(c);
        marker++;
      }
    } else {
      while (marker < slength) {
        c = s.charAt(marker);
        if (Character.isDigit(c)) {
          break;
        }
        chunk.append(c);
        marker++;
      }
    }
    return chunk.toString();
  }


  private AlphaNumComparator() {}; // private singleton
}
