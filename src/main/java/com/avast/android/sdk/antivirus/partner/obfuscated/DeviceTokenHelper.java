/*
 * Turns a device identifier into a token. Bytes that are not letters or digits become '0', the
 * device model is prepended, and the result is hashed by Md5Util.md5Short. The token is the
 * prefix, then the hash, a comma, and ChecksumUtil's value over the hash.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

public class DeviceTokenHelper {
	private static String prefix = "G0";

	private static boolean isAlphanumeric(byte b) {
		if (b >= '0' && b <= '9')
			return true;
		if (b >= 'a' && b <= 'z')
			return true;
		if (b >= 'A' && b <= 'Z')
			return true;
		return false;
	}

	static boolean isBlank(String value) {
		if (value == null)
			return true;
		return "".equals(value.trim());
	}

	@SuppressLint("DefaultLocale")
	public static String buildDeviceToken(String imei) {
		// Null or whitespace-only input is returned unchanged, so null stays null.
		if (isBlank(imei))
			return imei;
		byte[] newbs = imei.getBytes();
		for (int i = 0; i < newbs.length; i++) {
			// Any byte outside ASCII letters and digits becomes '0' (0x30), and so does each byte
			// of a multibyte character. For example, "12-34" becomes "12034".
			if (!isAlphanumeric(newbs[i]))
				newbs[i] = 0x30;
		}

		String newImei = Md5Util.md5Short(Build.MODEL + new String(newbs));
		// A null or empty hash becomes "", so the getBytes call below never runs on null.
		if (TextUtils.isEmpty(newImei))
			newImei = "";

		String temp = ChecksumUtil.compute(newImei.getBytes());
		return prefix + newImei + "," + temp;
	}

}
