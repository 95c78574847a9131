/*
 * Lists the prescan modes, each tied to an integer value, and byValue maps that integer back to
 * its constant.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum PrescanMode {
	PRESCAN_IGNORE(0),

	PRESCAN_FULL(1),

	PRESCAN_UNPACK(2);


	/**
	 * Filled once in the static block below. A lookup with an unmapped value such as 3 returns
	 * null.
	 */
	public static final Map<Integer,PrescanMode> byValue = new HashMap<Integer,PrescanMode>();

	static {
		for (PrescanMode r : EnumSet.allOf(PrescanMode.class)) {
			byValue.put(r.getValue(), r);
		}
	}

	public final int value;

	private PrescanMode(int value) {
		this.value = value;
	}

	public static PrescanMode[] all() {
		return new PrescanMode[] {PRESCAN_IGNORE, PRESCAN_FULL, PRESCAN_UNPACK};
	}

	public final int getValue() {
		return value;
	}

}
