/*
 * Fills a SauDialogBase with a version name, size, description and network prompt, then sets its
 * cancelability and one of four button states from the forced and extended flags. Positive (-1)
 * and negative (-2) clicks go to the optional per-dialog DialogCallback and then to the static
 * DialogListener. setDialogListener must supply that listener before any click arrives. A cancel
 * goes to the callback alone.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.DialogInterface;

public class DialogHelper {
    /**
     * Static, so one listener serves every dialog wired here; each setDialogListener call replaces
     * the previous one.
     */
    private static DialogListener dialogListener;

    private static void onSimpleCancel(DialogCallback dialogCallback, DialogInterface dialogInterface) {
        if (dialogCallback != null) {
            dialogCallback.onNegativeSimple();
        }
    }

    private static void onAltCancel(DialogCallback dialogCallback, DialogInterface dialogInterface) {
        if (dialogCallback != null) {
            dialogCallback.onNegativeExtended();
        }
    }

    public static void setDialogListener(DialogListener listener) {
        dialogListener = listener;
    }

    public static void configure(SauDialogBase sauDialogBase, String versionName, String size, String description, boolean primaryFlag, boolean secondaryFlag) {
        if (sauDialogBase == null) {
            return;
        }
        sauDialogBase.appendVersionName(versionName);
        sauDialogBase.appendSize(size);
        sauDialogBase.setDescription(description);
        // primaryFlag wins over secondaryFlag: both true or only primary gives prompt 2, only
        // secondary gives 0, and neither gives 1.
        if (primaryFlag) {
            sauDialogBase.setNetworkPrompt(2);
        } else if (secondaryFlag) {
            sauDialogBase.setNetworkPrompt(0);
        } else {
            sauDialogBase.setNetworkPrompt(1);
        }
    }

    public static void show(SauDialogBase sauDialogBase, boolean forced, boolean extended, DialogCallback dialogCallback) {
        if (sauDialogBase == null) {
            return;
        }
        // Button states by flag: extended and forced 7, extended only 6, simple and forced 9,
        // simple only 8; only forced dialogs are made non-cancelable.
        if (forced) {
            sauDialogBase.setCancelable(false);
        } else {
            sauDialogBase.setCancelable(true);
        }
        if (extended) {
            bindExtendedButtons(sauDialogBase, forced, dialogCallback);
        } else {
            bindSimpleButtons(sauDialogBase, forced, dialogCallback);
        }
    }

    private static void bindExtendedButtons(SauDialogBase sauDialogBase, boolean forced, DialogCallback dialogCallback) {
        // A cancel is reported to the callback only, as a negative extended answer, and never to
        // the listener.
        sauDialogBase.setOnCancelListener(dialogInterface -> onAltCancel(dialogCallback, dialogInterface));
        if (forced) {
            sauDialogBase.setButtonsForState(7);
            sauDialogBase.setClickListener(which -> onExtendedButton(dialogCallback, which));
            return;
        }
        sauDialogBase.setButtonsForState(6);
        sauDialogBase.setClickListener(which -> onAltExtendedButton(dialogCallback, which));
    }

    private static void onAltExtendedButton(DialogCallback dialogCallback, int i) {
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; any other button,
        // such as neutral (-3), does nothing.
        if (i == -2) {
            if (dialogCallback != null) {
                dialogCallback.onNegativeExtended();
            }
            dialogListener.onNegativeOptional();
        } else if (i != -1) {
        } else {
            if (dialogCallback != null) {
                dialogCallback.onPositiveExtended();
            }
            dialogListener.onPositiveExtended();
        }
    }

    private static void onExtendedButton(DialogCallback dialogCallback, int i) {
        if (i == -2) {
            if (dialogCallback != null) {
                dialogCallback.onNegativeExtended();
            }
            // The forced variant differs from the optional one only here, where it reports the
            // negative choice to the listener as onNegativeForced.
            dialogListener.onNegativeForced();
        } else if (i != -1) {
        } else {
            if (dialogCallback != null) {
                dialogCallback.onPositiveExtended();
            }
            dialogListener.onPositiveExtended();
        }
    }

    private static void bindSimpleButtons(SauDialogBase sauDialogBase, boolean forced, DialogCallback dialogCallback) {
        // The simple variants mirror the extended ones but call the simple callback methods, and a
        // cancel maps to onNegativeSimple.
        sauDialogBase.setOnCancelListener(dialogInterface -> onSimpleCancel(dialogCallback, dialogInterface));
        if (forced) {
            sauDialogBase.setButtonsForState(9);
            sauDialogBase.setClickListener(which -> onSimpleButton(dialogCallback, which));
            return;
        }
        sauDialogBase.setButtonsForState(8);
        sauDialogBase.setClickListener(which -> onAltSimpleButton(dialogCallback, which));
    }

    private static void onSimpleButton(DialogCallback dialogCallback, int i) {
        if (i == -2) {
            if (dialogCallback != null) {
                dialogCallback.onNegativeSimple();
            }
            // Example: a negative click on a forced simple dialog calls onNegativeSimple on the
            // callback, then onNegativeForced on the listener.
            dialogListener.onNegativeForced();
        } else if (i != -1) {
        } else {
            if (dialogCallback != null) {
                dialogCallback.onPositiveSimple();
            }
            dialogListener.onPositiveSimple();
        }
    }

    private static void onAltSimpleButton(DialogCallback dialogCallback, int i) {
        if (i == -2) {
            if (dialogCallback != null) {
                dialogCallback.onNegativeSimple();
            }
            dialogListener.onNegativeOptional();
        } else if (i != -1) {
        } else {
            if (dialogCallback != null) {
                dialogCallback.onPositiveSimple();
            }
            dialogListener.onPositiveSimple();
        }
    }
}
