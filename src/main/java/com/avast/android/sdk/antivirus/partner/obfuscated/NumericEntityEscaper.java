package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.IOException;
import java.io.Writer;

/**
 * Escapes code points inside or outside a given range to decimal numeric entities.
 */
@Deprecated
public class NumericEntityEscaper extends CodePointEscaper {

    /**
     * Constructs a <code>NumericEntityEscaper</code> between the specified values (inclusive).
     *
     * @param codePointLow
     *            lowest codepoint to escape
     * @param codePointHigh
     *            highest codepoint to escape
     * @return the newly created {@code NumericEntityEscaper} instance
     */
    public static NumericEntityEscaper between(final int codePointLow, final int codePointHigh) {
        // Both bounds are inclusive. With between(128, 255), 'é' (233) is written as "&#233;".
        return new NumericEntityEscaper(codePointLow, codePointHigh, true);
    }

    /** The lower bound. */
    private final int lowerBound;

    /** The upper bound. */
    private final int upperBound;

    /** Whether to escape between the bounds or outside them. */
    private final boolean between;

    /**
     * Constructs a <code>NumericEntityEscaper</code> for the specified range. The <code>below</code>
     * and <code>above</code> boundaries are inclusive when<code> between</code> is <code>true</code>
     * and exclusive when it is <code>false</code> .
     *
     * @param below
     *            int value representing the lowest codepoint boundary
     * @param above
     *            int value representing the highest codepoint boundary
     * @param between
     *            whether to escape between the boundaries or outside them
     */
    private NumericEntityEscaper(final int below, final int above, final boolean between) {
        this.lowerBound = below;
        this.upperBound = above;
        this.between = between;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean translate(final int codePoint, final Writer out) throws IOException {
    	boolean shouldEscape;
        if (between) {
            shouldEscape = codePoint >= lowerBound && codePoint <= upperBound;
        } else {
            // In outside mode the bounds are exclusive: a code point equal to either bound is not
            // escaped.
            shouldEscape = codePoint < lowerBound || codePoint > upperBound;
        }

        if (shouldEscape) {
            out.write("&#");
            // Radix 10 gives decimal entities, for example 233 becomes "&#233;".
            out.write(Integer.toString(codePoint, 10));
            out.write(';');
            return true;
        }
        return false;
    }
}
