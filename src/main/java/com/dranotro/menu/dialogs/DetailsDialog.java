/*
 * Builds a tabbed dialog about one product from a click event, with pages for allergens,
 * additives, ingredients, user ratings and nutrition facts. The constructor stores the event's
 * product, mapping and date and reads two display flags from preferences. addTabs then builds each
 * page view and appends a title and a view together, so the two lists stay index-aligned. The
 * allergen, additive and nutrition tables shade alternate rows with mBackground and tint check
 * icons with mColorCheck. The ratings page starts an asynchronous Retrofit request while it is
 * being built and fills its views later from the callback; posting a rating uses the same API
 * object.
 */
package com.dranotro.menu.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.graphics.ColorUtils;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnPageChange;

import com.dranotro.menu.App;
import com.dranotro.menu.BuildConfig;
import com.dranotro.menu.CustomizeActivity;
import com.dranotro.menu.R;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.content.NutritionFacts;
import com.dranotro.menu.content.Product;
import com.dranotro.menu.content.Rating;
import com.dranotro.menu.utils.IconSize;
import com.dranotro.menu.utils.Keyboards;
import com.dranotro.menu.utils.Utils;
import com.dranotro.menu.utils.backend.MenuAPI;
import com.dranotro.menu.utils.otto.ProductClickEvent;
import com.dranotro.menu.utils.widgets.NutritionTonView;
import com.dranotro.menu.utils.widgets.StarRatingView;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.adapters.ArrayAdapter;
import com.dranotro.utils.dialogs.CustomDialog;
import com.dranotro.utils.ext.translation.TranslateUtils;

import java.util.List;

import org.threeten.bp.LocalDate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog with tabs that displays the allergens, additives, ingredients and nutrition facts of a product.
 * It also allows to retrieve and post ratings for the product.
 */
public class DetailsDialog extends ViewPagerDialog {

    /**
     * Column indices are bit positions tested by showNutritionColumn against
     * BuildConfig.SHOW_NUTRITION_COLUMNS. For example, COLUMN_PERCENT = 2 tests the bit with value
     * 4.
     */
    private static final int COLUMN_PER_100 = 0;
    private static final int COLUMN_PER_PORTION = 1;
    private static final int COLUMN_PERCENT = 2;

    /**
     * Fact indices serve three purposes: they are positions in R.array.nutrition_facts, bit
     * positions in BuildConfig.SHOW_NUTRITION_ROWS, and switch keys in getNutritionFact and
     * getNutritionFactPercent. The nutrition loop passes one index i to all three, so the string
     * array's order must match these constants.
     */
    private static final int FACT_CALORIC = 0;
    private static final int FACT_FATS = 1;
    private static final int FACT_SATS = 2;
    private static final int FACT_MONOUNSATS = 3;
    private static final int FACT_POLYUNSATS = 4;
    private static final int FACT_CARBS = 5;
    private static final int FACT_SUGAR = 6;
    private static final int FACT_ALCOHOL = 7;
    private static final int FACT_AMYLUM = 8;
    private static final int FACT_PROTEINS = 9;
    private static final int FACT_RAWFIBRE = 10;
    private static final int FACT_SALT = 11;

    private final Resources mResources;
    private final SharedPreferences mPrefs;
    /**
     * Row color with its alpha set to 100 out of 255. The allergen, contained-additive and
     * nutrition tables use it to shade alternate rows.
     */
    private final int mBackground;

    /**
     * Kept non-private and read throughout, including inside the rating callbacks.
     */
    final Product mProduct;

    /**
     * Injected by ButterKnife from the color resource and applied as a color filter to every
     * "contains" and "trace" check icon.
     */
    @BindColor(R.color.fg_dialog_check)
    int mColorCheck;

    private final Mapping mMapping;
    /**
     * Two backends with the same interface. createTabRatings picks one per the mock-ratings
     * preference, and that choice serves both fetching and posting.
     */
    private final MenuAPI mMenuApi, mMenuApiMock;
    /**
     * May be null. The contained-only additives tab checks for this, while the full grid hands the
     * array unchanged to its adapter.
     */
    private final CustomTag[] mAllAdditives;
    /**
     * Sent as the store argument with both getRatings and postRatings.
     */
    final long mStoreId;
    /**
     * Used twice: to decide whether the daily-allergen hint replaces the table, and, through
     * LocalDate.toString() (ISO-8601 form), as the date parameter of getRatings.
     */
    private final LocalDate mDate;

    /**
     * Filters the allergen rows and also chooses between the contained-only table and the full
     * additives grid.
     */
    private final boolean mShowJustContained;
    private final boolean mShowTraces;

    /**
     * Only the just-contained and traces flags are read from preferences here. The ratings, mock
     * and nutrition-facts preferences are read later, when addTabs builds the pages.
     */
    public DetailsDialog(Context context, CustomTag[] allAdditives, long storeId, ProductClickEvent e,
            CustomDialog.OnUserInteractionListener l) {
        super(context, R.layout.details, l);
        App app = App.from(context);
        mAllAdditives = allAdditives;
        mStoreId = storeId;
        mMapping = e.Mapping;
        mProduct = e.Product;
        mDate = e.Date;
        mMenuApi = app.getMenuApi();
        mMenuApiMock = app.getMenuApiMock();
        mPrefs = LibUtils.getPreferences(context);
        mShowJustContained = CustomizeActivity.isShowJustContained(mPrefs);
        mShowTraces = CustomizeActivity.isShowDetailsTraces(mPrefs);
        mResources = context.getResources();
        // Reads mDialogRowColor after super() has run, so it uses whatever row color the
        // superclass constructor left in place.
        mBackground = ColorUtils.setAlphaComponent(mDialogRowColor, 100);
    }

    @Override
    protected void addTabs() {
        // Keeps the soft keyboard hidden when the dialog opens, even though the ratings page holds
        // an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Each title is added right before its view so that mTitles and mTabs keep the same order
        // and length. The allergen and additive pages are always present; the others are optional.
        mTitles.add(mResources.getString(R.string.allergens));
        mTabs.add(createTabAllergens());
        mTitles.add(mResources.getString(R.string.additives));
        // With the just-contained flag on, only the additives the product contains are listed;
        // otherwise every known additive appears in a grid.
        if (mShowJustContained) {
            mTabs.add(createTabAdditivesContained());
        } else {
            mTabs.add(createTabAdditivesAll());
        }
        // The recipe page is added only when the translated text is non-empty. TextUtils.isEmpty
        // treats both null and "" as empty.
        String ingredients = TranslateUtils.getTranslation(mProduct.Ingredients);
        if (!TextUtils.isEmpty(ingredients)) {
            mTitles.add(mResources.getString(R.string.recipe));
            mTabs.add(createTabIngredients(ingredients));
        }
        if (CustomizeActivity.isShowDetailsRatings(mPrefs)) {
            mTitles.add(mResources.getString(R.string.ratings));
            mTabs.add(createTabRatings());
        }
        // Requires both the preference and a non-null NutritionFacts, because
        // createTabNutritionFacts reads fields of facts without checking them.
        if (CustomizeActivity.isShowDetailsNutritionFacts(mPrefs) && mProduct.NutritionFacts != null) {
            mTitles.add(mResources.getString(R.string.nutrition_facts));
            mTabs.add(createTabNutritionFacts(mProduct.NutritionFacts));
        }
    }

    /**
     * Bound to the pager's page-selected event, so switching tabs closes any keyboard opened for
     * the rating comment.
     */
    @OnPageChange(callback = OnPageChange.Callback.PAGE_SELECTED, value = R.id.pager)
    void onPageSelected() {
        Keyboards.hideKeyboard(mIndicator);
    }

    /**
     * Builds the ratings page. The page has a form for posting a star rating with a comment, a
     * reset button, an average star view and a list of every returned rating. The list and the
     * average are filled only when the getRatings call issued at the end of this method answers.
     */
    private View createTabRatings() {
        // The mock preference is read once here; changing it later does not affect a page that has
        // already been built.
        MenuAPI menuApi = CustomizeActivity.isShowDetailsRatingsMock(mPrefs) ? mMenuApiMock : mMenuApi;
        final View ret = mInflater.inflate(R.layout.details_ratings, mPager, false);
        // rate a product
        final RatingBar myRating = ButterKnife.findById(ret, R.id.details_ratings_rating);
        final EditText myComment = ButterKnife.findById(ret, R.id.details_ratings_comment);

        TextView btnRate = ButterKnife.findById(ret, R.id.details_ratings_rate);
        // The anonymous click listener can only capture a final local, so menuApi is copied into
        // api.
        final MenuAPI api = menuApi;
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The float rating is truncated to an int, so 3.5 stars is sent as 3. A result of
                // 0 sends nothing and gives no feedback.
                int ratingCount = (int) myRating.getRating();
                if (ratingCount != 0) {
                    final Rating rating = new Rating();
                    rating.Rating = ratingCount;
                    rating.Comment = myComment.getText().toString();
                    // The request runs asynchronously. Only a successful HTTP response counts as
                    // success; non-2xx responses and network failures both show the failure toast.
                    api.postRatings(mStoreId, mProduct.PLU, rating).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.isSuccessful()) {
                                Toast.makeText(getContext(), R.string.feedback_success, Toast.LENGTH_SHORT).show();
                                // By the time the response arrives the dialog may already have
                                // been dismissed. The form is cleared only while it is still
                                // showing, but the success toast appears in either case.
                                if (isShowing()) {
                                    myRating.setRating(0);
                                    myComment.setText("");
                                    Keyboards.hideKeyboard(myComment);
                                }
                            } else {
                                Toast.makeText(getContext(), R.string.feedback_failure, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Toast.makeText(getContext(), R.string.feedback_failure, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        // reset the rating bar and comment text view
        View btnReset = ButterKnife.findById(ret, R.id.details_ratings_reset);
        // Clears the form locally; nothing is sent to the backend.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myRating.setRating(0);
                myComment.setText("");
                Keyboards.hideKeyboard(myComment);
            }
        });
        // show all users' ratings
        final Callback<Rating[]> callback = new Callback<Rating[]>() {
            @Override
            public void onResponse(Call<Rating[]> call, Response<Rating[]> response) {
                if (response.isSuccessful()) {
                    // calculate the average of all ratings
                    Rating[] ratings = response.body();
                    // The average stays 0 when the array is empty, which avoids dividing by zero.
                    // For ratings 4, 5 and 3 it is 12 / 3 = 4.0.
                    float averageR = 0f;
                    int length = ratings.length;
                    if (length > 0) {
                        for (Rating rating : ratings) {
                            averageR += rating.Rating;
                        }
                        averageR /= length;
                    }
                    StarRatingView averageV = ButterKnife.findById(ret, R.id.details_ratings_average);
                    averageV.setRating(averageR);
                    // show all ratings in a list
                    ListView ratingsV = ButterKnife.findById(ret, R.id.details_ratings_list);
                    // Each list row shows one rating's stars and its comment, in the order the
                    // backend returned them.
                    ratingsV.setAdapter(new ArrayAdapter<Rating>(getContext(),
                            R.layout.details_ratings_adapter, ratings) {
                        @Override
                        protected void fillView(Context c, View v, Rating o) {
                            StarRatingView ratingBar = ButterKnife.findById(v, R.id.details_ratings_list_rating);
                            ratingBar.setRating(o.Rating);
                            TextView txtComment = ButterKnife.findById(v, R.id.details_ratings_list_comment);
                            txtComment.setText(o.Comment);
                        }
                    });
                } else {
                    // Failure only shows a toast, which leaves the average at its layout default
                    // and the list empty.
                    Toast.makeText(getContext(), R.string.ratings_failure, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Rating[]> call, Throwable t) {
                Toast.makeText(getContext(), R.string.ratings_failure, Toast.LENGTH_LONG).show();
            }
        };
        // The fetch starts as soon as the page is built, even if the user never opens this tab,
        // and the date string narrows the request.
        menuApi.getRatings(mStoreId, mProduct.PLU, mDate.toString()).enqueue(callback);
        return ret;
    }

    /**
     * The ingredient text is split on semicolons and the whitespace around them, so "salt ;
     * water;flour" becomes three grid cells: "salt", "water" and "flour".
     */
    private View createTabIngredients(String ingredients) {
        View ret = mInflater.inflate(R.layout.details_ingredients, mPager, false);
        GridView grdIngredients = ButterKnife.findById(ret, R.id.details_ingredients_grid);
        grdIngredients.setAdapter(
                new ArrayAdapter<String>(getContext(), R.layout.details_ingredients_adapter, ingredients.split("\\s*;\\s*")));
        return ret;
    }

    /**
     * Shows either a single hint text or a table. The hint appears when CustomizeActivity decides
     * daily allergens apply for this mapping and date, and its message includes the configured
     * time. Otherwise each allergen is one row, optionally followed by a sub-row listing
     * sub-allergens.
     */
    private View createTabAllergens() {
        View ret;
        if (CustomizeActivity.isShowDailyAllergens(getContext(), mMapping, mDate)) {
            TextView txtDaily = (TextView) mInflater.inflate(R.layout.details_allergens_daily, mPager, false);
            String dayTime = CustomizeActivity.getShowDailyAllergensTime(mPrefs);
            txtDaily.setText(mResources.getString(R.string.allergens_daily_hint, dayTime));
            ret = txtDaily;
        } else {
            // An allergen's position in this array is its id, and that id is what gets matched
            // against the product's Allergens and Traces lists.
            String[] allAllergens = mResources.getStringArray(R.array.allergens);
            ret = mInflater.inflate(R.layout.details_allergens, mPager, false);
            TableLayout tblAllergens = ButterKnife.findById(ret, R.id.details_allergens_table);
            // The trace column header and its divider are hidden in the layout and only revealed
            // when traces are shown; each row below does the same for its own trace cells.
            if (mShowTraces) {
                View viewById = ButterKnife.findById(tblAllergens, R.id.details_allergens_header_divider);
                viewById.setVisibility(View.VISIBLE);
                viewById = ButterKnife.findById(tblAllergens, R.id.details_allergens_header_trace);
                viewById.setVisibility(View.VISIBLE);
            }
            // count advances only for rows that are actually added, so shading alternates over the
            // visible rows. A sub-row is added before count++, so it shares its parent row's
            // shading.
            for (int i = 0, count = 0; i < allAllergens.length; i++) {
                // A null Allergens or Traces list is treated as containing nothing.
                boolean containsAllergen = mProduct.Allergens != null && mProduct.Allergens.contains(i);
                boolean containsTrace = mProduct.Traces != null && mProduct.Traces.contains(i);
                // Because && binds tighter than ||, a row appears when filtering is off, when the
                // allergen is contained, or when traces are shown and it is a trace. With
                // filtering on and traces off, an allergen that is only a trace is skipped.
                if (!mShowJustContained || containsAllergen || mShowTraces && containsTrace) {
                    View row = mInflater.inflate(R.layout.details_allergens_row, tblAllergens, false);
                    TextView txtName = ButterKnife.findById(row, R.id.details_allergens_row_name);
                    ImageView imgContains = ButterKnife.findById(row, R.id.details_allergens_row_contains);
                    ImageView imgTrace = ButterKnife.findById(row, R.id.details_allergens_row_trace);
                    // Even counts are shaded, so the first visible row here is shaded. The
                    // nutrition table starts its stripes the other way round.
                    if ((count & 1) == 0) {
                        txtName.setBackgroundColor(mBackground);
                        imgContains.setBackgroundColor(mBackground);
                        imgTrace.setBackgroundColor(mBackground);
                    }
                    int resId = Utils.getAllergenResId(mResources, IconSize.M, i);
                    txtName.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                    txtName.setText(allAllergens[i]);
                    if (containsAllergen) {
                        imgContains.setColorFilter(mColorCheck);
                    } else {
                        // Removing the drawable leaves the cell blank instead of showing an
                        // untinted icon.
                        imgContains.setImageDrawable(null);
                    }
                    if (mShowTraces) {
                        View viewById = ButterKnife.findById(row, R.id.details_allergens_row_divider);
                        viewById.setVisibility(View.VISIBLE);
                        imgTrace.setVisibility(View.VISIBLE);
                        if (containsTrace) {
                            imgTrace.setColorFilter(mColorCheck);
                        } else {
                            imgTrace.setImageDrawable(null);
                        }
                    }
                    tblAllergens.addView(row);
                    // allergens 0 and 7 have sub-allergens
                    if (i == 0 || i == 7) {
                        // Allergen 0 uses the sub-allergen names and lists ending in 0, and
                        // allergen 7 uses those ending in 7.
                        String[] allSubAllergens;
                        List<Integer> subAllergens, subTraces;
                        if (i == 0) {
                            allSubAllergens = mResources.getStringArray(R.array.sub_allergens_0_short);
                            subAllergens = mProduct.SubAllergens0;
                            subTraces = mProduct.SubTraces0;
                        } else {
                            allSubAllergens = mResources.getStringArray(R.array.sub_allergens_7_short);
                            subAllergens = mProduct.SubAllergens7;
                            subTraces = mProduct.SubTraces7;
                        }
                        // A sub-row is added only when there is at least one sub-allergen, or at
                        // least one sub-trace while traces are shown. Null lists count as empty.
                        boolean showSubAllergens = subAllergens != null && subAllergens.size() > 0;
                        boolean showSubTraces = mShowTraces && subTraces != null && subTraces.size() > 0;
                        if (showSubAllergens || showSubTraces) {
                            View subRow = mInflater.inflate(R.layout.details_allergens_row_sub, tblAllergens, false);
                            if ((count & 1) == 0) {
                                View viewById = ButterKnife.findById(subRow, R.id.details_allergens_sub_column0);
                                viewById.setBackgroundColor(mBackground);
                                viewById = ButterKnife.findById(subRow, R.id.details_allergens_sub_column2);
                                viewById.setBackgroundColor(mBackground);
                                viewById = ButterKnife.findById(subRow, R.id.details_allergens_sub_column4);
                                viewById.setBackgroundColor(mBackground);
                            }
                            // The sub-row's column views are shaded with the same even-count test
                            // as the parent row, so the two read as one stripe.
                            if (showSubAllergens) {
                                StringBuilder sb = new StringBuilder();
                                // Builds a comma-separated list in name-array order rather than
                                // list order, and skips ids past the array's end. For example,
                                // subAllergens [2, 0] produces "name0, name2".
                                for (int j = 0; j < allSubAllergens.length; j++) {
                                    if (subAllergens.contains(j)) {
                                        if (sb.length() > 0) {
                                            sb.append(", ");
                                        }
                                        sb.append(allSubAllergens[j]);
                                    }
                                }
                                TextView txtSubContains = ButterKnife.findById(subRow, R.id.details_allergens_sub_contains);
                                txtSubContains.setVisibility(View.VISIBLE);
                                // The formatted resource string is parsed as HTML, so any markup
                                // inside it is rendered rather than shown as text.
                                txtSubContains.setText(Html.fromHtml(mResources.getString(R.string.contains_s, sb.toString())));
                            }
                            if (showSubTraces) {
                                StringBuilder sb = new StringBuilder();
                                // Same joining rule as for contained sub-allergens, applied to the
                                // trace list.
                                for (int j = 0; j < allSubAllergens.length; j++) {
                                    if (subTraces.contains(j)) {
                                        if (sb.length() > 0) {
                                            sb.append(", ");
                                        }
                                        sb.append(allSubAllergens[j]);
                                    }
                                }
                                TextView txtSubTrace = ButterKnife.findById(subRow, R.id.details_allergens_sub_trace);
                                txtSubTrace.setVisibility(View.VISIBLE);
                                txtSubTrace.setText(Html.fromHtml(mResources.getString(R.string.contains_traces_s, sb.toString())));
                            }
                            if (mShowTraces) {
                                View viewById = ButterKnife.findById(subRow, R.id.details_allergens_sub_divider);
                                viewById.setVisibility(View.VISIBLE);
                            }
                            tblAllergens.addView(subRow);
                        }
                    }
                    count++;
                }
            }
        }
        return ret;
    }

    /**
     * Delegates the whole grid to DetailsAdditivesAdapter, passing the base row color, the check
     * color, every additive and the product.
     */
    private View createTabAdditivesAll() {
        View ret = mInflater.inflate(R.layout.details_additives, mPager, false);
        GridView grdAdditives = ButterKnife.findById(ret, R.id.details_additives_grid);
        grdAdditives.setAdapter(new DetailsAdditivesAdapter(getContext(), mDialogRowColor, mColorCheck, mAllAdditives, mProduct));
        return ret;
    }

    /**
     * Lists, in mAllAdditives order, only the additives whose Id is in the product's Additives
     * list. An additive id that is not in mAllAdditives never appears, and a null Additives list
     * gives an empty table.
     */
    private View createTabAdditivesContained() {
        View ret = mInflater.inflate(R.layout.details_additives_simple, mPager, false);
        if (mAllAdditives != null) {
            TableLayout tblAdditives = ButterKnife.findById(ret, R.id.details_additives_table);
            int count = 0;
            for (CustomTag tag : mAllAdditives) {
                if (mProduct.Additives != null && mProduct.Additives.contains(tag.Id)) {
                    View row = mInflater.inflate(R.layout.details_additives_simple_row, tblAdditives, false);
                    TextView txtName = ButterKnife.findById(row, R.id.details_additives_row_name);
                    ImageView imgContains = ButterKnife.findById(row, R.id.details_additives_row_contains);
                    if ((count & 1) == 0) {
                        txtName.setBackgroundColor(mBackground);
                        imgContains.setBackgroundColor(mBackground);
                    }
                    txtName.setText(TranslateUtils.getTranslation(tag.Name));
                    imgContains.setColorFilter(mColorCheck);
                    tblAdditives.addView(row);
                    // increment for basic row striping
                    count++;
                }
            }
        }
        return ret;
    }

    /**
     * Builds five summary "tons" followed by a table. Each ton and each row is gated by the
     * SHOW_NUTRITION_ROWS bit for its fact, and each column by the SHOW_NUTRITION_COLUMNS bit. All
     * values are formatted through getNutritionFact and getNutritionFactPercent.
     */
    private View createTabNutritionFacts(NutritionFacts facts) {
        View ret = mInflater.inflate(R.layout.details_nutrition_facts, mPager, false);
        // five "tons" which show most common facts
        NutritionTonView ton1 = ButterKnife.findById(ret, R.id.details_nutrition_facts_ton_1);
        // The energy ton needs both per-serving kJ and kcal, because getNutritionFact's
        // per-serving caloric branch formats both and would otherwise return "–".
        if (showNutritionRow(FACT_CALORIC) && facts.KJPerServing != null && facts.KCalPerServing != null) {
            ton1.setFacts(
                    R.string.nutrition_fact_ton_0,
                    getNutritionFact(facts, FACT_CALORIC, false),
                    getNutritionFactPercent(facts, FACT_CALORIC));
        } else {
            // A ton is removed with GONE, not INVISIBLE, so the tons that remain close up the
            // space.
            ton1.setVisibility(View.GONE);
        }
        NutritionTonView ton2 = ButterKnife.findById(ret, R.id.details_nutrition_facts_ton_2);
        if (showNutritionRow(FACT_FATS) && facts.FatsPerServing != null) {
            ton2.setFacts(
                    R.string.nutrition_fact_ton_1,
                    getNutritionFact(facts, FACT_FATS, false),
                    getNutritionFactPercent(facts, FACT_FATS));
        } else {
            ton2.setVisibility(View.GONE);
        }
        NutritionTonView ton3 = ButterKnife.findById(ret, R.id.details_nutrition_facts_ton_3);
        if (showNutritionRow(FACT_SATS) && facts.SatsPerServing != null) {
            ton3.setFacts(
                    R.string.nutrition_fact_ton_2,
                    getNutritionFact(facts, FACT_SATS, false),
                    getNutritionFactPercent(facts, FACT_SATS));
        } else {
            ton3.setVisibility(View.GONE);
        }
        NutritionTonView ton4 = ButterKnife.findById(ret, R.id.details_nutrition_facts_ton_4);
        if (showNutritionRow(FACT_SUGAR) && facts.SugarPerServing != null) {
            ton4.setFacts(
                    R.string.nutrition_fact_ton_6,
                    getNutritionFact(facts, FACT_SUGAR, false),
                    getNutritionFactPercent(facts, FACT_SUGAR));
        } else {
            ton4.setVisibility(View.GONE);
        }
        NutritionTonView ton5 = ButterKnife.findById(ret, R.id.details_nutrition_facts_ton_5);
        if (showNutritionRow(FACT_SALT) && facts.SaltPerServing != null) {
            ton5.setFacts(
                    R.string.nutrition_fact_ton_11,
                    getNutritionFact(facts, FACT_SALT, false),
                    getNutritionFactPercent(facts, FACT_SALT));
        } else {
            ton5.setVisibility(View.GONE);
        }
        // table headers
        TextView perPortion = ButterKnife.findById(ret, R.id.details_nutrition_facts_per_portion);
        TextView per100 = ButterKnife.findById(ret, R.id.details_nutrition_facts_per_100);
        TextView gram = ButterKnife.findById(ret, R.id.details_nutrition_facts_gram);
        TextView percent = ButterKnife.findById(ret, R.id.details_nutrition_facts_percent);
        // Weight takes precedence over volume. If neither is positive, the per-100 header reads
        // grams and the per-portion header keeps its text from the layout.
        if (mProduct.WeightInGrams != null && mProduct.WeightInGrams > 0) {
            per100.setText(R.string.nutrition_facts_per_100_g);
            gram.setText(mResources.getString(R.string.nutrition_facts_per_portion_g_s, mProduct.WeightInGrams));
        } else if (mProduct.VolumeInMilliliters != null && mProduct.VolumeInMilliliters > 0) {
            per100.setText(R.string.nutrition_facts_per_100_ml);
            gram.setText(mResources.getString(R.string.nutrition_facts_per_portion_ml_s, mProduct.VolumeInMilliliters));
        } else {
            per100.setText(R.string.nutrition_facts_per_100_g);
        }
        if (!showNutritionColumn(COLUMN_PER_100)) { // "per 100 g" column
            per100.setVisibility(View.GONE);
        }
        if (!showNutritionColumn(COLUMN_PER_PORTION)) { // "per portion" column
            gram.setVisibility(View.GONE);
        }
        if (!showNutritionColumn(COLUMN_PERCENT)) { // "% GDA" column
            percent.setVisibility(View.GONE);
        }
        // The shared per-portion header is removed only when both of the columns beneath it are
        // hidden.
        if (!showNutritionColumn(COLUMN_PER_PORTION) && !showNutritionColumn(COLUMN_PERCENT)) { // "per portion" header
            perPortion.setVisibility(View.GONE);
        }
        // add other rows
        ViewGroup table = ButterKnife.findById(ret, R.id.details_nutrition_facts_table);
        // The loop runs over the name array's length, so a name that has no matching FACT case
        // shows "–" for its values and "" for its percentage.
        String[] nutritionFactNames = mResources.getStringArray(R.array.nutrition_facts);
        // count starts at -1 and advances before a main row picks its stripe, so the first shown
        // row is unshaded. The sub-nutrient rows named below never advance it, so they take the
        // stripe of their main row, and the pattern follows the main rows, not the visible rows.
        for (int i = 0, count = -1; i < nutritionFactNames.length; i++) {
            if (showNutritionRow(i)) {
                View row = mInflater.inflate(R.layout.details_nutrition_facts_row, table, false);
                TextView txtName = ButterKnife.findById(row, R.id.details_nutrition_facts_row_name);
                TextView txtPer100 = ButterKnife.findById(row, R.id.details_nutrition_facts_row_per_100);
                TextView txtPerPortion = ButterKnife.findById(row, R.id.details_nutrition_facts_row_per_portion);
                TextView txtPercent = ButterKnife.findById(row, R.id.details_nutrition_facts_row_percent);
                txtName.setText(nutritionFactNames[i]);
                // Sub-nutrient rows switch to the default typeface, which sets them apart from
                // main rows that keep the layout's typeface.
                if (i == FACT_SATS || i == FACT_MONOUNSATS || i == FACT_POLYUNSATS || i == FACT_SUGAR || i == FACT_AMYLUM || i == FACT_ALCOHOL) {
                    txtName.setTypeface(Typeface.DEFAULT);
                } else {
                    count++;
                }
                // Tracing all twelve rows as visible: caloric takes count 0 and is unshaded; fats
                // through polyunsaturates take 1 and are shaded; carbs through amylum take 2 and
                // are unshaded; proteins 3 shaded, fibre 4 unshaded, salt 5 shaded.
                if ((count & 1) == 1) {
                    txtName.setBackgroundColor(mBackground);
                    txtPer100.setBackgroundColor(mBackground);
                    txtPerPortion.setBackgroundColor(mBackground);
                    txtPercent.setBackgroundColor(mBackground);
                }
                // Each cell that is hidden uses GONE, which matches the hidden header above it so
                // the columns stay aligned.
                if (showNutritionColumn(COLUMN_PER_100)) { // "per 100 g" column
                    txtPer100.setText(getNutritionFact(facts, i, true));
                } else {
                    txtPer100.setVisibility(View.GONE);
                }
                if (showNutritionColumn(COLUMN_PER_PORTION)) { // "per portion" column
                    txtPerPortion.setText(getNutritionFact(facts, i, false));
                } else {
                    txtPerPortion.setVisibility(View.GONE);
                }
                if (showNutritionColumn(COLUMN_PERCENT)) { // "% GDA" column
                    txtPercent.setText(getNutritionFactPercent(facts, i));
                } else {
                    txtPercent.setVisibility(View.GONE);
                }
                table.addView(row);
            }
        }
        return ret;
    }

    /**
     * Returns the formatted per-100 or per-serving value for one fact index. An en dash is
     * returned when the needed value is null or the index has no case. Energy needs both its kJ
     * and kcal values for the chosen basis.
     */
    private String getNutritionFact(NutritionFacts facts, int index, boolean per100) {
        switch (index) {
            case FACT_CALORIC:
                if (per100 && facts.KJPer100 != null && facts.KCalPer100 != null) {
                    return mResources.getString(R.string.nutrition_fact_caloric, facts.KJPer100, facts.KCalPer100);
                } else if (!per100 && facts.KJPerServing != null && facts.KCalPerServing != null) {
                    return mResources.getString(R.string.nutrition_fact_caloric, facts.KJPerServing, facts.KCalPerServing);
                }
                break;
            case FACT_FATS:
                if (per100 && facts.FatsPer100 != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.FatsPer100);
                } else if (!per100 && facts.FatsPerServing != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.FatsPerServing);
                }
                break;
            case FACT_SATS:
                if (per100 && facts.SatsPer100 != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.SatsPer100);
                } else if (!per100 && facts.SatsPerServing != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.SatsPerServing);
                }
                break;
            case FACT_MONOUNSATS:
                if (per100 && facts.MonounsatsPer100 != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.MonounsatsPer100);
                } else if (!per100 && facts.MonounsatsPerServing != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.MonounsatsPerServing);
                }
                break;
            case FACT_POLYUNSATS:
                if (per100 && facts.PolyunsatsPer100 != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.PolyunsatsPer100);
                } else if (!per100 && facts.PolyunsatsPerServing != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.PolyunsatsPerServing);
                }
                break;
            case FACT_CARBS:
                if (per100 && facts.CarbsPer100 != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.CarbsPer100);
                } else if (!per100 && facts.CarbsPerServing != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.CarbsPerServing);
                }
                break;
            case FACT_SUGAR:
                if (per100 && facts.SugarPer100 != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.SugarPer100);
                } else if (!per100 && facts.SugarPerServing != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.SugarPerServing);
                }
                break;
            case FACT_ALCOHOL:
                if (per100 && facts.AlcoholPer100 != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.AlcoholPer100);
                } else if (!per100 && facts.AlcoholPerServing != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.AlcoholPerServing);
                }
                break;
            case FACT_AMYLUM:
                if (per100 && facts.AmylumPer100 != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.AmylumPer100);
                } else if (!per100 && facts.AmylumPerServing != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.AmylumPerServing);
                }
                break;
            case FACT_PROTEINS:
                if (per100 && facts.ProteinsPer100 != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.ProteinsPer100);
                } else if (!per100 && facts.ProteinsPerServing != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.ProteinsPerServing);
                }
                break;
            case FACT_RAWFIBRE:
                if (per100 && facts.RoughagePer100 != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.RoughagePer100);
                } else if (!per100 && facts.RoughagePerServing != null) {
                    return mResources.getString(R.string.nutrition_fact_grams, facts.RoughagePerServing);
                }
                break;
            case FACT_SALT:
                // Salt values of 1 or more use the grams format, and smaller values use the salt
                // format. So 1.2 goes to the grams format and 0.45 to the salt format.
                if (per100 && facts.SaltPer100 != null) {
                    return facts.SaltPer100 >= 1 ?
                            mResources.getString(R.string.nutrition_fact_grams, facts.SaltPer100) :
                            mResources.getString(R.string.nutrition_fact_salt, facts.SaltPer100);
                } else if (!per100 && facts.SaltPerServing != null) {
                    return facts.SaltPerServing >= 1 ?
                            mResources.getString(R.string.nutrition_fact_grams, facts.SaltPerServing) :
                            mResources.getString(R.string.nutrition_fact_salt, facts.SaltPerServing);
                }
                break;
        }
        return "–";
    }

    /**
     * Returns an empty string, not a dash, for facts without a case here (monounsaturates,
     * polyunsaturates, alcohol, amylum and fibre) or when the per-serving value is null. This
     * keeps their percent cells blank.
     */
    private String getNutritionFactPercent(NutritionFacts facts, int index) {
        switch (index) {
            case FACT_CALORIC:
                // kJ is preferred and kcal is used only as a fallback, each with its own divisor.
                // For example, 840 kJ gives 840 / 8400 * 100 = 10.0.
                if (facts.KJPerServing != null) {
                    return getPercent(facts.KJPerServing, 8400);
                } else if (facts.KCalPerServing != null) {
                    return getPercent(facts.KCalPerServing, 2000);
                }
                break;
            case FACT_FATS:
                if (facts.FatsPerServing != null) {
                    return getPercent(facts.FatsPerServing, 70);
                }
                break;
            case FACT_SATS:
                if (facts.SatsPerServing != null) {
                    return getPercent(facts.SatsPerServing, 20);
                }
                break;
            case FACT_CARBS:
                if (facts.CarbsPerServing != null) {
                    return getPercent(facts.CarbsPerServing, 260);
                }
                break;
            case FACT_SUGAR:
                if (facts.SugarPerServing != null) {
                    return getPercent(facts.SugarPerServing, 90);
                }
                break;
            case FACT_PROTEINS:
                if (facts.ProteinsPerServing != null) {
                    return getPercent(facts.ProteinsPerServing, 50);
                }
                break;
            case FACT_SALT:
                if (facts.SaltPerServing != null) {
                    return getPercent(facts.SaltPerServing, 6);
                }
                break;
        }
        return "";
    }

    /**
     * Divides in double precision and scales by 100, so integer values do not truncate. For
     * example, 1.5 g of salt with gda 6 gives 25.0, which is then formatted by the percent
     * resource. All callers pass a nonzero literal.
     */
    private String getPercent(Number p, int gda) {
        double p100 = p.doubleValue() / gda * 100d;
        return mResources.getString(R.string.nutrition_fact_percent, p100);
    }

    /**
     * Tests one bit of the build-time mask. Column 1 tests value 2, so a mask of 5 (binary 101)
     * shows the per-100 and percent columns and hides per-portion.
     */
    private static boolean showNutritionColumn(int col) {
        int bit = 1 << col;
        return (BuildConfig.SHOW_NUTRITION_COLUMNS & bit) == bit;
    }

    /**
     * Same bit test against the row mask. Fact indices 0 to 11 use bits with values 1 through
     * 2048, so salt, at index 11, needs the 2048 bit.
     */
    private static boolean showNutritionRow(int row) {
        int bit = 1 << row;
        return (BuildConfig.SHOW_NUTRITION_ROWS & bit) == bit;
    }
}
