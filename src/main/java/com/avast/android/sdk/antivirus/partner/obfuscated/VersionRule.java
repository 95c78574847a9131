/*
 * Parses rule strings made of a leading '-' or '+' and a dotted version whose parts are numbers or
 * '*', and tests versions against them. parse maps '-' to ruleType 1 and '+' to ruleType 2, checks
 * the body against VERSION_PATTERN, and compiles a regex. matchesVersion applies that regex to the
 * dotted text that joinVersion builds from a list of version parts.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VersionRule {

    public static final Pattern VERSION_PATTERN =
        Pattern.compile("(((\\d+|\\*{1}){1}\\.)*(\\d+|\\*{1}){1})");

    public final Pattern pattern;
    public final int ruleType;

    public VersionRule(int ruleType, Pattern pattern) {
        this.ruleType = ruleType;
        this.pattern = pattern;
    }

    public static String joinVersion(Iterable version) {
        StringBuilder sb = new StringBuilder();
        Iterator iterator = version.iterator();
        if (!iterator.hasNext()) {
            return "";
        }
        sb.append(iterator.next());
        while (iterator.hasNext()) {
            sb.append(".").append(iterator.next());
        }
        return sb.toString();
    }

    public static VersionRule parse(String rule) {
        // A rule needs a sign and at least one version character, so "+" alone returns null.
        if (TextUtils.isEmpty(rule) || rule.length() < 2) {
            return null;
        }
        int ruleType;
        char firstChar = rule.charAt(0);
        if (firstChar == '-') {
            ruleType = 1;
        } else if (firstChar == '+') {
            ruleType = 2;
        } else {
            return null;
        }

        // matches() requires the whole body to fit. E.g. "+1.2.*" passes, while "+1..2" and
        // "+1.2a" are logged and rejected.
        Matcher matcher = VERSION_PATTERN.matcher(rule.substring(1));
        if (!matcher.matches()) {
            DebugLogger.INSTANCE.log("Invalid rule was ignored, rule: " + rule);
            return null;
        }

        // Dots in the body are literal and each "*" matches any characters, so "1.*" matches
        // "1.2.3".
        Pattern pattern = Pattern.compile(Pattern.quote(rule.substring(1)).replace("*", "\\E.*\\Q"));
        return new VersionRule(ruleType, pattern);
    }

    public boolean matchesVersion(Iterable<Integer> version) {
        // The version [1, 2, 3] becomes "1.2.3", and the whole string must match the compiled
        // pattern.
        return this.pattern.matcher(joinVersion(version)).matches();
    }
}
