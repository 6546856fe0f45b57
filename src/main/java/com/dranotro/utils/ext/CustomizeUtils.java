/*
 * Static helpers that read branding choices from the app's preferences and apply them to header
 * views, start-screen images and view backgrounds. The readers fall back to fixed defaults when a
 * preference key is unset. Colour variants come from getTintedColor, which lightens or darkens
 * each RGB channel by a percentage, and the StateListDrawable builders combine those variants into
 * pressed and normal states. Images are loaded with Picasso, from a stored file or a string when
 * one is present and from bundled drawables otherwise.
 */
package com.dranotro.utils.ext;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranotro.utils.LibUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Holds static helpers only; the private constructor prevents instances.
 */
public final class CustomizeUtils {
    private CustomizeUtils() {
    }

    //region keys
    public static final String KEY_HEADER_ICON = "com.dranotro.tablet.SHOW_ICON";
    public static final String KEY_ACCENT_COLOR = "com.dranotro.tablet.ACCENT_COLOR";
    public static final String KEY_START_SCREEN_ICON = "com.dranotro.tablet.SHOW_DRANOTRO_ICON";
    public static final String KEY_START_SCREEN_PROMO = "com.dranotro.tablet.SHOW_DRANOTRO_PROMO";
    //endregion

    //region defaults
    static final String FILE_START_SCREEN_IMAGE = "qnipser_image.png";
    static final int DEFAULT_START_SCREEN_IMAGE = R.drawable.dranotro_promo;
    //endregion

    //region header
    public static boolean showHeaderIcon(Context context) {
        return LibUtils.getPreferences(context).getBoolean(KEY_HEADER_ICON, true);
    }

    public static int getAccentColor(Context context) {
        // Falls back to the accent_terminal colour resource when no accent colour is stored.
        return LibUtils.getPreferences(context).getInt(KEY_ACCENT_COLOR, ContextCompat.getColor(context, R.color.accent_terminal));
    }

    public static boolean showStartScreenIcon(Context context) {
        return LibUtils.getPreferences(context).getBoolean(KEY_START_SCREEN_ICON, true);
    }

    public static boolean isLargeScreen(Context context) {
        WindowManager windowManager = LibUtils.getService(context, Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Compares the display width in pixels with 720 dp converted to pixels by
        // LibUtils.dipToPx. A width equal to the threshold does not count as large.
        return size.x > LibUtils.dipToPx(context, 720);
    }

    public static boolean showStartScreenPromo(Context context) {
        // The promo is shown only on large screens; on a narrow display the stored preference is
        // never read.
        return isLargeScreen(context) && LibUtils.getPreferences(context).getBoolean(KEY_START_SCREEN_PROMO, true);
    }

    public static void loadStartScreenImage(AbstractApplication app, ImageView imageView) {
        File file = app.getFileStreamPath(FILE_START_SCREEN_IMAGE);
        if (file.exists()) {
            // Memory caching is turned off for the stored file, so a replaced image at the same
            // path is read again instead of coming from Picasso's memory cache.
            Picasso.with(app)
                    .load(file)
                    .fit()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(imageView);
        } else {
            Picasso.with(app)
                    .load(DEFAULT_START_SCREEN_IMAGE)
                    .fit()
                    .into(imageView);
        }
    }

    /**
     * - header_title -> text + tinted
     * - header_button -> tinted, shown with text if given
     * - header_button_icon -> tinted
     * - header_icon -> store icon
     */
    public static void prepareHeader(Activity activity, int titleResId, @StringRes int buttonResId) {
        // Uses the fixed accent colour resource, not the stored preference that customizeHeader
        // applies.
        int accentColor = ContextCompat.getColor(activity, R.color.accent);

        TextView txtTitle = (TextView) activity.findViewById(R.id.header_title);
        txtTitle.setText(titleResId);
        txtTitle.setBackgroundColor(accentColor);

        TextView txtButton = (TextView) activity.findViewById(R.id.header_button);
        txtButton.setBackground(getTintedHeaderButtonBackground(accentColor));

        // The button is made visible only for a positive resource id. Otherwise its visibility is
        // left as the layout defines it.
        if (buttonResId > 0) {
            txtButton.setVisibility(View.VISIBLE);
            txtButton.setText(buttonResId);
        }

        ImageView imgIcon = (ImageView) activity.findViewById(R.id.header_button_icon);
        imgIcon.setBackground(getTintedHeaderButtonBackground(accentColor));

        loadStoreIconIntoHeader(activity);
    }

    public static void customizeHeader(Activity activity) {
        // The header icon and its left divider are shown or hidden together, using the
        // KEY_HEADER_ICON preference.
        int visibility = showHeaderIcon(activity) ? View.VISIBLE : View.GONE;
        activity.findViewById(R.id.header_icon).setVisibility(visibility);
        activity.findViewById(R.id.header_divider_left).setVisibility(visibility);

        int accentColor = getAccentColor(activity);

        TextView txtTitle = (TextView) activity.findViewById(R.id.header_title);
        txtTitle.setBackgroundColor(accentColor);

        TextView txtButton = (TextView) activity.findViewById(R.id.header_button);
        txtButton.setBackground(getTintedHeaderButtonBackground(accentColor));

        ImageView imgIcon = (ImageView) activity.findViewById(R.id.header_button_icon);
        imgIcon.setBackground(getTintedHeaderButtonBackground(accentColor));

        ImageView imgIconMore = (ImageView) activity.findViewById(R.id.header_button_icon_more);
        imgIconMore.setBackground(getTintedHeaderButtonBackground(accentColor));

        loadStoreIconIntoHeader(activity);
    }

    public static void loadStoreIconIntoHeader(Activity activity) {
        AbstractApplication app = AbstractApplication.from(activity);
        ImageView imageView = (ImageView) activity.findViewById(R.id.header_icon);

        String headerIcon = app.getHeaderIcon();
        // An empty or null header icon loads the no-image drawable directly. Otherwise that
        // drawable is the placeholder while the string is loaded.
        if (TextUtils.isEmpty(headerIcon)) {
            Picasso.with(app)
                    .load(R.drawable.ic_no_image)
                    .into(imageView);
        } else {
            Picasso.with(app)
                    .load(headerIcon)
                    .placeholder(R.drawable.ic_no_image)
                    .into(imageView);
        }
    }

    public static void tintViewBackground(View view) {
        tintViewBackground(view, getAccentColor(view.getContext()));
    }

    public static void tintViewBackground(View view, int color) {
        StateListDrawable bg = new StateListDrawable();
        // Pressed is a 25% lighter accent. The wildcard state must come last because a
        // StateListDrawable uses the first state that matches.
        bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getTintedColor(color, 25)));
        bg.addState(StateSet.WILD_CARD, new ColorDrawable(color));
        view.setBackground(bg);
    }


    public static void tintCircleBackground(View view) {
        int color = getAccentColor(view.getContext());

        ShapeDrawable pressedDrawable = new ShapeDrawable(new OvalShape());
        pressedDrawable.getPaint().setColor(getTintedColor(color, 25));
        ShapeDrawable normalDrawable = new ShapeDrawable(new OvalShape());
        normalDrawable.getPaint().setColor(color);

        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{ android.R.attr.state_pressed }, pressedDrawable);
        bg.addState(StateSet.WILD_CARD, normalDrawable);
        view.setBackground(bg);
    }
    //endregion

    //region drawables
    /**
     * Creates new bitmap and tints it with given color.
     * @param maskBitmap Mask bitmap to tint
     * @param color target color
     * @return tinted bitmap
     */
    public static Bitmap getTintedBitmap(Bitmap maskBitmap, int color) {
        // The output is a new ARGB_8888 bitmap of the mask's size; the mask itself is not changed.
        int width = maskBitmap.getWidth();
        int height = maskBitmap.getHeight();
        Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, null);
        Paint maskedPaint = new Paint();
        maskedPaint.setColor(color);
        // SRC_ATOP paints the colour only where the mask is opaque, keeping the mask's alpha.
        // Transparent pixels stay transparent.
        maskedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawRect(0.0f, 0.0f, width, height, maskedPaint);
        return outBitmap;
    }

    public static Drawable getTintedHeaderButtonBackground(int color) {
        StateListDrawable bg = new StateListDrawable();
        // The normal state is 25% lighter than the colour and the pressed state is 25% darker, so
        // the button changes in both directions from its base colour.
        bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getTintedColor(color, -25)));
        bg.addState(StateSet.WILD_CARD, new ColorDrawable(getTintedColor(color, 25)));
        return bg;
    }

    public static Drawable getTintedRadioBackground(Context context, int color) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getTintedColor(color, 25)));
        // Pressed is listed before checked, so a checked radio that is pressed shows the lighter
        // colour. The unselected state uses a fixed resource colour.
        bg.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(color));
        bg.addState(StateSet.WILD_CARD, new ColorDrawable(ContextCompat.getColor(context, R.color.bg_radio_unselected)));
        return bg;
    }
    //endregion

    //region tinting helpers
    public static int getTintedColor(int color, int percentage) {
        int r = getTintedComponent(Color.red(color), percentage);
        int g = getTintedComponent(Color.green(color), percentage);
        int b = getTintedComponent(Color.blue(color), percentage);
        // Alpha is dropped: Color.rgb always returns a fully opaque colour.
        return Color.rgb(r, g, b);
    }

    private static int getTintedComponent(int component, int percentage) {
        // A positive percentage moves the channel toward 255 by that share of the remaining
        // distance. Example: 100 with 25 gives 100 + (155*25)/100 = 138, and 0 with 25 gives 63,
        // using integer division.
        if (percentage > 0) {
            component = Math.min(component + ((255 - component) * percentage) / 100, 255);
        } else if (percentage < 0) {
            component = Math.min(component + (component * percentage) / 100, 255);
        }
        return component;
    }
    //endregion
}
