/*
 * Runs the admin screen, where each display target in the list gets a card, a category and an
 * optional daily-allergens time. The mappings are loaded once in onCreate, and the same list
 * object is handed to AdminTargetAdapter, so edits made here show in the rows after
 * notifyDataSetChanged. Visible cards are reloaded on every onResume and after a refresh from the
 * menu API. Passing them to the adapter resets mappings that no longer resolve, and the list is
 * then written back through AccountUtils. The other buttons open settings screens, auto-assign
 * targets, continue to MenuActivity or log out.
 */
package com.dranotro.menu;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.dranotro.menu.content.CardStub;
import com.dranotro.menu.content.CategoryStub;
import com.dranotro.menu.content.Login;
import com.dranotro.menu.content.Mapping;
import com.dranotro.menu.utils.LoopDetector;
import com.dranotro.menu.utils.Utils;
import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.utils.L;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.dialogs.BackgroundDialog;
import com.dranotro.utils.dialogs.CustomDialog;
import com.dranotro.utils.dialogs.ViewDialog;
import com.dranotro.utils.ext.AbstractActivity;
import com.dranotro.utils.ext.CustomizeUtils;
import com.dranotro.utils.ext.ExtLibUtils;
import com.dranotro.utils.ext.UpdateChecker;
import com.dranotro.utils.ext.backend.Api;
import com.dranotro.utils.ext.dialogs.TimePickerDialog;
import com.dranotro.utils.ext.execute.KioskUtils;
import com.dranotro.utils.ext.execute.RootUtils;
import com.dranotro.utils.ext.translation.TranslateUtils;

import java.util.List;

public class AdminActivity extends AbstractActivity {

    @BindView(R.id.admin_target_list)
    ListView mTargets;
    @BindView(R.id.admin_flavor_settings_container)
    View mFlavorSettingsContainer;

    /**
     * Holds a reference to mMappings, so any change to that list or its elements needs
     * notifyDataSetChanged before the rows show it.
     */
    AdminTargetAdapter mTargetAdapter;

    AccountUtils mAccount;
    List<Mapping> mMappings;
    /**
     * Filled in onResume and after a card refresh; onCategoryClick reads its length, so it relies
     * on onResume having run first.
     */
    private CardStub[] mCards;

    /**
     * German resources, used to turn a target key into the name shown in the dialog title and
     * compared with translated category names.
     */
    private Resources mLocaleResources;

    /**
     * Stays null when the class cannot be loaded; the container with its button is then hidden, so
     * onFlavorSettingsClick is only reachable when the class was found.
     */
    private Class<?> mFlavorSettingsClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kiosk mode is stopped before the activity is set up, and only on devices where RootUtils
        // reports support.
        if (RootUtils.isSupported()) {
            KioskUtils.getInstance(this).stop(this);
        }

        TranslateUtils.resetLanguage(this, null);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin);
        ButterKnife.bind(this);
        CustomizeUtils.prepareHeader(this, R.string.preferences, R.string.logout);

        mLocaleResources = Utils.getResources(this, "de");

        // Looked up by name at run time, so this screen works whether or not that class exists.
        try {
            mFlavorSettingsClass = Class.forName("com.dranotro.menu.FlavorSettingsActivity");
        }
        catch (ClassNotFoundException e) {
            mFlavorSettingsContainer.setVisibility(View.GONE);
        }

        mAccount = AccountUtils.from(this);
        // The same list is kept for the activity's lifetime; handlers edit it in place and save it
        // with setMappings.
        mMappings = mAccount.getMappings();

        mTargetAdapter = new AdminTargetAdapter(this, mMappings);
        mTargets.setAdapter(mTargetAdapter);

        UpdateChecker.performCheckIfNecessary(this);
        LoopDetector.from(this).reset();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // setCards also zeroes each mapping whose card, version or category is not among the
        // visible cards, which is why the list is saved again right after.
        mCards = mAccount.getVisibleCards();
        mTargetAdapter.setCards(mCards);

        mAccount.setMappings(mMappings);
    }

    @SuppressLint("InflateParams")
    @OnItemClick(R.id.admin_target_list)
    void onCategoryClick(int position) {
        // With no visible cards there is nothing to assign, so only a toast is shown.
        if (mCards.length == 0) {
            Toast.makeText(this, R.string.no_cards, Toast.LENGTH_SHORT).show();
        }
        else {
            final String uiTarget = mTargetAdapter.getItem(position);
            final String uiTargetName = Utils.getStringByName(mLocaleResources, uiTarget);
            final Mapping mapping = Utils.getMapping(mMappings, uiTarget);
            View view = getLayoutInflater().inflate(R.layout.admin_category_assign, null, false);

            final CardStubAdapter cardAdapter = new CardStubAdapter(this, R.layout.admin_assign_adapter, mCards);
            // A card matches only on both id and version, as in AdminTargetAdapter.
            int cardIndex = cardAdapter.indexOf(mapping.CardId, mapping.Version);
            CategoryStub[] categories = cardAdapter.getItem(cardIndex).Categories;
            final CategoryStubAdapter categoryAdapter = new CategoryStubAdapter(this, categories);
            // Position of the mapping's current category within the chosen card's categories, used
            // to preselect it below.
            int categoryIndex = Utils.indexOf(categoryAdapter, mapping.CategoryId);

            final Spinner spnCard = ButterKnife.findById(view, R.id.assign_card);
            final Spinner spnCategory = ButterKnife.findById(view, R.id.assign_category);

            spnCard.setAdapter(cardAdapter);
            // Skipped for an empty adapter, where no position is valid.
            if (!cardAdapter.isEmpty()) {
                spnCard.setSelection(cardIndex);
            }
            // When another card is picked, the category list is replaced by that card's
            // categories, and the first category whose German translation equals the target's
            // German name is preselected; for example, with the target named "Soups" and
            // categories "Salads", "Soups", index 1 is selected. If nothing matches, the category
            // spinner keeps its position.
            spnCard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    CategoryStub[] categories = cardAdapter.getItem(position).Categories;
                    categoryAdapter.setItems(categories);
                    for (int i = 0; i < categories.length; ++i) {
                        final String categoryName = TranslateUtils.getTranslation(categories[i].Name, "de");
                        if (TextUtils.equals(categoryName, uiTargetName)) {
                            spnCategory.setSelection(i);
                            break;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    categoryAdapter.setItems(null);
                }
            });

            spnCategory.setAdapter(categoryAdapter);
            if (!categoryAdapter.isEmpty()) {
                spnCategory.setSelection(categoryIndex);
            }

            final TextView allergens = ButterKnife.findById(view, R.id.assign_allergens);
            final SharedPreferences prefs = LibUtils.getPreferences(this);
            // The allergens row only appears when daily allergens are enabled. Empty text means no
            // time is set for this target. OK stores the text, so the hidden row keeps the time.
            allergens.setText(mapping.ShowDailyAllergensTime);
            if (CustomizeActivity.isShowDailyAllergensEnabled(prefs)) {
                allergens.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String time = allergens.getText().toString();
                        // An empty field means this target has no time of its own yet, so the
                        // picker opens at the global time from the customize preferences.
                        if (TextUtils.isEmpty(time)) {
                            time = CustomizeActivity.getShowDailyAllergensTime(prefs);
                        }

                        TimePickerDialog d = new TimePickerDialog(AdminActivity.this, time);
                        d.setTitle(R.string.show_daily_allergens_time);
                        d.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(String time) {
                                allergens.setText(time);
                            }

                            @Override
                            public void onTimeReset() {
                                // Resetting clears the text, which OK then stores as an empty
                                // time, so the row stops showing a daily-allergens time.
                                allergens.setText("");
                            }
                        });
                        d.show();
                    }
                });
            }
            else {
                ButterKnife.findById(view, R.id.assign_allergens_row).setVisibility(View.GONE);
            }

            ViewDialog d = new ViewDialog(this, view);
            d.setTitle(getString(R.string.assign_category, Utils.getStringByName(mLocaleResources, uiTarget)));
            d.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // getSelectedItem returns null when the card spinner has no selection, and the
                    // card reference is then set to zero.
                    Object item = spnCard.getSelectedItem();
                    if (item != null) {
                        CardStub stub = (CardStub) item;
                        mapping.CardId = stub.Id;
                        mapping.Version = stub.Version;
                    }
                    else {
                        mapping.CardId = 0;
                        mapping.Version = 0;
                    }
                    // With no category selected, getSelectedItemId returns
                    // AdapterView.INVALID_ROW_ID (Long.MIN_VALUE), which the check below treats
                    // like a zero id.
                    mapping.CategoryId = spnCategory.getSelectedItemId();
                    mapping.ShowDailyAllergensTime = allergens.getText().toString();

                    // A mapping without a positive card id and category id is dropped instead of
                    // being saved half filled; for example, CardId 7 with CategoryId 0 removes the
                    // mapping, and the target reads as not assigned.
                    if ((mapping.CardId <= 0) || (mapping.CategoryId <= 0)) {
                        mMappings.remove(mapping);
                    }

                    // Saved before redrawing, so the stored list and the rows agree.
                    mAccount.setMappings(mMappings);
                    mTargetAdapter.notifyDataSetChanged();
                }
            });
            d.setNeutralButton(R.string.remove, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Remove drops the mapping whatever the spinners show.
                    mMappings.remove(mapping);
                    mAccount.setMappings(mMappings);
                    mTargetAdapter.notifyDataSetChanged();
                }
            });
            // Cancel and a touch outside discard spinner and time changes, because the mapping is
            // only written in the OK handler.
            d.setNegativeButton(R.string.cancel, null);
            d.setCanceledOnTouchOutside(true);
            d.show();
        }
    }

    @OnClick(R.id.admin_settings)
    void onSettingsClick() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @OnClick(R.id.admin_customize)
    void onCustomizeClick() {
        startActivity(new Intent(this, CustomizeActivity.class));
    }

    @OnClick(R.id.admin_flavor_settings)
    void onFlavorSettingsClick() {
        startActivity(new Intent(this, mFlavorSettingsClass));
    }

    @OnClick(R.id.admin_next)
    void onNextClick() {
        // The language goes back to the default before MenuActivity starts, and finish takes the
        // admin screen off the back stack.
        TranslateUtils.setDefaultLanguage(this);
        startActivity(new Intent(this, MenuActivity.class));
        finish();
    }

    @OnClick(R.id.admin_cards_refresh)
    void onCardsRefreshClick() {
        // loadInBackground fetches the login for the account's auth and filial id; the unwrapped
        // result goes to onResult and any thrown exception goes to onError.
        new BackgroundDialog<Login>(this) {
            @Override
            protected Login loadInBackground() throws Exception {
                return Api.unwrap(App.from(mContext).getMenuApi().getLogin(mAccount.getAuth(), mAccount.getFilialId()));
            }

            @Override
            protected void onResult(Login result) {
                handleCardsSuccess(result);
            }

            @Override
            protected void onError(Exception e) {
                handleCardsException(e);
            }
        };
    }

    void handleCardsSuccess(Login login) {
        // The login is applied to the account even while the activity is finishing; only the toast
        // and the list refresh are skipped then.
        mAccount.handleLogin(login);
        if (!isFinishing()) {
            Toast.makeText(this, R.string.cards_refresh_success, Toast.LENGTH_SHORT).show();

            // Same steps as onResume: reload the cards, let the adapter zero stale mappings, then
            // save the list.
            mCards = mAccount.getVisibleCards();
            mTargetAdapter.setCards(mCards);

            mAccount.setMappings(mMappings);
        }
    }

    void handleCardsException(Exception e) {
        L.e("Error while refreshing", e);
        if (!isFinishing()) {
            // Connectivity is checked first, so an error without a network never logs the account
            // out.
            if (!ExtLibUtils.hasNetworkConnection(this)) {
                Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
            }
            else if (e.getMessage() != null && (e.getMessage().startsWith("401 ") || e.getMessage().startsWith("403 "))) {
                mAccount.performLogout();

                CustomDialog d = new CustomDialog(this);
                d.setTitle(R.string.wrong_credentials_title);
                d.setMessage(R.string.wrong_credentials_message);
                d.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(AdminActivity.this, LoginActivity.class));
                        finish();
                    }
                });
                d.show();
            }
            else {
                // Any other error shows the exception text in a long toast.
                Toast.makeText(this, getString(R.string.cards_refresh_error, e.toString()), Toast.LENGTH_LONG).show();
            }
        }
    }

    @OnClick(R.id.admin_categories_auto)
    void onAutoAssignCategoriesClick() {
        // Targets are assigned into the shared mapping list from the current cards, and the rows
        // are redrawn.
        mAccount.autoAssignTargets(mMappings, mCards);
        mTargetAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.header_button)
    void onLogoutClick() {
        CustomDialog b = new CustomDialog(this);
        b.setTitle(R.string.logout);
        b.setMessage(getString(R.string.logout_really, mAccount.getUsername()));
        b.setCancelable(true);
        b.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Yes logs out and opens the login screen; the quit button below only finishes
                // this activity without calling performLogout.
                mAccount.performLogout();
                startActivity(new Intent(AdminActivity.this, LoginActivity.class));
                AdminActivity.this.finish();
            }
        });
        b.setNeutralButton(R.string.quit_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        b.setNegativeButton(R.string.no, null);
        b.show();
    }
}
