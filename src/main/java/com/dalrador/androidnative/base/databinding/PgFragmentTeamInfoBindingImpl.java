/*
 * Binds a team-info screen to a view model that exposes sixteen MutableLiveData values, eight
 * visibility Integers and eight Strings, and pushes them into text and visibility properties of
 * the layout's views. Each LiveData has one observer slot (0–15) and one dirty bit of the same
 * number. Setting a new view model sets bit 16 and a full invalidate sets bit 17. onFieldChange
 * and setViewModel only set bits and ask for a rebind. executeBindings then takes and clears the
 * bits under the lock, re-reads and re-registers only the LiveData whose bit or bits 16/17 are
 * set, and writes only to the affected views. The constructor ends with invalidateAll, so the
 * first pass always refreshes every bound view.
 */
package com.dalrador.androidnative.base.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.base.BR;
import com.dalrador.androidnative.base.R;

/**
 * Holds six views that only this class reaches (the root scroll view, three text views and two
 * paywall views). The remaining views are passed to the superclass constructor and used through
 * its fields. All shared state is mViewModel plus the mDirtyFlags bit mask, and every change to
 * the mask happens inside synchronized(this).
 */
public class PgFragmentTeamInfoBindingImpl extends PgFragmentTeamInfoBinding {

    /**
     * Stays null because the layout has no included sub-layouts to bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view resource ids to slots in the bindings array for views that are found by id rather
     * than by binding tag. The array has 23 slots, 0–22, and this map fills slots 14–22.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each put pairs a resource id with its array index. For example, the national overall
        // lock image lands in bindings[16], which the private constructor casts to
        // AppCompatImageView. Changing an index here without changing the matching cast breaks the
        // cast.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pg_team_info_rankings_national_top_label, 14);
        sViewsWithIds.put(R.id.pg_team_info_rankings_national_info_wrapper, 15);
        sViewsWithIds.put(R.id.pg_team_info_rankings_national_overall_lock_image, 16);
        sViewsWithIds.put(R.id.pg_team_info_rankings_national_overall_lock_label, 17);
        sViewsWithIds.put(R.id.pg_team_info_rankings_national_overall_label, 18);
        sViewsWithIds.put(R.id.pg_team_info_rankings_regional_top_label, 19);
        sViewsWithIds.put(R.id.pg_team_info_rankings_regional_info_wrapper, 20);
        sViewsWithIds.put(R.id.pg_team_info_rankings_regional_overall_lock_image, 21);
        sViewsWithIds.put(R.id.pg_team_info_rankings_regional_overall_lock_label, 22);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView11;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView13;
    @NonNull
    private final com.dalrador.androidnative.base.views.PGPaywallView mboundView3;
    @NonNull
    private final com.dalrador.androidnative.base.views.PGPaywallView mboundView6;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView9;

    /**
     * Public entry point: mapBindings walks the root view once and returns a 23-slot array of
     * views, which the private constructor then casts and stores.
     */
    public PgFragmentTeamInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    /**
     * Expects the array from mapBindings. Every slot cast here must hold a view of the stated
     * type, or construction fails with ClassCastException.
     */
    private PgFragmentTeamInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 16 is the number of observer slots the superclass reserves for LiveData. It matches
        // the sixteen cases in onFieldChange and the registration ids 0–15 used in
        // executeBindings. The views after it are given in the order the superclass constructor
        // declares its fields, so reordering them would bind the wrong views.
        super(bindingComponent, root, 16
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            );
        // Slot 0 is the root, a NestedScrollView. Slots 3 and 6 hold the two paywall views whose
        // visibility is bound, and slots 9, 11 and 13 hold the text views bound to organization
        // name, membership year and age division text.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Each bound view has its tag reset to null after it is looked up, so the tag no longer
        // carries the lookup marker.
        this.mboundView0.setTag(null);
        this.mboundView11 = (androidx.appcompat.widget.AppCompatTextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (androidx.appcompat.widget.AppCompatTextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView3 = (com.dalrador.androidnative.base.views.PGPaywallView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (com.dalrador.androidnative.base.views.PGPaywallView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView9 = (androidx.appcompat.widget.AppCompatTextView) bindings[9];
        this.mboundView9.setTag(null);
        // The superclass fields that executeBindings writes to get the same tag reset. Views
        // reached only by resource id keep their tags.
        this.pgTeamInfoAgeDivisionContainer.setTag(null);
        this.pgTeamInfoMembershipYearContainer.setTag(null);
        this.pgTeamInfoOrganizationContainer.setTag(null);
        this.pgTeamInfoRankingsNationalOverallRankingText.setTag(null);
        this.pgTeamInfoRankingsNationalRectangle.setTag(null);
        this.pgTeamInfoRankingsRegionalOverallLabel.setTag(null);
        this.pgTeamInfoRankingsRegionalOverallRankingText.setTag(null);
        this.pgTeamInfoRankingsRegionalRectangle.setTag(null);
        // Links the root view to this binding before the first rebind is scheduled.
        setRootTag(root);
        // Runs last so that every view field is already assigned when the scheduled bind runs.
        invalidateAll();
    }

    /**
     * Forces a complete refresh. Bit 17 (0x20000) is part of every mask tested in executeBindings,
     * so the next pass re-reads all sixteen LiveData and updates every bound view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR, so it replaces the all-ones starting value of
                // mDirtyFlags and drops any bits set before. That loses nothing, because bit 17
                // alone already triggers every update.
                mDirtyFlags = 0x20000L;
        }
        requestRebind();
    }

    /**
     * Reports whether a bind is waiting. Any non-zero mask means true, including the 0x20000 left
     * by the constructor until the first executeBindings clears it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter used by data binding's variable-id dispatch. Only the view model variable is
     * known to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // A value of the wrong type makes the cast throw ClassCastException rather than return
        // false.
        if (BR.viewModel == variableId) {
            setViewModel((com.dalrador.androidnative.base.viewmodels.PGTeamInfoViewModel) variable);
        }
        else {
            // Any other variable id is ignored and reported as not handled.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the bound view model, which may be null, and marks bit 16 so that the next pass
     * rebuilds every LiveData registration against the new object.
     */
    @Override
    public void setViewModel(@Nullable com.dalrador.androidnative.base.viewmodels.PGTeamInfoViewModel ViewModel) {
        // The field is written outside the lock, but the bit is set inside it. executeBindings
        // reads mViewModel only after it has taken the bits.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        // Notifies listeners that watch this binding's own viewModel property, separate from the
        // view rebind requested next.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Called when a registered LiveData reports a change. localFieldId is the slot given to
     * updateLiveDataRegistration in executeBindings (0–15), and each case casts the object back to
     * the LiveData type registered in that slot.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case numbers must stay equal to the registration ids in executeBindings. For
        // example, slot 4 is registered with getNationalRankingText and handled here by
        // onChangeViewModelNationalRankingText.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelOrganizationNameVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelNationalRankingPaywallVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelMembershipYearVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelRegionalRegionTextVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelNationalRankingText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelRegionalRankingTextVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeViewModelAgeDivisionVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeViewModelNationalRankingSectionVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeViewModelRegionalRankingText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelNationalRankingTextVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 10 :
                return onChangeViewModelRegionalRankingPaywallVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeViewModelRegionalRegionText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeViewModelRegionalRankingSectionVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 13 :
                return onChangeViewModelAgeDivisionText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 14 :
                return onChangeViewModelOrganizationNameText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeViewModelMembershipYearText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        // An unknown slot means no bit is set and no rebind is requested.
        return false;
    }
    /**
     * Slot 0. Bit 0x1 drives the visibility of pgTeamInfoOrganizationContainer.
     */
    private boolean onChangeViewModelOrganizationNameVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelOrganizationNameVisibility, int fieldId) {
        // Only a whole-object change (BR._all) counts; any other fieldId is ignored. Returning
        // true tells the caller that a rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1. Bit 0x2 drives the visibility of mboundView3, the first paywall view.
     */
    private boolean onChangeViewModelNationalRankingPaywallVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelNationalRankingPaywallVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2. Bit 0x4 drives the visibility of pgTeamInfoMembershipYearContainer.
     */
    private boolean onChangeViewModelMembershipYearVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelMembershipYearVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3. Bit 0x8 drives the visibility of pgTeamInfoRankingsRegionalOverallLabel, whose text
     * is driven separately by bit 0x800.
     */
    private boolean onChangeViewModelRegionalRegionTextVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelRegionalRegionTextVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4. Bit 0x10 sets the text of pgTeamInfoRankingsNationalOverallRankingText, whose
     * visibility is driven separately by bit 0x200.
     */
    private boolean onChangeViewModelNationalRankingText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelNationalRankingText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5. Bit 0x20 drives the visibility of pgTeamInfoRankingsRegionalOverallRankingText.
     */
    private boolean onChangeViewModelRegionalRankingTextVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelRegionalRankingTextVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6. Bit 0x40 drives the visibility of pgTeamInfoAgeDivisionContainer.
     */
    private boolean onChangeViewModelAgeDivisionVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelAgeDivisionVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7. Bit 0x80 drives the visibility of pgTeamInfoRankingsNationalRectangle.
     */
    private boolean onChangeViewModelNationalRankingSectionVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelNationalRankingSectionVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8. Bit 0x100 sets the text of pgTeamInfoRankingsRegionalOverallRankingText.
     */
    private boolean onChangeViewModelRegionalRankingText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelRegionalRankingText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9. Bit 0x200 drives the visibility of pgTeamInfoRankingsNationalOverallRankingText.
     */
    private boolean onChangeViewModelNationalRankingTextVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelNationalRankingTextVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10. Bit 0x400 drives the visibility of mboundView6, the second paywall view.
     */
    private boolean onChangeViewModelRegionalRankingPaywallVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelRegionalRankingPaywallVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11. Bit 0x800 sets the text of pgTeamInfoRankingsRegionalOverallLabel.
     */
    private boolean onChangeViewModelRegionalRegionText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelRegionalRegionText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12. Bit 0x1000 drives the visibility of pgTeamInfoRankingsRegionalRectangle.
     */
    private boolean onChangeViewModelRegionalRankingSectionVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelRegionalRankingSectionVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13. Bit 0x2000 sets the text of mboundView13.
     */
    private boolean onChangeViewModelAgeDivisionText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelAgeDivisionText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 14. Bit 0x4000 sets the text of mboundView9.
     */
    private boolean onChangeViewModelOrganizationNameText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelOrganizationNameText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 15. Bit 0x8000 sets the text of mboundView11.
     */
    private boolean onChangeViewModelMembershipYearText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMembershipYearText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies pending changes in two phases: first read the values for every set bit, then write
     * them to the views. Each value is tested with a mask of the form 0x30000 | its own bit, so it
     * is refreshed when its own LiveData changed, when the view model was replaced, or after
     * invalidateAll. For example, if only the national ranking text changed, the mask is 0x10. It
     * matches 0x30010, so that text is read and set, and 0x10 & 0x30001 is 0, so organization
     * visibility is left alone.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under one lock means that a change arriving while views are
        // being updated sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass works against a single view model even if
        // setViewModel runs at the same time.
        com.dalrador.androidnative.base.viewmodels.PGTeamInfoViewModel viewModel = mViewModel;
        // These defaults are what the views receive when the view model or a LiveData is null.
        // Integers fall back to 0, which equals View.VISIBLE, and Strings fall back to null.
        int viewModelOrganizationNameVisibilityGetValue = 0;
        int viewModelNationalRankingPaywallVisibilityGetValue = 0;
        int viewModelMembershipYearVisibilityGetValue = 0;
        java.lang.String viewModelRegionalRankingTextGetValue = null;
        java.lang.String viewModelOrganizationNameTextGetValue = null;
        java.lang.String viewModelNationalRankingTextGetValue = null;
        int viewModelRegionalRegionTextVisibilityGetValue = 0;
        java.lang.String viewModelAgeDivisionTextGetValue = null;
        int viewModelAgeDivisionVisibilityGetValue = 0;
        java.lang.String viewModelMembershipYearTextGetValue = null;
        int viewModelNationalRankingTextVisibilityGetValue = 0;
        int viewModelRegionalRankingTextVisibilityGetValue = 0;
        int viewModelRegionalRankingPaywallVisibilityGetValue = 0;
        java.lang.String viewModelRegionalRegionTextGetValue = null;
        int viewModelNationalRankingSectionVisibilityGetValue = 0;
        int viewModelRegionalRankingSectionVisibilityGetValue = 0;

        // 0x3ffff covers all eighteen bits (16 LiveData slots, the view model and the
        // full-invalidate bit). With none set, the read phase is skipped.
        if ((dirtyFlags & 0x3ffffL) != 0) {
            if ((dirtyFlags & 0x30001L) != 0) {
                // Stays null when there is no view model.
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelOrganizationNameVisibility = null;
                if (viewModel != null) {
                    // read viewModel.organizationNameVisibility
                    viewModelOrganizationNameVisibility = viewModel.getOrganizationNameVisibility();
                }
                // Registers an observer on this LiveData in slot 0, replacing any earlier one in
                // that slot. Passing null drops the registration, so a cleared view model stops
                // delivering changes.
                updateLiveDataRegistration(0, viewModelOrganizationNameVisibility);
                // safeUnbox turns a null Integer into 0, so a LiveData with no value yet leaves
                // the container visible instead of throwing on unboxing.
                viewModelOrganizationNameVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelOrganizationNameVisibility != null
                        ? viewModelOrganizationNameVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x30002L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelNationalRankingPaywallVisibility = null;
                if (viewModel != null) {
                    // read viewModel.nationalRankingPaywallVisibility
                    viewModelNationalRankingPaywallVisibility = viewModel.getNationalRankingPaywallVisibility();
                }
                updateLiveDataRegistration(1, viewModelNationalRankingPaywallVisibility);
                viewModelNationalRankingPaywallVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelNationalRankingPaywallVisibility != null
                        ? viewModelNationalRankingPaywallVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x30004L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelMembershipYearVisibility = null;
                if (viewModel != null) {
                    // read viewModel.membershipYearVisibility
                    viewModelMembershipYearVisibility = viewModel.getMembershipYearVisibility();
                }
                updateLiveDataRegistration(2, viewModelMembershipYearVisibility);
                viewModelMembershipYearVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMembershipYearVisibility != null
                        ? viewModelMembershipYearVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x30008L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelRegionalRegionTextVisibility = null;
                if (viewModel != null) {
                    // read viewModel.regionalRegionTextVisibility
                    viewModelRegionalRegionTextVisibility = viewModel.getRegionalRegionTextVisibility();
                }
                updateLiveDataRegistration(3, viewModelRegionalRegionTextVisibility);
                viewModelRegionalRegionTextVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelRegionalRegionTextVisibility != null
                        ? viewModelRegionalRegionTextVisibility.getValue() : null);
            }
            // String values need no unboxing. A null LiveData or an unset value leaves the text
            // null.
            if ((dirtyFlags & 0x30010L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelNationalRankingText = null;
                if (viewModel != null) {
                    // read viewModel.nationalRankingText
                    viewModelNationalRankingText = viewModel.getNationalRankingText();
                }
                updateLiveDataRegistration(4, viewModelNationalRankingText);
                if (viewModelNationalRankingText != null) {
                    viewModelNationalRankingTextGetValue = viewModelNationalRankingText.getValue();
                }
            }
            if ((dirtyFlags & 0x30020L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelRegionalRankingTextVisibility = null;
                if (viewModel != null) {
                    // read viewModel.regionalRankingTextVisibility
                    viewModelRegionalRankingTextVisibility = viewModel.getRegionalRankingTextVisibility();
                }
                updateLiveDataRegistration(5, viewModelRegionalRankingTextVisibility);
                viewModelRegionalRankingTextVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelRegionalRankingTextVisibility != null
                        ? viewModelRegionalRankingTextVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x30040L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelAgeDivisionVisibility = null;
                if (viewModel != null) {
                    // read viewModel.ageDivisionVisibility
                    viewModelAgeDivisionVisibility = viewModel.getAgeDivisionVisibility();
                }
                updateLiveDataRegistration(6, viewModelAgeDivisionVisibility);
                viewModelAgeDivisionVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAgeDivisionVisibility != null
                        ? viewModelAgeDivisionVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x30080L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelNationalRankingSectionVisibility = null;
                if (viewModel != null) {
                    // read viewModel.nationalRankingSectionVisibility
                    viewModelNationalRankingSectionVisibility = viewModel.getNationalRankingSectionVisibility();
                }
                updateLiveDataRegistration(7, viewModelNationalRankingSectionVisibility);
                viewModelNationalRankingSectionVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelNationalRankingSectionVisibility != null
                        ? viewModelNationalRankingSectionVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x30100L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelRegionalRankingText = null;
                if (viewModel != null) {
                    // read viewModel.regionalRankingText
                    viewModelRegionalRankingText = viewModel.getRegionalRankingText();
                }
                updateLiveDataRegistration(8, viewModelRegionalRankingText);
                if (viewModelRegionalRankingText != null) {
                    viewModelRegionalRankingTextGetValue = viewModelRegionalRankingText.getValue();
                }
            }
            if ((dirtyFlags & 0x30200L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelNationalRankingTextVisibility = null;
                if (viewModel != null) {
                    // read viewModel.nationalRankingTextVisibility
                    viewModelNationalRankingTextVisibility = viewModel.getNationalRankingTextVisibility();
                }
                updateLiveDataRegistration(9, viewModelNationalRankingTextVisibility);
                viewModelNationalRankingTextVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelNationalRankingTextVisibility != null
                        ? viewModelNationalRankingTextVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x30400L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelRegionalRankingPaywallVisibility = null;
                if (viewModel != null) {
                    // read viewModel.regionalRankingPaywallVisibility
                    viewModelRegionalRankingPaywallVisibility = viewModel.getRegionalRankingPaywallVisibility();
                }
                updateLiveDataRegistration(10, viewModelRegionalRankingPaywallVisibility);
                viewModelRegionalRankingPaywallVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelRegionalRankingPaywallVisibility != null
                        ? viewModelRegionalRankingPaywallVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x30800L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelRegionalRegionText = null;
                if (viewModel != null) {
                    // read viewModel.regionalRegionText
                    viewModelRegionalRegionText = viewModel.getRegionalRegionText();
                }
                updateLiveDataRegistration(11, viewModelRegionalRegionText);
                if (viewModelRegionalRegionText != null) {
                    viewModelRegionalRegionTextGetValue = viewModelRegionalRegionText.getValue();
                }
            }
            // Same pattern as the others, but the mask 0x31000 places this value's bit 12 next to
            // the higher bits 16 and 17.
            if ((dirtyFlags & 0x31000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelRegionalRankingSectionVisibility = null;
                if (viewModel != null) {
                    // read viewModel.regionalRankingSectionVisibility
                    viewModelRegionalRankingSectionVisibility = viewModel.getRegionalRankingSectionVisibility();
                }
                updateLiveDataRegistration(12, viewModelRegionalRankingSectionVisibility);
                viewModelRegionalRankingSectionVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelRegionalRankingSectionVisibility != null
                        ? viewModelRegionalRankingSectionVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x32000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelAgeDivisionText = null;
                if (viewModel != null) {
                    // read viewModel.ageDivisionText
                    viewModelAgeDivisionText = viewModel.getAgeDivisionText();
                }
                updateLiveDataRegistration(13, viewModelAgeDivisionText);
                if (viewModelAgeDivisionText != null) {
                    viewModelAgeDivisionTextGetValue = viewModelAgeDivisionText.getValue();
                }
            }
            if ((dirtyFlags & 0x34000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelOrganizationNameText = null;
                if (viewModel != null) {
                    // read viewModel.organizationNameText
                    viewModelOrganizationNameText = viewModel.getOrganizationNameText();
                }
                updateLiveDataRegistration(14, viewModelOrganizationNameText);
                if (viewModelOrganizationNameText != null) {
                    viewModelOrganizationNameTextGetValue = viewModelOrganizationNameText.getValue();
                }
            }
            if ((dirtyFlags & 0x38000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMembershipYearText = null;
                if (viewModel != null) {
                    // read viewModel.membershipYearText
                    viewModelMembershipYearText = viewModel.getMembershipYearText();
                }
                updateLiveDataRegistration(15, viewModelMembershipYearText);
                if (viewModelMembershipYearText != null) {
                    viewModelMembershipYearTextGetValue = viewModelMembershipYearText.getValue();
                }
            }
        }
        // Write phase. Each view is touched only when its value's bit, bit 16 or bit 17 is set,
        // using the same mask as the read phase, so only values that were actually read are
        // written.
        if ((dirtyFlags & 0x38000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, viewModelMembershipYearTextGetValue);
        }
        if ((dirtyFlags & 0x32000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, viewModelAgeDivisionTextGetValue);
        }
        // The paywall views take the Integer directly as their visibility, so the view model must
        // supply View.VISIBLE, View.INVISIBLE or View.GONE.
        if ((dirtyFlags & 0x30002L) != 0) {
            this.mboundView3.setVisibility(viewModelNationalRankingPaywallVisibilityGetValue);
        }
        if ((dirtyFlags & 0x30400L) != 0) {
            this.mboundView6.setVisibility(viewModelRegionalRankingPaywallVisibilityGetValue);
        }
        if ((dirtyFlags & 0x34000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, viewModelOrganizationNameTextGetValue);
        }
        // Container visibility and the text inside it come from separate LiveData. Hiding a
        // container does not clear its text.
        if ((dirtyFlags & 0x30040L) != 0) {
            this.pgTeamInfoAgeDivisionContainer.setVisibility(viewModelAgeDivisionVisibilityGetValue);
        }
        if ((dirtyFlags & 0x30004L) != 0) {
            this.pgTeamInfoMembershipYearContainer.setVisibility(viewModelMembershipYearVisibilityGetValue);
        }
        if ((dirtyFlags & 0x30001L) != 0) {
            this.pgTeamInfoOrganizationContainer.setVisibility(viewModelOrganizationNameVisibilityGetValue);
        }
        if ((dirtyFlags & 0x30010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pgTeamInfoRankingsNationalOverallRankingText, viewModelNationalRankingTextGetValue);
        }
        // This view gets its text and its visibility from two different slots (4 and 9), so either
        // can change without the other.
        if ((dirtyFlags & 0x30200L) != 0) {
            this.pgTeamInfoRankingsNationalOverallRankingText.setVisibility(viewModelNationalRankingTextVisibilityGetValue);
        }
        if ((dirtyFlags & 0x30080L) != 0) {
            this.pgTeamInfoRankingsNationalRectangle.setVisibility(viewModelNationalRankingSectionVisibilityGetValue);
        }
        // The regional overall label shows the region text from slot 11 and takes its visibility
        // from slot 3.
        if ((dirtyFlags & 0x30800L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pgTeamInfoRankingsRegionalOverallLabel, viewModelRegionalRegionTextGetValue);
        }
        if ((dirtyFlags & 0x30008L) != 0) {
            this.pgTeamInfoRankingsRegionalOverallLabel.setVisibility(viewModelRegionalRegionTextVisibilityGetValue);
        }
        if ((dirtyFlags & 0x30100L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pgTeamInfoRankingsRegionalOverallRankingText, viewModelRegionalRankingTextGetValue);
        }
        if ((dirtyFlags & 0x30020L) != 0) {
            this.pgTeamInfoRankingsRegionalOverallRankingText.setVisibility(viewModelRegionalRankingTextVisibilityGetValue);
        }
        // Last update of the pass. After it, mDirtyFlags holds only bits set while this method was
        // running, so hasPendingBindings reports those changes.
        if ((dirtyFlags & 0x31000L) != 0) {
            this.pgTeamInfoRankingsRegionalRectangle.setVisibility(viewModelRegionalRankingSectionVisibilityGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.organizationNameVisibility
        flag 1 (0x2L): viewModel.nationalRankingPaywallVisibility
        flag 2 (0x4L): viewModel.membershipYearVisibility
        flag 3 (0x8L): viewModel.regionalRegionTextVisibility
        flag 4 (0x10L): viewModel.nationalRankingText
        flag 5 (0x20L): viewModel.regionalRankingTextVisibility
        flag 6 (0x40L): viewModel.ageDivisionVisibility
        flag 7 (0x80L): viewModel.nationalRankingSectionVisibility
        flag 8 (0x100L): viewModel.regionalRankingText
        flag 9 (0x200L): viewModel.nationalRankingTextVisibility
        flag 10 (0x400L): viewModel.regionalRankingPaywallVisibility
        flag 11 (0x800L): viewModel.regionalRegionText
        flag 12 (0x1000L): viewModel.regionalRankingSectionVisibility
        flag 13 (0x2000L): viewModel.ageDivisionText
        flag 14 (0x4000L): viewModel.organizationNameText
        flag 15 (0x8000L): viewModel.membershipYearText
        flag 16 (0x10000L): viewModel
        flag 17 (0x20000L): null
    flag mapping end*/
}
