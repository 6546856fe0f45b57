package com.dranotro.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotro.menu.content.Login;
import com.dranotro.menu.utils.backend.AccountUtils;
import com.dranotro.utils.ext.backend.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    private AdminActivity mActivity;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        App app = (App) RuntimeEnvironment.getApplication();
        Login login = Api.unwrap(app.getMenuApiMock().getLogin("", "1"));
        AccountUtils.from(app).handleLogin("kiosk", "secret", "1", login);
        mActivity = Robolectric.buildActivity(AdminActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void targetListShowsEveryTargetWithItsAssignment() {
        ListView list = mActivity.findViewById(R.id.admin_target_list);
        assertEquals(12, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Tagesgericht", ((TextView) row.findViewById(R.id.category_ui_target)).getText().toString());
        assertEquals("Lunch menu – Tagesgericht", ((TextView) row.findViewById(R.id.category_name)).getText().toString());
        View unassigned = list.getAdapter().getView(11, null, list);
        assertEquals(mActivity.getString(R.string.not_assigned), ((TextView) unassigned.findViewById(R.id.category_name)).getText().toString());
    }

    @Test
    public void nextOpensTheMenuScreen() {
        mActivity.findViewById(R.id.admin_next).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AccountUtils.from(mActivity).isLoggedIn());
    }
}
