/*
 * Shows every additive tag in the alternating grid, with a tinted check icon on the rows whose tag
 * the given product contains. The rows are read-only; presence is decided by matching each tag's
 * Id against the product's Additives list.
 */
package com.dranotro.menu.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dranotro.menu.R;
import com.dranotro.menu.content.CustomTag;
import com.dranotro.menu.content.Product;
import com.dranotro.utils.ext.translation.TranslateUtils;

public class DetailsAdditivesAdapter extends AlternateAdapter {
    private final CustomTag[] mAdditives;
    private final Product mProduct;
    private final int mCheckColor;

    public DetailsAdditivesAdapter(Context context, int dialogRowColor, int dialogCheckColor, CustomTag[] additives, Product product) {
        super(context, dialogRowColor, R.layout.details_additives_adapter);

        mCheckColor = dialogCheckColor;
        mAdditives = additives;
        mProduct = product;
    }

    @Override
    public int getCount() {
        return mAdditives != null ? mAdditives.length : 0;
    }

    @Override
    public CustomTag getItem(int position) {
        return mAdditives[position];
    }

    @Override
    protected void fillView(View view, int index) {
        CustomTag additive = getItem(index);

        TextView txtName = ButterKnife.findById(view, R.id.details_additives_row_name);
        txtName.setText(TranslateUtils.getTranslation(additive.Name));

        ImageView imgContains = ButterKnife.findById(view, R.id.details_additives_row_contains);

        // Additives holds Long values, so contains boxes the long Id and compares it with
        // Long.equals; a null list leaves every mark hidden.
        if (mProduct.Additives != null && mProduct.Additives.contains(additive.Id)) {
            // Tints the icon with the check color passed to the constructor.
            imgContains.setColorFilter(mCheckColor);
            imgContains.setVisibility(View.VISIBLE);
        }
        else {
            // The hide is needed on every bind because a recycled view may still show the icon
            // from an earlier row.
            imgContains.setVisibility(View.INVISIBLE);
        }
    }
}
