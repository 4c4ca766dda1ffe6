/*
 * Converts honorific titles between three forms: a short code from toString and fromString, a
 * localized label from string resources, and the enum constant. getReadableSalutation gives a
 * single label, getReadableSalutationList builds a picker array in declaration order, and
 * getSalutationFromString maps a chosen label back. All three methods repeat the same mapping from
 * the ten constants to their resources, so a change to one must be mirrored in the other two.
 */
package com.dalrador.androidnative.core.enums;

import android.content.Context;

import com.dalrador.androidnative.core.R;

public enum Salutation {
    /**
     * NONE uses the empty code, so fromString("") returns NONE.
     */
    NONE(""),
    MR("MR"),
    MRS("MRS"),
    MS("MS"),
    /**
     * Codes are not always the uppercased name: MISS is "MSS", ATTY "ATT", COACH "COA", SISTER
     * "SR" and BROTHER "BR".
     */
    MISS("MSS"),
    DR("DR"),
    ATTY("ATT"),
    COACH("COA"),
    SISTER("SR"),
    BROTHER("BR");

    private final String mSalutationString;
    Salutation(final String salutationString){
        mSalutationString = salutationString;
    }

    public static Salutation fromString(String fieldString) {
        for(Salutation field : Salutation.values()) {
            if(field.toString().equals(fieldString)) {
                return field;
            }
        }
        // Unknown or null codes return null here, unlike Gender.fromString, which falls back to a
        // default, so callers must check for null.
        return null;
    }

    /**
     * A null salutation skips the switch and gets the none title from the final return, the same
     * as NONE.
     */
    public static String getReadableSalutation(Context context, Salutation salutation) {
        if(salutation != null) {
            switch (salutation) {
                case MR:
                    return context.getString(R.string.account_information__salutations__mr_title);
                case MRS:
                    return context.getString(R.string.account_information__salutations__mrs_title);
                case MS:
                    return context.getString(R.string.account_information__salutations__ms_title);
                case MISS:
                    return context.getString(R.string.account_information__salutations__miss_title);
                case ATTY:
                    return context.getString(R.string.account_information__salutations__att_title);
                case COACH:
                    return context.getString(R.string.account_information__salutations__coa_title);
                case DR:
                    return context.getString(R.string.account_information__salutations__dr_title);
                case SISTER:
                    return context.getString(R.string.account_information__salutations__sr_title);
                case BROTHER:
                    return context.getString(R.string.account_information__salutations__br_title);
                case NONE:
                    return context.getString(R.string.account_information__salutations__none_title);
            }
        }

        // Also reached by any constant that has no case in the switch, so every input yields a
        // non-null label.
        return context.getString(R.string.account_information__salutations__none_title);
    }

    /**
     * Slot i holds the label for values()[i], so a picker index maps straight back to a constant;
     * for example index 1 is MR's label. A constant without a case here would leave its slot null.
     */
    public static String[] getReadableSalutationList(Context context) {
        String[] salutationStrings = new String[Salutation.values().length];
        int i = 0;
        for(Salutation salutation : Salutation.values()) {
            switch (salutation) {
                case MR :
                    salutationStrings[i] = context.getString(R.string.account_information__salutations__mr_title);
                    break;
                case MRS:
                    salutationStrings[i] = context.getString(R.string.account_information__salutations__mrs_title);
                    break;
                case MS:
                    salutationStrings[i] = context.getString(R.string.account_information__salutations__ms_title);
                    break;
                case MISS:
                    salutationStrings[i] = context.getString(R.string.account_information__salutations__miss_title);
                    break;
                case ATTY:
                    salutationStrings[i] = context.getString(R.string.account_information__salutations__att_title);
                    break;
                case COACH:
                    salutationStrings[i] = context.getString(R.string.account_information__salutations__coa_title);
                    break;
                case DR:
                    salutationStrings[i] = context.getString(R.string.account_information__salutations__dr_title);
                    break;
                case SISTER:
                    salutationStrings[i] = context.getString(R.string.account_information__salutations__sr_title);
                    break;
                case BROTHER:
                    salutationStrings[i] = context.getString(R.string.account_information__salutations__br_title);
                    break;
                case NONE:
                    salutationStrings[i] = context.getString(R.string.account_information__salutations__none_title);
                    break;
            }
            // The index advances once per constant, outside the switch, so the label order always
            // follows declaration order.
            i++;
        }
        return salutationStrings;
    }

    /**
     * Builds each constant's label with getReadableSalutation and compares. If two resources hold
     * the same text, the earlier check wins, since BROTHER is tested before SISTER.
     * readableSalutation must be non-null because equals is called on it.
     */
    public static Salutation getSalutationFromString(Context context, String readableSalutation) {
        if(readableSalutation.equals(getReadableSalutation(context, NONE))) {
            return NONE;
        } else if (readableSalutation.equals(getReadableSalutation(context, MR))) {
            return MR;
        } else if (readableSalutation.equals(getReadableSalutation(context, MRS))) {
            return MRS;
        } else if (readableSalutation.equals(getReadableSalutation(context, MS))) {
            return MS;
        } else if (readableSalutation.equals(getReadableSalutation(context, MISS))) {
            return MISS;
        } else if (readableSalutation.equals(getReadableSalutation(context, DR))) {
            return DR;
        } else if (readableSalutation.equals(getReadableSalutation(context, ATTY))) {
            return ATTY;
        } else if (readableSalutation.equals(getReadableSalutation(context, COACH))) {
            return COACH;
        } else if (readableSalutation.equals(getReadableSalutation(context, BROTHER))) {
            return BROTHER;
        } else if (readableSalutation.equals(getReadableSalutation(context, SISTER))) {
            return SISTER;
        } else {
            // A label that matches none of the resources, such as free text, maps to NONE rather
            // than null.
            return NONE;
        }
    }

    @Override
    public String toString() {
        return mSalutationString;
    }
}
