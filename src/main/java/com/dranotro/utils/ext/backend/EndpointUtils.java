/*
 * Resolves, shows and changes the backend URL for an enum class whose constants' toString() give
 * the URLs. getType and getEndpoint read the stored choice, and prepareSelector lets the user pick
 * a constant. askForUrl asks for a URL when that constant has none, and select stores the choice
 * and has the application set up Retrofit again. The last constant is the default, so the enum
 * needs at least one constant.
 */
package com.dranotro.utils.ext.backend;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dranotro.utils.LibUtils;
import com.dranotro.utils.adapters.ArrayAdapter;
import com.dranotro.utils.dialogs.InputDialog;
import com.dranotro.utils.dialogs.ListDialog;
import com.dranotro.utils.ext.AbstractApplication;
import com.dranotro.utils.ext.R;

/**
 * The backend the app talks to: one constant of an enum whose toString() is its URL, or null for
 * a URL that the user enters. The choice is kept in a preferences file of its own, so a logout
 * keeps it.
 */
public final class EndpointUtils {
    /**
     * Name of the chosen constant.
     */
    private static final String KEY_TYPE = "type";
    /**
     * The URL entered for a constant without its own. It is kept when a fixed constant is chosen
     * later.
     */
    private static final String KEY_URL = "url";

    private EndpointUtils() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return LibUtils.getPreferences(context, "endpoint");
    }

    /**
     * The chosen constant; the last one, the live backend, until one is chosen.
     */
    public static <E extends Enum<E>> E getType(Context context, Class<E> type) {
        E[] constants = type.getEnumConstants();
        // A missing key gives null, which matches no name. A stored name that is no longer a
        // constant also matches nothing, so both fall back to the last constant.
        String name = getPreferences(context).getString(KEY_TYPE, null);
        for (E constant : constants) {
            if (constant.name().equals(name)) {
                return constant;
            }
        }
        return constants[constants.length - 1];
    }

    /**
     * The chosen backend's URL, ending in "/".
     */
    public static <E extends Enum<E>> String getEndpoint(Context context, Class<E> type) {
        E constant = getType(context, type);
        // A null toString() marks the constant whose URL the user enters.
        String url = constant.toString() != null ? constant.toString() : getPreferences(context).getString(KEY_URL, null);
        if (url == null) {
            // A user URL that is gone falls back to the live backend
            E[] constants = type.getEnumConstants();
            url = constants[constants.length - 1].toString();
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static <E extends Enum<E>> String getInfo(Context context, Class<E> type) {
        // Gives the constant's name followed by its URL in parentheses.
        return getType(context, type).name() + " (" + getEndpoint(context, type) + ")";
    }

    /**
     * Shows the chosen backend on the view; a tap on it offers every constant. A constant without
     * a URL asks for one, to which the suffix is appended.
     */
    public static <E extends Enum<E>> void prepareSelector(final TextView view, final Class<E> type, final String suffix) {
        // Shows the current choice before any tap.
        view.setText(getType(view.getContext(), type).name());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = view.getContext();
                final E[] constants = type.getEnumConstants();
                final ListDialog d = new ListDialog(context);
                d.setTitle(R.string.change_backend);
                String[] names = new String[constants.length];
                for (int i = 0; i < constants.length; i++) {
                    names[i] = constants[i].name();
                }
                // Rows list the names in enum order, so a row's position indexes straight into
                // constants.
                d.getListView().setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
                d.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        d.dismiss();
                        E constant = constants[position];
                        if (constant.toString() != null) {
                            // A constant with its own URL is saved with no URL, which leaves an
                            // earlier entered URL in place.
                            select(view, constant, null);
                        } else {
                            askForUrl(view, constant, suffix);
                        }
                    }
                });
                d.setNegativeButton(R.string.cancel, null);
                d.show();
            }
        });
    }

    static <E extends Enum<E>> void askForUrl(final TextView view, final E constant, final String suffix) {
        final InputDialog d = new InputDialog(view.getContext());
        d.setTitle(R.string.change_backend);
        d.setInputHint(R.string.enter_url);
        String url = getPreferences(view.getContext()).getString(KEY_URL, "http://");
        d.setInputText(url.endsWith(suffix) ? url.substring(0, url.length() - suffix.length()) : url);
        d.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        d.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = d.getInput().trim();
                if (url.length() > 0) {
                    select(view, constant, (url.endsWith("/") ? url : url + "/") + suffix);
                }
            }
        });
        d.setNegativeButton(R.string.cancel, null);
        d.show();
    }

    static <E extends Enum<E>> void select(TextView view, E constant, String url) {
        Context context = view.getContext();
        SharedPreferences.Editor editor = getPreferences(context).edit().putString(KEY_TYPE, constant.name());
        if (url != null) {
            editor.putString(KEY_URL, url);
        }
        // apply() updates the in-memory preferences at once, so any later read such as getEndpoint
        // already sees the new choice while the disk write finishes in the background.
        editor.apply();
        view.setText(constant.name());
        AbstractApplication.from(context).setupRetrofit();
    }
}
