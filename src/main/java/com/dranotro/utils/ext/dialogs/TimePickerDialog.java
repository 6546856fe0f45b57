/*
 * Shows a 24-hour time picker in a CustomDialog, preset from a time string parsed by
 * ExtLibUtils.parseTime, and reports the choice through OnTimeSetListener. The set button passes
 * the picked time as "HH:mm" text, and the reset button calls onTimeReset. Cancel, back or a touch
 * outside close the dialog without calling the listener. The button handlers read mListener only
 * when clicked, so the listener may be attached after construction.
 */
package com.dranotro.utils.ext.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.dranotro.utils.dialogs.CustomDialog;
import com.dranotro.utils.ext.ExtLibUtils;
import com.dranotro.utils.ext.R;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerDialog extends CustomDialog {
	public interface OnTimeSetListener {
		void onTimeSet(String time);

		void onTimeReset();
	}

	final TimePicker mPicker;
	OnTimeSetListener mListener;

	public TimePickerDialog(final Context context, final String time) {
		super(context);

		final Calendar currentCalendar = ExtLibUtils.parseTime(time);

		mPicker = new TimePicker(context);
		// 24-hour mode matches the zero-padded "HH:mm" text handed to the listener.
		mPicker.setIs24HourView(true);
		mPicker.setCurrentHour(currentCalendar.get(Calendar.HOUR_OF_DAY));
		mPicker.setCurrentMinute(currentCalendar.get(Calendar.MINUTE));

		setAllowInputMethod(true);
		setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				if (mListener != null) {
					// %02d pads both fields, so hour 7 and minute 5 give "07:05"; the fixed locale
					// keeps the text independent of the device locale.
					mListener.onTimeSet(String.format(Locale.GERMAN,
							"%02d:%02d", mPicker.getCurrentHour(),
							mPicker.getCurrentMinute()));
				}
			}
		});
		setNeutralButton(R.string.reset, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				if (mListener != null) {
					mListener.onTimeReset();
				}
			}
		});
		setNegativeButton(R.string.cancel, null);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	public void setOnTimeSetListener(final OnTimeSetListener listener) {
		mListener = listener;
	}

	@Override
	protected View getCustomView(final ViewGroup container) {
		// Clears the container's side margins so the picker spans its full width; the cast needs
		// the container's layout params to be MarginLayoutParams, otherwise a ClassCastException
		// is thrown.
		final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
		lp.leftMargin = 0;
		lp.rightMargin = 0;
		container.setLayoutParams(lp);
		return mPicker;
	}
}
