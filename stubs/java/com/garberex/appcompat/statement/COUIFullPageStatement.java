// Stand-in for the UI library's COUIFullPageStatement: a full-page statement with the app's statement text.
package com.garberex.appcompat.statement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class COUIFullPageStatement extends LinearLayout {
    /** Told which button was tapped. */
    public interface f {
        /** The disagree (exit) button. */
        void a();

        /** The agree button. */
        void b();
    }

    private TextView appStatement;

    public COUIFullPageStatement(Context context) {
        this(context, null);
    }

    public COUIFullPageStatement(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIFullPageStatement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        TextView title = new TextView(context);
        appStatement = new TextView(context);
        content.addView(title);
        content.addView(appStatement);
        addView(content, 0);
    }

    /** The text view of the app's statement. */
    public TextView getAppStatement() {
        return appStatement;
    }
}
