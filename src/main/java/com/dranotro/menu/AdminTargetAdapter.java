/*
 * Supplies the rows of the admin target list: one row for each entry of the ui_targets string
 * array, in array order, whatever mappings exist. Each row shows the target's German name, the
 * card and category of the first mapping whose UITarget equals that entry, and the daily-allergens
 * time when that feature is on. Lookup goes from target to mapping, then to a card with equal id
 * and version, then to a category with equal id; a break at any step shows the row as not
 * assigned. setCards must be called before rows with mappings are drawn, since the card lookup
 * loops over mCards.
 */
package com.dranotro.menu;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dranotro.menu.content.CardStub;
import com.dranotro.menu.content.CategoryStub;
import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.utils.Utils;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.ext.translation.TranslateUtils;

import java.util.List;

public class AdminTargetAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Read once in the constructor, so a later change of the setting only shows in a newly built
     * adapter.
     */
    private final boolean mDailyAllergensEnabled;
    private final Resources mLocaleResources;
    private final String[] mTargets;
    /**
     * Resource id of each target's name in the German resources, found by using the target key as
     * the string name; it also serves as the row id.
     */
    private final int[] mIds;

    /**
     * The caller's list, kept by reference, so the caller's edits appear after
     * notifyDataSetChanged.
     */
    private final List<Mapping> mMappings;
    private CardStub[] mCards;

    public AdminTargetAdapter(Context context, List<Mapping> mappings) {
        super();
        mContext = context;
        mMappings = mappings;

        mInflater = LayoutInflater.from(context);
        mDailyAllergensEnabled = CustomizeActivity.isShowDailyAllergensEnabled(LibUtils.getPreferences(context));
        mLocaleResources = Utils.getResources(context, "de");

        mTargets = context.getResources().getStringArray(R.array.ui_targets);
        mIds = new int[mTargets.length];
        for (int i = 0; i < mTargets.length; ++i) {
            mIds[i] = Utils.getResId(mLocaleResources, "string", mTargets[i]);
        }
    }

    public void setCards(CardStub[] cards) {
        mCards = cards;
        // A mapping whose card or category cannot be resolved has CardId, Version and CategoryId
        // set to 0 in place rather than being removed; for example, a mapping to card 5 version 2,
        // when only card 5 version 3 is visible, is zeroed.
        for (int i = 0; i < mMappings.size(); ++i) {
            Mapping mapping = mMappings.get(i);
            CardStub card = getCardForMapping(mapping);
            CategoryStub category = getCategoryForMapping(mapping, card);
            if (category == null) {
                mapping.CardId = 0;
                mapping.Version = 0;
                mapping.CategoryId = 0;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTargets.length;
    }

    @Override
    public String getItem(int position) {
        return mTargets[position];
    }

    @Override
    public long getItemId(int position) {
        return mIds[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.admin_target_adapter, parent, false);
        }

        TextView txtUiTarget = ButterKnife.findById(view, R.id.category_ui_target);
        txtUiTarget.setText(mLocaleResources.getString(mIds[position]));

        // Null when no mapping names this target; card and category then come back null as well,
        // and the row reads not assigned.
        Mapping mapping = getMappingForUiTarget(mTargets[position]);
        CardStub card = getCardForMapping(mapping);
        CategoryStub category = getCategoryForMapping(mapping, card);

        TextView txtName = ButterKnife.findById(view, R.id.category_name);
        if (category == null) {
            txtName.setText(R.string.not_assigned);
        }
        else {
            txtName.setText(mContext.getString(R.string.category_s, card.toString(), TranslateUtils.getTranslation(category.Name, "de")));
        }

        TextView txtAllergens = ButterKnife.findById(view, R.id.category_allergens);
        // The time is hidden when the feature is off, when there is no mapping, or when the
        // mapping's time is empty.
        if (!mDailyAllergensEnabled || (mapping == null) || TextUtils.isEmpty(mapping.ShowDailyAllergensTime)) {
            txtAllergens.setVisibility(View.GONE);
        }
        else {
            txtAllergens.setVisibility(View.VISIBLE);
            txtAllergens.setText(mContext.getString(R.string.show_daily_allergens_s, mapping.ShowDailyAllergensTime));
        }

        return view;
    }

    private Mapping getMappingForUiTarget(String uiTarget) {
        for (int i = 0; i < mMappings.size(); ++i) {
            Mapping mapping = mMappings.get(i);
            // The first match wins, so a later mapping for the same target is never shown.
            if (mapping.UITarget.equals(uiTarget)) {
                return mapping;
            }
        }
        return null;
    }

    private CardStub getCardForMapping(Mapping mapping) {
        if (mapping != null) {
            for (CardStub stub : mCards) {
                // Id alone is not enough; a card with the same id but a different version does not
                // match.
                if ((stub.Id == mapping.CardId) && (stub.Version == mapping.Version)) {
                    return stub;
                }
            }
        }
        return null;
    }

    private CategoryStub getCategoryForMapping(Mapping mapping, CardStub card) {
        if ((mapping != null) && (card != null)) {
            for (CategoryStub stub : card.Categories) {
                if (stub.Id == mapping.CategoryId) {
                    return stub;
                }
            }
        }
        return null;
    }
}
