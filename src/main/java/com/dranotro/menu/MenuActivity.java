/*
 * Shows the menu in one of four layouts selected by the ui_templates array: a single-day grid, a
 * weekday table, a rolling table of four columns, or a content picture, the first three each with
 * a plain and a touch variant. onCreate matches each UI target's mapping to a category of a card
 * stub and gives the resulting ids and names to all six grids and tables. selectTemplate shows one
 * layout and asks the base class to update the days it needs; the base class calls back
 * findCategoryView to locate cells and onDayUpdated for titles and the empty notice. Content
 * pictures arrive through onContentLoaded and are drawn by updateContentImage.
 */
package com.dranotro.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;

import com.dranotro.menu.content.CardStub;
import com.dranotro.menu.content.CategoryStub;
import com.dranotro.menu.content.Content;
import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.utils.Dates;
import com.dranotro.menu.utils.Utils;
import com.dranotro.menu.utils.widgets.GridView;
import com.dranotro.menu.utils.widgets.TableView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class MenuActivity extends BaseMenuActivity {
    /**
     * Formats day and month as two digits each, each followed by a dot, for rolling-week column
     * headers.
     */
    private static final DateTimeFormatter sFormatter = DateTimeFormatter.ofPattern("dd.MM.");

    /**
     * Indexed by DayOfWeek ordinal, so entry 0 must be Monday; used for week titles and rolling
     * headers.
     */
    @BindArray(R.array.days_long)
    String[] mDayNames;
    /**
     * Entries 0 to 7 are compared in pairs: an even entry selects a plain view and the next odd
     * one its touch variant; 6 and 7 pick the first and second content picture.
     */
    @BindArray(R.array.ui_templates)
    String[] mTemplates;

    // day
    @BindView(R.id.template_day)
    View mTemplateDay;
    @BindView(R.id.template_day_title_1)
    TextView mTemplateDayTitle1;
    @BindView(R.id.template_day_title_2)
    TextView mTemplateDayTitle2;
    @BindView(R.id.template_day_grid)
    GridView mTemplateDayGrid;
    @BindView(R.id.template_day_grid_touch)
    GridView mTemplateDayGridTouch;
    @BindView(R.id.template_day_empty)
    TextView mTemplateDayEmpty;
    // week
    @BindView(R.id.template_week)
    View mTemplateWeek;
    @BindView(R.id.template_week_title)
    TextView mTemplateWeekTitle;
    @BindView(R.id.template_week_table)
    TableView mTemplateWeekTable;
    @BindView(R.id.template_week_table_touch)
    TableView mTemplateWeekTableTouch;
    // week rolling
    @BindView(R.id.template_week_rolling)
    View mTemplateWeekRolling;
    @BindView(R.id.template_week_rolling_title)
    TextView mTemplateWeekRollingTitle;
    @BindView(R.id.template_week_rolling_table)
    TableView mTemplateWeekRollingTable;
    @BindView(R.id.template_week_rolling_table_touch)
    TableView mTemplateWeekRollingTableTouch;
    // content
    @BindView(R.id.template_content)
    ImageView mTemplateContent;

    /**
     * Days shown by the rolling table, set in selectTemplate; a date's position here is its column
     * index.
     */
    private LocalDate[] mRollingDays;
    /**
     * Non-empty picture URLs from mContent, in order; null until content has loaded.
     */
    private String[] mCleanedContent;

    private boolean mIsShowWeekend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup when the base onCreate has already finished the activity.
        if (isFinishing()) {
            return;
        }
        mIsShowWeekend = FlavorSettingsActivity.isShowWeekend(mPrefs);
        List<Integer> categoryIds = new ArrayList<>();
        List<String> categoryNames = new ArrayList<>();
        // Builds two parallel lists, one view id and one category name per matched target, in
        // mUiTargets order.
        for (String uiTarget : mUiTargets) {
            Mapping mapping = getMappingForTarget(uiTarget);
            if (mapping != null) {
                // The mapping's UITarget is the name of an id resource, turned into its numeric id
                // here.
                int resId = Utils.getResId(mResources, "id", mapping.UITarget);
                // The label lets the first matching category end the search over all stubs, so
                // each target adds at most one entry and the two lists stay the same length.
                stubs:
                for (CardStub stub : mStubs) {
                    if (stub.Id == mapping.CardId && stub.Version == mapping.Version) {
                        for (CategoryStub category : stub.Categories) {
                            if (category.Id == mapping.CategoryId) {
                                categoryIds.add(resId);
                                categoryNames.add(category.toString());
                                break stubs;
                            }
                        }
                    }
                }
            }
        }
        mTemplateDayGrid.init(categoryIds, categoryNames);
        mTemplateDayGridTouch.init(categoryIds, categoryNames);
        // Week tables get one column per day: 7 when the weekend is shown, 5 otherwise.
        mTemplateWeekTable.init(mIsShowWeekend ? 7 : 5, categoryIds, categoryNames);
        mTemplateWeekTableTouch.init(mIsShowWeekend ? 7 : 5, categoryIds, categoryNames);
        mTemplateWeekRollingTable.init(4, categoryIds, categoryNames);
        mTemplateWeekRollingTableTouch.init(4, categoryIds, categoryNames);

        mTemplateWeekTable.setTitles(mDayNames);
        mTemplateWeekTableTouch.setTitles(mDayNames);

        // Colors and logo come from the first stub only; the theme is applied only when both
        // colors are set.
        if (!mStubs.isEmpty()) {
            CardStub stub = mStubs.get(0);
            if (stub.AccentColorContrast != null && stub.AccentColor != null) {
                mTemplateDayGrid.setColorTheme(stub.AccentColorContrast, stub.AccentColor);
                mTemplateDayGridTouch.setColorTheme(stub.AccentColorContrast, stub.AccentColor);
                mTemplateWeekTable.setColorTheme(stub.AccentColorContrast, stub.AccentColor);
                mTemplateWeekTableTouch.setColorTheme(stub.AccentColorContrast, stub.AccentColor);
                mTemplateWeekRollingTable.setColorTheme(stub.AccentColorContrast, stub.AccentColor);
                mTemplateWeekRollingTableTouch.setColorTheme(stub.AccentColorContrast, stub.AccentColor);
            }
            if (!TextUtils.isEmpty(stub.CompanyLogoUrl) && mHeaderBrands != null) {
                for (View headerBrand : mHeaderBrands) {
                    if (headerBrand instanceof ImageView) {
                        // A target width of 0 lets Picasso keep the logo's aspect ratio while
                        // matching the header view's height.
                        Picasso.with(this)
                                .load(stub.CompanyLogoUrl)
                                .resize(0, headerBrand.getLayoutParams().height)
                                .into((ImageView) headerBrand);
                    }
                }
            }
        }
    }

    @Override
    protected boolean skipWeekend() {
        return !mIsShowWeekend;
    }

    @Override
    protected LocalDate[] getDays(LocalDate current) {
        // Steps back by the weekday's ordinal (Monday is 0) to reach Monday; for a Wednesday,
        // ordinal 2, that is two days back. The 14 days then run from that Monday to the Sunday of
        // the following week.
        LocalDate monday = current.minusDays(current.getDayOfWeek().ordinal());
        LocalDate[] days = new LocalDate[14];
        for (int i = 0, len = days.length; i < len; i++) {
            days[i] = monday.plusDays(i);
        }
        return days;
    }

    @Override
    protected void selectTemplate(String template, boolean byUser) {
        super.selectTemplate(template, byUser);
        // In each branch below, the other three layouts are hidden before the chosen one is shown.
        if (mTemplates[0].equals(template) || mTemplates[1].equals(template)) {
            mTemplateDay.setVisibility(View.VISIBLE);
            mTemplateWeek.setVisibility(View.GONE);
            mTemplateWeekRolling.setVisibility(View.GONE);
            mTemplateContent.setVisibility(View.GONE);
            if (mTemplates[0].equals(template)) {
                mTemplateDayGrid.setVisibility(View.VISIBLE);
                mTemplateDayGridTouch.setVisibility(View.GONE);
            } else {
                mTemplateDayGrid.setVisibility(View.GONE);
                mTemplateDayGridTouch.setVisibility(View.VISIBLE);
            }
            // Only the current day is shown in the day layout, so only it is updated.
            updateDay(mCurrentDay, false);
        } else if (mTemplates[2].equals(template) || mTemplates[3].equals(template)) {
            mTemplateDay.setVisibility(View.GONE);
            mTemplateWeek.setVisibility(View.VISIBLE);
            mTemplateWeekRolling.setVisibility(View.GONE);
            mTemplateContent.setVisibility(View.GONE);
            if (mTemplates[2].equals(template)) {
                mTemplateWeekTable.setVisibility(View.VISIBLE);
                mTemplateWeekTableTouch.setVisibility(View.GONE);
            } else {
                mTemplateWeekTable.setVisibility(View.GONE);
                mTemplateWeekTableTouch.setVisibility(View.VISIBLE);
            }
            // Every other day is updated first and the current day last, so each day is updated
            // once and the current day, the only one onDayUpdated acts on, comes at the end.
            for (LocalDate day : getDays()) {
                if (!mCurrentDay.equals(day)) {
                    updateDay(day, false);
                }
            }
            updateDay(mCurrentDay, false);
        } else if (mTemplates[4].equals(template) || mTemplates[5].equals(template)) {
            mTemplateDay.setVisibility(View.GONE);
            mTemplateWeek.setVisibility(View.GONE);
            mTemplateWeekRolling.setVisibility(View.VISIBLE);
            mTemplateContent.setVisibility(View.GONE);
            if (mTemplates[4].equals(template)) {
                mTemplateWeekRollingTable.setVisibility(View.VISIBLE);
                mTemplateWeekRollingTableTouch.setVisibility(View.GONE);
            } else {
                mTemplateWeekRollingTable.setVisibility(View.GONE);
                mTemplateWeekRollingTableTouch.setVisibility(View.VISIBLE);
            }
            // Must be set before any update, because findCategoryView looks dates up in this array
            // to get their column.
            mRollingDays = Dates.getRollingDays(mCurrentDay, !mIsShowWeekend);
            for (LocalDate day : mRollingDays) {
                if (!mCurrentDay.equals(day)) {
                    updateDay(day, false);
                }
            }
            updateDay(mCurrentDay, false);
        } else if (mTemplates[6].equals(template) || mTemplates[7].equals(template)) {
            mTemplateDay.setVisibility(View.GONE);
            mTemplateWeek.setVisibility(View.GONE);
            mTemplateWeekRolling.setVisibility(View.GONE);
            mTemplateContent.setVisibility(View.VISIBLE);
            // Content layouts need no day updates; the picture is drawn from mCleanedContent, or
            // cleared if content has not loaded.
            updateContentImage();
        }
    }

    @Override
    protected void selectDay(LocalDate day, boolean byUser) {
        super.selectDay(day, byUser);
        // Rolling headers change with the selected day, so they are rebuilt here from mRollingDays
        // as set by selectTemplate. Each header is the long day name, a line break, and the date
        // from sFormatter.
        if (mTemplates[4].equals(mCurrentTemplate) || mTemplates[5].equals(mCurrentTemplate)) {
            String[] dayNames = new String[mRollingDays.length];
            for (int i = 0; i < mRollingDays.length; ++i) {
                String dayName = mDayNames[mRollingDays[i].getDayOfWeek().ordinal()];
                String date = sFormatter.format(mRollingDays[i]);
                dayNames[i] = dayName + "\n" + date;
            }
            if (mTemplates[4].equals(mCurrentTemplate)) {
                mTemplateWeekRollingTable.setTitles(dayNames);
            } else {
                mTemplateWeekRollingTableTouch.setTitles(dayNames);
            }
        }
    }

    @Override
    protected void onDayUpdated(LocalDate date, boolean hasMenu) {
        // Titles and the empty notice reflect only the selected day; updates for other days are
        // ignored here.
        if (!date.equals(mCurrentDay)) {
            return;
        }
        if (mTemplates[0].equals(mCurrentTemplate) || mTemplates[1].equals(mCurrentTemplate)) {
            // With no menu the active grid is hidden and a text for the date is shown in its
            // place; a later update with a menu reverses this.
            if (hasMenu) {
                if (mTemplates[0].equals(mCurrentTemplate)) {
                    mTemplateDayGrid.setVisibility(View.VISIBLE);
                } else {
                    mTemplateDayGridTouch.setVisibility(View.VISIBLE);
                }
                mTemplateDayEmpty.setVisibility(View.GONE);
            } else {
                if (mTemplates[0].equals(mCurrentTemplate)) {
                    mTemplateDayGrid.setVisibility(View.GONE);
                } else {
                    mTemplateDayGridTouch.setVisibility(View.GONE);
                }
                mTemplateDayEmpty.setVisibility(View.VISIBLE);
                mTemplateDayEmpty.setText(CustomizeActivity.getErrorEmpty(this, date));
            }
            // Title slots are 1 and 2 for the day layout, 0 for the week and 3 for the rolling
            // week. An empty title hides its view, and a title shows it again.
            String title1 = FlavorSettingsActivity.getMenuTitle(this, 1, date);
            if (!TextUtils.isEmpty(title1)) {
                mTemplateDayTitle1.setText(title1);
                mTemplateDayTitle1.setVisibility(View.VISIBLE);
            } else {
                mTemplateDayTitle1.setVisibility(View.GONE);
            }
            String title2 = FlavorSettingsActivity.getMenuTitle(this, 2, date);
            if (!TextUtils.isEmpty(title2)) {
                mTemplateDayTitle2.setText(title2);
                mTemplateDayTitle2.setVisibility(View.VISIBLE);
            } else {
                mTemplateDayTitle2.setVisibility(View.GONE);
            }
        } else if (mTemplates[2].equals(mCurrentTemplate) || mTemplates[3].equals(mCurrentTemplate)) {
            String title = FlavorSettingsActivity.getMenuTitle(this, 0, date);
            if (!TextUtils.isEmpty(title)) {
                mTemplateWeekTitle.setText(title);
                mTemplateWeekTitle.setVisibility(View.VISIBLE);
            } else {
                mTemplateWeekTitle.setVisibility(View.GONE);
            }
        } else if (mTemplates[4].equals(mCurrentTemplate) || mTemplates[5].equals(mCurrentTemplate)) {
            String title = FlavorSettingsActivity.getMenuTitle(this, 3, date);
            if (!TextUtils.isEmpty(title)) {
                mTemplateWeekRollingTitle.setText(title);
                mTemplateWeekRollingTitle.setVisibility(View.VISIBLE);
            } else {
                mTemplateWeekRollingTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected View findCategoryView(LocalDate date, int targetId) {
        View view = null;
        // Day grids hold one view per category id. Week tables are searched by category and
        // column, the column being the date's position from getDayIndex or in mRollingDays.
        // Content templates have no cells and return null.
        if (mTemplates[0].equals(mCurrentTemplate)) {
            view = mTemplateDayGrid.findViewById(targetId);
        } else if (mTemplates[1].equals(mCurrentTemplate)) {
            view = mTemplateDayGridTouch.findViewById(targetId);
        } else if (mTemplates[2].equals(mCurrentTemplate)) {
            int index = getDayIndex(date);
            view = mTemplateWeekTable.findCategoryView(targetId, index);
        } else if (mTemplates[3].equals(mCurrentTemplate)) {
            int index = getDayIndex(date);
            view = mTemplateWeekTableTouch.findCategoryView(targetId, index);
        } else if (mTemplates[4].equals(mCurrentTemplate)) {
            int index = Utils.indexOf(mRollingDays, date);
            view = mTemplateWeekRollingTable.findCategoryView(targetId, index);
        } else if (mTemplates[5].equals(mCurrentTemplate)) {
            int index = Utils.indexOf(mRollingDays, date);
            view = mTemplateWeekRollingTableTouch.findCategoryView(targetId, index);
        }
        return view;
    }

    @Override
    protected void onContentLoaded() {
        super.onContentLoaded();

        // Entries without a picture URL are dropped, so indices 0 and 1 below mean the first and
        // second entries that have one.
        List<String> cleanedContent = new ArrayList<>();
        for (Content content : mContent) {
            if (!TextUtils.isEmpty(content.PictureUrl)) {
                cleanedContent.add(content.PictureUrl);
            }
        }
        mCleanedContent = cleanedContent.toArray(new String[cleanedContent.size()]);
        // Redraws at once in case a content template is already showing.
        updateContentImage();
    }

    private void updateContentImage() {
        // A picture is drawn only when the template's index exists: template 7 needs at least two
        // pictures, so with one it falls through to the clearing code.
        if (mCleanedContent != null) {
            if (mTemplates[6].equals(mCurrentTemplate) && mCleanedContent.length > 0) {
                Picasso.with(this)
                        .load(mCleanedContent[0])
                        .centerInside()
                        .fit()
                        .into(mTemplateContent);
                return;
            }
            if (mTemplates[7].equals(mCurrentTemplate) && mCleanedContent.length > 1) {
                Picasso.with(this)
                        .load(mCleanedContent[1])
                        .centerInside()
                        .fit()
                        .into(mTemplateContent);
                return;
            }
        }
        // Otherwise any pending load is cancelled and the view emptied, so a stale or late picture
        // does not stay on screen.
        Picasso.with(this).cancelRequest(mTemplateContent);
        mTemplateContent.setImageDrawable(null);
    }

}
