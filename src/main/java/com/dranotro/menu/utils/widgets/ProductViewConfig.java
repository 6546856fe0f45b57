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

/**
 * Display options for a product view, read once from XML attributes with R.attr.productViewStyle
 * as the theme default. All fields are final.
 */
public class ProductViewConfig {
    private static final int HORIZONTAL = 0;
    /**
     * These values are compared with the ints read for AdditivesStyle and TagsStyle.
     * ADDITIVES_BELOW_NAME and TAGS_ABOVE_NAME are both 2 but belong to different attributes.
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
    public final int EmptyState;
    public final IconSize IconSize_2;
    public final float SpacingMult;
    @Px public final int OffsetAdditives;
    public final boolean CenterNameVertical;
    public final boolean CenterNameHorizontal;

    public ProductViewConfig(Context context, AttributeSet attrs) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProductViewConfig, R.attr.productViewStyle, 0);

        final Resources res = context.getResources();
        final int defPadding = res.getDimensionPixelOffset(R.dimen.card_margin);
        final int defTextSizeName = res.getDimensionPixelSize(R.dimen.text_size_card_body);
        final int defTextSizeAdditives = res.getDimensionPixelSize(R.dimen.text_size_card_additives);
        final int defTextSizePrices = res.getDimensionPixelSize(R.dimen.text_size_card_prices);
        final int defColorNormal = ContextCompat.getColor(context, R.color.text_product_normal);
        final int defColorPrices = ContextCompat.getColor(context, R.color.text_product_highlight);
        final int defOffsetAdditives = res.getDimensionPixelOffset(R.dimen.offset_card_additives);

        // Obtain values (indices into R.styleable.ProductViewConfig)
        Repeat = a.getBoolean(4, false);
        mLanguage = a.getString(5);
        // Each side falls back to the shared horizontal (index 6) or vertical (index 7) padding,
        // which in turn falls back to card_margin. Setting only index 6 to 8 px gives left and
        // right 8 px, and top and bottom card_margin.
        int tempPadding = a.getDimensionPixelOffset(6, defPadding);
        int tempPaddingVertical = a.getDimensionPixelOffset(7, defPadding);
        PaddingLeft = a.getDimensionPixelOffset(0, tempPadding);
        PaddingTop = a.getDimensionPixelOffset(1, tempPaddingVertical);
        PaddingRight = a.getDimensionPixelOffset(2, tempPadding);
        PaddingBottom = a.getDimensionPixelOffset(3, tempPaddingVertical);
        TextSizeName = a.getDimensionPixelSize(8, defTextSizeName);
        TextSizeAdditives = a.getDimensionPixelSize(9, defTextSizeAdditives);
        TextSizePrices = a.getDimensionPixelSize(10, defTextSizePrices);
        // The name is not bold by default; prices are bold by default.
        TypefaceName = a.getBoolean(11, false) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        TypefacePrices = a.getBoolean(12, true) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        TypefaceAdditives = a.getBoolean(13, false) ? Typeface.create("sans-serif-light", Typeface.NORMAL) : Typeface.DEFAULT;
        ColorNormal = a.getColor(14, defColorNormal);
        ColorPrices = a.getColor(15, defColorPrices);
        ShowAllergens = a.getBoolean(16, true);
        AdditivesStyle = a.getInt(17, ADDITIVES_NONE);
        ShowNutritionFacts = a.getBoolean(18, false);
        ShowDescription = a.getBoolean(19, false);
        ShowPrice1 = a.getBoolean(20, true);
        ShowPrice2 = a.getBoolean(21, false);
        ShowPrice3 = a.getBoolean(22, false);
        HardPrice1 = a.getFloat(23, 0);
        HardPrice2 = a.getFloat(24, 0);
        HardPrice3 = a.getFloat(25, 0);
        // Any value other than HORIZONTAL (0) gives vertical prices.
        HorizontalPrices = a.getInt(26, HORIZONTAL) == HORIZONTAL;
        TagsStyle = a.getInt(27, TAGS_ICONS_HORIZONTAL);
        mShowLabels = a.getBoolean(28, true);
        // -1 means the label was given as plain text rather than as a resource. Both forms are
        // kept so the getters can prefer the resource, resolved with the caller's context.
        mLabelPrice1Id = a.getResourceId(29, -1);
        mLabelPrice1 = a.getString(29);
        mLabelPrice2Id = a.getResourceId(30, -1);
        mLabelPrice2 = a.getString(30);
        mLabelPrice3Id = a.getResourceId(31, -1);
        mLabelPrice3 = a.getString(31);
        mLabelTopId = a.getResourceId(32, -1);
        mLabelTop = a.getText(32);
        // Holds a View visibility value, defaulting to View.GONE.
        EmptyState = a.getInt(33, View.GONE);
        // The attribute is used as an IconSize ordinal. A value outside 0 to values().length - 1
        // throws ArrayIndexOutOfBoundsException.
        IconSize_2 = IconSize.values()[a.getInt(34, IconSize.M.ordinal())];
        SpacingMult = a.getFloat(35, 1.2f);
        OffsetAdditives = a.getDimensionPixelOffset(36, defOffsetAdditives);
        CenterNameVertical = a.getBoolean(37, false);
        CenterNameHorizontal = a.getBoolean(38, false);
        // The TypedArray must be recycled, and no read may follow this call.
        a.recycle();
    }

    public String language() {
        // Without a language attribute, the device's default language at call time is used.
        return mLanguage != null ? mLanguage : Locale.getDefault().getLanguage();
    }

    public String labelPrice1(Context context, boolean override) {
        // override forces the label even when labels are hidden. Returns null when labels are
        // hidden, or when neither a resource nor text was given.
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

    /**
     * Same rules as the price labels, but getText keeps styled spans that getString would drop.
     */
    public CharSequence labelTop(Context context, boolean override) {
        if (!mShowLabels && !override) return null;
        return mLabelTopId != -1 ? context.getText(mLabelTopId) : mLabelTop;
    }
}
