/*
 * Connects a details screen's layout to a DFTDetailsFragmentViewModel by keeping its text and
 * visibility in step with the view model's LiveData fields. The constructor gathers the inflated
 * views into a 24-slot array, passes them to the superclass and marks everything dirty. Each
 * observed LiveData field and each of the three included section bindings owns one bit in
 * mDirtyFlags. onFieldChange sets that bit, and requestRebind leads to executeBindings.
 * executeBindings takes and clears the flags under the lock, re-reads only the fields whose bits
 * are set, writes them to the views, then passes the view model to the included sections and runs
 * their bindings.
 */
package com.dalrador.androidnative.base.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalrador.androidnative.base.BR;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.dfts.viewmodels.DFTDetailsFragmentViewModel;

public class FragmentDftDetailsBindingImpl extends FragmentDftDetailsBinding  {

    /**
     * Size 24 matches the slot count given to mapBindings. The included layouts are recorded
     * against slot 1, the LinearLayout later held in mboundView1.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        // The three included layouts are stored in slots 9, 10 and 11. The constructor casts them
        // in the same pairing: 9 is preferences, 10 is history, 11 is options.
        sIncludes.setIncludes(1, 
            new String[] {"fragment_dft_details_preferences_section", "fragment_dft_details_history_section", "fragment_dft_details_options_section"},
            new int[] {9, 10, 11},
            new int[] {R.layout.fragment_dft_details_preferences_section,
                R.layout.fragment_dft_details_history_section,
                R.layout.fragment_dft_details_options_section});
        // Maps view IDs to slots 12 through 23 so mapBindings can place views that no expression
        // touches. Slots 0 through 11 are not listed here; they are found through the layout's
        // binding tags and the include entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dft_details_currently_listed_notification_icon, 12);
        sViewsWithIds.put(R.id.dft_details_currently_listed_notification_text, 13);
        sViewsWithIds.put(R.id.dft_details_card_container, 14);
        sViewsWithIds.put(R.id.dft_details_card_front, 15);
        sViewsWithIds.put(R.id.dft_details_card_front_image, 16);
        sViewsWithIds.put(R.id.dft_details_card_back, 17);
        sViewsWithIds.put(R.id.dft_details_card_back_image, 18);
        sViewsWithIds.put(R.id.dft_details_card_indicator, 19);
        sViewsWithIds.put(R.id.dft_details_info_section, 20);
        sViewsWithIds.put(R.id.dft_details_rarity_header, 21);
        sViewsWithIds.put(R.id.dft_details_rarity_container, 22);
        sViewsWithIds.put(R.id.dft_details_overlay_loader, 23);
    }
    // views
    private final android.widget.FrameLayout mboundView0;
    /**
     * Slots 0 and 1 are held locally only so their binding tags can be cleared in the constructor;
     * nothing else in this class reads them.
     */
    private final android.widget.LinearLayout mboundView1;

    public FragmentDftDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view once and fills a 24-element array, using sIncludes and
        // sViewsWithIds to decide which view lands in which slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentDftDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 14 is the number of local observable fields, which are flags 0 to 13 and the cases 0 to
        // 13 in onFieldChange. The casts follow the superclass constructor's parameter order, not
        // slot order; for example, slot 17 (card back) is passed first.
        super(bindingComponent, root, 14
            , (androidx.cardview.widget.CardView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.FrameLayout) bindings[14]
            , (androidx.cardview.widget.CardView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (me.relex.circleindicator.CircleIndicator) bindings[19]
            , (com.dalrador.androidnative.core.views.CustomConstraintLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[5]
            , (com.dalrador.androidnative.core.views.OverlayLoader) bindings[23]
            , (android.widget.TextView) bindings[8]
            , (com.dalrador.androidnative.core.views.CustomFrameLayout) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (com.dalrador.androidnative.base.databinding.FragmentDftDetailsHistorySectionBinding) bindings[10]
            , (com.dalrador.androidnative.base.databinding.FragmentDftDetailsOptionsSectionBinding) bindings[11]
            , (com.dalrador.androidnative.base.databinding.FragmentDftDetailsPreferencesSectionBinding) bindings[9]
            );
        // These views were located by layout tags during mapBindings, so the tags are cleared once
        // each view is held in a field.
        this.dftDetailsCurrentlyListedNotificationContainer.setTag(null);
        this.dftDetailsIssueDate.setTag(null);
        this.dftDetailsRarity.setTag(null);
        this.dftDetailsRarityRow.setTag(null);
        this.dftDetailsSerialNumber.setTag(null);
        this.dftDetailsSeries.setTag(null);
        this.dftDetailsTitle.setTag(null);
        // Registers each included binding as a child of this one. This lets notifications from the
        // child reach onFieldChange under local IDs 2, 6 and 8.
        setContainedBinding(this.fragmentDftDetailsHistoryLayout);
        setContainedBinding(this.fragmentDftDetailsOptionsLayout);
        setContainedBinding(this.fragmentDftDetailsPreferencesLayout);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Associates this binding with the root view so that a binding lookup on the root returns
        // this instance.
        setRootTag(root);
        // Marking everything dirty makes the first executeBindings pass read and apply every
        // expression.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8000 is flag 15. Every mask in executeBindings includes 0xc000 (bits 14 and
                // 15), so this one bit makes every block run. Assigning rather than OR-ing drops
                // any earlier bits, which flag 15 already covers.
                mDirtyFlags = 0x8000L;
        }
        // The included bindings keep their own dirty flags, so they must be invalidated separately
        // for a full refresh to reach their views.
        fragmentDftDetailsPreferencesLayout.invalidateAll();
        fragmentDftDetailsHistoryLayout.invalidateAll();
        fragmentDftDetailsOptionsLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own flags are checked under the lock. The children are asked
            // afterwards, each guarding its own state.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (fragmentDftDetailsPreferencesLayout.hasPendingBindings()) {
            return true;
        }
        if (fragmentDftDetailsHistoryLayout.hasPendingBindings()) {
            return true;
        }
        if (fragmentDftDetailsOptionsLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is accepted. Any other ID returns false so the caller knows
        // it was not applied. A non-null object of another type fails the cast.
        if (BR.viewModel == variableId) {
            setViewModel((DFTDetailsFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable DFTDetailsFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 14 appears in every field mask. Setting the view model therefore makes the next
            // pass re-read every LiveData and re-register observers on the new instances.
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Each included binding observes LiveData on its own, so each needs the same lifecycle
        // owner as the parent.
        super.setLifecycleOwner(lifecycleOwner);
        fragmentDftDetailsPreferencesLayout.setLifecycleOwner(lifecycleOwner);
        fragmentDftDetailsHistoryLayout.setLifecycleOwner(lifecycleOwner);
        fragmentDftDetailsOptionsLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the ID passed to updateLiveDataRegistration in executeBindings. Each ID
        // equals the bit position of its dirty flag; for example, ID 3 is serialText and sets 0x8.
        // IDs 2, 6 and 8 come from the included bindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIssueDateVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelCurrentlyListedNotificationVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeFragmentDftDetailsHistoryLayout((com.dalrador.androidnative.base.databinding.FragmentDftDetailsHistorySectionBinding) object, fieldId);
            case 3 :
                return onChangeViewModelSerialText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelTitleText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelTitleVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeFragmentDftDetailsPreferencesLayout((com.dalrador.androidnative.base.databinding.FragmentDftDetailsPreferencesSectionBinding) object, fieldId);
            case 7 :
                return onChangeViewModelSeriesText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeFragmentDftDetailsOptionsLayout((com.dalrador.androidnative.base.databinding.FragmentDftDetailsOptionsSectionBinding) object, fieldId);
            case 9 :
                return onChangeViewModelSeriesVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 10 :
                return onChangeViewModelSerialVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeViewModelRarityRowVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 12 :
                return onChangeViewModelRarityText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeViewModelIssueDateText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        // An ID outside 0 to 13 marks nothing and returns false, so no rebind is requested.
        return false;
    }
    private boolean onChangeViewModelIssueDateVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelIssueDateVisibility, int fieldId) {
        // Only a BR._all notification marks flag 0. Any other property ID returns false, leaving
        // the flags unchanged and requesting no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentlyListedNotificationVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelCurrentlyListedNotificationVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Flag 2 (0x4) is excluded from every mask in executeBindings (0xfebb leaves out bits 2, 6 and
     * 8). Setting it only leads to a pass, and the history section is then refreshed by
     * executeBindingsOn at the end of that pass.
     */
    private boolean onChangeFragmentDftDetailsHistoryLayout(com.dalrador.androidnative.base.databinding.FragmentDftDetailsHistorySectionBinding FragmentDftDetailsHistoryLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Flag 3 gates both reading serialText and writing the serial number text, through the 0xc008
     * mask.
     */
    private boolean onChangeViewModelSerialText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSerialText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTitleText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitleVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelTitleVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Like the history section, flag 6 causes a pass but selects no block of its own in
     * executeBindings.
     */
    private boolean onChangeFragmentDftDetailsPreferencesLayout(com.dalrador.androidnative.base.databinding.FragmentDftDetailsPreferencesSectionBinding FragmentDftDetailsPreferencesLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSeriesText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSeriesText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Flag 8 behaves the same as flags 2 and 6: it triggers a pass that ends by running the
     * options section's bindings.
     */
    private boolean onChangeFragmentDftDetailsOptionsLayout(com.dalrador.androidnative.base.databinding.FragmentDftDetailsOptionsSectionBinding FragmentDftDetailsOptionsLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSeriesVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelSeriesVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSerialVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelSerialVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRarityRowVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelRarityRowVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Flag 12 feeds the 0xd000 mask, which guards both reading rarityText and writing
     * dftDetailsRarity.
     */
    private boolean onChangeViewModelRarityText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelRarityText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Flag 13 feeds the 0xe000 mask, which guards both reading issueDateText and formatting the
     * issue date string.
     */
    private boolean onChangeViewModelIssueDateText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelIssueDateText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed inside one lock. A change that arrives while the views
        // are being updated sets a fresh bit and leads to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are used when the view model or a LiveData is null, or when a value is
        // null. Strings stay null, and visibility falls back to 0, which equals View.VISIBLE.
        java.lang.String viewModelSerialTextGetValueDftDetailsSerialNumberResourcesGetString = null;
        java.lang.String viewModelSerialTextGetValue = null;
        int viewModelTitleVisibilityGetValue = 0;
        int viewModelIssueDateVisibilityGetValue = 0;
        int viewModelSeriesVisibilityGetValue = 0;
        com.dalrador.androidnative.base.modules.dfts.viewmodels.DFTDetailsFragmentViewModel viewModel = mViewModel;
        java.lang.String viewModelRarityTextGetValue = null;
        java.lang.String viewModelSeriesTextGetValue = null;
        java.lang.String viewModelIssueDateTextGetValue = null;
        java.lang.String viewModelIssueDateTextGetValueDftDetailsIssueDateResourcesGetString = null;
        int viewModelCurrentlyListedNotificationVisibilityGetValue = 0;
        java.lang.String viewModelTitleTextGetValue = null;
        java.lang.String viewModelSeriesTextGetValueDftDetailsSeriesResourcesGetString = null;
        int viewModelSerialVisibilityGetValue = 0;
        int viewModelRarityRowVisibilityGetValue = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelIssueDateVisibility = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelCurrentlyListedNotificationVisibility = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSerialText = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelTitleText = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelTitleVisibility = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSeriesText = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelSeriesVisibility = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelSerialVisibility = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelRarityRowVisibility = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelRarityText = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelIssueDateText = null;

        // 0xfebb covers every LiveData bit plus bits 14 and 15, but not the included-layout bits
        // 2, 6 and 8. When only a child changed, no view model fields are read.
        if ((dirtyFlags & 0xfebbL) != 0) {


            // 0xc001 is flag 0 plus the viewModel and invalidate bits. Example: setViewModel sets
            // 0x4000, and 0x4000 & 0xc001 = 0x4000, which is nonzero, so this block runs.
            if ((dirtyFlags & 0xc001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.issueDateVisibility
                        viewModelIssueDateVisibility = viewModel.getIssueDateVisibility();
                    }
                    // This runs even when the LiveData is null, so the observer on a replaced or
                    // removed LiveData is dropped. ID 0 must match case 0 in onFieldChange.
                    updateLiveDataRegistration(0, viewModelIssueDateVisibility);


                    // safeUnbox turns a null Integer into 0, so a LiveData with no value yet
                    // leaves the view visible.
                    if (viewModelIssueDateVisibility != null) {
                        // read viewModel.issueDateVisibility.getValue()
                        viewModelIssueDateVisibilityGetValue = ViewDataBinding.safeUnbox(viewModelIssueDateVisibility.getValue());
                    }
            }
            // 0xc002 is flag 1 plus bits 14 and 15. The value read here is later applied to the
            // currently-listed notification container.
            if ((dirtyFlags & 0xc002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.currentlyListedNotificationVisibility
                        viewModelCurrentlyListedNotificationVisibility = viewModel.getCurrentlyListedNotificationVisibility();
                    }
                    updateLiveDataRegistration(1, viewModelCurrentlyListedNotificationVisibility);


                    if (viewModelCurrentlyListedNotificationVisibility != null) {
                        // read viewModel.currentlyListedNotificationVisibility.getValue()
                        viewModelCurrentlyListedNotificationVisibilityGetValue = ViewDataBinding.safeUnbox(viewModelCurrentlyListedNotificationVisibility.getValue());
                    }
            }
            // The serial value is passed into a string resource as a format argument. That step is
            // not guarded, so it runs even when the value is null.
            if ((dirtyFlags & 0xc008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.serialText
                        viewModelSerialText = viewModel.getSerialText();
                    }
                    updateLiveDataRegistration(3, viewModelSerialText);


                    if (viewModelSerialText != null) {
                        // read viewModel.serialText.getValue()
                        viewModelSerialTextGetValue = viewModelSerialText.getValue();
                    }


                    // read @{@string/dft__details__fragment_serial_placeholder(viewModel.serialText.getValue())}
                    viewModelSerialTextGetValueDftDetailsSerialNumberResourcesGetString = this.dftDetailsSerialNumber.getResources().getString(R.string.dft__details__fragment_serial_placeholder, viewModelSerialTextGetValue);
            }
            // The title text is applied as read, with no resource formatting. A null value is
            // passed straight to TextViewBindingAdapter.setText.
            if ((dirtyFlags & 0xc010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleText
                        viewModelTitleText = viewModel.getTitleText();
                    }
                    updateLiveDataRegistration(4, viewModelTitleText);


                    if (viewModelTitleText != null) {
                        // read viewModel.titleText.getValue()
                        viewModelTitleTextGetValue = viewModelTitleText.getValue();
                    }
            }
            // 0xc020 gates the title visibility read. A missing LiveData or value leaves the
            // default 0.
            if ((dirtyFlags & 0xc020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleVisibility
                        viewModelTitleVisibility = viewModel.getTitleVisibility();
                    }
                    updateLiveDataRegistration(5, viewModelTitleVisibility);


                    if (viewModelTitleVisibility != null) {
                        // read viewModel.titleVisibility.getValue()
                        viewModelTitleVisibilityGetValue = ViewDataBinding.safeUnbox(viewModelTitleVisibility.getValue());
                    }
            }
            // Same pattern as the serial block: the series value is formatted through its own
            // placeholder resource, using the series view's resources.
            if ((dirtyFlags & 0xc080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.seriesText
                        viewModelSeriesText = viewModel.getSeriesText();
                    }
                    updateLiveDataRegistration(7, viewModelSeriesText);


                    if (viewModelSeriesText != null) {
                        // read viewModel.seriesText.getValue()
                        viewModelSeriesTextGetValue = viewModelSeriesText.getValue();
                    }


                    // read @{@string/dft__details__fragment_series_placeholder(viewModel.seriesText.getValue())}
                    viewModelSeriesTextGetValueDftDetailsSeriesResourcesGetString = this.dftDetailsSeries.getResources().getString(R.string.dft__details__fragment_series_placeholder, viewModelSeriesTextGetValue);
            }
            // Series visibility is read on its own flag (bit 9), separately from the series text
            // (bit 7), so each can change without refreshing the other.
            if ((dirtyFlags & 0xc200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.seriesVisibility
                        viewModelSeriesVisibility = viewModel.getSeriesVisibility();
                    }
                    updateLiveDataRegistration(9, viewModelSeriesVisibility);


                    if (viewModelSeriesVisibility != null) {
                        // read viewModel.seriesVisibility.getValue()
                        viewModelSeriesVisibilityGetValue = ViewDataBinding.safeUnbox(viewModelSeriesVisibility.getValue());
                    }
            }
            // Serial visibility uses bit 10, separate from the serial text's bit 3.
            if ((dirtyFlags & 0xc400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.serialVisibility
                        viewModelSerialVisibility = viewModel.getSerialVisibility();
                    }
                    updateLiveDataRegistration(10, viewModelSerialVisibility);


                    if (viewModelSerialVisibility != null) {
                        // read viewModel.serialVisibility.getValue()
                        viewModelSerialVisibilityGetValue = ViewDataBinding.safeUnbox(viewModelSerialVisibility.getValue());
                    }
            }
            // Bit 11 controls the visibility of the whole rarity row rather than a single text
            // view.
            if ((dirtyFlags & 0xc800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.rarityRowVisibility
                        viewModelRarityRowVisibility = viewModel.getRarityRowVisibility();
                    }
                    updateLiveDataRegistration(11, viewModelRarityRowVisibility);


                    if (viewModelRarityRowVisibility != null) {
                        // read viewModel.rarityRowVisibility.getValue()
                        viewModelRarityRowVisibilityGetValue = ViewDataBinding.safeUnbox(viewModelRarityRowVisibility.getValue());
                    }
            }
            // 0xd000 is bits 12, 14 and 15. Rarity text is applied raw, like the title.
            if ((dirtyFlags & 0xd000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.rarityText
                        viewModelRarityText = viewModel.getRarityText();
                    }
                    updateLiveDataRegistration(12, viewModelRarityText);


                    if (viewModelRarityText != null) {
                        // read viewModel.rarityText.getValue()
                        viewModelRarityTextGetValue = viewModelRarityText.getValue();
                    }
            }
            // 0xe000 is bits 13, 14 and 15. The issue date is formatted through a placeholder
            // resource before it is shown.
            if ((dirtyFlags & 0xe000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.issueDateText
                        viewModelIssueDateText = viewModel.getIssueDateText();
                    }
                    updateLiveDataRegistration(13, viewModelIssueDateText);


                    if (viewModelIssueDateText != null) {
                        // read viewModel.issueDateText.getValue()
                        viewModelIssueDateTextGetValue = viewModelIssueDateText.getValue();
                    }


                    // read @{@string/dft__details__fragment_issue_date_placeholder(viewModel.issueDateText.getValue())}
                    viewModelIssueDateTextGetValueDftDetailsIssueDateResourcesGetString = this.dftDetailsIssueDate.getResources().getString(R.string.dft__details__fragment_issue_date_placeholder, viewModelIssueDateTextGetValue);
            }
        }
        // Each write uses the same mask as its read. A view is only updated when its value was
        // recomputed in this pass; otherwise the default locals would overwrite current text or
        // visibility.
        if ((dirtyFlags & 0xc002L) != 0) {

            this.dftDetailsCurrentlyListedNotificationContainer.setVisibility(viewModelCurrentlyListedNotificationVisibilityGetValue);
        }
        // Text and visibility for the issue date are written separately, each on its own flag.
        if ((dirtyFlags & 0xe000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dftDetailsIssueDate, viewModelIssueDateTextGetValueDftDetailsIssueDateResourcesGetString);
        }
        if ((dirtyFlags & 0xc001L) != 0) {

            this.dftDetailsIssueDate.setVisibility(viewModelIssueDateVisibilityGetValue);
        }
        if ((dirtyFlags & 0xd000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dftDetailsRarity, viewModelRarityTextGetValue);
        }
        if ((dirtyFlags & 0xc800L) != 0) {

            this.dftDetailsRarityRow.setVisibility(viewModelRarityRowVisibilityGetValue);
        }
        if ((dirtyFlags & 0xc008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dftDetailsSerialNumber, viewModelSerialTextGetValueDftDetailsSerialNumberResourcesGetString);
        }
        if ((dirtyFlags & 0xc400L) != 0) {

            this.dftDetailsSerialNumber.setVisibility(viewModelSerialVisibilityGetValue);
        }
        if ((dirtyFlags & 0xc080L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dftDetailsSeries, viewModelSeriesTextGetValueDftDetailsSeriesResourcesGetString);
        }
        if ((dirtyFlags & 0xc200L) != 0) {

            this.dftDetailsSeries.setVisibility(viewModelSeriesVisibilityGetValue);
        }
        if ((dirtyFlags & 0xc010L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dftDetailsTitle, viewModelTitleTextGetValue);
        }
        if ((dirtyFlags & 0xc020L) != 0) {

            this.dftDetailsTitle.setVisibility(viewModelTitleVisibilityGetValue);
        }
        // The view model is passed down only when it was replaced (bit 14) or everything was
        // invalidated (bit 15). LiveData changes alone do not re-set the children.
        if ((dirtyFlags & 0xc000L) != 0) {

            this.fragmentDftDetailsHistoryLayout.setViewModel(viewModel);
            this.fragmentDftDetailsOptionsLayout.setViewModel(viewModel);
            this.fragmentDftDetailsPreferencesLayout.setViewModel(viewModel);
        }
        // Runs after the view model has been passed down, so the children bind against the current
        // instance. It runs on every pass, and each child acts only on its own dirty flags.
        executeBindingsOn(fragmentDftDetailsPreferencesLayout);
        executeBindingsOn(fragmentDftDetailsHistoryLayout);
        executeBindingsOn(fragmentDftDetailsOptionsLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.issueDateVisibility
        flag 1 (0x2L): viewModel.currentlyListedNotificationVisibility
        flag 2 (0x4L): fragmentDftDetailsHistoryLayout
        flag 3 (0x8L): viewModel.serialText
        flag 4 (0x10L): viewModel.titleText
        flag 5 (0x20L): viewModel.titleVisibility
        flag 6 (0x40L): fragmentDftDetailsPreferencesLayout
        flag 7 (0x80L): viewModel.seriesText
        flag 8 (0x100L): fragmentDftDetailsOptionsLayout
        flag 9 (0x200L): viewModel.seriesVisibility
        flag 10 (0x400L): viewModel.serialVisibility
        flag 11 (0x800L): viewModel.rarityRowVisibility
        flag 12 (0x1000L): viewModel.rarityText
        flag 13 (0x2000L): viewModel.issueDateText
        flag 14 (0x4000L): viewModel
        flag 15 (0x8000L): null
    flag mapping end*/
}
