package com.brarilia.mavapi.update.model;

import java.util.LinkedHashMap;

/** A module's information file: its files by name. */
public class ModuleEntry {
    public String name;
    public final LinkedHashMap<String, FileEntry> files = new LinkedHashMap<>();
}
