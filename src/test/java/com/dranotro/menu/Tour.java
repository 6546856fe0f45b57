package com.dranotro.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranotro.menu.utils.backend.Endpoints;
import com.dranotro.utils.dialogs.InputDialog;
import com.dranotro.utils.dialogs.ListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The README's start command, not a test: runs the app in Robolectric from the manifest's App and
 * LAUNCHER activity, follows each activity that the shown one starts, and saves a PNG of each
 * screen under target/screens. With -Dbackend=URL of the stub backend, it goes on as a user
 * would: logs in there as kiosk, takes Next on the admin screen, and shows each menu template.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class)
public class Tour {
    private static final String BACKEND = System.getProperty("backend");
    private final File mDir = new File("target/screens");

    @Test
    public void run() throws Exception {
        mDir.mkdirs();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(BuildConfig.APPLICATION_ID, SplashActivity.class.getName());
        for (int i = 1; intent != null; i++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            String name = i + "-" + activity.getClass().getSimpleName();
            save(activity, name);
            if (BACKEND != null) {
                act(activity, name);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private void act(Activity activity, String name) throws Exception {
        if (activity instanceof LoginActivity) {
            activity.findViewById(R.id.login_endpoint).performClick();
            shadowOf(((ListDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(Endpoints.Local.ordinal());
            shadowOf(Looper.getMainLooper()).idle();
            InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
            ((TextView) ((ViewGroup) input.findViewById(R.id.dialog_custom_holder)).getChildAt(0)).setText(BACKEND);
            input.findViewById(R.id.dialog_button_positive).performClick();
            ((TextView) activity.findViewById(R.id.login_username)).setText("kiosk");
            ((TextView) activity.findViewById(R.id.login_password)).setText("secret");
            ((TextView) activity.findViewById(R.id.login_store_id)).setText("1");
            activity.findViewById(R.id.login_button).performClick();
        } else if (activity instanceof AdminActivity) {
            activity.findViewById(R.id.admin_next).performClick();
        } else if (activity instanceof MenuActivity) {
            for (String template : activity.getResources().getStringArray(R.array.ui_templates)) {
                // as the app's rotation shows a template: chosen, then the day titles its columns
                ((MenuActivity) activity).selectTemplate(template, false);
                ((MenuActivity) activity).selectDay(((MenuActivity) activity).mCurrentDay, false);
                save(activity, name + "-" + template);
            }
        }
    }

    /** Waits a moment for images from the backend, then draws the window into a PNG. */
    private void save(Activity activity, String name) throws IOException, InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(mDir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
