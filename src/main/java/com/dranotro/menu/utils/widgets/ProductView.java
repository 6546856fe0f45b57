/*
 * Draws one menu product as a card onto its canvas: name, description, an optional top label, tag
 * icons or tag text, allergen icons, additives, nutrition facts and up to three prices.
 * setProduct, or setProducts, which picks the product from a category, turns the product into
 * strings, bitmaps and measured text bounds. generateLayout then builds text layouts sized to the
 * measured card, and onDraw paints them. One TextPaint is shared by every step, so each step sets
 * size and typeface before it measures or draws, and the settings used to build a layout are set
 * again before that layout is drawn. A static customizer shared by all instances can change the
 * name paint and the prices, and a ProductFilter received over the app's event bus can tint the
 * card.
 */
package com.dranotro.menu.utils.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranotro.menu.App;
import com.dranotro.menu.CustomizeActivity;
import com.dranotro.menu.R;
import com.dranotro.menu.content.CategoryImpl;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.content.NutritionFacts;
import com.dranotro.menu.content.Product;
import com.dranotro.menu.content.TagMapping;
import com.dranotro.menu.utils.AlphaNumComparator;
import com.dranotro.menu.utils.Prices;
import com.dranotro.menu.utils.ProductFilter;
import com.dranotro.menu.utils.ProductsContainer;
import com.dranotro.menu.utils.Utils;
import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.menu.utils.layout.EllipsizeLayout;
import com.dranotro.menu.utils.layout.SimpleStaticLayout;
import com.dranotro.menu.utils.layout.TextLayout;
import com.dranotro.menu.utils.otto.ProductClickEvent;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.translation.TranslateUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

public class ProductView extends ForegroundView implements ProductsContainer
{
	/**
	 * Shared by every ProductView. Prices pick up a new customizer only on the next setProduct,
	 * while the name paint picks it up on the next layout or draw.
	 */
	private static ProductViewCustomizer sCustomizer = null;

	public static void setCustomizer(ProductViewCustomizer customizer)
	{
		sCustomizer = customizer;
	}

	private ProductViewConfig mConfig;

	/**
	 * Drawn in place of the remaining allergens when they do not fit. It is decoded again in
	 * setConfig so it matches the configured icon size.
	 */
	private Bitmap mAllergenMore;

	/**
	 * Reused for measuring and drawing everything. Its size, typeface and color are changed before
	 * each use, so no step may rely on settings left behind by another.
	 */
	private final TextPaint mPaint;

	/**
	 * This field and the dimension and color fields below are filled by ButterKnife.bind in the
	 * constructor, so they hold zero before that call.
	 */
	@BindDimen(R.dimen.card_gap)
	int mGap;
	@BindDimen(R.dimen.card_gap_price)
	int mGapPrice;
	@BindDimen(R.dimen.text_size_card_description)
	int mSizeDescription;
	@BindDimen(R.dimen.text_size_card_nutrition_facts)
	int mSizeNutritionFacts;
	@BindDimen(R.dimen.text_size_card_tags)
	int mSizeTags;
	@BindDimen(R.dimen.offset_card_label_top)
	int mOffsetLabelTop;
	@BindDimen(R.dimen.offset_card_nutrition_facts)
	int mOffsetNutritionFacts;
	@BindDimen(R.dimen.offset_card_tags)
	int mOffsetTags;

	@BindColor(R.color.product_filtered)
	int mColorFiltered;
	@BindColor(R.color.text_product_label_top)
	int mColorLabelTop;
	@BindColor(R.color.text_product_tags)
	int mColorTags;

	/**
	 * Fetched from the account once, in the constructor, and not reloaded afterwards.
	 */
	private final CustomTag[] mCustomTags;
	private final List<TagMapping> mTagMappings;
	/**
	 * Read by setProduct to enable or disable clicks on a card that shows a product.
	 */
	private final boolean mIsShowDetailsDialog;

	private ProductFilter mFilter;

	private Mapping mMapping;
	private LocalDate mDate;
	private Product mProduct;
	private CharSequence mLabelTop;

	private String mName;
	private String mDescription;
	private CharSequence mNutritionFacts;
	/**
	 * Filled only for the icon tag styles. The text tag styles use mTagsAsString instead.
	 */
	private final List<Bitmap> mTags = new ArrayList<Bitmap>();
	private String mTagsAsString;

	private final List<Bitmap> mAllergens = new ArrayList<Bitmap>();
	private String mAdditives;
	private CharSequence mLabeledAdditives;
	private String mPrice1;
	/**
	 * Measured in setProduct with the price paint settings. generateLayout uses the heights to
	 * reserve the bottom strip, and onDraw uses the widths to right-align each price.
	 */
	private final Rect mBoundsPrice1 = new Rect();
	private String mPrice2;
	private final Rect mBoundsPrice2 = new Rect();
	private String mPrice3;
	private final Rect mBoundsPrice3 = new Rect();
	private final Rect mBoundsAdditives = new Rect();
	private final Rect mBoundsTags = new Rect();

	/**
	 * Built by generateLayout from the measured size. Each is null when its element is hidden or
	 * no product is set, and onDraw checks for that before drawing.
	 */
	private EllipsizeLayout mNameLayout;
	private TextLayout mDescriptionLayout, mNutritionFactsLayout,
			mLabeledAdditivesLayout, mLabelTopLayout, mTagsAsStringLayout;

	public ProductView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Must run before any layout or draw reads the dimension and color fields.
		ButterKnife.bind(this);

		mPaint = new TextPaint();
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.LEFT);

		AccountUtils account = AccountUtils.from(context);
		mCustomTags = account.getCustomTags();
		mTagMappings = account.getTagMappings();

		mIsShowDetailsDialog = CustomizeActivity.isShowDetailsDialog(LibUtils
			.getPreferences(context));

		// Sets mConfig, which setProduct, generateLayout and onDraw all read, so no product may be
		// set before this runs.
		setConfig(new ProductViewConfig(context, attrs));
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Registering here and unregistering on detach limits ProductFilter delivery through
		// updateFilter to cards that are attached to a window.
		App.from(getContext()).getBus().register(this);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		App.from(getContext()).getBus().unregister(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Called by the event bus when a ProductFilter is posted. The filter is applied only at draw
	 * time, as a color overlay, so a redraw is enough.
	 */
	@Subscribe
	public void updateFilter(ProductFilter filter)
	{
		mFilter = filter;
		invalidate();
	}

	/**
	 * Only invalidates. Strings, bitmaps and layouts built for the current product stay as they
	 * were until setProduct is called again.
	 */
	public void setConfig(ProductViewConfig config)
	{
		mConfig = config;
		mAllergenMore = BitmapFactory.decodeResource(getResources(), config
			.IconSize.allergenMoreId());

		invalidate();
	}

	@Override
	public int setProducts(Mapping mapping, LocalDate date,
		CategoryImpl category, int start, CustomTag[] allAdditives)
	{
		// With Repeat the card shows the product just before start and returns start unchanged.
		// Example: start 3 shows product 2 and returns 3, while without Repeat it shows product 3
		// and returns 4.
		if (mConfig.Repeat)
		{
			--start;
		}
		setProduct(mapping, date, category.getProduct(start), allAdditives);
		return start + 1;
	}

	public void setProduct(Mapping mapping, LocalDate date, Product product,
		CustomTag[] allAdditives)
	{
		mMapping = mapping;
		mDate = date;
		mProduct = product;

		if (product != null)
		{
			// Clicks are enabled only when the details-dialog preference was on at construction.
			setClickable(mIsShowDetailsDialog);
			setVisibility(VISIBLE);

			String locale = mConfig.language();

			mLabelTop = mConfig.labelTop(getContext(), false);

			mName = TranslateUtils.getTranslation(product.Name, locale);
			mDescription = TranslateUtils.getTranslation(product.Description,
				locale);

			mNutritionFacts = getNutritionFactsOverview(getContext(),
				product.NutritionFacts);

			// Cleared first so a reused view keeps no tags from the previous product. Depending on
			// TagsStyle, either mTags or mTagsAsString is filled, never both.
			mTags.clear();
			mTagsAsString = null;
			if ((product.CustomTags != null) && (product.CustomTags.size() > 0))
			{
				switch (mConfig.TagsStyle)
				{
					case ProductViewConfig.TAGS_NEXT_TO_ALLERGENS:
						// Measured with the additives size and the default typeface, which are the
						// settings onDraw uses for this text. This lets generateLayout reserve its
						// height and onDraw reserve its width.
						mTagsAsString = getString(mCustomTags,
							mProduct.CustomTags, locale, ", ", true, null);
						if (!TextUtils.isEmpty(mTagsAsString))
						{
							mPaint.setTextSize(mConfig.TextSizeAdditives);
							mPaint.setTypeface(Typeface.DEFAULT);
							mPaint.getTextBounds(mTagsAsString, 0, mTagsAsString
								.length(), mBoundsTags);
						}
						break;

					case ProductViewConfig.TAGS_ABOVE_NAME:
						// Uses tag names rather than labels, joined by a dot, for the line drawn
						// above the name.
						mTagsAsString = getString(mCustomTags,
							mProduct.CustomTags, locale, " · ", false, null);
						break;

					case ProductViewConfig.TAGS_ICONS_HORIZONTAL:
					case ProductViewConfig.TAGS_ICONS_VERTICAL:
						// Sorts the product's own list in place, so the Product object is changed
						// too.
						Collections.sort(product.CustomTags);
						int count = product.CustomTags.size();
						for (int i = 0; i < count; ++i)
						{
							Bitmap tag = Utils.getCustomTagBitmap(getResources(),
								mConfig.IconSize, mTagMappings, product.CustomTags
									.get(i));
							if (tag != null)
							{
								mTags.add(tag);
							}
						}
						break;
				}
			}

			// Icons are collected only when allergens are shown. An allergen without a bitmap is
			// skipped, so the list can be shorter than the product's allergens.
			mAllergens.clear();
			if (mConfig.ShowAllergens && product.Allergens != null)
			{
				Collections.sort(product.Allergens);
				int count = product.Allergens.size();
				for (int i = 0; i < count; ++i)
				{
					Bitmap allergen = Utils.getAllergenBitmap(getResources(), mConfig
						.IconSize, product.Allergens.get(i));
					if (allergen != null)
					{
						mAllergens.add(allergen);
					}
				}
			}

			mAdditives = null;
			mLabeledAdditives = null;
			// For ADDITIVES_BELOW_NAME an empty string rather than null is stored when nothing
			// matches. generateLayout treats both as empty and builds no layout.
			if (allAdditives != null) switch (mConfig.AdditivesStyle)
			{
				case ProductViewConfig.ADDITIVES_NEXT_TO_ALLERGENS:
					mAdditives = getString(allAdditives, mProduct.Additives,
						locale, ", ", true, null);
					if (!TextUtils.isEmpty(mAdditives))
					{
						mPaint.setTextSize(mConfig.TextSizeAdditives);
						mPaint.setTypeface(Typeface.DEFAULT);
						mPaint.getTextBounds(mAdditives, 0, mAdditives.length(),
							mBoundsAdditives);
					}
					break;

				case ProductViewConfig.ADDITIVES_BELOW_NAME:
					String additives = getString(allAdditives, mProduct.Additives,
						locale, ", ", true, null);
					if (!TextUtils.isEmpty(additives))
					{
						mLabeledAdditives = Html.fromHtml(getContext().getString(
							R.string.additives_overview_s, additives));
					}
					else
					{
						mLabeledAdditives = "";
					}
					break;
			}

			// All three price strings are measured with these settings, which match what onDraw
			// sets before it draws prices.
			mPaint.setTextSize(mConfig.TextSizePrices);
			mPaint.setTypeface(mConfig.TypefacePrices);

			Float dynamicPrice1 = mProduct.Price1;
			float price1 = mConfig.HardPrice1;
			float price2 = mConfig.HardPrice2;
			float price3 = mConfig.HardPrice3;

			// A customizer replaces the product's first price and may adjust each fixed price
			// before formatting.
			if (sCustomizer != null)
			{
				dynamicPrice1 = sCustomizer.getPrice1(mProduct);
				price1 = sCustomizer.customizeHardPrice(price1);
				price2 = sCustomizer.customizeHardPrice(price2);
				price3 = sCustomizer.customizeHardPrice(price3);
			}

			mPrice1 = formatPrice(mConfig.ShowPrice1, price1, dynamicPrice1,
				mConfig.labelPrice1(getContext(), false));
			if (mPrice1 != null)
				mPaint.getTextBounds(mPrice1, 0, mPrice1.length(), mBoundsPrice1);

			mPrice2 = formatPrice(mConfig.ShowPrice2, price2, mProduct.Price2,
				mConfig.labelPrice2(getContext(), false));
			if (mPrice2 != null)
				mPaint.getTextBounds(mPrice2, 0, mPrice2.length(), mBoundsPrice2);

			mPrice3 = formatPrice(mConfig.ShowPrice3, price3, mProduct.Price3,
				mConfig.labelPrice3(getContext(), false));
			if (mPrice3 != null)
				mPaint.getTextBounds(mPrice3, 0, mPrice3.length(), mBoundsPrice3);

			// Built here as well as in onMeasure, so a product set on a card that is already
			// measured draws correctly without a new measure pass.
			generateLayout();
		}
		else
		{
			setClickable(false);
			// With no product the visibility comes from the config, and onDraw draws nothing
			// because mProduct is null.
			setVisibility(mConfig.EmptyState);

			mLabelTopLayout = null;
			mTagsAsStringLayout = null;

			mNameLayout = null;
			mDescriptionLayout = null;
			mNutritionFactsLayout = null;
			mLabeledAdditivesLayout = null;
		}

		invalidate();
	}

	/**
	 * A fixed price above zero wins over the product's price. Example: hardPrice 0 and
	 * dynamicPrice 2.5 with label "Small" give "Small " followed by Prices.format(2.5). With no
	 * positive price of either kind, or showPrice false, the result is null and the price is
	 * neither reserved nor drawn.
	 */
	private String formatPrice(boolean showPrice, float hardPrice,
		Float dynamicPrice, String label)
	{
		if (showPrice)
		{
			String price = null;
			if (hardPrice > 0)
			{
				price = Prices.format(hardPrice);
			}
			else if (dynamicPrice != null && dynamicPrice > 0)
			{
				price = Prices.format(dynamicPrice);
			}

			if (price != null)
			{
				return TextUtils.isEmpty(label) ? price : (label + ' ' + price);
			}
		}
		return null;
	}

	/**
	 * Looks up each id in tags, translates the tag's label or name, drops empty translations,
	 * sorts with AlphaNumComparator and joins with the delimiter. Example: ids [5, 2] whose labels
	 * translate to "B" and "A" give "A, B". An id listed twice, or one that matches two tags,
	 * contributes twice, and unknown ids are ignored. If nothing remains, or ids or tags is null,
	 * defaultValue is returned unchanged.
	 */
	public static String getString(CustomTag[] tags, List<Long> ids,
		String locale, String delimiter, boolean returnLabel, String defaultValue)
	{
		List<String> result = new ArrayList<String>();
		if (ids != null && tags != null)
		{
			int count = ids.size();
			for (int i = 0; i < count; ++i)
			{
				long id = ids.get(i);
				for (CustomTag tag : tags)
					if (tag.Id == id)
					{
						String translation = TranslateUtils.getTranslation(
							returnLabel ? tag.Label : tag.Name, locale);
						if (!TextUtils.isEmpty(translation))
						{
							result.add(translation);
						}
					}
			}
		}

		if (!result.isEmpty())
		{
			Collections.sort(result, AlphaNumComparator.Instance);

			defaultValue = TextUtils.join(delimiter, result);
		}
		return defaultValue;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Layouts depend on the measured width and height, so they are rebuilt after every
		// measure.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		generateLayout();
	}

	/**
	 * Reserves a bottom strip (heightOffset) for prices, allergens and inline text, and a right
	 * strip (widthOffset) for tag icons. The remaining box is handed to the text blocks one by
	 * one, each subtracting its height from what is left, and the description gets whatever height
	 * remains at the end.
	 */
	private void generateLayout()
	{
		if (mProduct != null)
		{
			float widthOffset = 0, heightOffset = 0;

			// Prices placed side by side need only the tallest price plus the card gap.
			if (mConfig.HorizontalPrices)
			{
				if (mPrice1 != null)
					heightOffset = Math.max(heightOffset, mBoundsPrice1
						.height()
						+ mGap);
				if (mPrice2 != null)
					heightOffset = Math.max(heightOffset, mBoundsPrice2
						.height()
						+ mGap);
				if (mPrice3 != null)
					heightOffset = Math.max(heightOffset, mBoundsPrice3
						.height()
						+ mGap);
			}
			else
			{
				// Stacked prices need their heights plus a price gap after each, with the last
				// price gap replaced by the card gap. Example: heights 20 and 18, mGapPrice 4 and
				// mGap 8 give 20+4+18+4-4+8 = 50.
				float y = 0;
				if (mPrice1 != null)
					y += mBoundsPrice1.height() + mGapPrice;
				if (mPrice2 != null)
					y += mBoundsPrice2.height() + mGapPrice;
				if (mPrice3 != null)
					y += mBoundsPrice3.height() + mGapPrice;
				heightOffset = Math.max(heightOffset, y - mGapPrice + mGap);
			}

			// Horizontal icons need their summed widths plus a gap each. Vertical icons need only
			// the widest icon plus a gap.
			if (!mTags.isEmpty())
			{
				float x = 0;
				int count = mTags.size();
				for (int i = 0; i < count; ++i)
				{
					Bitmap bitmap = mTags.get(i);
					if (mConfig.TagsStyle == ProductViewConfig.TAGS_ICONS_HORIZONTAL)
					{
						x += bitmap.getWidth() + mGap;
					}
					else
					{
						x = Math.max(x, bitmap.getWidth() + mGap);
					}
				}
				widthOffset = Math.max(widthOffset, x);
			}

			if (mConfig.ShowAllergens && !mAllergens.isEmpty())
			{
				float y = 0;
				int count = mAllergens.size();
				for (int i = 0; i < count; ++i)
				{
					Bitmap bitmap = mAllergens.get(i);
					y = Math.max(y, bitmap.getHeight() + mGap);
				}
				heightOffset = Math.max(heightOffset, y);
			}

			if (!TextUtils.isEmpty(mAdditives))
			{
				heightOffset = Math.max(heightOffset, mBoundsAdditives.height()
					+ mGap);
			}

			if (mConfig.TagsStyle == ProductViewConfig.TAGS_NEXT_TO_ALLERGENS
				&& !TextUtils.isEmpty(mTagsAsString))
			{
				heightOffset = Math.max(heightOffset, mBoundsTags.height() + mGap);
			}

			// Padding comes from the config, not from the view's own padding.
			float width = getMeasuredWidth() - mConfig.PaddingLeft
				- mConfig.PaddingRight - widthOffset;
			float height = getMeasuredHeight() - mConfig.PaddingTop
				- mConfig.PaddingBottom - heightOffset;

			if (!TextUtils.isEmpty(mLabelTop))
			{
				mPaint.setTextSize(mSizeDescription);
				mPaint.setTypeface(Typeface.DEFAULT);
				mLabelTopLayout = new SimpleStaticLayout(mLabelTop, mPaint, width);

				height -= mLabelTopLayout.getRequiredHeight() + mOffsetLabelTop;
			}
			else
			{
				mLabelTopLayout = null;
			}

			if (mConfig.TagsStyle == ProductViewConfig.TAGS_ABOVE_NAME
				&& !TextUtils.isEmpty(mTagsAsString))
			{
				mPaint.setTextSize(mSizeTags);
				mPaint.setTypeface(Typeface.DEFAULT_BOLD);
				// The tag line is limited to the height that is still left at this point.
				mTagsAsStringLayout = new EllipsizeLayout(mTagsAsString, mPaint,
					width, height);

				height -= mTagsAsStringLayout.getRequiredHeight() + mOffsetTags;
			}
			else
			{
				mTagsAsStringLayout = null;
			}

			if (mConfig.ShowNutritionFacts)
			{
				mPaint.setTextSize(mSizeNutritionFacts);
				mPaint.setTypeface(Typeface.DEFAULT);
				mNutritionFactsLayout = new SimpleStaticLayout(mNutritionFacts,
					mPaint, width);

				height -= mNutritionFactsLayout.getRequiredHeight()
					+ mOffsetNutritionFacts;
			}
			else
			{
				mNutritionFactsLayout = null;
			}

			if (!TextUtils.isEmpty(mLabeledAdditives))
			{
				mPaint.setTextSize(mConfig.TextSizeAdditives);
				mPaint.setTypeface(mConfig.TypefaceAdditives);
				mLabeledAdditivesLayout = new SimpleStaticLayout(mLabeledAdditives,
					mPaint, width);

				height -= mLabeledAdditivesLayout.getRequiredHeight()
					+ mConfig.OffsetAdditives;
			}
			else
			{
				mLabeledAdditivesLayout = null;
			}

			// The customizer runs after the config has set the name paint, so it can override
			// those settings. onDraw repeats the same sequence so the drawn name matches the
			// measured layout.
			mPaint.setTypeface(mConfig.TypefaceName);
			mPaint.setTextSize(mConfig.TextSizeName);
			if (sCustomizer != null)
			{
				sCustomizer.customizeName(mProduct, mPaint);
			}
			// Gets the height left after the label, tags, nutrition facts and additives have been
			// subtracted. The fourth argument is 2 when a description is shown and 0 otherwise.
			mNameLayout = new EllipsizeLayout(mName, mPaint, width, height,
				mConfig.ShowDescription ? 2 : 0, mConfig.SpacingMult,
				mConfig.CenterNameHorizontal);

			height -= mNameLayout.getRequiredHeight();

			if (mConfig.ShowDescription)
			{
				mPaint.setTextSize(mSizeDescription);
				mPaint.setTypeface(Typeface.DEFAULT);
				// Gets whatever height remains after every other block.
				mDescriptionLayout = new EllipsizeLayout(mDescription, mPaint,
					width, height, 0, mConfig.SpacingMult, false);
			}
			else
			{
				mDescriptionLayout = null;
			}
		}
	}

	/**
	 * Draws in this order: tag icons at the top right, the bottom row from the left (allergens,
	 * additives, tag text), the text blocks from the top left, the prices at the bottom right, and
	 * finally the filter tint.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (mProduct != null)
		{
			if (!mTags.isEmpty())
			{
				// Icons are right-aligned from the top right corner. The horizontal style moves
				// left by each icon's width plus a gap, and the vertical style moves down instead.
				int x = getWidth() - mConfig.PaddingRight, y = mConfig
					.PaddingTop;
				int count = mTags.size();
				for (int i = 0; i < count; ++i)
				{
					Bitmap bitmap = mTags.get(i);
					canvas.drawBitmap(bitmap, x - bitmap.getWidth(), y, mPaint);

					if (mConfig.TagsStyle == ProductViewConfig.TAGS_ICONS_HORIZONTAL)
					{
						x -= bitmap.getWidth() + mGap;
					}
					else
					{
						y += bitmap.getHeight() + mGap;
					}
				}
			}

			boolean dailyAllergens = false;
			int x = mConfig.PaddingLeft;

			if (mConfig.ShowAllergens)
			{
				// When daily allergens apply to this mapping and date, the icons are skipped and
				// the flag is passed to the filter at the end instead.
				if (CustomizeActivity.isShowDailyAllergens(getContext(), mMapping,
					mDate))
				{
					dailyAllergens = true;
				}
				else if (!mAllergens.isEmpty())
				{
					// maxX is the right limit for allergen icons. Everything drawn to their right
					// on the bottom row, meaning prices, additives text and tag text, is
					// subtracted first.
					float maxX = getWidth() - mConfig.PaddingRight;
					if (mConfig.HorizontalPrices)
					{
						if (mPrice1 != null)
							maxX -= mBoundsPrice1.width() + mGapPrice
								* 2;
						if (mPrice2 != null)
							maxX -= mBoundsPrice2.width() + mGapPrice
								* 2;
						if (mPrice3 != null)
							maxX -= mBoundsPrice3.width() + mGapPrice
								* 2;
					}
					else
					{
						float add = 0;
						if (mPrice1 != null)
							add = Math.max(add, mBoundsPrice1.width() + mGapPrice);
						if (mPrice2 != null)
							add = Math.max(add, mBoundsPrice2.width() + mGapPrice);
						if (mPrice3 != null)
							add = Math.max(add, mBoundsPrice3.width() + mGapPrice);
						maxX -= add;
					}
					if (!TextUtils.isEmpty(mAdditives))
					{
						maxX -= mBoundsAdditives.width() + mConfig.OffsetAdditives;
					}
					if (mConfig.TagsStyle == ProductViewConfig.TAGS_NEXT_TO_ALLERGENS
						&& !TextUtils.isEmpty(mTagsAsString))
					{
						maxX -= mBoundsTags.width() + mConfig.OffsetAdditives;
					}

					int y = getHeight() - mConfig.PaddingBottom;
					int count = mAllergens.size();
					// Example: x 10, icon width 24, gap 4, maxX 60 gives 2*(24+4)+10 = 66 > 60, so
					// the more icon replaces this one. The last icon is drawn whenever the loop
					// reaches it, because the check needs a following icon.
					for (int i = 0; i < count; ++i)
					{
						Bitmap bitmap = mAllergens.get(i);
						// Not enough room for this and the next icon: show the "more" icon instead
						if (i + 1 < mAllergens.size()
							&& 2 * (bitmap.getWidth() + mGap) + x > maxX)
						{
							canvas.drawBitmap(mAllergenMore, x, y
								- mAllergenMore.getHeight(), mPaint);
							x += bitmap.getWidth() + mGap;
							break;
						}
						canvas.drawBitmap(bitmap, x, y - bitmap.getHeight(), mPaint);
						x += bitmap.getWidth() + mGap;
					}

					// The loop leaves one mGap after the last icon. This replaces it with
					// OffsetAdditives before the inline text.
					if (!TextUtils.isEmpty(mAdditives))
					{
						x += mConfig.OffsetAdditives - mGap;
					}
					else if (mConfig.TagsStyle == ProductViewConfig.TAGS_NEXT_TO_ALLERGENS
						&& !TextUtils.isEmpty(mTagsAsString))
					{
						x += mConfig.OffsetAdditives - mGap;
					}
				}
			}

			if (!TextUtils.isEmpty(mAdditives))
			{
				mPaint.setColor(mConfig.ColorNormal);
				mPaint.setTextSize(mConfig.TextSizeAdditives);
				mPaint.setTypeface(Typeface.DEFAULT);

				int y = getHeight() - mConfig.PaddingBottom;
				// drawText places text on its baseline, here the bottom padding line.
				canvas.drawText(mAdditives, x, y, mPaint);

				x += mBoundsAdditives.width() + mConfig.OffsetAdditives;
			}

			if (mConfig.TagsStyle == ProductViewConfig.TAGS_NEXT_TO_ALLERGENS
				&& !TextUtils.isEmpty(mTagsAsString))
			{
				mPaint.setColor(mConfig.ColorNormal);
				mPaint.setTextSize(mConfig.TextSizeAdditives);
				mPaint.setTypeface(Typeface.DEFAULT);

				int y = getHeight() - mConfig.PaddingBottom;
				// Starts after the additives, or right after the allergens when there are no
				// additives.
				canvas.drawText(mTagsAsString, x, y, mPaint);
			}

			// Text blocks start at the top left, and y advances by each block's required height.
			// Each block is drawn with the same paint settings generateLayout used to build it.
			x = mConfig.PaddingLeft;
			int y = mConfig.PaddingTop;

			if (mLabelTopLayout != null)
			{
				mPaint.setColor(mColorLabelTop);
				mPaint.setTextSize(mSizeDescription);
				mPaint.setTypeface(Typeface.DEFAULT);

				canvas.save();
				canvas.translate(x, y);
				mLabelTopLayout.draw(canvas);
				canvas.restore();

				y += mLabelTopLayout.getRequiredHeight() + mOffsetLabelTop;
			}

			if (mTagsAsStringLayout != null)
			{
				mPaint.setColor(mColorTags);
				mPaint.setTextSize(mSizeTags);
				mPaint.setTypeface(Typeface.DEFAULT_BOLD);

				canvas.save();
				canvas.translate(x, y);
				mTagsAsStringLayout.draw(canvas);
				canvas.restore();

				y += mTagsAsStringLayout.getRequiredHeight() + mOffsetTags;
			}

			mPaint.setColor(mConfig.ColorNormal);
			mPaint.setTextSize(mConfig.TextSizeName);
			mPaint.setTypeface(mConfig.TypefaceName);
			if (sCustomizer != null)
			{
				sCustomizer.customizeName(mProduct, mPaint);
			}

			canvas.save();
			if (!mConfig.CenterNameVertical)
			{
				canvas.translate(x, y);
			}
			else
			{
				// Centers the name within the height its layout was given. Example: height 60 and
				// required height 40 shift it down by 10.
				int offset = (mNameLayout.getHeight() - mNameLayout
					.getRequiredHeight()) / 2;
				canvas.translate(x, y + offset);
			}
			mNameLayout.draw(canvas);
			canvas.restore();

			y += mNameLayout.getRequiredHeight();

			if (mNutritionFactsLayout != null)
			{
				mPaint.setColor(mConfig.ColorNormal);
				mPaint.setTextSize(mSizeNutritionFacts);
				mPaint.setTypeface(Typeface.DEFAULT);

				y += mOffsetNutritionFacts;
				canvas.save();
				canvas.translate(x, y);
				mNutritionFactsLayout.draw(canvas);
				canvas.restore();
				y += mNutritionFactsLayout.getRequiredHeight();
			}

			if (mLabeledAdditivesLayout != null)
			{
				mPaint.setColor(mConfig.ColorNormal);
				mPaint.setTextSize(mConfig.TextSizeAdditives);
				mPaint.setTypeface(mConfig.TypefaceAdditives);

				y += mConfig.OffsetAdditives;
				canvas.save();
				canvas.translate(x, y);
				mLabeledAdditivesLayout.draw(canvas);
				canvas.restore();
				y += mLabeledAdditivesLayout.getRequiredHeight();
			}

			if (mDescriptionLayout != null)
			{
				mPaint.setColor(mConfig.ColorNormal);
				mPaint.setTextSize(mSizeDescription);
				mPaint.setTypeface(Typeface.DEFAULT);

				canvas.save();
				canvas.translate(x, y);
				mDescriptionLayout.draw(canvas);
				canvas.restore();
			}

			mPaint.setColor(mConfig.ColorPrices);
			mPaint.setTextSize(mConfig.TextSizePrices);
			mPaint.setTypeface(mConfig.TypefacePrices);

			x = getWidth() - mConfig.PaddingRight;
			y = getHeight() - mConfig.PaddingBottom;

			// Side by side, price 1 is rightmost and each following price sits to its left, after
			// twice the price gap. Stacked, price 3 is at the bottom and price 1 on top.
			if (mConfig.HorizontalPrices)
			{
				if (mPrice1 != null)
				{
					canvas.drawText(mPrice1, x - mBoundsPrice1.width(), y, mPaint);
					x -= mBoundsPrice1.width() + mGapPrice * 2;
				}

				if (mPrice2 != null)
				{
					canvas.drawText(mPrice2, x - mBoundsPrice2.width(), y, mPaint);
					x -= mBoundsPrice2.width() + mGapPrice * 2;
				}

				if (mPrice3 != null)
				{
					canvas.drawText(mPrice3, x - mBoundsPrice3.width(), y, mPaint);
				}
			}
			else
			{
				if (mPrice3 != null)
				{
					canvas.drawText(mPrice3, x - mBoundsPrice3.width(), y, mPaint);
					y -= mBoundsPrice3.height() + mGapPrice;
				}

				if (mPrice2 != null)
				{
					canvas.drawText(mPrice2, x - mBoundsPrice2.width(), y, mPaint);
					y -= mBoundsPrice2.height() + mGapPrice;
				}

				if (mPrice1 != null)
					canvas.drawText(mPrice1, x - mBoundsPrice1.width(), y, mPaint);
			}

			// Drawn last so the filtered tint covers the whole card.
			if (mFilter != null && mFilter.isFiltered(mProduct, dailyAllergens))
			{
				canvas.drawColor(mColorFiltered);
			}
		}
	}

	@OnClick
	void onClick()
	{
		// Posts the card's mapping, date and product on the app bus for ProductClickEvent
		// subscribers.
		App.from(getContext()).getBus().post(
			new ProductClickEvent(mMapping, mDate, mProduct));
	}

	@SuppressLint("StringFormatMatches")
	public static CharSequence getNutritionFactsOverview(Context context,
		NutritionFacts nutritionFacts)
	{
		// A missing value, or a null NutritionFacts, shows as a dash.
		String kcal = "–", fats = "–", proteins = "–", carbs = "–";
		if (nutritionFacts != null)
		{
			// The German locale groups with dots and uses comma decimals, so 1234 kcal shows as
			// "1.234" and 12.0 g as "12,0".
			if (nutritionFacts.KCalPerServing != null)
				kcal = String.format(Locale.GERMAN, "%,d",
					nutritionFacts.KCalPerServing);

			if (nutritionFacts.FatsPerServing != null)
				fats = String.format(Locale.GERMAN, "%.1f",
					nutritionFacts.FatsPerServing);

			if (nutritionFacts.ProteinsPerServing != null)
				proteins = String.format(Locale.GERMAN, "%.1f",
					nutritionFacts.ProteinsPerServing);

			if (nutritionFacts.CarbsPerServing != null)
				carbs = String.format(Locale.GERMAN, "%.1f",
					nutritionFacts.CarbsPerServing);
		}

		// The resource string is formatted with the four values and then parsed as HTML into
		// styled text.
		return Html.fromHtml(context.getString(R.string.nutrition_facts_overview_s,
			kcal, fats, proteins, carbs));
	}

	/**
	 * The default hooks leave the name paint and the prices unchanged. Subclass it and pass it to
	 * setCustomizer to change them for every card.
	 */
	public static class ProductViewCustomizer
	{
		public void customizeName(Product product, Paint paint)
		{
		}

		/**
		 * setProduct uses this as the source of price 1 whenever a customizer is set.
		 */
		public Float getPrice1(Product product)
		{
			return product.Price1;
		}

		public float customizeHardPrice(float hardPrice)
		{
			return hardPrice;
		}
	}

}
