/*
 * Hosts event creation for a supporters club group, taking the group and an optional existing
 * event as Gson JSON in the fragment arguments. onCreate decodes both and obtains a view model
 * scoped to this fragment. Each onStart forwards to the view model's OnStart. The view is only the
 * inflated layout, with nothing bound to it here.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.viewmodels.SupportersClubEventCreationViewModel;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;

public class SupportersClubEventCreationFragment extends BaseDalradorFragment {

    private boolean mFirstStart = true;

    public static final String TAG = SupportersClubEventCreationFragment.class.getSimpleName();

    private Group mGroup;
    private Event mEvent;

    // region Lifecycle Methods

    public static Bundle createInitializeBundle(Group group) {
        Bundle bundle = new Bundle();
        bundle.putString("group", Dalrador.mGson.toJson(group));
        return bundle;
    }

    /**
     * Also stores the event under "data", the key onCreate decodes into mEvent.
     */
    public static Bundle createInitializeBundle(Group group, Event event) {
        Bundle bundle = new Bundle();
        bundle.putString("group", Dalrador.mGson.toJson(group));
        bundle.putString("data", Dalrador.mGson.toJson(event));
        return bundle;
    }


    /**
     * Sets no arguments; without a bundle from createInitializeBundle, mGroup and mEvent stay
     * null.
     */
    public static SupportersClubEventCreationFragment newInstance() {
        return new SupportersClubEventCreationFragment();
    }
    
    protected SupportersClubEventCreationViewModel mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key leaves the matching field null.
        if (getArguments() != null) {
            String groupJson = getArguments().getString("group");
            if (groupJson != null) {
                mGroup = Dalrador.mGson.fromJson(groupJson, Group.class);
            }

            String eventJson = getArguments().getString("data");
            if (eventJson != null) {
                mEvent = Dalrador.mGson.fromJson(eventJson, Event.class);
            }
        }

        // Scoping to this fragment makes the provider return the same view model across
        // configuration changes.
        mViewModel = new ViewModelProvider(this).get(SupportersClubEventCreationViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supporters_club_event_creation, container, false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mViewModel != null)
        mViewModel.OnStart();
    }

    @Override
    public void initialize() {
        // Only marks the fragment as initialized.
        mIsInitialized = true;
    }

    @Override
    public int getTitle() {
        return R.string.supporters_club__announcements_creation_fragment__default_window_title;
    }

    private void getData() {

    }

    // endregion
}
