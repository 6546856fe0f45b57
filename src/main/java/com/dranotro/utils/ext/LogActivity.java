/*
 * A screen that shows the current log text in a monospace scrolling view, with a header button
 * that closes it and a reset button that clears both the log file and the display.
 */
package com.dranotro.utils.ext;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranotro.utils.L;

public class LogActivity extends AbstractActivity {

    TextView mLog;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.log);
        CustomizeUtils.prepareHeader(this, R.string.log, R.string.back);

        mLog = (TextView) findViewById(R.id.log_text);
        mLog.setTypeface(Typeface.MONOSPACE);
        mLog.setText(L.getLogContent());
        // After the first layout, the view scrolls to the end so the newest entries are visible.
        // The listener removes itself so later redraws do not force the view back down. The scroll
        // is posted so it runs after the ScrollView has measured its content.
        mLog.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                mLog.getViewTreeObserver().removeOnPreDrawListener(this);
                final ScrollView scroll = (ScrollView) findViewById(R.id.log_scroll);
                scroll.post(new Runnable() {

                    @Override
                    public void run() {
                        scroll.fullScroll(View.FOCUS_DOWN);
                    }
                });
                return true;
            }
        });

        findViewById(R.id.header_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.log_reset).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                L.resetLogFile();
                // The text is cleared directly because it is not reloaded from the file.
                mLog.setText("");
            }
        });
    }

}
