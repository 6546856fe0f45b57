/*
 * Schedules a list of template entries at a time of day; slots sort by that time.
 */
package com.dranotro.menu.content;

import android.support.annotation.NonNull;

import java.util.List;

import org.threeten.bp.LocalTime;

public class TemplateSlot implements Comparable<TemplateSlot> {
    public LocalTime Time;
    public List<TemplateSlotEntry> Entries;

    @Override
    public int compareTo(@NonNull TemplateSlot another) {
        // A null Time in this slot throws here, so sorting needs every slot to have a time.
        return Time.compareTo(another.Time);
    }

    @Override
    public String toString() {
        return Time + " " + Entries;
    }
}
