/*
 * Describes one card: its id, version, per-language name map, hidden flag, optional accent colors,
 * logo url, category stubs and a map of named boolean flags.
 */
package com.dranotro.menu.content;

import com.dranotro.utils.ext.translation.TranslateUtils;

import java.util.Map;

public class CardStub {
    public long Id;
    public int Version;
    public Map<String, String> Name;
    public boolean Hidden;
    public Integer AccentColor;
    public Integer AccentColorContrast;
    public String CompanyLogoUrl;
    public CategoryStub[] Categories;
    public Map<String, Boolean> Extras;

    @Override
    public String toString() {
        return TranslateUtils.getTranslation(Name);
    }
}
