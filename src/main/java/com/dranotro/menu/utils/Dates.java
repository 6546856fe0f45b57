/*
 * Computes four consecutive dates from a start day, optionally leaving out Saturdays and Sundays.
 */
package com.dranotro.menu.utils;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

public final class Dates {
  private Dates() {}

  /**
   * The start day is included if allowed; with skipWeekend, starting on a Friday yields Friday,
   * Monday, Tuesday and Wednesday, because the loop advances one day per pass but fills a slot
   * only for accepted days.
   */
  public static LocalDate[] getRollingDays(LocalDate startDate, boolean skipWeekend) {
    LocalDate[] res = new LocalDate[4];
    for (int lastIdx = 0; lastIdx < res.length; ) {
      if (!skipWeekend || (startDate.getDayOfWeek() != DayOfWeek.SATURDAY &&
          startDate.getDayOfWeek() != DayOfWeek.SUNDAY)) {
        res[lastIdx++] = startDate;
      }

      startDate = startDate.plusDays(1);
    }

    return res;
  }
}
