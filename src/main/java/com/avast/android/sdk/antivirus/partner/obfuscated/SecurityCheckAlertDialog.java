/*
 * Builds an alert dialog with a message, an optional statement containing a tappable privacy
 * phrase and an optional checkbox, and reports user actions through OnActionListener. The setters
 * only store values in fields; nothing reaches the views until applyStyles runs from onPostCreate
 * and again after show. The style steps look up views in alertDialog, which create() fills, and
 * before that they return without doing anything. The checked flag is shared by the checkbox
 * callback, the back-key listener and every listener report.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.support.dialog.R;

public class SecurityCheckAlertDialog extends AlertDialogBuilder {
    private String checkboxMessage;
    /**
     * Defaults to true, so the checkbox is shown unless setCheckboxVisible(false) is called.
     */
    private boolean checkboxVisible = true;

    /**
     * A value of zero or below makes setupStatement use the default privacy string; statementResId
     * follows the same rule for the statement.
     */
    private int privacyResId;

    private int statementResId;

    private boolean showStatement;

    /**
     * Seeded by setChecked, updated by the checkbox callback, and passed with every
     * OnActionListener call.
     */
    private boolean checked;

    private AlertDialog alertDialog;
    private Context context;

    private OnActionListener listener;

    /**
     * On a back-key down while the dialog is showing and a listener is set, reports onAction(-2,
     * checked). Returning false leaves the key unconsumed, so the dialog's normal back handling
     * still runs.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            int action = event.getAction();
            if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
                if (alertDialog != null && alertDialog.isShowing() && listener != null) {
                    listener.onAction(-2, checked);
                }

            }
            return false;
        }
    };

    public interface Placeholder {}

    public interface OnActionListener {
        void onAction(int which, boolean checked);
    }

    /**
     * The default checkbox text is loaded here, so a later setCheckboxMessage call overrides it.
     */
    public SecurityCheckAlertDialog(Context context) {
        super(context, R.style.COUIAlertDialog_Security_Bottom);
        this.context = context;
        loadCheckboxMessage();
    }

    /**
     * Wraps the whole message and attaches a LinkSpan over the privacy phrase only.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
     */
    private SpannableStringBuilder createPrivacyLinkSpan(String alertMsg, int privacyStart, int privacyLen) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(alertMsg);
        LinkSpan clickable = new LinkSpan(context);
        clickable.setSpanClickListener(new LinkSpan.SpanClickListener() {
            @Override
            public void onClick() {}
        });
        ssb.setSpan(clickable, privacyStart, privacyStart + privacyLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Finds the character offset under the touch and counts it as inside the phrase only when it
     * is strictly greater than the start and below the end. For example, start 9 and length 14
     * accept offsets 10 through 22. A down outside that range returns true, so the view's own
     * touch handling, including the link movement method, never sees that down. Inside the range
     * the view is marked pressed. Up or cancel clears the pressed state and redraws after 70 ms.
     * Returning false lets the movement method process the event.
     */
    private View.OnTouchListener createLinkTouchListener(int privacyStart, int privacyLen) {
        View.OnTouchListener linkListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!(v instanceof TextView)) {
                    return false;
                }

                TextView tv = (TextView) v;
                int action = event.getActionMasked();

                final float eventX = event.getX();
                final float eventY = event.getY();

                boolean isOutOfPrivacyRange = true;
                int offset = tv.getOffsetForPosition(eventX, eventY);
                if (offset > privacyStart && offset < privacyStart + privacyLen) {
                    isOutOfPrivacyRange = false;
                }
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (isOutOfPrivacyRange) {
                            return true;
                        }
                        tv.setPressed(true);
                        tv.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        tv.setPressed(false);
                        tv.postInvalidateDelayed(70);
                    default:
                        break;
                }

                return false;
            }
        };
        return linkListener;
    }

    private void loadCheckboxMessage() {
        this.checkboxMessage = context.getString(R.string.coui_security_alertdialog_checkbox_msg);
    }

    /**
     * Does nothing when there is no dialog or the found view is not the checkbox type. Because
     * this runs on both onPostCreate and show, visibility, state and text are reapplied each time.
     */
    private void setupCheckBox() {
        if (alertDialog == null) {
            return;
        }
        View layout = alertDialog.findViewById(R.id.coui_security_alert_dialog_checkbox);
        if (!(layout instanceof COUICheckBox)) {
            return;
        }

        if (!checkboxVisible) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            COUICheckBox checkBox = (COUICheckBox) layout;
            checkBox.setChecked(checked);
            checkBox.setText(checkboxMessage);
            int textSize = context.getResources().getDimensionPixelSize(R.dimen.coui_security_alert_dialog_checkbox_text_size);
            float scaleRatio = context.getResources().getConfiguration().fontScale;
            // The dimension's pixel size is adjusted for the user's font scale through
            // FontSizeUtils, with 5 passed as its third argument.
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.getSuitableFontSize(textSize, scaleRatio, 5));
            checkBox.setOnStateChangeListener(new COUICheckBox.c() {

                @Override
                public void n(COUICheckBox checkBox, int state) {
                    // Only state value 2 sets checked to true; any change is then reported as
                    // onAction(0, checked).
                    checked = state == 2;
                    if (listener != null) {
                        listener.onAction(0, checked);
                    }
                }
            });
        }
    }

    /**
     * Resizes the standard message view from its dimension and the current font scale; the int
     * cast drops any fraction of the adjusted size.
     */
    private void applyMessageTextSize() {
        if (alertDialog == null) {
            return;
        }
        View view = alertDialog.findViewById(android.R.id.message);
        if (view instanceof TextView) {
            float scale = context.getResources().getConfiguration().fontScale;
            int resId = R.dimen.coui_alert_dialog_builder_message_text_size;
            int textSize = context.getResources().getDimensionPixelSize(resId);
            textSize = (int) FontSizeUtils.getSuitableFontSize(textSize, scale, 5);
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    private void setupStatement() {
        if (alertDialog == null) {
            return;
        }
        TextView statementView = alertDialog.findViewById(R.id.coui_security_alertdialog_statement);
        if (statementView == null) {
            return;
        }
        if (!showStatement) {
            statementView.setVisibility(View.GONE);
        } else {
            // Custom resource ids are used when positive; otherwise defaults apply, and the
            // privacy text is formatted into the statement.
            String privacy = privacyResId <= 0 ? context.getString(R.string.coui_security_alertdailog_privacy) : context.getString(privacyResId);
            String alertMsg = statementResId <= 0 ? context.getString(R.string.coui_security_alertdailog_statement, privacy) : context.getString(statementResId, privacy);
            // Locates the phrase in the formatted text for the span and the touch range. For
            // example, "Read the %s" with "Privacy Policy" gives start 9 and length 14.
            int privacyStart = alertMsg.indexOf(privacy);
            int privacyLen= privacy.length();
            statementView.setVisibility(View.VISIBLE);
            // A transparent highlight hides the selection color that LinkMovementMethod would
            // paint on tap, and LinkMovementMethod is what delivers clicks to the span.
            statementView.setHighlightColor(Color.TRANSPARENT);
            statementView.setText(createPrivacyLinkSpan(alertMsg, privacyStart, privacyLen));
            statementView.setMovementMethod(LinkMovementMethod.getInstance());
            statementView.setOnTouchListener(createLinkTouchListener(privacyStart, privacyLen));
        }
    }


    /**
     * Message size, then statement, then checkbox; each step checks alertDialog on its own.
     */
    private void applyStyles() {
        applyMessageTextSize();
        setupStatement();
        setupCheckBox();
    }

    /**
     * Installs the back-key listener before creating the dialog.
     */
    @Override
    public AlertDialog create() {
        super.setOnKeyListener(onKeyListener);
        // Kept so the style steps and the back-key listener can reach the built dialog.
        alertDialog = super.create();
        return alertDialog;
    }


    @Override
    public void onPostCreate() {
        // The base post-create step runs first, then the fields are applied to the dialog's views.
        super.onPostCreate();
        applyStyles();
    }


    public SecurityCheckAlertDialog setCheckboxMessage(String msg) {
        this.checkboxMessage = msg;
        return this;
    }


    @Override
    public AlertDialog show() {
        // Styles are applied again after showing, so the views reflect the field values at display
        // time.
        alertDialog = super.show();
        applyStyles();
        return alertDialog;
    }

    public SecurityCheckAlertDialog setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }


    public SecurityCheckAlertDialog setCheckboxVisible(boolean visible) {
        this.checkboxVisible = visible;
        return this;
    }


    @Override
    public SecurityCheckAlertDialog setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
        super.setOnKeyListener(onKeyListener);
        return this;
    }


    /**
     * May be null; every report checks for a listener before calling it.
     */
    public SecurityCheckAlertDialog setListener(OnActionListener listener) {
        this.listener = listener;
        return this;
    }
}
