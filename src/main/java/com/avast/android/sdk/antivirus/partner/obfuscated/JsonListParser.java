package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads back a list of strings that was stored as its Gson JSON; an empty or blank text is an
 * empty list.
 */
public final class JsonListParser {
    private JsonListParser() {
    }

    public static List<String> parse(String json) {
        List<String> list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() { }.getType());
        return list != null ? list : new ArrayList<>();
    }
}
