/*
 * Reads the whole file as UTF-8 and walks its lines. It fills a ModuleEntry from the MODULE and
 * FILE keys while copying each line before the "<...>" marker into a buffer, then compares the MD5
 * hex of that buffer with the marker's content. Malformed content raises ParseException; a missing
 * or mismatched marker raises FailedValidationException.
 */
package com.brarilia.mavapi.update;

import com.brarilia.mavapi.update.model.FileEntry;
import com.brarilia.mavapi.update.model.ModuleEntry;
import com.brarilia.mavapi.utils.Hashes;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import okio.BufferedSource;
import okio.Okio;

/**
 * Reads a module information file. Like the module index, it is KEY=VALUE lines closed by a line
 * "<md5>" holding the MD5 of the lines before it: MODULE=name, then one
 * FILE=path;size;zipSize;sha256;md5 line a file (a checksum may be empty, not both).
 */
public final class UpdateInfoParser {
    private UpdateInfoParser() {
    }

    public static ModuleEntry verifyAndParseFile(File file) throws IOException, ParseException, FailedValidationException {
        String text;
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            text = source.readUtf8();
        }
        if (text.isEmpty()) {
            throw new ParseException("Empty content", 0);
        }
        StringBuilder checked = new StringBuilder();
        String md5 = null;
        ModuleEntry module = new ModuleEntry();
        // Splits on LF or CRLF. The lines are rejoined with "\n" only, so both line endings give
        // the same checksum.
        for (String line : text.split("\r?\n")) {
            if (line.startsWith("<")) {
                // Drops the first and last characters, so "<abc>" gives "abc"; any lines after the
                // marker are ignored.
                md5 = line.substring(1, line.length() - 1);
                break;
            }
            // Each line counts toward the checksum, including lines without '=' that are not
            // parsed.
            checked.append(line).append("\n");
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq);
            // The value is everything after the first '=', so any further '=' stays in the value.
            String value = line.substring(eq + 1);
            if (key.equals("MODULE")) {
                module.name = value;
            } else if (key.equals("FILE")) {
                // The limit of -1 keeps trailing empty fields, so "a;1;2;;" still gives five
                // fields with an empty MD5.
                String[] fields = value.split(";", -1);
                if (fields.length != 5) {
                    throw new ParseException("Bad file entry: " + line, 0);
                }
                FileEntry entry = new FileEntry();
                entry.name = fields[0];
                try {
                    entry.fileSize = Long.parseLong(fields[1]);
                    entry.zipSize = Long.parseLong(fields[2]);
                } catch (NumberFormatException e) {
                    throw new ParseException("Bad file size: " + line, 0);
                }
                entry.fileSha256 = fields[3];
                entry.fileMd5 = fields[4];
                // A repeated path replaces the earlier entry but keeps that entry's first position
                // in the map's order.
                module.files.put(entry.name, entry);
            }
        }
        // Okio's hex is lowercase and equals is case-sensitive, so the marker must hold lowercase
        // hex.
        if (md5 == null || !Hashes.md5(checked.toString()).equals(md5)) {
            throw new FailedValidationException("Module information of " + file.getName());
        }
        return module;
    }
}
