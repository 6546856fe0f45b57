/*
 * Pairs a category id with its per-language names; toString resolves the name with "de" passed to
 * the translation helper.
 */
package com.dranotro.menu.content;

import com.dranotro.utils.ext.translation.TranslateUtils;

import java.util.Map;

public class CategoryStub {
    public long Id;
    public Map<String, String> Name;

    @Override
    public String toString() {
        return TranslateUtils.getTranslation(Name, "de");
    }
}
