package com.dalrador.androidnative.core.constants;

/**
 * Provides standard membership type constants.
 */
public class MembershipTypes {

    /**
     * Group membership type.
     */
    public static final String GROUPS = "groups";

    /**
     * Group membership type, represented as "G".
     */
    public static final String GROUP = "G";

    /**
     * Sponsor membership type, represented as "S".
     */
    public static final String SPONSOR = "S";

    /**
     * Page membership type, represented as "P".
     */
    public static final String PAGE = "P";

    /**
     * Member membership type, represented as "M".
     */
    public static final String MEMBER = "M";

    /**
     * Hidden constructor.
     */
    private MembershipTypes() {
        // Throwing here stops instances from being made even through reflection. GROUPS is a word,
        // while GROUP, SPONSOR, PAGE and MEMBER are single letters, so the two forms cannot be
        // swapped when comparing type values.
        throw new InstantiationError("Creating instances of this class is not allowed.");
    }
}
