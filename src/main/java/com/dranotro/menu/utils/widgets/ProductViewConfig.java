/*
 * Reads a product view's layout and content options from XML attributes. Each attribute falls back
 * to the productViewStyle theme attribute and then to defaults from dimension and color resources.
 * Every value is fixed in the constructor; public final fields are read directly, while language
 * and the label methods resolve their text at call time. The int constants name the values that
 * additivesStyle and tagsStyle take.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.Px;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dranotro.menu.R;
import com.dranotro.menu.utils.IconSize;

import java.util.Locale;

public class ProductViewConfig {
    /**
     * Compared with pricesOrientation; any other value makes HorizontalPrices false.
     */
    private static final int HORIZONTAL = 0;
    /**
     * ADDITIVES_BELOW_NAME and TAGS_ABOVE_NAME share the value 2 but belong to different
     * attributes, AdditivesStyle and TagsStyle.
     */
    public static final int ADDITIVES_BELOW_NAME = 2;
    public static final int ADDITIVES_NONE = 0;
    public static final int ADDITIVES_NEXT_TO_ALLERGENS = 1;
    public static final int TAGS_ABOVE_NAME = 2;
    public static final int TAGS_ICONS_HORIZONTAL = 3;
    public static final int TAGS_ICONS_VERTICAL = 4;
    public static final int TAGS_NEXT_TO_ALLERGENS = 1;
    public static final int TAGS_NONE = 0;
    public final boolean Repeat;
    private final String mLanguage;
    @Px public final int PaddingLeft;
    @Px public final int PaddingTop;
    @Px public final int PaddingRight;
    @Px public final int PaddingBottom;
    @Px public final int TextSizeName;
    @Px public final int TextSizeAdditives;
    @Px public final int TextSizePrices;
    public final Typeface TypefaceName;
    public final Typeface TypefacePrices;
    public final Typeface TypefaceAdditives;
    @ColorInt public final int ColorNormal;
    @ColorInt public final int ColorPrices;
    public final boolean ShowAllergens;
    public final int AdditivesStyle;
    public final boolean ShowNutritionFacts;
    public final boolean ShowDescription;
    public final boolean ShowPrice1;
    public final boolean ShowPrice2;
    public final boolean ShowPrice3;
    public final float HardPrice1;
    public final float HardPrice2;
    public final float HardPrice3;
    public final boolean HorizontalPrices;
    public final int TagsStyle;
    private final boolean mShowLabels;
    @StringRes private final int mLabelPrice1Id;
    private final String mLabelPrice1;
    @StringRes private final int mLabelPrice2Id;
    private final String mLabelPrice2;
    @StringRes private final int mLabelPrice3Id;
    private final String mLabelPrice3;
    @StringRes private final int mLabelTopId;
    private final CharSequence mLabelTop;
    /**
     * Holds a View visibility value; it is GONE unless the attribute sets it.
     */
    public final int EmptyState;
    /**
     * The field has the same name as its enum type, so the constructor refers to the enum by its
     * full name.
     */
    public final IconSize IconSize;
    public final float SpacingMult;
    @Px public final int OffsetAdditives;
    public final boolean CenterNameVertical;
    public final boolean CenterNameHorizontal;

    public ProductViewConfig(Context context, AttributeSet attrs) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProductViewConfig, R.attr.productViewStyle, 0);

        final Resources res = context.getResources();
        // Paddings and offsets use getDimensionPixelOffset, which truncates, while text sizes use
        // getDimensionPixelSize, which rounds and keeps a nonzero size at least 1 px.
        final int defPadding = res.getDimensionPixelOffset(R.dimen.card_margin);
        final int defTextSizeName = res.getDimensionPixelSize(R.dimen.text_size_card_body);
        final int defTextSizeAdditives = res.getDimensionPixelSize(R.dimen.text_size_card_additives);
        final int defTextSizePrices = res.getDimensionPixelSize(R.dimen.text_size_card_prices);
        final int defColorNormal = ContextCompat.getColor(context, R.color.text_product_normal);
        final int defColorPrices = ContextCompat.getColor(context, R.color.text_product_highlight);
        final int defOffsetAdditives = res.getDimensionPixelOffset(R.dimen.offset_card_additives);

        // Obtain values
        Repeat = a.getBoolean(R.styleable.ProductViewConfig_repeat, false);
        // Null when the attribute is absent; language() then falls back to the device locale.
        mLanguage = a.getString(R.styleable.ProductViewConfig_language);
        // Each side falls back to the shared horizontal (paddingX) or vertical (paddingY) padding,
        // which in turn falls back to card_margin. Setting only paddingX to 8 px gives left and
        // right 8 px, and top and bottom card_margin.
        int paddingHorizontal = a.getDimensionPixelOffset(R.styleable.ProductViewConfig_paddingX, defPadding);
        int paddingVertical = a.getDimensionPixelOffset(R.styleable.ProductViewConfig_paddingY, defPadding);
        PaddingLeft = a.getDimensionPixelOffset(R.styleable.ProductViewConfig_android_paddingLeft, paddingHorizontal);
        PaddingTop = a.getDimensionPixelOffset(R.styleable.ProductViewConfig_android_paddingTop, paddingVertical);
        PaddingRight = a.getDimensionPixelOffset(R.styleable.ProductViewConfig_android_paddingRight, paddingHorizontal);
        PaddingBottom = a.getDimensionPixelOffset(R.styleable.ProductViewConfig_android_paddingBottom, paddingVertical);
        TextSizeName = a.getDimensionPixelSize(R.styleable.ProductViewConfig_textSizeName, defTextSizeName);
        TextSizeAdditives = a.getDimensionPixelSize(R.styleable.ProductViewConfig_textSizeAdditives, defTextSizeAdditives);
        TextSizePrices = a.getDimensionPixelSize(R.styleable.ProductViewConfig_textSizePrices, defTextSizePrices);
        TypefaceName = a.getBoolean(R.styleable.ProductViewConfig_boldName, false) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        // Prices are bold unless the attribute turns this off, while the name is bold only when
        // the attribute asks for it.
        TypefacePrices = a.getBoolean(R.styleable.ProductViewConfig_boldPrices, true) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        TypefaceAdditives = a.getBoolean(R.styleable.ProductViewConfig_lightAdditives, false) ? Typeface.create("sans-serif-light", Typeface.NORMAL) : Typeface.DEFAULT;
        ColorNormal = a.getColor(R.styleable.ProductViewConfig_colorNormal, defColorNormal);
        ColorPrices = a.getColor(R.styleable.ProductViewConfig_colorPrices, defColorPrices);
        ShowAllergens = a.getBoolean(R.styleable.ProductViewConfig_showAllergens, true);
        AdditivesStyle = a.getInt(R.styleable.ProductViewConfig_additivesStyle, ADDITIVES_NONE);
        ShowNutritionFacts = a.getBoolean(R.styleable.ProductViewConfig_showNutritionFacts, false);
        ShowDescription = a.getBoolean(R.styleable.ProductViewConfig_showDescription, false);
        ShowPrice1 = a.getBoolean(R.styleable.ProductViewConfig_showPrice1, true);
        ShowPrice2 = a.getBoolean(R.styleable.ProductViewConfig_showPrice2, false);
        ShowPrice3 = a.getBoolean(R.styleable.ProductViewConfig_showPrice3, false);
        // A hard price defaults to 0 when its attribute is absent.
        HardPrice1 = a.getFloat(R.styleable.ProductViewConfig_hardPrice1, 0);
        HardPrice2 = a.getFloat(R.styleable.ProductViewConfig_hardPrice2, 0);
        HardPrice3 = a.getFloat(R.styleable.ProductViewConfig_hardPrice3, 0);
        HorizontalPrices = a.getInt(R.styleable.ProductViewConfig_pricesOrientation, HORIZONTAL) == HORIZONTAL;
        TagsStyle = a.getInt(R.styleable.ProductViewConfig_tagsStyle, TAGS_ICONS_HORIZONTAL);
        mShowLabels = a.getBoolean(R.styleable.ProductViewConfig_showLabels, true);
        // getResourceId returns -1 for a literal string, and the text is then taken from the
        // string read on the next line. A real resource id lets the label methods resolve the text
        // again with the context they are given.
        mLabelPrice1Id = a.getResourceId(R.styleable.ProductViewConfig_labelPrice1, -1);
        mLabelPrice1 = a.getString(R.styleable.ProductViewConfig_labelPrice1);
        mLabelPrice2Id = a.getResourceId(R.styleable.ProductViewConfig_labelPrice2, -1);
        mLabelPrice2 = a.getString(R.styleable.ProductViewConfig_labelPrice2);
        mLabelPrice3Id = a.getResourceId(R.styleable.ProductViewConfig_labelPrice3, -1);
        mLabelPrice3 = a.getString(R.styleable.ProductViewConfig_labelPrice3);
        mLabelTopId = a.getResourceId(R.styleable.ProductViewConfig_labelTop, -1);
        // getText keeps any styling spans, which is why labelTop returns a CharSequence.
        mLabelTop = a.getText(R.styleable.ProductViewConfig_labelTop);
        EmptyState = a.getInt(R.styleable.ProductViewConfig_emptyState, View.GONE);
        // The attribute stores the enum ordinal and defaults to M, so its XML values must match
        // the order in which the enum is declared.
        IconSize = com.dranotro.menu.utils.IconSize.values()[
                a.getInt(R.styleable.ProductViewConfig_iconSize, com.dranotro.menu.utils.IconSize.M.ordinal())];
        SpacingMult = a.getFloat(R.styleable.ProductViewConfig_spacingMult, 1.2f);
        OffsetAdditives = a.getDimensionPixelOffset(R.styleable.ProductViewConfig_offsetAdditives, defOffsetAdditives);
        CenterNameVertical = a.getBoolean(R.styleable.ProductViewConfig_centerNameVertical, false);
        CenterNameHorizontal = a.getBoolean(R.styleable.ProductViewConfig_centerNameHorizontal, false);
        // The TypedArray must not be read after recycle, so every value is copied out first.
        a.recycle();
    }

    public String language() {
        // With no language attribute on a device set to French, this returns "fr".
        return mLanguage != null ? mLanguage : Locale.getDefault().getLanguage();
    }

    public String labelPrice1(Context context, boolean override) {
        // Returns null when labels are hidden and override is false, even if a label is set. When
        // neither a resource nor a literal was given, the id is -1 and the string is null, so the
        // result is null.
        if (!mShowLabels && !override) return null;
        return mLabelPrice1Id != -1 ? context.getString(mLabelPrice1Id) : mLabelPrice1;
    }

    public String labelPrice2(Context context, boolean override) {
        if (!mShowLabels && !override) return null;
        return mLabelPrice2Id != -1 ? context.getString(mLabelPrice2Id) : mLabelPrice2;
    }

    public String labelPrice3(Context context, boolean override) {
        if (!mShowLabels && !override) return null;
        return mLabelPrice3Id != -1 ? context.getString(mLabelPrice3Id) : mLabelPrice3;
    }

    public CharSequence labelTop(Context context, boolean override) {
        if (!mShowLabels && !override) return null;
        // Same rule as the price labels, but getText keeps any styled text from the resource.
        return mLabelTopId != -1 ? context.getText(mLabelTopId) : mLabelTop;
    }
}
