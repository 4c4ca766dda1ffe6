/*
 * Shows a membership's profile in four sections (info, groups, stats and hashtags), and taps in
 * them open other screens, a browser, mail or navigation. onCreateView binds every view and click
 * listener, then gets the view model and registers one LiveData observer per displayed value, so
 * each observer copies one value into one view. The view model is given a membership later through
 * setData, and initialize starts its loading. Both of those calls use mViewModel, which is only
 * assigned in onCreateView, so they must come after the view has been created. A scroll flag and
 * the scrollToTop, isScrolledToTop and getTitle methods serve the back-stack callbacks interface.
 */
package com.dalrador.androidnative.profile.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dalrador.androidnative.base.activities.MemberGroupsActivity;
import com.dalrador.androidnative.base.activities.MembershipListActivity;
import com.dalrador.androidnative.base.activities.MembershipTagsActivity;
import com.dalrador.androidnative.base.activities.SearchActivity;
import com.dalrador.androidnative.base.views.ProfileInfoGroupView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.enums.MembershipActivityTypes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.FeatureToggleUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.repositories.ProfileInfoFragmentRepository;
import com.dalrador.androidnative.profile.viewmodels.ProfileInfoFragmentViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implementing Callbacks.FragmentBackStackUtils is what makes the class supply scroll state,
 * scroll-to-top and a title resource id to whatever drives the back stack.
 */
public class ProfileInfoFragment extends BaseDalradorFragment implements Callbacks.FragmentBackStackUtils {
    /**
     * Besides naming the fragment, TAG is the prefix of the tag given to the embedded clips card
     * in setData.
     */
    public static final String TAG = "ProfileInfoFragment";

    /**
     * Starts true because a freshly shown scroll view sits at the top. Only the scroll listener
     * set up in onCreateView changes it.
     */
    private boolean mIsScrolledToTop = true;

    private NestedScrollView mScrollView;

    private TextView mInfoHeaderText;
    private LinearLayout mInfoJoinedDateView;
    private TextView mInfoJoinedDateText;
    private LinearLayout mInfoLocationView;
    private TextView mInfoLocationText;
    private LinearLayout mInfoContactView;
    private TextView mInfoContactText;
    private LinearLayout mInfoUrlView;
    private TextView mInfoUrlText;
    private OverlayLoader mInfoOverlayLoader;

    private LinearLayout mInfoView;

    private TextView mGroupsHeaderText;
    private LinearLayout mGroupsContentView;
    private OverlayLoader mGroupsOverlayLoader;

    private LinearLayout mGroupsView;

    private TextView mStatsHeaderText;
    private LinearLayout mStatsRankInformationView;
    private TextView mStatsRankInformationText;
    private TextView mStatsFollowingText;
    private TextView mStatsFollowersText;
    private LinearLayout mStatsView;
    private LinearLayout mStatsLikesView;
    private TextView mStatsLikesGivenText;
    private TextView mStatsLikesReceivedText;
    private OverlayLoader mStatsOverlayLoader;

    private TextView mHashtagsHeaderText;
    private LinearLayout mHashtagsView;
    private TextView mHashtagsHashtag1Text;
    private TextView mHashtagsHashtag2Text;
    private TextView mHashtagsHashtag3Text;
    private TextView mHashtagsHashtag4Text;
    private OverlayLoader mHashtagsOverlayLoader;

    /**
     * Stays null until setData runs. Every membership-based click handler checks it first, so taps
     * before data arrives do nothing.
     */
    private Membership mMembership;
    /**
     * Fetched through a ViewModelProvider keyed on getLifecycleActivity(), so any caller asking
     * that same owner for this class gets the same instance, and the instance outlives this
     * fragment's view.
     */
    private ProfileInfoFragmentViewModel mViewModel;

    /**
     * Takes no arguments and sets none. The membership is supplied afterwards through setData.
     */
    public static ProfileInfoFragment newInstance() {
        ProfileInfoFragment fragment = new ProfileInfoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile_info, container, false);

        mScrollView = (NestedScrollView) view.findViewById(R.id.profile_info_scroll_view);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                // Any offset of zero or less counts as the top, so the flag is true exactly when
                // no content is scrolled away.
                if (scrollY <= 0) {
                    mIsScrolledToTop = true;
                } else {
                    mIsScrolledToTop = false;
                }
            }
        });

        mInfoView = (LinearLayout) view.findViewById(R.id.profile_info_info_view);
        mInfoHeaderText = (TextView) view.findViewById(R.id.profile_info_info_header_text);
        mInfoJoinedDateView = (LinearLayout) view.findViewById(R.id.profile_info_info_joined_date_view);
        mInfoJoinedDateText = (TextView) view.findViewById(R.id.profile_info_info_joined_date_text);
        mInfoLocationView = (LinearLayout) view.findViewById(R.id.profile_info_info_location_view);
        mInfoLocationText = (TextView) view.findViewById(R.id.profile_info_info_location_text);
        mInfoLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMembership != null) {
                    // Only a non-empty formatted address starts navigation. With an empty address
                    // the tap is ignored even though the row may be visible.
                    if (!mMembership.getFormattedAddress().isEmpty()) {
                        // This needs an app that handles the google.navigation scheme; if none is
                        // installed, the tap does nothing.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + mMembership.getFormattedAddress()));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            DLog.d("No app handles the navigation intent");
                        }
                    }
                }
            }
        });
        // The URL row opens the membership's url as given, with ACTION_VIEW and no added scheme.
        mInfoUrlView = (LinearLayout) view.findViewById(R.id.profile_info_info_url_view);
        mInfoUrlText = (TextView) view.findViewById(R.id.profile_info_info_url_text);
        mInfoUrlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMembership != null) {
                    // Both the null and the empty case leave the tap without effect. Only a real
                    // url string reaches Uri.parse.
                    if (mMembership.url != null) {
                        if (!mMembership.url.isEmpty()) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(mMembership.url));
                            startActivity(browserIntent);
                        }
                    }
                }
            }
        });
        // The contact row turns the stored email address into a mailto link.
        mInfoContactView = (LinearLayout) view.findViewById(R.id.profile_info_info_contact_view);
        mInfoContactText = (TextView) view.findViewById(R.id.profile_info_info_contact_text);
        mInfoContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMembership != null) {
                    if (mMembership.emailAddress != null) {
                        // The "mailto:" prefix is what makes ACTION_VIEW go to a mail app rather
                        // than a browser. The address is appended unchanged.
                        if (!mMembership.emailAddress.isEmpty()) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse("mailto:" + mMembership.emailAddress));
                            startActivity(browserIntent);
                        }
                    }
                }
            }
        });
        mInfoOverlayLoader = (OverlayLoader) view.findViewById(R.id.profile_info_info_overlay_loader);

        mGroupsView = (LinearLayout) view.findViewById(R.id.profile_info_groups_view);
        mGroupsHeaderText = (TextView) view.findViewById(R.id.profile_info_groups_container_header_text);
        // Kept local because nothing outside its own click listener needs it.
        LinearLayout groupsSeeListView = (LinearLayout) view.findViewById(R.id.profile_info_groups_see_list_view);
        groupsSeeListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMembership != null) {
                    // Opens the full group list for this membership id. The section itself only
                    // shows the rows built by the groups observer.
                    startActivity(MemberGroupsActivity.newIntent(getContext(), mMembership.id));
                }
            }
        });
        mGroupsContentView = (LinearLayout) view.findViewById(R.id.profile_info_groups_content_container);
        mGroupsOverlayLoader = (OverlayLoader) view.findViewById(R.id.profile_info_groups_overlay_loader);

        mStatsView = (LinearLayout) view.findViewById(R.id.profile_info_stats_view);
        mStatsHeaderText = (TextView) view.findViewById(R.id.profile_info_stats_header_text);
        mStatsRankInformationView = (LinearLayout) view.findViewById(R.id.profile_info_stats_rank_information_view);
        mStatsRankInformationText = (TextView) view.findViewById(R.id.profile_info_stats_rank_information_text);
        mStatsFollowersText = (TextView) view.findViewById(R.id.profile_info_stats_followers_text);
        mStatsFollowersText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMembership != null) {
                    // Followers and following both open MembershipListActivity for this id, and
                    // differ only in the MembershipActivityTypes value they pass.
                    startActivity(MembershipListActivity.newIntent(getContext(), mMembership.id, MembershipActivityTypes.FOLLOWERS, -1));
                }

            }
        });
        mStatsFollowingText = (TextView) view.findViewById(R.id.profile_info_stats_following_text);
        mStatsFollowingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMembership != null) {
                    startActivity(MembershipListActivity.newIntent(getContext(), mMembership.id, MembershipActivityTypes.FOLLOWING, -1));
                }
            }
        });
        mStatsLikesView = (LinearLayout) view.findViewById(R.id.profile_info_stats_likes_view);
        mStatsLikesGivenText = (TextView) view.findViewById(R.id.profile_info_stats_likes_given_text);
        mStatsLikesReceivedText = (TextView) view.findViewById(R.id.profile_info_stats_likes_received_text);
        mStatsOverlayLoader = (OverlayLoader) view.findViewById(R.id.profile_info_stats_overlay_loader);

        mHashtagsView = (LinearLayout) view.findViewById(R.id.profile_info_hashtags_view);
        mHashtagsHeaderText = (TextView) view.findViewById(R.id.profile_info_hashtags_header_text);
        // Like the groups link, this only needs a listener, so it is not stored in a field.
        LinearLayout hashtagsSeeListView = (LinearLayout) view.findViewById(R.id.profile_info_hashtags_see_list_view);
        hashtagsSeeListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMembership != null) {
                    startActivity(MembershipTagsActivity.newIntent(getContext(), mMembership.id));
                }

            }
        });
        mHashtagsHashtag1Text = (TextView) view.findViewById(R.id.profile_info_hashtags_hashtag_1);
        mHashtagsHashtag1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search term is read from the TextView when the tap happens, so it is
                // whatever text the hashtag observer last set. An empty slot searches an empty
                // string.
                startActivity(SearchActivity.newIntent(getContext(), mHashtagsHashtag1Text.getText().toString()));
            }
        });
        mHashtagsHashtag2Text = (TextView) view.findViewById(R.id.profile_info_hashtags_hashtag_2);
        mHashtagsHashtag2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchActivity.newIntent(getContext(), mHashtagsHashtag2Text.getText().toString()));
            }
        });
        mHashtagsHashtag3Text = (TextView) view.findViewById(R.id.profile_info_hashtags_hashtag_3);
        mHashtagsHashtag3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchActivity.newIntent(getContext(), mHashtagsHashtag3Text.getText().toString()));
            }
        });
        mHashtagsHashtag4Text = (TextView) view.findViewById(R.id.profile_info_hashtags_hashtag_4);
        mHashtagsHashtag4Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchActivity.newIntent(getContext(), mHashtagsHashtag4Text.getText().toString()));
            }
        });
        mHashtagsOverlayLoader = (OverlayLoader) view.findViewById(R.id.profile_info_hashtags_overlay_loader);

        // Comes after all findViewById calls because initViewModel's observers write into these
        // fields as soon as values are delivered.
        mViewModel = new ViewModelProvider(getLifecycleActivity()).get(ProfileInfoFragmentViewModel.class);
        initViewModel();

        return view;
    }

    /**
     * Wires the view model only when ContextUtils finds an AppCompatActivity behind the context.
     * The activity is used just for that check. Without one, no repository, callback or observer
     * is set up, and the sections keep their layout defaults.
     */
    private void initViewModel() {
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());

        if (activity != null) {
            // The callback lets the view model get localized and formatted strings through this
            // fragment's resources.
            ProfileInfoFragmentViewModel.ProfileInfoFragmentCallback callback = new ProfileInfoFragmentViewModel.ProfileInfoFragmentCallback() {

                @Override
                public String getStringResource(int resourceId) {
                    return getString(resourceId);
                }

                @Override
                public String getQuantityString(int resourceId, int quantity, int value) {
                    // The quantity selects the plural form and the value fills its format
                    // argument. For example, quantity 1 with value 1 picks the "one" form of the
                    // plural and puts 1 into its number placeholder.
                    return getResources().getQuantityString(resourceId, quantity, value);
                }

                @Override
                public String getCalendarString(Date timestamp, int resourceId) {
                    // The Calendar uses the default time zone and locale. The month-day-year text
                    // is put into the resource's format string, so with a resource of the form
                    // "Joined %s" the result reads "Joined" followed by the date.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(timestamp);
                    return String.format(getResources().getString(resourceId), TimestampUtils.getMonthDayYearString(getContext(), cal));
                }
            };

            // Runs on every view creation, against a view model that may already hold state from
            // an earlier view of the same owner. The repository is a shared instance from
            // getInstance.
            mViewModel.init(ProfileInfoFragmentRepository.getInstance());
            mViewModel.setCallback(callback);

            // Observers are tied to the fragment view's lifecycle, not the activity's. They stop
            // receiving updates when this view is destroyed.
            mViewModel.getGroupsOverlayLoaderVisibility().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean value) {
                    DLog.d("GroupsOverlayLoaderVisibility set to" + value);
                    if (value) {
                        mGroupsOverlayLoader.show();
                    } else {
                        mGroupsOverlayLoader.hide();
                    }
                }
            });
            // The hashtag, info and stats loaders follow the same rule: true shows the loader and
            // false hides it.
            mViewModel.getHashtagsOverlayLoaderVisibility().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean value) {
                    if (value) {
                        mHashtagsOverlayLoader.show();
                    } else {
                        mHashtagsOverlayLoader.hide();
                    }
                }
            });
            mViewModel.getInfoOverlayLoaderVisibility().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean value) {
                    if (value) {
                        mInfoOverlayLoader.show();
                    } else {
                        mInfoOverlayLoader.hide();
                    }
                }
            });
            mViewModel.getStatsOverlayLoaderVisibility().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean value) {
                    if (value) {
                        mStatsOverlayLoader.show();
                    } else {
                        mStatsOverlayLoader.hide();
                    }
                }
            });
            // Visibility values go straight to setVisibility, so the view model must post
            // View.VISIBLE, View.INVISIBLE or View.GONE. The same applies to every Integer
            // observer below.
            mViewModel.getGroupsVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    mGroupsView.setVisibility(value);
                }
            });
            // This is the only observer that builds views rather than setting a property.
            mViewModel.getGroups().observe(getViewLifecycleOwner(), new Observer<ArrayList<Group>>() {
                @Override
                public void onChanged(ArrayList<Group> value) {
                    // A null or empty list leaves the groups container as it is. A non-empty list
                    // replaces the container's rows with one new row view per group.
                    if (value != null) {
                        if (value.size() > 0) {
                            // Clearing first keeps repeated lists from piling up. For example, a
                            // list of 3 groups followed by a list of 2 leaves 2 rows, not 5.
                            mGroupsContentView.removeAllViews();
                            for (Group group : value) {
                                // Each row is a new ProfileInfoGroupView built with this
                                // fragment's context and filled from one Group, so the row order
                                // follows the list order.
                                ProfileInfoGroupView groupView = new ProfileInfoGroupView(getContext());
                                groupView.setData(group);
                                mGroupsContentView.addView(groupView);
                            }
                        }
                    }
                }
            });
            // The whole hashtag section has its own visibility, separate from the four slots. A
            // slot can be visible inside a hidden section and still not show.
            mViewModel.getHashtagsVisibilty().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    mHashtagsView.setVisibility(value);
                }
            });
            // Each of the four hashtag slots gets its visibility and its text from separate
            // LiveData. A slot may be visible with text from an earlier post until the new text
            // arrives.
            mViewModel.getHashtagsHashtag1Visibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    mHashtagsHashtag1Text.setVisibility(value);
                }
            });
            mViewModel.getHashtagsHashtag2Visibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    mHashtagsHashtag2Text.setVisibility(value);
                }
            });
            mViewModel.getHashtagsHashtag3Visibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    mHashtagsHashtag3Text.setVisibility(value);
                }
            });
            mViewModel.getHashtagsHashtag4Visibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    mHashtagsHashtag4Text.setVisibility(value);
                }
            });
            // The text set here is also the query used when the slot is tapped.
            mViewModel.getHashtagsHashtag1Text().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    mHashtagsHashtag1Text.setText(value);
                }
            });
            mViewModel.getHashtagsHashtag2Text().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    mHashtagsHashtag2Text.setText(value);
                }
            });
            mViewModel.getHashtagsHashtag3Text().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    mHashtagsHashtag3Text.setText(value);
                }
            });
            mViewModel.getHashtagsHashtag4Text().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    mHashtagsHashtag4Text.setText(value);
                }
            });
            // The info section's rows each have their own visibility below, on top of this one for
            // the whole section.
            mViewModel.getInfoViewVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    mInfoView.setVisibility(value);
                }
            });
            mViewModel.getInfoJoinedDateVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    mInfoJoinedDateView.setVisibility(value);
                }
            });
            mViewModel.getInfoLocationVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    mInfoLocationView.setVisibility(value);
                }
            });
            mViewModel.getInfoUrlVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    mInfoUrlView.setVisibility(value);
                }
            });
            mViewModel.getInfoContactVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    mInfoContactView.setVisibility(value);
                }
            });
            // Only the url, location and contact texts are set here. Their tap handlers still read
            // mMembership, not these texts.
            mViewModel.getInfoUrlText().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    mInfoUrlText.setText(value);
                }
            });
            mViewModel.getInfoLocationText().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    mInfoLocationText.setText(value);
                }
            });
            mViewModel.getInfoContactText().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    mInfoContactText.setText(value);
                }
            });
            // Like the info section, stats has one section visibility and separate visibilities
            // for rank, followers, following and likes.
            mViewModel.getStatsVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    mStatsView.setVisibility(value);
                }
            });
            // Only the rank row's visibility is observed. mStatsRankInformationText is bound but
            // no observer here sets its text.
            mViewModel.getStatsRankInformationVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    mStatsRankInformationView.setVisibility(value);
                }
            });
            mViewModel.getStatsFollowersVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    mStatsFollowersText.setVisibility(value);
                }
            });
            mViewModel.getStatsFollowingVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    mStatsFollowingText.setVisibility(value);
                }
            });
            mViewModel.getStatsLikesVisibility().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    mStatsLikesView.setVisibility(value);
                }
            });
            // The followers and following TextViews are also the tap targets, so hiding them also
            // removes their links.
            mViewModel.getStatsFollowersText().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    mStatsFollowersText.setText(value);
                }
            });
            mViewModel.getStatsFollowingText().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    mStatsFollowingText.setText(value);
                }
            });
            mViewModel.getStatsLikesGivenText().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    mStatsLikesGivenText.setText(value);
                }
            });
            // The view model's getter is spelled getStatsLikesRecievedText, while the field it
            // fills is mStatsLikesReceivedText.
            mViewModel.getStatsLikesRecievedText().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    mStatsLikesReceivedText.setText(value);
                }
            });
            // One name fills all four section titles. For example, with a value of "club" and a
            // title resource like "%s info", the header reads "CLUB INFO". toUpperCase uses the
            // default locale.
            mViewModel.getHeaderTextsName().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    // The exact literal "page" is swapped for the localized string from the base
                    // module's resources before formatting. Any other value is used as received.
                    if (value.equals("page")) {
                        value = getResources().getString(com.dalrador.androidnative.base.R.string.page);
                    }
                    mInfoHeaderText.setText(String.format(getResources().getString(R.string.profile__info__info_section_title), value).toUpperCase());
                    mGroupsHeaderText.setText(String.format(getResources().getString(R.string.profile__info__groups_section_title), value).toUpperCase());
                    mStatsHeaderText.setText(String.format(getResources().getString(R.string.profile__info__stats_section_title), value).toUpperCase());
                    mHashtagsHeaderText.setText(String.format(getResources().getString(R.string.profile__info__hashtags_section_title), value).toUpperCase());
                }
            });
            // The joined-date text is presumably built through the callback's getCalendarString,
            // but this observer only displays whatever string arrives.
            mViewModel.getInfoJoinedDateText().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String value) {
                    mInfoJoinedDateText.setText(value);
                }
            });
        }
    }

    @Override
    public void initialize() {
        mIsInitialized = true;

        mViewModel.initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps the membership for the click handlers, hands it to the view model, and may embed a
     * clips card. user must be non-null, since toString is called on it. mViewModel and the child
     * fragment manager must be available, so the view must exist.
     */
    public void setData(Membership user) {
        this.mMembership = user;
        mViewModel.setData(this.mMembership);
        DLog.d(this.mMembership.toString());

        // The clips card is added only when the STREAMS feature toggle is on and PermissionUtils
        // allows reading streams. Otherwise the clips layout is left untouched.
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.STREAMS) && PermissionUtils.canReadStreams(null, true)) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            ClipsHorizontalCardFragment clipsHorizontalCardFragment = ClipsHorizontalCardFragment.newInstance();
            // Defaults to the membership's own id, which is what the card receives for any
            // non-zero id.
            int userId = this.mMembership.id;

            // A membership id of 0 stands for the current user
            if (this.mMembership.id == 0) {
                userId = Dalrador.getMembershipId();
            }

            // The card gets its arguments and is initialized before the transaction places it in
            // the layout.
            clipsHorizontalCardFragment.setArguments(ClipsHorizontalCardFragment.createInitializeBundle(null, userId));
            clipsHorizontalCardFragment.initialize();
            // Each call to setData replaces the clips card in the layout, including one restored
            // with a recreated screen, so only one card shows.
            transaction.replace(R.id.profile_clips_layout, clipsHorizontalCardFragment, TAG + ClipsHorizontalCardFragment.TAG);
            // commit schedules the transaction rather than running it at once, so the card appears
            // after the pending transaction executes. It also throws if it is called after the
            // host's state has been saved.
            transaction.commit();
        }
    }

    @Override
    public boolean isScrolledToTop() {
        return mIsScrolledToTop;
    }

    @Override
    public void scrollToTop() {
        // Jumping to the top fires the scroll listener, which then sets mIsScrolledToTop back to
        // true.
        mScrollView.fullScroll(View.FOCUS_UP);
    }

    @Override
    public int getTitle() {
        return R.string.profile__info__window_title;
    }
}
