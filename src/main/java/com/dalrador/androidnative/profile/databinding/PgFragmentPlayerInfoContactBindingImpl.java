/*
 * Keeps a player info and contact screen in step with a PGPlayerInfoContactViewModel by turning
 * its observable values into view visibility and text. The constructor locates all 91 views
 * through mapBindings, hands the named ones to the base class and keeps the rest in private
 * fields, then invalidates everything so the first pass fills every bound view. Later, a LiveData
 * change reported through onFieldChange, or a view model swap through setViewModel, sets bits in
 * mDirtyFlags and asks for a rebind. executeBindings then snapshots and clears those bits,
 * refetches only the matching LiveData values, re-registers their observers and pushes the results
 * into the views. Every read or write of mDirtyFlags happens under the binding's own monitor,
 * while the view updates run outside it.
 */
package com.dalrador.androidnative.profile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.profile.BR;
import com.dalrador.androidnative.profile.R;

/**
 * Binds the player info and contact layout to a PGPlayerInfoContactViewModel. Its 55 MutableLiveData
 * fields each own one dirty bit (0 to 54). Bit 55 means the view model changed, and bit 56 means full
 * invalidation.
 */
public class PgFragmentPlayerInfoContactBindingImpl extends PgFragmentPlayerInfoContactBinding {

    /**
     * Stays null because the layout pulls in no included layouts, so mapBindings has no include
     * slots to fill when it receives this value.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id that has no bound expression to the fixed slot in the bindings array where
     * mapBindings must place that view, so the constructor can pick it out by index.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both static fields are final and assigned once in this block when the class loads,
        // before any binding instance exists, so every instance shares the same table.
        sIncludes = null;
        // Claims slots 53 through 90 of the bindings array. The views that receive bound values
        // sit in slots 0 through 52, so the two ranges never overlap and together cover the 91
        // slots the public constructor requests.
        sViewsWithIds = new SparseIntArray();
        // Slot 53 holds the contact section header text, which goes to the base class but is never
        // updated by executeBindings.
        sViewsWithIds.put(R.id.pg_player_info_contact_player_contact_info_section_header, 53);
        // Slots 54 to 56 hold the text, chevron and line of header 1. Of that group, only the
        // container named pgPlayerInfoHeader1 has its visibility driven, from
        // summerTeamSectionVisibility.
        sViewsWithIds.put(R.id.pg_player_info_header_1text, 54);
        sViewsWithIds.put(R.id.pg_player_info_header_1chevron, 55);
        sViewsWithIds.put(R.id.pg_player_info_header_1line, 56);
        // The content area in slot 57, like those in slots 61, 65 and 80, is only located here. No
        // bound value is ever written to it.
        sViewsWithIds.put(R.id.pg_player_info_content_1, 57);
        // Slots 58 to 60 and 62 to 64 repeat the text, chevron and line pattern for headers 2 and
        // 3. Their containers take fallTeamSectionVisibility and coachSectionVisibility.
        sViewsWithIds.put(R.id.pg_player_info_header_2text, 58);
        sViewsWithIds.put(R.id.pg_player_info_header_2chevron, 59);
        sViewsWithIds.put(R.id.pg_player_info_header_2line, 60);
        sViewsWithIds.put(R.id.pg_player_info_content_2, 61);
        sViewsWithIds.put(R.id.pg_player_info_header_3text, 62);
        sViewsWithIds.put(R.id.pg_player_info_header_3chevron, 63);
        sViewsWithIds.put(R.id.pg_player_info_header_3line, 64);
        sViewsWithIds.put(R.id.pg_player_info_content_3, 65);
        // The academics header parts fill slots 66 to 68 and the academics content fills slot 69.
        // Only pgPlayerInfoHeaderAcademics receives a bound visibility, from
        // academicsSectionVisibility.
        sViewsWithIds.put(R.id.pg_player_info_header_academics_text, 66);
        sViewsWithIds.put(R.id.pg_player_info_header_academics_chevron, 67);
        sViewsWithIds.put(R.id.pg_player_info_header_academics_line, 68);
        sViewsWithIds.put(R.id.pg_player_info_content_academics, 69);
        // The GPA, SAT and ACT containers and labels fill slots 70 to 75 and stay static. The text
        // views pgPlayerInfoContactGpaText, pgPlayerInfoContactSatText and
        // pgPlayerInfoContactActText sit in lower slots and get both text and visibility.
        sViewsWithIds.put(R.id.pg_player_info_contact_gpa_container, 70);
        sViewsWithIds.put(R.id.pg_player_info_contact_gpa_label, 71);
        sViewsWithIds.put(R.id.pg_player_info_contact_sat_container, 72);
        sViewsWithIds.put(R.id.pg_player_info_contact_sat_label, 73);
        sViewsWithIds.put(R.id.pg_player_info_contact_act_container, 74);
        sViewsWithIds.put(R.id.pg_player_info_contact_act_label, 75);
        // Header 4 and its text, chevron and line take slots 76 to 79. Unlike headers 1 to 3 and
        // the academics header, none of them has a bound visibility, so they stay as the layout
        // declares them.
        sViewsWithIds.put(R.id.pg_player_info_header_4, 76);
        sViewsWithIds.put(R.id.pg_player_info_header_4text, 77);
        sViewsWithIds.put(R.id.pg_player_info_header_4chevron, 78);
        sViewsWithIds.put(R.id.pg_player_info_header_4line, 79);
        sViewsWithIds.put(R.id.pg_player_info_content_4, 80);
        // The player, father and mother labels in slots 81 to 89 are never touched during binding.
        // Only their matching text views and the LinearLayouts mboundView34 to mboundView50
        // change.
        sViewsWithIds.put(R.id.pg_player_info_content_player_dob_label, 81);
        sViewsWithIds.put(R.id.pg_player_info_content_player_other_sports_label, 82);
        sViewsWithIds.put(R.id.pg_player_info_content_player_glasses_contacts_label, 83);
        sViewsWithIds.put(R.id.pg_player_info_content_player_father_name_label, 84);
        sViewsWithIds.put(R.id.pg_player_info_content_player_father_history_label, 85);
        sViewsWithIds.put(R.id.pg_player_info_content_player_father_college_label, 86);
        sViewsWithIds.put(R.id.pg_player_info_content_player_mother_name_label, 87);
        sViewsWithIds.put(R.id.pg_player_info_content_player_mother_history_label, 88);
        sViewsWithIds.put(R.id.pg_player_info_content_player_mother_college_label, 89);
        // Slot 90 is the highest index used anywhere, which is why the public constructor asks
        // mapBindings for 91 slots.
        sViewsWithIds.put(R.id.pg_player_info_content_bottom_line, 90);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    /**
     * Receives fullAddressText, tracked by bit 2. As with every mboundView field, the number in
     * the name is the view's index in the bindings array, here 3.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView3;
    /**
     * Receives mobilePhoneText, tracked by bit 4, and is read from bindings slot 5.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView5;
    /**
     * Receives homePhoneText, tracked by bit 6, and is read from bindings slot 7.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView7;
    /**
     * Receives emailText, tracked by bit 8, and is read from bindings slot 9.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView9;
    /**
     * A paywall view whose visibility comes from contactInfoSectionPaywallVisibility, bit 9. Its
     * text is never set here.
     */
    @NonNull
    private final com.dalrador.androidnative.base.views.PGPaywallView mboundView10;
    /**
     * Receives summerTeamNameText, tracked by bit 12, from bindings slot 13.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView13;
    /**
     * Paywall view for the summer team section. Its visibility follows
     * summerTeamSectionPaywallVisibility, bit 13.
     */
    @NonNull
    private final com.dalrador.androidnative.base.views.PGPaywallView mboundView14;
    /**
     * Receives fallTeamNameText, tracked by bit 16, from bindings slot 17.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView17;
    /**
     * Paywall view for the fall team section. Its visibility follows
     * fallTeamSectionPaywallVisibility, bit 17.
     */
    @NonNull
    private final com.dalrador.androidnative.base.views.PGPaywallView mboundView18;
    /**
     * Receives coachNameText, tracked by bit 20. Its surrounding row pgPlayerInfoContent3CoachName
     * is shown or hidden separately by bit 19.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView21;
    /**
     * Receives coachPhoneText, tracked by bit 22. Its row visibility is driven separately by bit
     * 21.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView23;
    /**
     * Receives coachEmailText, tracked by bit 24. Its row visibility is driven separately by bit
     * 23.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView25;
    /**
     * Paywall view for the coach section. Its visibility follows coachSectionPaywallVisibility,
     * bit 25.
     */
    @NonNull
    private final com.dalrador.androidnative.base.views.PGPaywallView mboundView26;
    /**
     * Paywall view beside the GPA value. Its visibility follows gpaPaywallVisibility, bit 29.
     */
    @NonNull
    private final com.dalrador.androidnative.base.views.PGPaywallView mboundView29;
    /**
     * Paywall view beside the SAT value. Its visibility follows satPaywallVisibility, bit 32.
     */
    @NonNull
    private final com.dalrador.androidnative.base.views.PGPaywallView mboundView31;
    /**
     * Paywall view beside the ACT value. Its visibility follows actPaywallVisibility, bit 35.
     */
    @NonNull
    private final com.dalrador.androidnative.base.views.PGPaywallView mboundView33;
    /**
     * Row whose visibility follows playerDOBVisibility, bit 36. The date text itself goes to
     * pgPlayerInfoContentPlayerDobText under bit 37.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView34;
    /**
     * Row whose visibility follows playerOtherSportsVisibility, bit 38.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView36;
    /**
     * Row whose visibility follows playerGlassesContactsVisibility, bit 40.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView38;
    /**
     * Row whose visibility follows playerFatherNameVisibility, bit 42.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView40;
    /**
     * Row whose visibility follows playerFatherHistoryVisibility, bit 44.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView42;
    /**
     * Row whose visibility follows playerFatherCollegeVisibility, bit 46.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView44;
    /**
     * Row whose visibility follows playerMotherNameVisibility, bit 48.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView46;
    /**
     * Row whose visibility follows playerMotherHistoryVisibility, bit 50.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView48;
    /**
     * Row whose visibility follows playerMotherCollegeVisibility, bit 52.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView50;
    /**
     * Paywall view for the additional info section. Its visibility follows
     * additionalInfoSectionPaywallVisibility, bit 54, the highest LiveData bit.
     */
    @NonNull
    private final com.dalrador.androidnative.base.views.PGPaywallView mboundView52;

    /**
     * Entry point for inflation code. It walks the already inflated root and collects its views
     * into an array before handing off to the private constructor.
     */
    public PgFragmentPlayerInfoContactBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an Object array of 91 slots. Tagged views land at their tag index, and
        // the views listed in sViewsWithIds land at the index stored for their id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 91, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled array and casts each slot to its declared view type. A layout whose view
     * at some index has a different type fails here with a ClassCastException.
     */
    private PgFragmentPlayerInfoContactBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 55 sizes the base class's observer slots, one per LiveData registered in
        // executeBindings under ids 0 through 54. The views that follow must stay in the base
        // class constructor's parameter order, which is not the order of their indices.
        super(bindingComponent, root, 55
            , (android.widget.LinearLayout) bindings[74]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[75]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[70]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[71]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[53]
            , (android.widget.LinearLayout) bindings[72]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[73]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[57]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[61]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[65]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[22]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[80]
            , (android.widget.LinearLayout) bindings[69]
            , (android.view.View) bindings[90]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[81]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[35]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[86]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[45]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[85]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[43]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[84]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[41]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[83]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[39]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[89]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[51]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[88]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[49]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[87]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[47]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[82]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[37]
            , (android.widget.LinearLayout) bindings[16]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[55]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[56]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[54]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[59]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[60]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[58]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[63]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[64]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[62]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[76]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[78]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[79]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[77]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[27]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[67]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[68]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[66]
            , (android.widget.LinearLayout) bindings[12]
            );
        // Slot 0 is the root scroll view. It is kept only so its tag can be cleared.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // mapBindings has already used the layout tags to find each view, so they are cleared
        // here. This leaves each view's tag free instead of holding the layout's marker string.
        this.mboundView0.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (androidx.appcompat.widget.AppCompatTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (androidx.appcompat.widget.AppCompatTextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (androidx.appcompat.widget.AppCompatTextView) bindings[9];
        this.mboundView9.setTag(null);
        // One of the PGPaywallView casts. If the layout changes the view type at slot 10,
        // construction fails on this line rather than during a later binding pass.
        this.mboundView10 = (com.dalrador.androidnative.base.views.PGPaywallView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView13 = (androidx.appcompat.widget.AppCompatTextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (com.dalrador.androidnative.base.views.PGPaywallView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView17 = (androidx.appcompat.widget.AppCompatTextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (com.dalrador.androidnative.base.views.PGPaywallView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView21 = (androidx.appcompat.widget.AppCompatTextView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView23 = (androidx.appcompat.widget.AppCompatTextView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView25 = (androidx.appcompat.widget.AppCompatTextView) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (com.dalrador.androidnative.base.views.PGPaywallView) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView29 = (com.dalrador.androidnative.base.views.PGPaywallView) bindings[29];
        this.mboundView29.setTag(null);
        this.mboundView31 = (com.dalrador.androidnative.base.views.PGPaywallView) bindings[31];
        this.mboundView31.setTag(null);
        this.mboundView33 = (com.dalrador.androidnative.base.views.PGPaywallView) bindings[33];
        this.mboundView33.setTag(null);
        this.mboundView34 = (android.widget.LinearLayout) bindings[34];
        this.mboundView34.setTag(null);
        this.mboundView36 = (android.widget.LinearLayout) bindings[36];
        this.mboundView36.setTag(null);
        this.mboundView38 = (android.widget.LinearLayout) bindings[38];
        this.mboundView38.setTag(null);
        this.mboundView40 = (android.widget.LinearLayout) bindings[40];
        this.mboundView40.setTag(null);
        this.mboundView42 = (android.widget.LinearLayout) bindings[42];
        this.mboundView42.setTag(null);
        this.mboundView44 = (android.widget.LinearLayout) bindings[44];
        this.mboundView44.setTag(null);
        this.mboundView46 = (android.widget.LinearLayout) bindings[46];
        this.mboundView46.setTag(null);
        this.mboundView48 = (android.widget.LinearLayout) bindings[48];
        this.mboundView48.setTag(null);
        this.mboundView50 = (android.widget.LinearLayout) bindings[50];
        this.mboundView50.setTag(null);
        this.mboundView52 = (com.dalrador.androidnative.base.views.PGPaywallView) bindings[52];
        this.mboundView52.setTag(null);
        // The named views held by the base class have their layout tags cleared too. Every view
        // that received a binding tag gets this treatment, whether it is stored here or in the
        // superclass.
        this.pgPlayerInfoContactPlayerContactInfoContainer.setTag(null);
        this.pgPlayerInfoContactAddressContainer.setTag(null);
        this.pgPlayerInfoContactMobilePhoneContainer.setTag(null);
        this.pgPlayerInfoContactHomePhoneContainer.setTag(null);
        this.pgPlayerInfoContactEmailContainer.setTag(null);
        this.pgPlayerInfoHeader1.setTag(null);
        this.pgPlayerInfoSummerTeamContainer.setTag(null);
        this.pgPlayerInfoHeader2.setTag(null);
        this.pgPlayerInfoFallTeamContainer.setTag(null);
        this.pgPlayerInfoHeader3.setTag(null);
        this.pgPlayerInfoContent3CoachName.setTag(null);
        this.pgPlayerInfoContent3CoachPhone.setTag(null);
        this.pgPlayerInfoContent3CoachEmail.setTag(null);
        this.pgPlayerInfoHeaderAcademics.setTag(null);
        this.pgPlayerInfoContactGpaText.setTag(null);
        this.pgPlayerInfoContactSatText.setTag(null);
        this.pgPlayerInfoContactActText.setTag(null);
        this.pgPlayerInfoContentPlayerDobText.setTag(null);
        this.pgPlayerInfoContentPlayerOtherSportsText.setTag(null);
        this.pgPlayerInfoContentPlayerGlassesContactsText.setTag(null);
        this.pgPlayerInfoContentPlayerFatherNameText.setTag(null);
        this.pgPlayerInfoContentPlayerFatherHistoryText.setTag(null);
        this.pgPlayerInfoContentPlayerFatherCollegeText.setTag(null);
        this.pgPlayerInfoContentPlayerMotherNameText.setTag(null);
        this.pgPlayerInfoContentPlayerMotherHistoryText.setTag(null);
        this.pgPlayerInfoContentPlayerMotherCollegeText.setTag(null);
        // Stores this binding on the root view so it can later be looked up from the view alone.
        setRootTag(root);
        // The field initializer of mDirtyFlags has already run by this point, and invalidateAll
        // replaces its all-ones value with just the full invalidation bit. That guarantees one
        // complete pass before anything is shown.
        invalidateAll();
    }

    /**
     * Forces every bound view to be refreshed on the next pass, whatever changed before.
     */
    @Override
    public void invalidateAll() {
        // Writes under the same monitor used by onFieldChange handlers and executeBindings, so a
        // concurrent bit set cannot be lost between read and write.
        synchronized(this) {
                // Assignment, not OR, because bit 56 alone already selects every block. Each mask
                // in executeBindings includes 0x100000000000000L, so any bits set earlier are
                // covered.
                mDirtyFlags = 0x100000000000000L;
        }
        // Schedules the pass rather than running it now. Several invalidations before the next
        // frame collapse into one executeBindings call.
        requestRebind();
    }

    /**
     * Reports whether executeBindings still has work queued, which the base class uses to decide
     * whether a pass is needed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, whether it belongs to one LiveData (0 to 54), the view model
            // swap (55) or full invalidation (56). The flags are cleared only inside
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Zero flags means the views already show the last values read. This layout has no child
        // bindings to ask as well.
        return false;
    }

    /**
     * Generic setter used when the caller knows only a BR id. It routes the one variable this
     * layout declares to its typed setter.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted. The object is cast without a check, so passing a
        // different type under that id throws ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((com.dalrador.androidnative.profile.viewmodels.PGPlayerInfoContactViewModel) variable);
        }
        else {
            // An unknown id sets nothing and reports false, so the caller can tell this layout has
            // no such variable.
            variableSet = false;
        }
            // Returns true only when the id matched and the view model was stored.
            return variableSet;
    }

    /**
     * Swaps the view model, which may be null, and marks bit 55. Every block in executeBindings
     * then refetches its LiveData from the new model and re-registers observers, dropping those of
     * the old one.
     */
    @Override
    public void setViewModel(@Nullable com.dalrador.androidnative.profile.viewmodels.PGPlayerInfoContactViewModel ViewModel) {
        // The reference is written outside the lock. executeBindings reads it once into a local,
        // so a single pass never mixes two view models.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 55 is ORed into each mask in executeBindings, so it alone triggers all 55 fetch
            // and apply blocks.
            mDirtyFlags |= 0x80000000000000L;
        }
        // Tells anyone observing this binding as an Observable that its viewModel property
        // changed.
        notifyPropertyChanged(BR.viewModel);
        // Queues a pass so the new model's values reach the views. Without it the swap would show
        // only after some other change.
        super.requestRebind();
    }

    /**
     * Called by the base class when an observed LiveData in slot localFieldId reports a change. A
     * true result is what makes the base class request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number is the id passed to updateLiveDataRegistration in executeBindings, so
        // each case must keep the same number as its registration there. Otherwise a change would
        // mark the wrong bit.
        switch (localFieldId) {
            case 0 :
                // Slots holding Integer visibility values cast to MutableLiveData of Integer. The
                // cast is unchecked, and the handler never reads the value anyway.
                return onChangeViewModelContactInfoSectionVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelFullAddressVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                // Text slots cast to MutableLiveData of String. As with the Integer slots, only
                // the slot number matters to the handler.
                return onChangeViewModelFullAddressText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelMobilePhoneVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelMobilePhoneText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelHomePhoneVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeViewModelHomePhoneText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelEmailVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeViewModelEmailText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelContactInfoSectionPaywallVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 10 :
                return onChangeViewModelSummerTeamSectionVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeViewModelSummerTeamNameVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 12 :
                return onChangeViewModelSummerTeamNameText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeViewModelSummerTeamSectionPaywallVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 14 :
                return onChangeViewModelFallTeamSectionVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 15 :
                return onChangeViewModelFallTeamNameVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 16 :
                return onChangeViewModelFallTeamNameText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 17 :
                return onChangeViewModelFallTeamSectionPaywallVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 18 :
                return onChangeViewModelCoachSectionVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 19 :
                return onChangeViewModelCoachNameVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 20 :
                return onChangeViewModelCoachNameText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 21 :
                return onChangeViewModelCoachPhoneVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 22 :
                return onChangeViewModelCoachPhoneText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 23 :
                return onChangeViewModelCoachEmailVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 24 :
                return onChangeViewModelCoachEmailText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 25 :
                return onChangeViewModelCoachSectionPaywallVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 26 :
                return onChangeViewModelAcademicsSectionVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 27 :
                return onChangeViewModelGpaText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 28 :
                return onChangeViewModelGpaTextVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 29 :
                return onChangeViewModelGpaPaywallVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 30 :
                return onChangeViewModelSatText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 31 :
                return onChangeViewModelSatTextVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 32 :
                return onChangeViewModelSatPaywallVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 33 :
                return onChangeViewModelActText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 34 :
                return onChangeViewModelActTextVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 35 :
                return onChangeViewModelActPaywallVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 36 :
                return onChangeViewModelPlayerDOBVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 37 :
                return onChangeViewModelPlayerDOBText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 38 :
                return onChangeViewModelPlayerOtherSportsVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 39 :
                return onChangeViewModelPlayerOtherSportsText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 40 :
                return onChangeViewModelPlayerGlassesContactsVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 41 :
                return onChangeViewModelPlayerGlassesContactsText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 42 :
                return onChangeViewModelPlayerFatherNameVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 43 :
                return onChangeViewModelPlayerFatherNameText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 44 :
                return onChangeViewModelPlayerFatherHistoryVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 45 :
                return onChangeViewModelPlayerFatherHistoryText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 46 :
                return onChangeViewModelPlayerFatherCollegeVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 47 :
                return onChangeViewModelPlayerFatherCollegeText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 48 :
                return onChangeViewModelPlayerMotherNameVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 49 :
                return onChangeViewModelPlayerMotherNameText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 50 :
                return onChangeViewModelPlayerMotherHistoryVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 51 :
                return onChangeViewModelPlayerMotherHistoryText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 52 :
                return onChangeViewModelPlayerMotherCollegeVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 53 :
                return onChangeViewModelPlayerMotherCollegeText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 54 :
                return onChangeViewModelAdditionalInfoSectionPaywallVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        // Ids outside 0 to 54 mark nothing and request no rebind.
        return false;
    }
    /**
     * Bit 0 marks contactInfoSectionVisibility. The next pass sees it under mask
     * 0x180000000000001L and sets pgPlayerInfoContactPlayerContactInfoContainer's visibility. Any
     * fieldId other than BR._all leaves the flags alone and returns false, and the LiveData
     * argument is ignored because the value is refetched later.
     */
    private boolean onChangeViewModelContactInfoSectionVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelContactInfoSectionVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 1 (0x2L) marks fullAddressVisibility. Mask 0x180000000000002L then refreshes
     * pgPlayerInfoContactAddressContainer's visibility.
     */
    private boolean onChangeViewModelFullAddressVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelFullAddressVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 2 (0x4L) marks fullAddressText. The next pass writes the new string, or null, into
     * mboundView3.
     */
    private boolean onChangeViewModelFullAddressText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelFullAddressText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 3 marks mobilePhoneVisibility, which drives pgPlayerInfoContactMobilePhoneContainer.
     */
    private boolean onChangeViewModelMobilePhoneVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelMobilePhoneVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 4 (0x10L) marks mobilePhoneText for mboundView5. Only BR._all counts as a change.
     */
    private boolean onChangeViewModelMobilePhoneText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMobilePhoneText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 5 (0x20L) marks homePhoneVisibility, applied to pgPlayerInfoContactHomePhoneContainer.
     */
    private boolean onChangeViewModelHomePhoneVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelHomePhoneVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 6 marks homePhoneText, copied into mboundView7 on the next pass.
     */
    private boolean onChangeViewModelHomePhoneText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelHomePhoneText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 7 (0x80L) marks emailVisibility, applied to pgPlayerInfoContactEmailContainer.
     */
    private boolean onChangeViewModelEmailVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelEmailVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 8 (0x100L) marks emailText for mboundView9.
     */
    private boolean onChangeViewModelEmailText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelEmailText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 9 marks contactInfoSectionPaywallVisibility, which shows or hides the paywall view
     * mboundView10.
     */
    private boolean onChangeViewModelContactInfoSectionPaywallVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelContactInfoSectionPaywallVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 10 (0x400L) marks summerTeamSectionVisibility. Mask 0x180000000000400L then reapplies it
     * to pgPlayerInfoHeader1.
     */
    private boolean onChangeViewModelSummerTeamSectionVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelSummerTeamSectionVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 11 marks summerTeamNameVisibility for pgPlayerInfoSummerTeamContainer.
     */
    private boolean onChangeViewModelSummerTeamNameVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelSummerTeamNameVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 12 (0x1000L) marks summerTeamNameText, written into mboundView13.
     */
    private boolean onChangeViewModelSummerTeamNameText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSummerTeamNameText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 13 marks summerTeamSectionPaywallVisibility for paywall view mboundView14.
     */
    private boolean onChangeViewModelSummerTeamSectionPaywallVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelSummerTeamSectionPaywallVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 14 (0x4000L) marks fallTeamSectionVisibility, applied to pgPlayerInfoHeader2.
     */
    private boolean onChangeViewModelFallTeamSectionVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelFallTeamSectionVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 15 marks fallTeamNameVisibility for pgPlayerInfoFallTeamContainer.
     */
    private boolean onChangeViewModelFallTeamNameVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelFallTeamNameVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 16 (0x10000L) marks fallTeamNameText, written into mboundView17.
     */
    private boolean onChangeViewModelFallTeamNameText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelFallTeamNameText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 17 marks fallTeamSectionPaywallVisibility for paywall view mboundView18.
     */
    private boolean onChangeViewModelFallTeamSectionPaywallVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelFallTeamSectionPaywallVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 18 (0x40000L) marks coachSectionVisibility, applied to pgPlayerInfoHeader3.
     */
    private boolean onChangeViewModelCoachSectionVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelCoachSectionVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 19 marks coachNameVisibility, which shows or hides pgPlayerInfoContent3CoachName.
     */
    private boolean onChangeViewModelCoachNameVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelCoachNameVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 20 (0x100000L) marks coachNameText for mboundView21.
     */
    private boolean onChangeViewModelCoachNameText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCoachNameText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 21 marks coachPhoneVisibility for pgPlayerInfoContent3CoachPhone.
     */
    private boolean onChangeViewModelCoachPhoneVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelCoachPhoneVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 22 (0x400000L) marks coachPhoneText for mboundView23.
     */
    private boolean onChangeViewModelCoachPhoneText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCoachPhoneText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 23 marks coachEmailVisibility for pgPlayerInfoContent3CoachEmail.
     */
    private boolean onChangeViewModelCoachEmailVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelCoachEmailVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 24 (0x1000000L) marks coachEmailText for mboundView25.
     */
    private boolean onChangeViewModelCoachEmailText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCoachEmailText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 25 marks coachSectionPaywallVisibility for paywall view mboundView26.
     */
    private boolean onChangeViewModelCoachSectionPaywallVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelCoachSectionPaywallVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 26 (0x4000000L) marks academicsSectionVisibility, applied to
     * pgPlayerInfoHeaderAcademics.
     */
    private boolean onChangeViewModelAcademicsSectionVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelAcademicsSectionVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 27 marks gpaText. It shares its target, pgPlayerInfoContactGpaText, with bit 28, but the
     * two bits refresh text and visibility independently.
     */
    private boolean onChangeViewModelGpaText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelGpaText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 28 (0x10000000L) marks gpaTextVisibility. Changing it does not rewrite the GPA text.
     */
    private boolean onChangeViewModelGpaTextVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelGpaTextVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 29 marks gpaPaywallVisibility for paywall view mboundView29.
     */
    private boolean onChangeViewModelGpaPaywallVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelGpaPaywallVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 30 (0x40000000L) marks satText for pgPlayerInfoContactSatText.
     */
    private boolean onChangeViewModelSatText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSatText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 31 marks satTextVisibility. It is the last bit below 2 to the 32nd, so from here on the
     * constants need the long suffix to fit.
     */
    private boolean onChangeViewModelSatTextVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelSatTextVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 32 (0x100000000L) marks satPaywallVisibility for paywall view mboundView31. It is the
     * first bit outside the low 32, so it depends on the long arithmetic.
     */
    private boolean onChangeViewModelSatPaywallVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelSatPaywallVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 33 marks actText for pgPlayerInfoContactActText.
     */
    private boolean onChangeViewModelActText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelActText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 34 (0x400000000L) marks actTextVisibility on the same ACT text view.
     */
    private boolean onChangeViewModelActTextVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelActTextVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 35 marks actPaywallVisibility for paywall view mboundView33.
     */
    private boolean onChangeViewModelActPaywallVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelActPaywallVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 36 (0x1000000000L) marks playerDOBVisibility, applied to the row mboundView34.
     */
    private boolean onChangeViewModelPlayerDOBVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelPlayerDOBVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 37 marks playerDOBText, written into pgPlayerInfoContentPlayerDobText.
     */
    private boolean onChangeViewModelPlayerDOBText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPlayerDOBText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 38 (0x4000000000L) marks playerOtherSportsVisibility for row mboundView36.
     */
    private boolean onChangeViewModelPlayerOtherSportsVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelPlayerOtherSportsVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 39 marks playerOtherSportsText for pgPlayerInfoContentPlayerOtherSportsText.
     */
    private boolean onChangeViewModelPlayerOtherSportsText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPlayerOtherSportsText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 40 (0x10000000000L) marks playerGlassesContactsVisibility for row mboundView38.
     */
    private boolean onChangeViewModelPlayerGlassesContactsVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelPlayerGlassesContactsVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 41 marks playerGlassesContactsText for its text view.
     */
    private boolean onChangeViewModelPlayerGlassesContactsText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPlayerGlassesContactsText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 42 (0x40000000000L) marks playerFatherNameVisibility for row mboundView40.
     */
    private boolean onChangeViewModelPlayerFatherNameVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelPlayerFatherNameVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 43 marks playerFatherNameText for pgPlayerInfoContentPlayerFatherNameText.
     */
    private boolean onChangeViewModelPlayerFatherNameText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPlayerFatherNameText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 44 (0x100000000000L) marks playerFatherHistoryVisibility for row mboundView42.
     */
    private boolean onChangeViewModelPlayerFatherHistoryVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelPlayerFatherHistoryVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 45 marks playerFatherHistoryText for its text view.
     */
    private boolean onChangeViewModelPlayerFatherHistoryText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPlayerFatherHistoryText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 46 (0x400000000000L) marks playerFatherCollegeVisibility for row mboundView44.
     */
    private boolean onChangeViewModelPlayerFatherCollegeVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelPlayerFatherCollegeVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 47 marks playerFatherCollegeText for pgPlayerInfoContentPlayerFatherCollegeText.
     */
    private boolean onChangeViewModelPlayerFatherCollegeText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPlayerFatherCollegeText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 48 (0x1000000000000L) marks playerMotherNameVisibility for row mboundView46.
     */
    private boolean onChangeViewModelPlayerMotherNameVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelPlayerMotherNameVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 49 marks playerMotherNameText for pgPlayerInfoContentPlayerMotherNameText.
     */
    private boolean onChangeViewModelPlayerMotherNameText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPlayerMotherNameText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 50 (0x4000000000000L) marks playerMotherHistoryVisibility for row mboundView48.
     */
    private boolean onChangeViewModelPlayerMotherHistoryVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelPlayerMotherHistoryVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 51 marks playerMotherHistoryText for its text view.
     */
    private boolean onChangeViewModelPlayerMotherHistoryText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPlayerMotherHistoryText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 52 (0x10000000000000L) marks playerMotherCollegeVisibility for row mboundView50. Its
     * mask is 0x190000000000000L, the bit plus 55 and 56.
     */
    private boolean onChangeViewModelPlayerMotherCollegeVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelPlayerMotherCollegeVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 53 marks playerMotherCollegeText, with mask 0x1a0000000000000L in executeBindings.
     */
    private boolean onChangeViewModelPlayerMotherCollegeText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPlayerMotherCollegeText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 54 (0x40000000000000L) is the last per-LiveData bit and marks
     * additionalInfoSectionPaywallVisibility for mboundView52. Adding a new observed value would
     * need bit 57 or higher, since 55 and 56 are taken.
     */
    private boolean onChangeViewModelAdditionalInfoSectionPaywallVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelAdditionalInfoSectionPaywallVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs when a rebind is due. It first fetches every dirty value into locals, then applies them
     * to views in a second sweep that uses the same masks, so a view is written only when its
     * value was just read.
     */
    @Override
    protected void executeBindings() {
        // Takes a snapshot of the flags and zeroes them in one locked step. A change that arrives
        // while views are being updated sets a fresh bit and causes another pass instead of being
        // wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so every block in this pass uses the same model, even if setViewModel runs
        // meanwhile. That call sets bit 55 again, so the new model is picked up on the next pass.
        com.dalrador.androidnative.profile.viewmodels.PGPlayerInfoContactViewModel viewModel = mViewModel;
        // Visibility locals default to 0, which is View.VISIBLE. A missing view model or an empty
        // LiveData therefore shows the view rather than hiding it.
        int viewModelContactInfoSectionVisibilityGetValue = 0;
        int viewModelFullAddressVisibilityGetValue = 0;
        // Text locals default to null, so a missing view model or an unset LiveData passes null
        // text to the view.
        java.lang.String viewModelFullAddressTextGetValue = null;
        int viewModelMobilePhoneVisibilityGetValue = 0;
        java.lang.String viewModelMobilePhoneTextGetValue = null;
        int viewModelHomePhoneVisibilityGetValue = 0;
        java.lang.String viewModelHomePhoneTextGetValue = null;
        int viewModelEmailVisibilityGetValue = 0;
        java.lang.String viewModelEmailTextGetValue = null;
        int viewModelContactInfoSectionPaywallVisibilityGetValue = 0;
        int viewModelSummerTeamSectionVisibilityGetValue = 0;
        int viewModelSummerTeamNameVisibilityGetValue = 0;
        java.lang.String viewModelSummerTeamNameTextGetValue = null;
        int viewModelSummerTeamSectionPaywallVisibilityGetValue = 0;
        int viewModelFallTeamSectionVisibilityGetValue = 0;
        int viewModelFallTeamNameVisibilityGetValue = 0;
        java.lang.String viewModelFallTeamNameTextGetValue = null;
        int viewModelFallTeamSectionPaywallVisibilityGetValue = 0;
        int viewModelCoachSectionVisibilityGetValue = 0;
        int viewModelCoachNameVisibilityGetValue = 0;
        java.lang.String viewModelCoachNameTextGetValue = null;
        int viewModelCoachPhoneVisibilityGetValue = 0;
        java.lang.String viewModelCoachPhoneTextGetValue = null;
        int viewModelCoachEmailVisibilityGetValue = 0;
        java.lang.String viewModelCoachEmailTextGetValue = null;
        int viewModelCoachSectionPaywallVisibilityGetValue = 0;
        int viewModelAcademicsSectionVisibilityGetValue = 0;
        java.lang.String viewModelGpaTextGetValue = null;
        int viewModelGpaTextVisibilityGetValue = 0;
        int viewModelGpaPaywallVisibilityGetValue = 0;
        java.lang.String viewModelSatTextGetValue = null;
        int viewModelSatTextVisibilityGetValue = 0;
        int viewModelSatPaywallVisibilityGetValue = 0;
        java.lang.String viewModelActTextGetValue = null;
        int viewModelActTextVisibilityGetValue = 0;
        int viewModelActPaywallVisibilityGetValue = 0;
        int viewModelPlayerDOBVisibilityGetValue = 0;
        java.lang.String viewModelPlayerDOBTextGetValue = null;
        int viewModelPlayerOtherSportsVisibilityGetValue = 0;
        java.lang.String viewModelPlayerOtherSportsTextGetValue = null;
        int viewModelPlayerGlassesContactsVisibilityGetValue = 0;
        java.lang.String viewModelPlayerGlassesContactsTextGetValue = null;
        int viewModelPlayerFatherNameVisibilityGetValue = 0;
        java.lang.String viewModelPlayerFatherNameTextGetValue = null;
        int viewModelPlayerFatherHistoryVisibilityGetValue = 0;
        java.lang.String viewModelPlayerFatherHistoryTextGetValue = null;
        int viewModelPlayerFatherCollegeVisibilityGetValue = 0;
        java.lang.String viewModelPlayerFatherCollegeTextGetValue = null;
        int viewModelPlayerMotherNameVisibilityGetValue = 0;
        java.lang.String viewModelPlayerMotherNameTextGetValue = null;
        int viewModelPlayerMotherHistoryVisibilityGetValue = 0;
        java.lang.String viewModelPlayerMotherHistoryTextGetValue = null;
        int viewModelPlayerMotherCollegeVisibilityGetValue = 0;
        java.lang.String viewModelPlayerMotherCollegeTextGetValue = null;
        int viewModelAdditionalInfoSectionPaywallVisibilityGetValue = 0;

        // 0x1ffffffffffffffL covers bits 0 through 56, every bit this class ever sets. With none
        // of them set the fetch phase is skipped.
        if ((dirtyFlags & 0x1ffffffffffffffL) != 0) {
            // Each mask is one LiveData bit plus bits 55 and 56. For example, 0x180000000000001L
            // is bit 0 plus 0x80000000000000L and 0x100000000000000L, so the block runs for its
            // own change, a view model swap or full invalidation.
            if ((dirtyFlags & 0x180000000000001L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelContactInfoSectionVisibility = null;
                if (viewModel != null) {
                    // With a null view model the LiveData stays null. That both clears the
                    // observer for this slot and leaves the visibility at its default of 0.
                    viewModelContactInfoSectionVisibility = viewModel.getContactInfoSectionVisibility();
                }
                // Points observer slot 0 at the current LiveData, replacing any observer on a
                // LiveData from an older model. Passing null drops the slot's observer. LiveData
                // is observed only after a lifecycle owner has been set on the binding.
                updateLiveDataRegistration(0, viewModelContactInfoSectionVisibility);
                // safeUnbox turns a null Integer into 0. A LiveData that exists but holds no value
                // still yields View.VISIBLE rather than throwing.
                viewModelContactInfoSectionVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelContactInfoSectionVisibility != null
                        ? viewModelContactInfoSectionVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000000000002L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelFullAddressVisibility = null;
                if (viewModel != null) {
                    viewModelFullAddressVisibility = viewModel.getFullAddressVisibility();
                }
                updateLiveDataRegistration(1, viewModelFullAddressVisibility);
                viewModelFullAddressVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelFullAddressVisibility != null
                        ? viewModelFullAddressVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000000000004L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFullAddressText = null;
                if (viewModel != null) {
                    viewModelFullAddressText = viewModel.getFullAddressText();
                }
                updateLiveDataRegistration(2, viewModelFullAddressText);
                // Text blocks skip safeUnbox and keep null when the LiveData is missing. Both
                // cases end as null text in mboundView3.
                if (viewModelFullAddressText != null) {
                    viewModelFullAddressTextGetValue = viewModelFullAddressText.getValue();
                }
            }
            if ((dirtyFlags & 0x180000000000008L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelMobilePhoneVisibility = null;
                if (viewModel != null) {
                    viewModelMobilePhoneVisibility = viewModel.getMobilePhoneVisibility();
                }
                updateLiveDataRegistration(3, viewModelMobilePhoneVisibility);
                viewModelMobilePhoneVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMobilePhoneVisibility != null
                        ? viewModelMobilePhoneVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000000000010L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMobilePhoneText = null;
                if (viewModel != null) {
                    viewModelMobilePhoneText = viewModel.getMobilePhoneText();
                }
                updateLiveDataRegistration(4, viewModelMobilePhoneText);
                if (viewModelMobilePhoneText != null) {
                    viewModelMobilePhoneTextGetValue = viewModelMobilePhoneText.getValue();
                }
            }
            if ((dirtyFlags & 0x180000000000020L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelHomePhoneVisibility = null;
                if (viewModel != null) {
                    viewModelHomePhoneVisibility = viewModel.getHomePhoneVisibility();
                }
                updateLiveDataRegistration(5, viewModelHomePhoneVisibility);
                viewModelHomePhoneVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHomePhoneVisibility != null
                        ? viewModelHomePhoneVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000000000040L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelHomePhoneText = null;
                if (viewModel != null) {
                    viewModelHomePhoneText = viewModel.getHomePhoneText();
                }
                updateLiveDataRegistration(6, viewModelHomePhoneText);
                if (viewModelHomePhoneText != null) {
                    viewModelHomePhoneTextGetValue = viewModelHomePhoneText.getValue();
                }
            }
            if ((dirtyFlags & 0x180000000000080L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelEmailVisibility = null;
                if (viewModel != null) {
                    viewModelEmailVisibility = viewModel.getEmailVisibility();
                }
                updateLiveDataRegistration(7, viewModelEmailVisibility);
                viewModelEmailVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEmailVisibility != null
                        ? viewModelEmailVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000000000100L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmailText = null;
                if (viewModel != null) {
                    viewModelEmailText = viewModel.getEmailText();
                }
                updateLiveDataRegistration(8, viewModelEmailText);
                if (viewModelEmailText != null) {
                    viewModelEmailTextGetValue = viewModelEmailText.getValue();
                }
            }
            if ((dirtyFlags & 0x180000000000200L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelContactInfoSectionPaywallVisibility = null;
                if (viewModel != null) {
                    viewModelContactInfoSectionPaywallVisibility = viewModel.getContactInfoSectionPaywallVisibility();
                }
                updateLiveDataRegistration(9, viewModelContactInfoSectionPaywallVisibility);
                viewModelContactInfoSectionPaywallVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelContactInfoSectionPaywallVisibility != null
                        ? viewModelContactInfoSectionPaywallVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000000000400L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelSummerTeamSectionVisibility = null;
                if (viewModel != null) {
                    viewModelSummerTeamSectionVisibility = viewModel.getSummerTeamSectionVisibility();
                }
                updateLiveDataRegistration(10, viewModelSummerTeamSectionVisibility);
                viewModelSummerTeamSectionVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSummerTeamSectionVisibility != null
                        ? viewModelSummerTeamSectionVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000000000800L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelSummerTeamNameVisibility = null;
                if (viewModel != null) {
                    viewModelSummerTeamNameVisibility = viewModel.getSummerTeamNameVisibility();
                }
                updateLiveDataRegistration(11, viewModelSummerTeamNameVisibility);
                viewModelSummerTeamNameVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSummerTeamNameVisibility != null
                        ? viewModelSummerTeamNameVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000000001000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSummerTeamNameText = null;
                if (viewModel != null) {
                    viewModelSummerTeamNameText = viewModel.getSummerTeamNameText();
                }
                updateLiveDataRegistration(12, viewModelSummerTeamNameText);
                if (viewModelSummerTeamNameText != null) {
                    viewModelSummerTeamNameTextGetValue = viewModelSummerTeamNameText.getValue();
                }
            }
            if ((dirtyFlags & 0x180000000002000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelSummerTeamSectionPaywallVisibility = null;
                if (viewModel != null) {
                    viewModelSummerTeamSectionPaywallVisibility = viewModel.getSummerTeamSectionPaywallVisibility();
                }
                updateLiveDataRegistration(13, viewModelSummerTeamSectionPaywallVisibility);
                viewModelSummerTeamSectionPaywallVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSummerTeamSectionPaywallVisibility != null
                        ? viewModelSummerTeamSectionPaywallVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000000004000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelFallTeamSectionVisibility = null;
                if (viewModel != null) {
                    viewModelFallTeamSectionVisibility = viewModel.getFallTeamSectionVisibility();
                }
                updateLiveDataRegistration(14, viewModelFallTeamSectionVisibility);
                viewModelFallTeamSectionVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelFallTeamSectionVisibility != null
                        ? viewModelFallTeamSectionVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000000008000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelFallTeamNameVisibility = null;
                if (viewModel != null) {
                    viewModelFallTeamNameVisibility = viewModel.getFallTeamNameVisibility();
                }
                updateLiveDataRegistration(15, viewModelFallTeamNameVisibility);
                viewModelFallTeamNameVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelFallTeamNameVisibility != null
                        ? viewModelFallTeamNameVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000000010000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFallTeamNameText = null;
                if (viewModel != null) {
                    viewModelFallTeamNameText = viewModel.getFallTeamNameText();
                }
                updateLiveDataRegistration(16, viewModelFallTeamNameText);
                if (viewModelFallTeamNameText != null) {
                    viewModelFallTeamNameTextGetValue = viewModelFallTeamNameText.getValue();
                }
            }
            if ((dirtyFlags & 0x180000000020000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelFallTeamSectionPaywallVisibility = null;
                if (viewModel != null) {
                    viewModelFallTeamSectionPaywallVisibility = viewModel.getFallTeamSectionPaywallVisibility();
                }
                updateLiveDataRegistration(17, viewModelFallTeamSectionPaywallVisibility);
                viewModelFallTeamSectionPaywallVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelFallTeamSectionPaywallVisibility != null
                        ? viewModelFallTeamSectionPaywallVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000000040000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelCoachSectionVisibility = null;
                if (viewModel != null) {
                    viewModelCoachSectionVisibility = viewModel.getCoachSectionVisibility();
                }
                updateLiveDataRegistration(18, viewModelCoachSectionVisibility);
                viewModelCoachSectionVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCoachSectionVisibility != null
                        ? viewModelCoachSectionVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000000080000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelCoachNameVisibility = null;
                if (viewModel != null) {
                    viewModelCoachNameVisibility = viewModel.getCoachNameVisibility();
                }
                updateLiveDataRegistration(19, viewModelCoachNameVisibility);
                viewModelCoachNameVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCoachNameVisibility != null
                        ? viewModelCoachNameVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000000100000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCoachNameText = null;
                if (viewModel != null) {
                    viewModelCoachNameText = viewModel.getCoachNameText();
                }
                updateLiveDataRegistration(20, viewModelCoachNameText);
                if (viewModelCoachNameText != null) {
                    viewModelCoachNameTextGetValue = viewModelCoachNameText.getValue();
                }
            }
            if ((dirtyFlags & 0x180000000200000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelCoachPhoneVisibility = null;
                if (viewModel != null) {
                    viewModelCoachPhoneVisibility = viewModel.getCoachPhoneVisibility();
                }
                updateLiveDataRegistration(21, viewModelCoachPhoneVisibility);
                viewModelCoachPhoneVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCoachPhoneVisibility != null
                        ? viewModelCoachPhoneVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000000400000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCoachPhoneText = null;
                if (viewModel != null) {
                    viewModelCoachPhoneText = viewModel.getCoachPhoneText();
                }
                updateLiveDataRegistration(22, viewModelCoachPhoneText);
                if (viewModelCoachPhoneText != null) {
                    viewModelCoachPhoneTextGetValue = viewModelCoachPhoneText.getValue();
                }
            }
            if ((dirtyFlags & 0x180000000800000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelCoachEmailVisibility = null;
                if (viewModel != null) {
                    viewModelCoachEmailVisibility = viewModel.getCoachEmailVisibility();
                }
                updateLiveDataRegistration(23, viewModelCoachEmailVisibility);
                viewModelCoachEmailVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCoachEmailVisibility != null
                        ? viewModelCoachEmailVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000001000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCoachEmailText = null;
                if (viewModel != null) {
                    viewModelCoachEmailText = viewModel.getCoachEmailText();
                }
                updateLiveDataRegistration(24, viewModelCoachEmailText);
                if (viewModelCoachEmailText != null) {
                    viewModelCoachEmailTextGetValue = viewModelCoachEmailText.getValue();
                }
            }
            if ((dirtyFlags & 0x180000002000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelCoachSectionPaywallVisibility = null;
                if (viewModel != null) {
                    viewModelCoachSectionPaywallVisibility = viewModel.getCoachSectionPaywallVisibility();
                }
                updateLiveDataRegistration(25, viewModelCoachSectionPaywallVisibility);
                viewModelCoachSectionPaywallVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCoachSectionPaywallVisibility != null
                        ? viewModelCoachSectionPaywallVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000004000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelAcademicsSectionVisibility = null;
                if (viewModel != null) {
                    viewModelAcademicsSectionVisibility = viewModel.getAcademicsSectionVisibility();
                }
                updateLiveDataRegistration(26, viewModelAcademicsSectionVisibility);
                viewModelAcademicsSectionVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAcademicsSectionVisibility != null
                        ? viewModelAcademicsSectionVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000008000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelGpaText = null;
                if (viewModel != null) {
                    viewModelGpaText = viewModel.getGpaText();
                }
                updateLiveDataRegistration(27, viewModelGpaText);
                if (viewModelGpaText != null) {
                    viewModelGpaTextGetValue = viewModelGpaText.getValue();
                }
            }
            if ((dirtyFlags & 0x180000010000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelGpaTextVisibility = null;
                if (viewModel != null) {
                    viewModelGpaTextVisibility = viewModel.getGpaTextVisibility();
                }
                updateLiveDataRegistration(28, viewModelGpaTextVisibility);
                viewModelGpaTextVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelGpaTextVisibility != null
                        ? viewModelGpaTextVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000020000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelGpaPaywallVisibility = null;
                if (viewModel != null) {
                    viewModelGpaPaywallVisibility = viewModel.getGpaPaywallVisibility();
                }
                updateLiveDataRegistration(29, viewModelGpaPaywallVisibility);
                viewModelGpaPaywallVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelGpaPaywallVisibility != null
                        ? viewModelGpaPaywallVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000040000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSatText = null;
                if (viewModel != null) {
                    viewModelSatText = viewModel.getSatText();
                }
                updateLiveDataRegistration(30, viewModelSatText);
                if (viewModelSatText != null) {
                    viewModelSatTextGetValue = viewModelSatText.getValue();
                }
            }
            if ((dirtyFlags & 0x180000080000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelSatTextVisibility = null;
                if (viewModel != null) {
                    viewModelSatTextVisibility = viewModel.getSatTextVisibility();
                }
                updateLiveDataRegistration(31, viewModelSatTextVisibility);
                viewModelSatTextVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSatTextVisibility != null
                        ? viewModelSatTextVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000100000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelSatPaywallVisibility = null;
                if (viewModel != null) {
                    viewModelSatPaywallVisibility = viewModel.getSatPaywallVisibility();
                }
                updateLiveDataRegistration(32, viewModelSatPaywallVisibility);
                viewModelSatPaywallVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSatPaywallVisibility != null
                        ? viewModelSatPaywallVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000200000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelActText = null;
                if (viewModel != null) {
                    viewModelActText = viewModel.getActText();
                }
                updateLiveDataRegistration(33, viewModelActText);
                if (viewModelActText != null) {
                    viewModelActTextGetValue = viewModelActText.getValue();
                }
            }
            if ((dirtyFlags & 0x180000400000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelActTextVisibility = null;
                if (viewModel != null) {
                    viewModelActTextVisibility = viewModel.getActTextVisibility();
                }
                updateLiveDataRegistration(34, viewModelActTextVisibility);
                viewModelActTextVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelActTextVisibility != null
                        ? viewModelActTextVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180000800000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelActPaywallVisibility = null;
                if (viewModel != null) {
                    viewModelActPaywallVisibility = viewModel.getActPaywallVisibility();
                }
                updateLiveDataRegistration(35, viewModelActPaywallVisibility);
                viewModelActPaywallVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelActPaywallVisibility != null
                        ? viewModelActPaywallVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180001000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelPlayerDOBVisibility = null;
                if (viewModel != null) {
                    viewModelPlayerDOBVisibility = viewModel.getPlayerDOBVisibility();
                }
                updateLiveDataRegistration(36, viewModelPlayerDOBVisibility);
                viewModelPlayerDOBVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPlayerDOBVisibility != null
                        ? viewModelPlayerDOBVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180002000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPlayerDOBText = null;
                if (viewModel != null) {
                    viewModelPlayerDOBText = viewModel.getPlayerDOBText();
                }
                updateLiveDataRegistration(37, viewModelPlayerDOBText);
                if (viewModelPlayerDOBText != null) {
                    viewModelPlayerDOBTextGetValue = viewModelPlayerDOBText.getValue();
                }
            }
            if ((dirtyFlags & 0x180004000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelPlayerOtherSportsVisibility = null;
                if (viewModel != null) {
                    viewModelPlayerOtherSportsVisibility = viewModel.getPlayerOtherSportsVisibility();
                }
                updateLiveDataRegistration(38, viewModelPlayerOtherSportsVisibility);
                viewModelPlayerOtherSportsVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPlayerOtherSportsVisibility != null
                        ? viewModelPlayerOtherSportsVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180008000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPlayerOtherSportsText = null;
                if (viewModel != null) {
                    viewModelPlayerOtherSportsText = viewModel.getPlayerOtherSportsText();
                }
                updateLiveDataRegistration(39, viewModelPlayerOtherSportsText);
                if (viewModelPlayerOtherSportsText != null) {
                    viewModelPlayerOtherSportsTextGetValue = viewModelPlayerOtherSportsText.getValue();
                }
            }
            if ((dirtyFlags & 0x180010000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelPlayerGlassesContactsVisibility = null;
                if (viewModel != null) {
                    viewModelPlayerGlassesContactsVisibility = viewModel.getPlayerGlassesContactsVisibility();
                }
                updateLiveDataRegistration(40, viewModelPlayerGlassesContactsVisibility);
                viewModelPlayerGlassesContactsVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPlayerGlassesContactsVisibility != null
                        ? viewModelPlayerGlassesContactsVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180020000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPlayerGlassesContactsText = null;
                if (viewModel != null) {
                    viewModelPlayerGlassesContactsText = viewModel.getPlayerGlassesContactsText();
                }
                updateLiveDataRegistration(41, viewModelPlayerGlassesContactsText);
                if (viewModelPlayerGlassesContactsText != null) {
                    viewModelPlayerGlassesContactsTextGetValue = viewModelPlayerGlassesContactsText.getValue();
                }
            }
            if ((dirtyFlags & 0x180040000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelPlayerFatherNameVisibility = null;
                if (viewModel != null) {
                    viewModelPlayerFatherNameVisibility = viewModel.getPlayerFatherNameVisibility();
                }
                updateLiveDataRegistration(42, viewModelPlayerFatherNameVisibility);
                viewModelPlayerFatherNameVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPlayerFatherNameVisibility != null
                        ? viewModelPlayerFatherNameVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180080000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPlayerFatherNameText = null;
                if (viewModel != null) {
                    viewModelPlayerFatherNameText = viewModel.getPlayerFatherNameText();
                }
                updateLiveDataRegistration(43, viewModelPlayerFatherNameText);
                if (viewModelPlayerFatherNameText != null) {
                    viewModelPlayerFatherNameTextGetValue = viewModelPlayerFatherNameText.getValue();
                }
            }
            if ((dirtyFlags & 0x180100000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelPlayerFatherHistoryVisibility = null;
                if (viewModel != null) {
                    viewModelPlayerFatherHistoryVisibility = viewModel.getPlayerFatherHistoryVisibility();
                }
                updateLiveDataRegistration(44, viewModelPlayerFatherHistoryVisibility);
                viewModelPlayerFatherHistoryVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPlayerFatherHistoryVisibility != null
                        ? viewModelPlayerFatherHistoryVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180200000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPlayerFatherHistoryText = null;
                if (viewModel != null) {
                    viewModelPlayerFatherHistoryText = viewModel.getPlayerFatherHistoryText();
                }
                updateLiveDataRegistration(45, viewModelPlayerFatherHistoryText);
                if (viewModelPlayerFatherHistoryText != null) {
                    viewModelPlayerFatherHistoryTextGetValue = viewModelPlayerFatherHistoryText.getValue();
                }
            }
            if ((dirtyFlags & 0x180400000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelPlayerFatherCollegeVisibility = null;
                if (viewModel != null) {
                    viewModelPlayerFatherCollegeVisibility = viewModel.getPlayerFatherCollegeVisibility();
                }
                updateLiveDataRegistration(46, viewModelPlayerFatherCollegeVisibility);
                viewModelPlayerFatherCollegeVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPlayerFatherCollegeVisibility != null
                        ? viewModelPlayerFatherCollegeVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x180800000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPlayerFatherCollegeText = null;
                if (viewModel != null) {
                    viewModelPlayerFatherCollegeText = viewModel.getPlayerFatherCollegeText();
                }
                updateLiveDataRegistration(47, viewModelPlayerFatherCollegeText);
                if (viewModelPlayerFatherCollegeText != null) {
                    viewModelPlayerFatherCollegeTextGetValue = viewModelPlayerFatherCollegeText.getValue();
                }
            }
            if ((dirtyFlags & 0x181000000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelPlayerMotherNameVisibility = null;
                if (viewModel != null) {
                    viewModelPlayerMotherNameVisibility = viewModel.getPlayerMotherNameVisibility();
                }
                updateLiveDataRegistration(48, viewModelPlayerMotherNameVisibility);
                viewModelPlayerMotherNameVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPlayerMotherNameVisibility != null
                        ? viewModelPlayerMotherNameVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x182000000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPlayerMotherNameText = null;
                if (viewModel != null) {
                    viewModelPlayerMotherNameText = viewModel.getPlayerMotherNameText();
                }
                updateLiveDataRegistration(49, viewModelPlayerMotherNameText);
                if (viewModelPlayerMotherNameText != null) {
                    viewModelPlayerMotherNameTextGetValue = viewModelPlayerMotherNameText.getValue();
                }
            }
            if ((dirtyFlags & 0x184000000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelPlayerMotherHistoryVisibility = null;
                if (viewModel != null) {
                    viewModelPlayerMotherHistoryVisibility = viewModel.getPlayerMotherHistoryVisibility();
                }
                updateLiveDataRegistration(50, viewModelPlayerMotherHistoryVisibility);
                viewModelPlayerMotherHistoryVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPlayerMotherHistoryVisibility != null
                        ? viewModelPlayerMotherHistoryVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x188000000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPlayerMotherHistoryText = null;
                if (viewModel != null) {
                    viewModelPlayerMotherHistoryText = viewModel.getPlayerMotherHistoryText();
                }
                updateLiveDataRegistration(51, viewModelPlayerMotherHistoryText);
                if (viewModelPlayerMotherHistoryText != null) {
                    viewModelPlayerMotherHistoryTextGetValue = viewModelPlayerMotherHistoryText.getValue();
                }
            }
            if ((dirtyFlags & 0x190000000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelPlayerMotherCollegeVisibility = null;
                if (viewModel != null) {
                    viewModelPlayerMotherCollegeVisibility = viewModel.getPlayerMotherCollegeVisibility();
                }
                updateLiveDataRegistration(52, viewModelPlayerMotherCollegeVisibility);
                viewModelPlayerMotherCollegeVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPlayerMotherCollegeVisibility != null
                        ? viewModelPlayerMotherCollegeVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x1a0000000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPlayerMotherCollegeText = null;
                if (viewModel != null) {
                    viewModelPlayerMotherCollegeText = viewModel.getPlayerMotherCollegeText();
                }
                updateLiveDataRegistration(53, viewModelPlayerMotherCollegeText);
                if (viewModelPlayerMotherCollegeText != null) {
                    viewModelPlayerMotherCollegeTextGetValue = viewModelPlayerMotherCollegeText.getValue();
                }
            }
            // Mask 0x1c0000000000000L is bit 54 plus bits 55 and 56, the highest mask in the pass.
            if ((dirtyFlags & 0x1c0000000000000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelAdditionalInfoSectionPaywallVisibility = null;
                if (viewModel != null) {
                    viewModelAdditionalInfoSectionPaywallVisibility = viewModel.getAdditionalInfoSectionPaywallVisibility();
                }
                updateLiveDataRegistration(54, viewModelAdditionalInfoSectionPaywallVisibility);
                // Like every visibility fetch, it is unboxed to 0 on null. This paywall view
                // becomes visible when additionalInfoSectionPaywallVisibility has no value.
                viewModelAdditionalInfoSectionPaywallVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAdditionalInfoSectionPaywallVisibility != null
                        ? viewModelAdditionalInfoSectionPaywallVisibility.getValue() : null);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x180000000000001L) != 0) {
            // Apply phase. Each test repeats its fetch mask, so this line only runs in a pass that
            // just refreshed viewModelContactInfoSectionVisibilityGetValue and never applies a
            // stale default.
            this.pgPlayerInfoContactPlayerContactInfoContainer.setVisibility(viewModelContactInfoSectionVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000000000002L) != 0) {
            this.pgPlayerInfoContactAddressContainer.setVisibility(viewModelFullAddressVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000000000004L) != 0) {
            // The text goes through TextViewBindingAdapter.setText rather than a direct setText
            // call, and a null value is handed over as is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelFullAddressTextGetValue);
        }
        if ((dirtyFlags & 0x180000000000008L) != 0) {
            this.pgPlayerInfoContactMobilePhoneContainer.setVisibility(viewModelMobilePhoneVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000000000010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelMobilePhoneTextGetValue);
        }
        if ((dirtyFlags & 0x180000000000020L) != 0) {
            this.pgPlayerInfoContactHomePhoneContainer.setVisibility(viewModelHomePhoneVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000000000040L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelHomePhoneTextGetValue);
        }
        if ((dirtyFlags & 0x180000000000080L) != 0) {
            this.pgPlayerInfoContactEmailContainer.setVisibility(viewModelEmailVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000000000100L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, viewModelEmailTextGetValue);
        }
        if ((dirtyFlags & 0x180000000000200L) != 0) {
            // The first of the paywall views. Its visibility is the raw integer from the view
            // model, so the view model decides between visible, invisible and gone.
            this.mboundView10.setVisibility(viewModelContactInfoSectionPaywallVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000000000400L) != 0) {
            // Header containers take their section's visibility directly. Hiding the section here
            // does not touch the header's text, chevron or line views, which keep their own layout
            // state.
            this.pgPlayerInfoHeader1.setVisibility(viewModelSummerTeamSectionVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000000000800L) != 0) {
            this.pgPlayerInfoSummerTeamContainer.setVisibility(viewModelSummerTeamNameVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000000001000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, viewModelSummerTeamNameTextGetValue);
        }
        if ((dirtyFlags & 0x180000000002000L) != 0) {
            this.mboundView14.setVisibility(viewModelSummerTeamSectionPaywallVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000000004000L) != 0) {
            this.pgPlayerInfoHeader2.setVisibility(viewModelFallTeamSectionVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000000008000L) != 0) {
            this.pgPlayerInfoFallTeamContainer.setVisibility(viewModelFallTeamNameVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000000010000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView17, viewModelFallTeamNameTextGetValue);
        }
        if ((dirtyFlags & 0x180000000020000L) != 0) {
            this.mboundView18.setVisibility(viewModelFallTeamSectionPaywallVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000000040000L) != 0) {
            this.pgPlayerInfoHeader3.setVisibility(viewModelCoachSectionVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000000080000L) != 0) {
            this.pgPlayerInfoContent3CoachName.setVisibility(viewModelCoachNameVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000000100000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView21, viewModelCoachNameTextGetValue);
        }
        if ((dirtyFlags & 0x180000000200000L) != 0) {
            this.pgPlayerInfoContent3CoachPhone.setVisibility(viewModelCoachPhoneVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000000400000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView23, viewModelCoachPhoneTextGetValue);
        }
        if ((dirtyFlags & 0x180000000800000L) != 0) {
            this.pgPlayerInfoContent3CoachEmail.setVisibility(viewModelCoachEmailVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000001000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView25, viewModelCoachEmailTextGetValue);
        }
        if ((dirtyFlags & 0x180000002000000L) != 0) {
            this.mboundView26.setVisibility(viewModelCoachSectionPaywallVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000004000000L) != 0) {
            this.pgPlayerInfoHeaderAcademics.setVisibility(viewModelAcademicsSectionVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000008000000L) != 0) {
            // The GPA text view receives text from bit 27 and visibility from bit 28 in two
            // separate steps. If only one bit is dirty, only that property is written.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pgPlayerInfoContactGpaText, viewModelGpaTextGetValue);
        }
        if ((dirtyFlags & 0x180000010000000L) != 0) {
            // Visibility is set after the text in the same pass. When both bits are dirty, the
            // view shows or hides with its new text already in place.
            this.pgPlayerInfoContactGpaText.setVisibility(viewModelGpaTextVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000020000000L) != 0) {
            this.mboundView29.setVisibility(viewModelGpaPaywallVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000040000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pgPlayerInfoContactSatText, viewModelSatTextGetValue);
        }
        if ((dirtyFlags & 0x180000080000000L) != 0) {
            this.pgPlayerInfoContactSatText.setVisibility(viewModelSatTextVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000100000000L) != 0) {
            this.mboundView31.setVisibility(viewModelSatPaywallVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000200000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pgPlayerInfoContactActText, viewModelActTextGetValue);
        }
        if ((dirtyFlags & 0x180000400000000L) != 0) {
            this.pgPlayerInfoContactActText.setVisibility(viewModelActTextVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180000800000000L) != 0) {
            this.mboundView33.setVisibility(viewModelActPaywallVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180001000000000L) != 0) {
            // From here the visibility values go to the LinearLayout rows mboundView34 to
            // mboundView50, while their text goes to named text views inside the base class.
            this.mboundView34.setVisibility(viewModelPlayerDOBVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180002000000000L) != 0) {
            // The date of birth text and its row are driven by separate bits, 37 and 36. A row can
            // therefore be hidden while its text is still updated.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pgPlayerInfoContentPlayerDobText, viewModelPlayerDOBTextGetValue);
        }
        if ((dirtyFlags & 0x180004000000000L) != 0) {
            this.mboundView36.setVisibility(viewModelPlayerOtherSportsVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180008000000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pgPlayerInfoContentPlayerOtherSportsText, viewModelPlayerOtherSportsTextGetValue);
        }
        if ((dirtyFlags & 0x180010000000000L) != 0) {
            this.mboundView38.setVisibility(viewModelPlayerGlassesContactsVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180020000000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pgPlayerInfoContentPlayerGlassesContactsText, viewModelPlayerGlassesContactsTextGetValue);
        }
        if ((dirtyFlags & 0x180040000000000L) != 0) {
            this.mboundView40.setVisibility(viewModelPlayerFatherNameVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180080000000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pgPlayerInfoContentPlayerFatherNameText, viewModelPlayerFatherNameTextGetValue);
        }
        if ((dirtyFlags & 0x180100000000000L) != 0) {
            this.mboundView42.setVisibility(viewModelPlayerFatherHistoryVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180200000000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pgPlayerInfoContentPlayerFatherHistoryText, viewModelPlayerFatherHistoryTextGetValue);
        }
        if ((dirtyFlags & 0x180400000000000L) != 0) {
            this.mboundView44.setVisibility(viewModelPlayerFatherCollegeVisibilityGetValue);
        }
        if ((dirtyFlags & 0x180800000000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pgPlayerInfoContentPlayerFatherCollegeText, viewModelPlayerFatherCollegeTextGetValue);
        }
        if ((dirtyFlags & 0x181000000000000L) != 0) {
            this.mboundView46.setVisibility(viewModelPlayerMotherNameVisibilityGetValue);
        }
        if ((dirtyFlags & 0x182000000000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pgPlayerInfoContentPlayerMotherNameText, viewModelPlayerMotherNameTextGetValue);
        }
        if ((dirtyFlags & 0x184000000000000L) != 0) {
            this.mboundView48.setVisibility(viewModelPlayerMotherHistoryVisibilityGetValue);
        }
        if ((dirtyFlags & 0x188000000000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pgPlayerInfoContentPlayerMotherHistoryText, viewModelPlayerMotherHistoryTextGetValue);
        }
        if ((dirtyFlags & 0x190000000000000L) != 0) {
            this.mboundView50.setVisibility(viewModelPlayerMotherCollegeVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1a0000000000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pgPlayerInfoContentPlayerMotherCollegeText, viewModelPlayerMotherCollegeTextGetValue);
        }
        if ((dirtyFlags & 0x1c0000000000000L) != 0) {
            // The final write of the pass. After it the snapshot is fully consumed, and only bits
            // set during this pass remain in mDirtyFlags for the next one.
            this.mboundView52.setVisibility(viewModelAdditionalInfoSectionPaywallVisibilityGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.contactInfoSectionVisibility
        flag 1 (0x2L): viewModel.fullAddressVisibility
        flag 2 (0x4L): viewModel.fullAddressText
        flag 3 (0x8L): viewModel.mobilePhoneVisibility
        flag 4 (0x10L): viewModel.mobilePhoneText
        flag 5 (0x20L): viewModel.homePhoneVisibility
        flag 6 (0x40L): viewModel.homePhoneText
        flag 7 (0x80L): viewModel.emailVisibility
        flag 8 (0x100L): viewModel.emailText
        flag 9 (0x200L): viewModel.contactInfoSectionPaywallVisibility
        flag 10 (0x400L): viewModel.summerTeamSectionVisibility
        flag 11 (0x800L): viewModel.summerTeamNameVisibility
        flag 12 (0x1000L): viewModel.summerTeamNameText
        flag 13 (0x2000L): viewModel.summerTeamSectionPaywallVisibility
        flag 14 (0x4000L): viewModel.fallTeamSectionVisibility
        flag 15 (0x8000L): viewModel.fallTeamNameVisibility
        flag 16 (0x10000L): viewModel.fallTeamNameText
        flag 17 (0x20000L): viewModel.fallTeamSectionPaywallVisibility
        flag 18 (0x40000L): viewModel.coachSectionVisibility
        flag 19 (0x80000L): viewModel.coachNameVisibility
        flag 20 (0x100000L): viewModel.coachNameText
        flag 21 (0x200000L): viewModel.coachPhoneVisibility
        flag 22 (0x400000L): viewModel.coachPhoneText
        flag 23 (0x800000L): viewModel.coachEmailVisibility
        flag 24 (0x1000000L): viewModel.coachEmailText
        flag 25 (0x2000000L): viewModel.coachSectionPaywallVisibility
        flag 26 (0x4000000L): viewModel.academicsSectionVisibility
        flag 27 (0x8000000L): viewModel.gpaText
        flag 28 (0x10000000L): viewModel.gpaTextVisibility
        flag 29 (0x20000000L): viewModel.gpaPaywallVisibility
        flag 30 (0x40000000L): viewModel.satText
        flag 31 (0x80000000L): viewModel.satTextVisibility
        flag 32 (0x100000000L): viewModel.satPaywallVisibility
        flag 33 (0x200000000L): viewModel.actText
        flag 34 (0x400000000L): viewModel.actTextVisibility
        flag 35 (0x800000000L): viewModel.actPaywallVisibility
        flag 36 (0x1000000000L): viewModel.playerDOBVisibility
        flag 37 (0x2000000000L): viewModel.playerDOBText
        flag 38 (0x4000000000L): viewModel.playerOtherSportsVisibility
        flag 39 (0x8000000000L): viewModel.playerOtherSportsText
        flag 40 (0x10000000000L): viewModel.playerGlassesContactsVisibility
        flag 41 (0x20000000000L): viewModel.playerGlassesContactsText
        flag 42 (0x40000000000L): viewModel.playerFatherNameVisibility
        flag 43 (0x80000000000L): viewModel.playerFatherNameText
        flag 44 (0x100000000000L): viewModel.playerFatherHistoryVisibility
        flag 45 (0x200000000000L): viewModel.playerFatherHistoryText
        flag 46 (0x400000000000L): viewModel.playerFatherCollegeVisibility
        flag 47 (0x800000000000L): viewModel.playerFatherCollegeText
        flag 48 (0x1000000000000L): viewModel.playerMotherNameVisibility
        flag 49 (0x2000000000000L): viewModel.playerMotherNameText
        flag 50 (0x4000000000000L): viewModel.playerMotherHistoryVisibility
        flag 51 (0x8000000000000L): viewModel.playerMotherHistoryText
        flag 52 (0x10000000000000L): viewModel.playerMotherCollegeVisibility
        flag 53 (0x20000000000000L): viewModel.playerMotherCollegeText
        flag 54 (0x40000000000000L): viewModel.additionalInfoSectionPaywallVisibility
        flag 55 (0x80000000000000L): viewModel
        flag 56 (0x100000000000000L): null
    flag mapping end*/
}
