package com.avast.android.sdk.antivirus.partner.scan;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * For each file there is an ID and file name.
 */
public enum DatabaseFile {
	/**
	 * ID: 0
	 * Name: db_dex.nmp
	 */
	DEX_NAM_ID((short) 0, "db_dex.nmp"),

	/**
	 * ID: 1
	 * Name: db_dex.map
	 */
	DEX_DAT_ID((short) 1, "db_dex.map"),

	/**
	 * ID: 2
	 * Name: db_elfa.nmp
	 */
	ELFA_NAM_ID((short) 2, "db_elfa.nmp"),

	/**
	 * ID: 3
	 * Name: db_elfa.map
	 */
	ELFA_DAT_ID((short) 3, "db_elfa.map"),

	/**
	 * ID: 4
	 * Name: db_evoapk.dat
	 */
	EVO_GEN_DAT_ID((short) 4, "db_evoapk.dat"),

	/**
	 * ID: 5
	 * Name: db_crt.dat
	 */
	CERTIFICATES_DAT_ID((short) 5, "db_crt.dat"),

	/**
	 * ID: 6
	 * Name: vps.prop
	 */
	VPS_PROPERTIES_ID((short) 6, "vps.prop");



	/**
	 * Lookup from id to constant, filled once when the class loads. Ids must stay unique: a
	 * repeated id would leave only the later constant in the map. An unlisted id gets null back.
	 */
	public static final Map<Short, DatabaseFile> byId = new HashMap<>();

	static {
		for (DatabaseFile r : EnumSet.allOf(DatabaseFile.class)) {
			byId.put(r.getId(), r);
		}
	}

	public final short id;
	public final String fileName;

	DatabaseFile(short id, String fileName) {
		this.id = id;
		this.fileName = fileName;
	}

	/**
	 * Returns a fresh array on every call, listed by hand, so it must be updated whenever a
	 * constant is added.
	 */
	public static DatabaseFile[] all() {
		return new DatabaseFile[]{DEX_NAM_ID, DEX_DAT_ID, ELFA_NAM_ID, ELFA_DAT_ID, EVO_GEN_DAT_ID, CERTIFICATES_DAT_ID, VPS_PROPERTIES_ID};
	}

	public final short getId() {
		return id;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * For example, DEX_NAM_ID gives "assets/db_dex.nmp".
	 */
	public String getAssetPath() {
		return "assets/" + fileName;
	}
}
