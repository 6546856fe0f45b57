/*
 * Lists all of the account's menu cards and lets the user edit one card at a time in a dialog.
 * onCreate fetches the cards once into mCards, and the same array backs the adapter. Tapping a row
 * builds a dialog of checkboxes; confirming writes the choices into that card object and saves the
 * whole array through setCards. Closing the dialog by any means refreshes the list.
 */
package com.dranotro.menu;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.dranotro.menu.content.CardStub;
import com.dranotro.menu.utils.Utils;
import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.utils.dialogs.ViewDialog;
import com.dranotro.utils.ext.AbstractActivity;
import com.dranotro.utils.ext.CustomizeUtils;

import java.util.ArrayList;
import java.util.List;

public class EditMenusActivity extends AbstractActivity {
    @BindView(android.R.id.list) ListView mList;

    AccountUtils mAccount;
    CardStub[] mCards;
    CardStubAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_menus);
        ButterKnife.bind(this);
        CustomizeUtils.prepareHeader(this, R.string.edit_menus, R.string.back);

        mAccount = AccountUtils.from(this);
        mCards = mAccount.getAllCards();
        mAdapter = new CardStubAdapter(this, R.layout.edit_menus_adapter, mCards);
        mList.setAdapter(mAdapter);
    }

    @OnClick(R.id.header_button)
    void onHeaderButtonClick() {
        finish();
    }

    @SuppressLint("InflateParams")
    @OnItemClick(android.R.id.list)
    void onMenuClick(int pos, long id) {
        // pos can index mCards directly because the adapter was built over this same array.
        final CardStub card = mCards[pos];

        View view = getLayoutInflater().inflate(R.layout.edit_menus_dialog, null, false);

        final CheckBox hidden = ButterKnife.findById(view, R.id.edit_menus_hidden);
        hidden.setChecked(card.Hidden);

        // Extras are found from the dialog layout. Each direct child of edit_menus_extras that is
        // a CheckBox with a String tag becomes one extra, and the tag is its key in card.Extras.
        // Other children and nested views are skipped, so adding an extra only needs a tagged
        // checkbox in the layout.
        final List<Pair<String, CheckBox>> extras = new ArrayList<>();
        ViewGroup vgExtras = ButterKnife.findById(view, R.id.edit_menus_extras);
        int countExtras = vgExtras.getChildCount();
        for (int i = 0; i < countExtras; i++) {
            View child = vgExtras.getChildAt(i);
            if (!(child instanceof CheckBox))
                continue;

            Object tag = child.getTag();

            if (tag == null || !(tag instanceof String))
                continue;

            CheckBox cb = (CheckBox) child;
            cb.setChecked(Utils.getExtra(card.Extras, (String) tag));

            extras.add(Pair.create((String) tag, cb));
        }

        ViewDialog d = new ViewDialog(this, view);
        d.setTitle(card.toString());
        d.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Changes are applied only on OK. Every extra found is written, including
                // unchanged ones, and the full card array is saved even though only one card
                // changed.
                card.Hidden = hidden.isChecked();
                int count = extras.size();
                for (int i = 0; i < count; i++) {
                    Pair<String, CheckBox> extra = extras.get(i);
                    card.Extras.put(extra.first, extra.second.isChecked());
                }

                mAccount.setCards(mCards);
            }
        });
        d.setNegativeButton(R.string.cancel, null);
        // Runs after OK, Cancel or an outside tap, so the row redraws with the card's current
        // state.
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAdapter.notifyDataSetChanged();
            }
        });
        d.setCanceledOnTouchOutside(true);

        d.show();
    }
}
