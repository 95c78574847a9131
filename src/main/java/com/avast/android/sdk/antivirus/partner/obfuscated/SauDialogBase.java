/*
 * Base for an update dialog. The constructor inflates a layout with text views for version name,
 * size, network prompt and description, optionally tints them with a theme color, then passes the
 * view to the subclass through configureView. Subclasses create the Dialog, set the button labels
 * and implement show. The methods here act on that dialog only once the dialog field is set, and
 * they route button presses to the ButtonClickListener given through setClickListener.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oplus.sau.common.R;

public abstract class SauDialogBase {

    /**
     * Text views looked up once in createView and kept for the setters and append methods below.
     */
    private TextView versionNameView;
    private TextView sizeView;
    private TextView descriptionView;
    private TextView descriptionHeadView;
    private TextView networkPromptView;

    /**
     * Stays null until a subclass creates it; dismiss, setCancelable, setOnCancelListener and
     * setButtonsForState do nothing while it is null.
     */
    protected Dialog dialog;
    public ButtonClickListener callback;
    protected Context context;


    /**
     * createView runs first, so the text view fields are already set when configureView is called.
     * Because configureView is called from this constructor, it runs before any field initializers
     * of the subclass. It receives the color from DialogThemeUtil.getDefaultColor, not the theme
     * argument.
     */
    public SauDialogBase(Context context, Integer theme) {
        this.context = context;
        View dialogView = createView(theme);
        configureView(dialogView, DialogThemeUtil.getDefaultColor());
    }

    public abstract void show();

    protected abstract void configureView(View dialogView, int icon);

    protected abstract void setButtonLabels(String leftButton, String rightButtonLabel);

    public View createView(Integer theme) {
    /* inflate dialog */
        LayoutInflater factory = LayoutInflater.from(context);
        final View dialogView = factory.inflate(R.layout.sau_dialog_layout, null);
        versionNameView = (TextView) dialogView.findViewById(R.id.sau_dialog_vername);
        sizeView = (TextView) dialogView.findViewById(R.id.sau_dialog_size);
        networkPromptView = (TextView) dialogView.findViewById(R.id.sau_dialog_network_prompt);
        descriptionHeadView = (TextView) dialogView.findViewById(R.id.color_sau_dialog_description_head);
        descriptionView = (TextView) dialogView.findViewById(R.id.sau_dialog_description);

        // A null theme leaves the layout's own text colors; otherwise the int value becomes the
        // text color of all five views.
        if (theme != null) {
           versionNameView.setTextColor(theme.intValue());
            sizeView.setTextColor(theme.intValue());
            networkPromptView.setTextColor(theme.intValue());
            descriptionView.setTextColor(theme.intValue());
            descriptionHeadView.setTextColor(theme.intValue());
            descriptionView.setTextColor(theme.intValue());

        }
        return dialogView;
    }


    public void dismiss() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    protected DialogInterface.OnClickListener createClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Passes the clicked button's identifier, as given by DialogInterface, to the
                // listener set through setClickListener.
                callback.onButtonClick(whichButton);
            }
        };
    }

    public Dialog getDialog(){
        return dialog;
    }

    // Picks the button labels for the given update state (6..9); other states leave them unchanged
    public void setButtonsForState(int state) {
        // Without a dialog no labels are set, whatever the state.
        if(dialog != null) {
            switch (state) {
                // Each case passes the left label first and the right label second to
                // setButtonLabels.
                case 6: {
                    setButtonLabels(context.getString(R.string.sau_dialog_install_later), context.getString(R.string.sau_dialog_install_now));
                    break;
                }
                case 7: {
                    setButtonLabels(context.getString(R.string.sau_dialog_upgrade_exit), context.getString(R.string.sau_dialog_install_now));
                    break;
                }
                case 8: {
                    setButtonLabels(context.getString(R.string.sau_dialog_upgrade_later), context.getString(R.string.sau_dialog_upgrade_now));
                    break;
                }
                case 9: {
                    setButtonLabels(context.getString(R.string.sau_dialog_upgrade_exit), context.getString(R.string.sau_dialog_upgrade_now));
                    break;
                }
            }
        }
    }

    public void setCancelable(boolean cancelable) {
        if(dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public interface ButtonClickListener {
        void onButtonClick(int buttonId);
    }

    // 0 hides the prompt, 1 shows the mobile network prompt, 2 shows the downloaded prompt
    public void setNetworkPrompt(int state) {
        // Any other value leaves the prompt view as it is.
        switch (state) {
            case 0:
                networkPromptView.setVisibility(View.GONE);
                break;
            case 1:
                networkPromptView.setText(R.string.sau_dialog_mobile_propmt);
                networkPromptView.setVisibility(View.VISIBLE);
                break;
            case 2:
                networkPromptView.setText(R.string.sau_dialog_downloaded_prompt);
                networkPromptView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setClickListener(ButtonClickListener callback) {
        this.callback = callback;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        if(dialog != null)
            dialog.setOnCancelListener(cancelListener);
    }

    public void appendSize(String size) {
        // Appends to the text the size view already shows, so each call adds the value again
        // rather than replacing it.
        String text = (String) sizeView.getText();
        text += size;
        sizeView.setText(text);
    }

    public void setDescription(String desc) {
        descriptionView.setText(desc);
    }

    public void appendVersionName(String vname) {
        // Same appending as appendSize, applied to the version name view.
        String text = (String) versionNameView.getText();
        text += vname;
        versionNameView.setText(text);
    }
}
