/*
 * Keeps an ordered list of Filter entries, each a display name plus a query value, for subclasses
 * to fill in their constructors. It turns that list into the forms the UI uses: selector items,
 * bottom-sheet options bound to one listener, or a logged JSON-style dump. Each conversion walks
 * mList from start to end into a new list, so output order matches insertion order. The nested
 * PGStates enum pairs each two-letter code with a string resource id, and subclasses iterate its
 * values(), so its declaration order is the order users see.
 */
package com.dalrador.androidnative.profile.filters;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.interfaces.CustomBottomSheetOptionsSelectedListener;
import com.dalrador.androidnative.core.models.CustomBottomSheetOption;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.SelectorItem;
import com.dalrador.androidnative.core.util.DLog;

import java.util.ArrayList;
import java.util.List;

public class PGFilterBase {

    /**
     * Starts empty and is filled only by subclass constructors, so the conversions on a bare
     * PGFilterBase return empty lists.
     */
    protected List<Filter> mList;

    public PGFilterBase() {
        mList = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy, so a caller that edits it changes what every later
     * getSelectors or getCustomBottomSheetOptions call on the shared instance produces.
     */
    public List<Filter> getFilters() {
        return mList;
    }

    public List<SelectorItem> getSelectors() {
        List<SelectorItem> thisList = new ArrayList<>();
        for (Filter item : mList) {
            // Each Filter becomes one SelectorItem with displayName first and queryValue second;
            // an empty mList gives an empty result.
            thisList.add(new SelectorItem(item.displayName, item.queryValue));
        }
        return thisList;
    }

    public List<CustomBottomSheetOption> getCustomBottomSheetOptions(CustomBottomSheetOptionsSelectedListener listener) {
        List<CustomBottomSheetOption> thisList = new ArrayList<>();

        for (Filter item : mList) {
            // Every option gets the same listener, so the handler has to tell options apart by the
            // Filter set on the next line.
            CustomBottomSheetOption option = new CustomBottomSheetOption(item.displayName, listener);
            // Attaching the whole Filter lets the handler read the query value of the picked
            // entry, not just its label.
            option.mFilter = item;
            thisList.add(option);
        }
        return thisList;
    }

    public void printOptionsJson() {
        StringBuilder sb = new StringBuilder();

        sb.append("[ ");

        for (Filter item : mList) {
            // For one entry with display X and param Y the finished text is [ { "display": "X",
            // "param": "Y" } , ], with each entry followed by " ,".
            sb.append("{ \"display\": \"").append(item.displayName).append("\", \"param\": \"").append(item.queryValue).append("\" } ,");
        }

        sb.append(" ]");

        // The tag and both marker lines use the runtime subclass's simple name, so dumps from
        // different filter utils can be told apart in the log.
        DLog.v(getClass().getSimpleName(), "//**  " + getClass().getSimpleName() + "Options  ************* Start");
        String logString = sb.toString();
        DLog.v(getClass().getSimpleName(), logString);
        DLog.v(getClass().getSimpleName(), "//**  " + getClass().getSimpleName() + "Options  ************* End");
    }

    /**
     * Each constant carries the code used as a query value and the resource id of its display
     * name.
     */
    public enum PGStates {
        AL("AL", R.string.pg_home_state_code_AL),
        AK("AK", R.string.pg_home_state_code_AK),
        AS("AS", R.string.pg_home_state_code_AS),
        AZ("AZ", R.string.pg_home_state_code_AZ),
        AR("AR", R.string.pg_home_state_code_AR),
        CA("CA", R.string.pg_home_state_code_CA),
        CO("CO", R.string.pg_home_state_code_CO),
        CT("CT", R.string.pg_home_state_code_CT),
        DE("DE", R.string.pg_home_state_code_DE),
        DC("DC", R.string.pg_home_state_code_DC),
        FM("FM", R.string.pg_home_state_code_FM),
        FL("FL", R.string.pg_home_state_code_FL),
        GA("GA", R.string.pg_home_state_code_GA),
        GU("GU", R.string.pg_home_state_code_GU),
        HI("HI", R.string.pg_home_state_code_HI),
        ID("ID", R.string.pg_home_state_code_ID),
        IL("IL", R.string.pg_home_state_code_IL),
        IN("IN", R.string.pg_home_state_code_IN),
        IA("IA", R.string.pg_home_state_code_IA),
        KS("KS", R.string.pg_home_state_code_KS),
        KY("KY", R.string.pg_home_state_code_KY),
        LA("LA", R.string.pg_home_state_code_LA),
        ME("ME", R.string.pg_home_state_code_ME),
        MH("MH", R.string.pg_home_state_code_MH),
        MD("MD", R.string.pg_home_state_code_MD),
        MA("MA", R.string.pg_home_state_code_MA),
        MI("MI", R.string.pg_home_state_code_MI),
        MN("MN", R.string.pg_home_state_code_MN),
        MS("MS", R.string.pg_home_state_code_MS),
        MO("MO", R.string.pg_home_state_code_MO),
        MT("MT", R.string.pg_home_state_code_MT),
        NE("NE", R.string.pg_home_state_code_NE),
        NV("NV", R.string.pg_home_state_code_NV),
        NH("NH", R.string.pg_home_state_code_NH),
        NJ("NJ", R.string.pg_home_state_code_NJ),
        NM("NM", R.string.pg_home_state_code_NM),
        NY("NY", R.string.pg_home_state_code_NY),
        /**
         * The constants nc, nd and mp are spelled in lower case, but getStateCode still returns
         * NC, ND and MP; code that needs the two-letter code should call getStateCode rather than
         * name().
         */
        nc("NC", R.string.pg_home_state_code_NC),
        nd("ND", R.string.pg_home_state_code_ND),
        mp("MP", R.string.pg_home_state_code_MP),
        OH("OH", R.string.pg_home_state_code_OH),
        OK("OK", R.string.pg_home_state_code_OK),
        OR("OR", R.string.pg_home_state_code_OR),
        PW("PW", R.string.pg_home_state_code_PW),
        PA("PA", R.string.pg_home_state_code_PA),
        PR("PR", R.string.pg_home_state_code_PR),
        RI("RI", R.string.pg_home_state_code_RI),
        SC("SC", R.string.pg_home_state_code_SC),
        SD("SD", R.string.pg_home_state_code_SD),
        TN("TN", R.string.pg_home_state_code_TN),
        TX("TX", R.string.pg_home_state_code_TX),
        UT("UT", R.string.pg_home_state_code_UT),
        VT("VT", R.string.pg_home_state_code_VT),
        VI("VI", R.string.pg_home_state_code_VI),
        VA("VA", R.string.pg_home_state_code_VA),
        WA("WA", R.string.pg_home_state_code_WA),
        WV("WV", R.string.pg_home_state_code_WV),
        WI("WI", R.string.pg_home_state_code_WI),
        WY("WY", R.string.pg_home_state_code_WY),
        AA("AA", R.string.pg_home_state_code_AA),
        AE("AE", R.string.pg_home_state_code_AE),
        AP("AP", R.string.pg_home_state_code_AP),
        UM("UM", R.string.pg_home_state_code_UM);

        private String mStateCode;
        private int mStringResId;

        /**
         * Both values are fixed per constant when the enum class loads and are never changed
         * afterwards.
         */
        PGStates(String stateCode, int stringResId) {
            this.mStateCode = stateCode;
            this.mStringResId = stringResId;
        }

        public String getStateCode() {
            return mStateCode;
        }

        public int getStringResId() {
            return mStringResId;
        }
    }
}
