/*
 * Binds MenuActivity's layout fields and resource arrays after the base binding, and clears those
 * views again on unbind. Every lookup is required, and the quoted field name is used in the error
 * raised when a view is missing or of the wrong type.
 */
package com.dranotro.menu;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dranotro.menu.utils.widgets.GridView;
import com.dranotro.menu.utils.widgets.TableView;

public class MenuActivity_ViewBinding extends BaseMenuActivity_ViewBinding {
  private MenuActivity target;

  @UiThread
  public MenuActivity_ViewBinding(MenuActivity target) {
    // Without an explicit view, lookups run against the window's decor view, which holds the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MenuActivity_ViewBinding(MenuActivity target, View source) {
    // The base class binds its own fields first, so base views are set before these.
    super(target, source);
    this.target = target;

    target.mTemplateDay = Utils.findRequiredView(source, R.id.template_day, "field 'mTemplateDay'");
    target.mTemplateDayTitle1 = Utils.findRequiredViewAsType(source, R.id.template_day_title_1, "field 'mTemplateDayTitle1'", TextView.class);
    target.mTemplateDayTitle2 = Utils.findRequiredViewAsType(source, R.id.template_day_title_2, "field 'mTemplateDayTitle2'", TextView.class);
    target.mTemplateDayGrid = Utils.findRequiredViewAsType(source, R.id.template_day_grid, "field 'mTemplateDayGrid'", GridView.class);
    target.mTemplateDayGridTouch = Utils.findRequiredViewAsType(source, R.id.template_day_grid_touch, "field 'mTemplateDayGridTouch'", GridView.class);
    target.mTemplateDayEmpty = Utils.findRequiredViewAsType(source, R.id.template_day_empty, "field 'mTemplateDayEmpty'", TextView.class);
    target.mTemplateWeek = Utils.findRequiredView(source, R.id.template_week, "field 'mTemplateWeek'");
    target.mTemplateWeekTitle = Utils.findRequiredViewAsType(source, R.id.template_week_title, "field 'mTemplateWeekTitle'", TextView.class);
    target.mTemplateWeekTable = Utils.findRequiredViewAsType(source, R.id.template_week_table, "field 'mTemplateWeekTable'", TableView.class);
    target.mTemplateWeekTableTouch = Utils.findRequiredViewAsType(source, R.id.template_week_table_touch, "field 'mTemplateWeekTableTouch'", TableView.class);
    target.mTemplateWeekRolling = Utils.findRequiredView(source, R.id.template_week_rolling, "field 'mTemplateWeekRolling'");
    target.mTemplateWeekRollingTitle = Utils.findRequiredViewAsType(source, R.id.template_week_rolling_title, "field 'mTemplateWeekRollingTitle'", TextView.class);
    target.mTemplateWeekRollingTable = Utils.findRequiredViewAsType(source, R.id.template_week_rolling_table, "field 'mTemplateWeekRollingTable'", TableView.class);
    target.mTemplateWeekRollingTableTouch = Utils.findRequiredViewAsType(source, R.id.template_week_rolling_table_touch, "field 'mTemplateWeekRollingTableTouch'", TableView.class);
    target.mTemplateContent = Utils.findRequiredViewAsType(source, R.id.template_content, "field 'mTemplateContent'", ImageView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // Arrays are read from resources once here and stay set after unbind, which clears only views.
    target.mTemplates = res.getStringArray(R.array.ui_templates);
    target.mDayNames = res.getStringArray(R.array.days_long);
  }

  @Override
  public void unbind() {
    MenuActivity target = this.target;
    // A second unbind is an error; clearing target first makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no references to the bound views.
    target.mTemplateDay = null;
    target.mTemplateDayTitle1 = null;
    target.mTemplateDayTitle2 = null;
    target.mTemplateDayGrid = null;
    target.mTemplateDayGridTouch = null;
    target.mTemplateDayEmpty = null;
    target.mTemplateWeek = null;
    target.mTemplateWeekTitle = null;
    target.mTemplateWeekTable = null;
    target.mTemplateWeekTableTouch = null;
    target.mTemplateWeekRolling = null;
    target.mTemplateWeekRollingTitle = null;
    target.mTemplateWeekRollingTable = null;
    target.mTemplateWeekRollingTableTouch = null;
    target.mTemplateContent = null;

    // The base class clears its own fields last, reversing the order of binding.
    super.unbind();
  }
}
