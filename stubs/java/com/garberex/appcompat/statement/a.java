// Stand-in for the UI library's user-statement panel: icon, texts, links and agree/disagree buttons in a bottom sheet.
package com.garberex.appcompat.statement;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


public class a extends com.garberex.appcompat.panel.a {
    /** Told which button was tapped. */
    public interface f {
        /** The disagree (exit) button. */
        void a();

        /** The agree button. */
        void b();
    }

    private final ImageView iconView;
    private final TextView welcomeView;
    private final TextView titleView;
    private final TextView statementView;
    private final TextView secondStatementView;
    private final TextView protocolView;
    private final Button confirmButton;
    private final TextView exitButton;
    private f buttonListener;

    public a(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        welcomeView = new TextView(context);
        titleView = new TextView(context);
        statementView = new TextView(context);
        secondStatementView = new TextView(context);
        protocolView = new TextView(context);
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
        confirmButton = new Button(context);
        exitButton = new TextView(context);
        exitButton.setGravity(Gravity.CENTER);
        for (View v : new View[] {iconView, welcomeView, titleView, statementView, secondStatementView, protocolView,
                confirmButton, exitButton}) {
            content.addView(v);
        }
        secondStatementView.setVisibility(View.GONE);
        confirmButton.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.b();
            }
        });
        exitButton.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.a();
            }
        });
        setContentView(content);
    }

    /** The app's icon at the top. */
    public void D4(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    /** The greeting above the title. */
    public void H4(int textRes) {
        welcomeView.setText(textRes);
    }

    /** The title, usually the app's name. */
    public void A4(CharSequence title) {
        titleView.setText(title);
    }

    /** The statement text. */
    public void z4(CharSequence statement) {
        statementView.setText(statement);
    }

    /** A second statement text under the first. */
    public void G4(CharSequence statement) {
        secondStatementView.setText(statement);
        secondStatementView.setVisibility(statement == null ? View.GONE : View.VISIBLE);
    }

    /** The text with the links to the agreement and policy. */
    public void F4(CharSequence protocol) {
        protocolView.setText(protocol);
    }

    /** The agree button's text. */
    public void B4(CharSequence text) {
        confirmButton.setText(text);
    }

    /** The disagree button's text. */
    public void C4(CharSequence text) {
        exitButton.setText(text);
    }

    public void E4(f listener) {
        buttonListener = listener;
    }
}
