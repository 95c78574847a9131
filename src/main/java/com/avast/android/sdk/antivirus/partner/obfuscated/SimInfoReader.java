package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's mobile country and network codes, or null without a usable SIM.
 */
public abstract class SimInfoReader {
    public static int[] getSimInfo(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return null;
        }
        String operator = telephony.getSimOperator();
        if (operator == null || operator.length() < 4) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(operator.substring(0, 3)), Integer.parseInt(operator.substring(3))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The SIM's operator code (MCC and MNC as one number), or null without a readable SIM.
     */
    public static Integer read(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getSimOperator();
        try {
            return operator == null || operator.isEmpty() ? null : Integer.valueOf(operator);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
