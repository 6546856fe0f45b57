/*
 * Shows a product's seven nutrition values as a vertical table of text views, either from the
 * per-serving fields or from the per-100 fields. The constructor inflates the table layout into
 * this view, binds the seven text views and the padding size, and only then applies orientation
 * and padding. setProduct fills every view on each call, writing "-" for any value that is null,
 * or for all seven when the product has no nutrition facts. Numbers are formatted with the German
 * locale, so decimals use a comma.
 */
package com.dranotro.menu.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranotro.menu.R;
import com.dranotro.menu.content.NutritionFacts;
import com.dranotro.menu.content.Product;

import java.util.Locale;

public class NutritionTableView extends LinearLayout {
    @BindView(R.id.nutrition_view_kcal) TextView mKCal;
    @BindView(R.id.nutrition_view_fats) TextView mFats;
    @BindView(R.id.nutrition_view_sats) TextView mSats;
    @BindView(R.id.nutrition_view_carbs) TextView mCarbs;
    @BindView(R.id.nutrition_view_sugar) TextView mSugar;
    @BindView(R.id.nutrition_view_proteins) TextView mProteins;
    @BindView(R.id.nutrition_view_salt) TextView mSalt;
    /**
     * Filled from the dimension resource during binding; it stays 0 until ButterKnife.bind has
     * run.
     */
    @BindDimen(R.dimen.padding_nutrition_view) int mPadding;

    public NutritionTableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Children are attached to this view, so the binding below can find them by id in this
        // view itself.
        LayoutInflater.from(context).inflate(R.layout.nutrition_table_view, this, true);
        // Must come before setPadding, because mPadding is still 0 until the binding fills it.
        ButterKnife.bind(this);

        setOrientation(LinearLayout.VERTICAL);
        setPadding(mPadding, mPadding, mPadding, mPadding);
    }

    /**
     * product must not be null, because its NutritionFacts field is read with no check. Each of
     * the seven values is checked for null on its own, so a partly filled record shows a mix of
     * numbers and dashes.
     */
    public void setProduct(Product product, boolean perServing) {
        NutritionFacts nf = product.NutritionFacts;
        if (nf == null) {
            mKCal.setText("-");
            mFats.setText("-");
            mSats.setText("-");
            mCarbs.setText("-");
            mSugar.setText("-");
            mProteins.setText("-");
            mSalt.setText("-");
        }
        else if (perServing) {
            // Energy is printed as a whole number with %d, while the other six values get two
            // decimals.
            if (nf.KCalPerServing != null)
                mKCal.setText(String.format(Locale.GERMAN, "%1$d", nf.KCalPerServing));
            else
                mKCal.setText("-");
            if (nf.FatsPerServing != null)
                mFats.setText(String.format(Locale.GERMAN, "%1$.2f", nf.FatsPerServing));
            else
                mFats.setText("-");
            if (nf.SatsPerServing != null)
                mSats.setText(String.format(Locale.GERMAN, "%1$.2f", nf.SatsPerServing));
            else
                mSats.setText("-");
            if (nf.CarbsPerServing != null)
                mCarbs.setText(String.format(Locale.GERMAN, "%1$.2f", nf.CarbsPerServing));
            else
                mCarbs.setText("-");
            if (nf.SugarPerServing != null)
                mSugar.setText(String.format(Locale.GERMAN, "%1$.2f", nf.SugarPerServing));
            else
                mSugar.setText("-");
            if (nf.ProteinsPerServing != null)
                mProteins.setText(String.format(Locale.GERMAN, "%1$.2f", nf.ProteinsPerServing));
            else
                mProteins.setText("-");
            if (nf.SaltPerServing != null)
                mSalt.setText(String.format(Locale.GERMAN, "%1$.2f", nf.SaltPerServing));
            else
                mSalt.setText("-");
        }
        else {
            // Same seven steps as the per-serving branch, reading the per-100 fields instead.
            if (nf.KCalPer100 != null)
                mKCal.setText(String.format(Locale.GERMAN, "%1$d", nf.KCalPer100));
            else
                mKCal.setText("-");
            if (nf.FatsPer100 != null)
                mFats.setText(String.format(Locale.GERMAN, "%1$.2f", nf.FatsPer100));
            else
                mFats.setText("-");
            if (nf.SatsPer100 != null)
                mSats.setText(String.format(Locale.GERMAN, "%1$.2f", nf.SatsPer100));
            else
                mSats.setText("-");
            if (nf.CarbsPer100 != null)
                mCarbs.setText(String.format(Locale.GERMAN, "%1$.2f", nf.CarbsPer100));
            else
                mCarbs.setText("-");
            if (nf.SugarPer100 != null)
                mSugar.setText(String.format(Locale.GERMAN, "%1$.2f", nf.SugarPer100));
            else
                mSugar.setText("-");
            if (nf.ProteinsPer100 != null)
                mProteins.setText(String.format(Locale.GERMAN, "%1$.2f", nf.ProteinsPer100));
            else
                mProteins.setText("-");
            if (nf.SaltPer100 != null)
                mSalt.setText(String.format(Locale.GERMAN, "%1$.2f", nf.SaltPer100));
            else
                mSalt.setText("-");
        }
    }
}
