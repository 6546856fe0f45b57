/*
 * Builds a settings screen of grouped entries and wires its buttons to maintenance actions: debug
 * and system reports, a log view, an update check, a heartbeat, an installation summary, launching
 * an app from a fixed package list, and root or device-owner operations. onCreateFinished is the
 * only place entries are added, and each button handler calls one of the package-private methods
 * below it. Actions with lasting effect ask for confirmation in a CustomDialog first. Report and
 * heartbeat work runs inside an anonymous BackgroundDialog whose success or error becomes a toast.
 */
package com.dranotro.utils.ext;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranotro.utils.L;
import com.dranotro.utils.LibUtils;
import com.dranotro.utils.dialogs.BackgroundDialog;
import com.dranotro.utils.dialogs.CustomDialog;
import com.dranotro.utils.dialogs.ViewDialog;
import com.dranotro.utils.ext.backend.DebugUtils;
import com.dranotro.utils.ext.backend.HeartbeatScripter;
import com.dranotro.utils.ext.execute.KioskUtils;
import com.dranotro.utils.ext.execute.LockTaskUtils;
import com.dranotro.utils.ext.execute.NativeUtils;
import com.dranotro.utils.ext.execute.RootUtils;
import com.dranotro.utils.ext.settings.AbstractSettingsActivity;
import com.dranotro.utils.ext.settings.EntryGroup;

import java.util.Arrays;
import java.util.List;

/**
 * Settings screen whose entry groups are built in onCreateFinished. Subclasses can add lines to
 * the installation summary through getExtraInstallationDetails.
 */
public class BaseSettingsActivity extends AbstractSettingsActivity {
    /**
     * Packages tried in list order by startTeamViewer; the first one with a launch intent is
     * started and the rest are ignored.
     */
    static final List<String> sTeamViewerPackages = Arrays.asList(
            "com.teamviewer.quicksupport.market.samsung",
            "com.teamviewer.quicksupport.market"
    );

    /**
     * Final, so every subclass keeps the same settings title.
     */
    @Override
    protected final int getTitleResId() {
        return R.string.settings;
    }

/**
 * Each braced block creates one EntryGroup and fills it, so the groups appear in block order. The
 * keys come from SettingsUtils; the third argument of each add call is the default used when the
 * key is unset.
 */
@Override
protected void onCreateFinished() {



		{
			EntryGroup group = getNewGroup();
			group.addInput(R.string.enter_admin_password, SettingsUtils.KEY_ADMIN_PASSWORD, InputType.TYPE_CLASS_TEXT, "");
			group.addBoolean(R.string.auto_start_app, SettingsUtils.KEY_AUTO_START_APP, false);
		}
		{
			EntryGroup group = getNewGroup();
			group.addBoolean(R.string.auto_dismiss, SettingsUtils.KEY_AUTO_DISMISS, true);
			group.addSeconds(R.string.auto_dismiss_interval, SettingsUtils.KEY_AUTO_DISMISS_INTERVAL, 30, 60);
		}
		{
			EntryGroup group = getNewGroup();
			group.addButton(R.string.log, R.string.show, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(BaseSettingsActivity.this, LogActivity.class));
				}
			});
			group.addButton(R.string.debug_report, R.string.send, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendReport(false);
				}
			});
			group.addBoolean(R.string.debug_report_nightly, SettingsUtils.KEY_NIGHTLY_REPORT, false);
			group.addButton(R.string.system_report, R.string.send, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendReport(true);
				}
			});
		}
		{
			EntryGroup group = getNewGroup();
			group.addButton(R.string.installation, R.string.show, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showInstallationDetails();
				}
			});
			group.addButton(R.string.team_viewer, R.string.open, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startTeamViewer();
				}
			});
			group.addButton(R.string.update_check, R.string.search, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateChecker.performCheck(BaseSettingsActivity.this, true, true);
				}
			});
			group.addButton(R.string.heartbeat, R.string.send, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendHeartbeat();
				}
			});

			// These four flags decide whether the root and device-owner group is built at all, and
			// which buttons it holds.
			boolean debug = AbstractApplication.from(this).isDebug();
			boolean rooted = NativeUtils.IS_ROOTED;
			boolean rootUtils = RootUtils.isSupported();
			boolean lockTaskUtils = LockTaskUtils.isSupported(this);
			// && binds tighter than ||, so the group is built when RootUtils is supported, or the
			// device is rooted, or debug and LockTaskUtils are both true. Example: not debug,
			// LockTaskUtils supported, not rooted and no RootUtils gives no group, so the
			// remove-owner button is hidden. In every case that builds the group, at least one of
			// the buttons below is added, so it is never empty.
			if (rootUtils || rooted || debug && lockTaskUtils) {
				group = getNewGroup();
				if (rootUtils) {
					group.addButton(R.string.show_system_ui, R.string.show, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							KioskUtils.getInstance(BaseSettingsActivity.this).stop(null);
						}
					});
				}
				if (rooted) {
					group.addButton(R.string.request_root, R.string.request, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							requestRoot();
						}
					});
				}
				// Offers setting the device owner only on rooted devices where neither RootUtils
				// nor LockTaskUtils is supported yet.
				if (rooted && !rootUtils && !lockTaskUtils) {
					group.addButton(R.string.device_owner_set, R.string.set, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setDeviceOwner();
						}
					});
				}
				if (lockTaskUtils) {
					group.addButton(R.string.device_owner_remove, R.string.remove, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeDeviceOwner();
						}
					});
				}
			}

		}
		
    }

    //region report
    void sendReport(final boolean systemReport) {
        // Confirmation step; the report is sent only after OK, and Cancel simply closes the
        // dialog.
        CustomDialog d = new CustomDialog(this);
        d.setTitle(systemReport ? R.string.system_report : R.string.debug_report);
        d.setMessage(R.string.report_info);
        d.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendReportInternal(systemReport);
            }
        });
        d.setNegativeButton(R.string.cancel, null);
        d.show();
    }

    /**
     * The report is built and sent inside loadInBackground; a system report and a debug report use
     * different DebugUtils calls.
     */
    void sendReportInternal(final boolean systemReport) {
        new BackgroundDialog<Void>(this) {
            @Override
            protected Void loadInBackground() throws Exception {
                if (systemReport) {
                    DebugUtils.sendSystemReport(mContext);
                } else {
                    DebugUtils.sendDebugReport(mContext, false);
                }
                return null;
            }

            @Override
            protected void onResult(Void result) {
                Toast.makeText(mContext, R.string.report_success, Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onError(Exception e) {
                L.e("Error while performing the background task!", e);
                // The exception message is placed into the report_error string, so the user sees
                // the cause. A null message is formatted by getString as the text "null".
                Toast.makeText(mContext, BaseSettingsActivity.this.getString(R.string.report_error, e.getMessage()), Toast.LENGTH_LONG).show();
            }
        };
    }
    //endregion

    //region team viewer
    void startTeamViewer() {
        CustomDialog d = new CustomDialog(this);
        d.setTitle(R.string.team_viewer);
        d.setMessage(R.string.team_viewer_info);
        d.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tries each listed package and launches the first one that has a launch intent.
                // The error toast is shown only when none of them is installed or launchable.
                PackageManager pm = getPackageManager();
                for (String teamViewerPackage : sTeamViewerPackages) {
                    Intent intent = pm.getLaunchIntentForPackage(teamViewerPackage);
                    if (intent != null) {
                        startActivity(intent);
                        return;
                    }
                }
                Toast.makeText(BaseSettingsActivity.this, R.string.team_viewer_error, Toast.LENGTH_LONG).show();
            }
        });
        d.setNegativeButton(R.string.cancel, null);
        d.show();
    }
    //endregion

    void sendHeartbeat() {
        // Same pattern as sendReportInternal: the heartbeat call runs in loadInBackground and each
        // outcome gets its own toast. The true argument is passed to HeartbeatScripter.heartbeat
        // unchanged.
        new BackgroundDialog<Void>(this) {
            @Override
            protected Void loadInBackground() throws Exception {
                HeartbeatScripter.heartbeat(mContext, true);
                return null;
            }

            @Override
            protected void onResult(Void result) {
                Toast.makeText(mContext, R.string.heartbeat_success, Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onError(Exception e) {
                L.e("Error while performing the background task!", e);
                Toast.makeText(mContext, BaseSettingsActivity.this.getString(R.string.heartbeat_error, e.getMessage()), Toast.LENGTH_LONG).show();
            }
        };
    }

    //region installation details
    void showInstallationDetails() {
        // Builds a plain-text block with fixed-width labels. Blank lines separate the sections,
        // and it is shown in a monospace TextView so the values line up.
        int padding = LibUtils.dipToPx(this, 16);

        AbstractApplication app = getApp();
        StringBuilder sb = new StringBuilder();
        // Each label with its trailing spaces is 15 characters wide (for example "Version-Name:"
        // is 13 characters plus 2 spaces), so every value starts in the same column.
        sb.append("Version-Name:  ").append(app.getVersionName()).append('\n');
        sb.append("Version-Code:  ").append(app.getVersionCode()).append('\n');
        sb.append('\n');
        sb.append("Debug:         ").append(app.isDebug()).append('\n');
        sb.append("Build-Type:    ").append(app.getBuildType()).append('\n');
        sb.append("Flavor:        ").append(app.getFlavor()).append('\n');
        sb.append("Build-Time:    ").append("09.03.2017 15:14:30").append('\n');
        sb.append('\n');
        sb.append("SDK-Version:   ").append(Build.VERSION.SDK_INT).append('\n');
        sb.append("Rooted:        ").append(NativeUtils.IS_ROOTED).append('\n');
        sb.append('\n');
        sb.append("RootUtils:     ").append(RootUtils.isSupported()).append('\n');
        sb.append("LockTaskUtils: ").append(LockTaskUtils.isSupported(this)).append('\n');
        sb.append('\n');
        sb.append("Device-ID:     ").append(ExtLibUtils.getDeviceId(this)).append('\n');
        sb.append('\n');
        // Extra rows from subclasses are appended after the Device-ID section. A null list adds
        // nothing.
        List<Pair<String, String>> extras = getExtraInstallationDetails();
        if (extras != null) {
            for (Pair<String, String> extra : extras) {
                // %-15s left-justifies the key and its ": " into 15 characters, matching the fixed
                // labels above. Example: "Ab: " is padded to 15 characters, while a key longer
                // than 13 characters is not cut and pushes its value further right.
                sb.append(String.format("%-15s", extra.first + ": ")).append(extra.second).append('\n');
            }
        }

        TextView textView = new TextView(this);
        textView.setTextColor(ContextCompat.getColor(this, R.color.fg_text_grey));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.medium));
        textView.setTypeface(Typeface.MONOSPACE);
        textView.setLineSpacing(0, 1.2f);
        textView.setPadding(padding, padding, padding, padding);
        // trim removes the trailing newlines left by the final section separators.
        textView.setText(sb.toString().trim());
        // The ScrollView lets the text scroll when the extra rows make it taller than the dialog.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        ViewDialog d = new ViewDialog(this, scrollView);
        d.setTitle(R.string.installation);
        d.setPositiveButton(R.string.ok, null);
        d.setCanceledOnTouchOutside(true);
        d.show();
    }

    /**
     * Hook for subclasses to append key/value lines. Returning null or an empty list leaves the
     * summary unchanged.
     */
    protected List<Pair<String, String>> getExtraInstallationDetails() {
        return null;
    }
    //endregion

    //region root and device owner
    void requestRoot() {
        try {
            // Runs whoami and exit through su. Root counts as granted only when a process is
            // returned and its exit code is 0; waitFor blocks this thread until the process ends.
            Process process = NativeUtils.executeSuCommand("whoami", "exit");
            if (process != null && process.waitFor() == 0) {
                Toast.makeText(this, R.string.request_root_success, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            L.e("Could not request root", e);
        }

        // Reached when the process is null, exits with a non-zero code, or throws, so all failure
        // paths end in the same error toast.
        Toast.makeText(this, R.string.request_root_error, Toast.LENGTH_LONG).show();
    }

    void setDeviceOwner() {
        // On success the screen is closed with finish, so it is rebuilt with new flags the next
        // time it opens.
        if (LockTaskUtils.setDeviceOwner(this)) {
            Toast.makeText(this, R.string.device_owner_set_success, Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(this, R.string.device_owner_set_failure, Toast.LENGTH_LONG).show();
        }
    }

    void removeDeviceOwner() {
        // Confirmation dialog; removal happens only after OK, in removeDeviceOwnerInternal.
        CustomDialog d = new CustomDialog(this);
        d.setTitle(R.string.device_owner_remove);
        d.setMessage(R.string.report_info);
        d.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeDeviceOwnerInternal();
            }
        });
        d.setNegativeButton(R.string.cancel, null);
        d.show();
    }

    void removeDeviceOwnerInternal() {
        // The return value of removeDeviceOwner, if any, is not checked; the success toast and
        // finish follow unconditionally.
        LockTaskUtils.removeDeviceOwner(this);
        Toast.makeText(this, R.string.device_owner_remove_success, Toast.LENGTH_LONG).show();
        finish();
    }
    //endregion
}
