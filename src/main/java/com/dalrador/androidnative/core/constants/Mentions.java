package com.dalrador.androidnative.core.constants;

/**
 * Provides constants shared across different classes and these are regarding mentions.
 */
public class Mentions {

    /**
     * The regular expression pattern to find mentions in the text.
     */
    public static final String MENTION_PATTERN = "(?:@\\[)(\\d+):([\\w\\s.']+)\\]";

    /**
     * Hidden constructor.
     */
    private Mentions() {
        // Throwing here stops instances from being made even through reflection. MENTION_PATTERN
        // matches text like "@[42:Jane O'Neil]". Group 1 captures the digits, e.g. "42". Group 2
        // captures the name, which may hold only word characters, whitespace, dots and
        // apostrophes, so a name with a hyphen does not match.
        throw new InstantiationError("Creating instances of this class is not allowed.");
    }
}
