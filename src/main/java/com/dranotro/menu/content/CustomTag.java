/*
 * Represents a tag with per-language name and label maps. Tags sort by their translated label
 * through the shared alphanumeric comparator, while toString shows the translated name.
 */
package com.dranotro.menu.content;

import android.support.annotation.NonNull;

import com.dranotro.menu.utils.AlphaNumComparator;
import com.dranotro.utils.ext.translation.TranslateUtils;

import java.util.Map;

public class CustomTag implements Comparable<CustomTag> {
    public long Id;
    public Map<String, String> Name;
    public Map<String, String> Label;

    @Override
    public int compareTo(@NonNull CustomTag another) {
        // Ordering uses Label, not Name, so the text a tag sorts by can differ from the text it
        // prints.
        String lv = TranslateUtils.getTranslation(Label);
        String rv = TranslateUtils.getTranslation(another.Label);

        return AlphaNumComparator.Instance.compare(lv, rv);
    }

    @Override
    public String toString() {
        return TranslateUtils.getTranslation(Name);
    }
}
