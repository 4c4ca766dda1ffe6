/*
 * Row whose state passes through a GroupDirectoryRowViewModel. setData and setGroup push values
 * into the view model, and LiveData observers registered on the enclosing AppCompatActivity copy
 * the membership and group back into mMembership and mGroup. The same observers bind the name, the
 * avatar and the options-button visibility. The options bottom-sheet callbacks change the admin or
 * member flag locally, re-push it, send the repository request and revert the flag in
 * onFailureCompletion. A successful removal is also announced through a local broadcast. If no
 * AppCompatActivity is found from the context, no observers are registered and the fields stay
 * null.
 */
package com.dalrador.androidnative.core.views.groups;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.repositories.GroupsRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.viewmodels.GroupDirectoryRowViewModel;
import com.dalrador.androidnative.core.views.bottomsheets.GroupMemberOptionsBottomSheet;

import okhttp3.Headers;

/*
    The Group Directory Row View shows a group member's avatar and name, as well as an
    options button that allows actions such as promoting, demoting or removing the member
    from the group.
 */
public class GroupDirectoryRowView extends RelativeLayout{

    // Data
    private Membership mMembership;
    /**
     * Assigned only by the group observer in initView, not directly by setGroup.
     */
    private Group mGroup;

    // Repository
    private GroupsRepository mRepo;

    // Sub-Views
    private TextView mDisplayNameTextView;
    private ImageView mAvatarImageView;
    private ImageView mContentOptionsButton;
    /**
     * A single sheet instance is created per row and reused for every opening. It receives the
     * current membership and group just before each show.
     */
    private GroupMemberOptionsBottomSheet mOptionsBottomSheet;

    // ViewModel
    private GroupDirectoryRowViewModel mViewModel;

    // CustomClick Helpers
    protected CustomClickListener mCustomClickListener;
    /**
     * OnClick replaces the row tap and OnMenuClick replaces the options-button tap once
     * setCustomClickListener is called.
     */
    public interface CustomClickListener { void OnClick(); void OnMenuClick(); }

    public GroupDirectoryRowView(Context context) {
        super(context);
        initView();
    }

    /**
     * A null group is ignored. A non-null group reaches mGroup only when the view model's LiveData
     * delivers it to the observer.
     */
    public void setGroup(Group group) {
            if (group != null) {
                mViewModel.setGroup(group);
            }
    }

    /**
     * Like setGroup, this writes only to the view model. mMembership is updated by the membership
     * observer.
     */
    public void setData(Membership membership) {
        if (membership != null) {
            mViewModel.setData(membership);
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.group_directory_row_view, this);
        this.setBackground(ResourcesCompat.getDrawable(getResources(),
                R.drawable.list_view_white_row_background_selector, null));
        mDisplayNameTextView = findViewById(R.id.group_directory_member_row_display_name);
        mAvatarImageView = findViewById(R.id.group_directory_member_row_avatar);
        mContentOptionsButton = findViewById(R.id.group_directory_member_row_content_options_button);
        // The options icon is tinted neutral_300 only when the app's package name contains that
        // text. Otherwise the layout's own tint stays.
        if (getContext().getPackageName().contains("liverpool")) {
            ImageViewCompat.setImageTintList(
                    mContentOptionsButton,
                    ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.neutral_300)));
        }

        // The repository is fetched through getInstance, so every row calls the same
        // GroupsRepository object.
        mRepo = GroupsRepository.getInstance();
        mViewModel = new GroupDirectoryRowViewModel();

        // Set up options bottom sheet
        mOptionsBottomSheet = GroupMemberOptionsBottomSheet.newInstance();
        mOptionsBottomSheet.setGroupMemberOptionsCallbackListener(new GroupMemberOptionsBottomSheet.GroupMemberOptionsCallbackListener() {

            @Override
            public void onPromoteMember() {
                // The UI is updated before the request is sent. If accountMembership is null, the
                // local change is skipped but the request below is still sent.
                if (mMembership.accountMembership != null) {
                    mMembership.accountMembership.isAdmin = true;
                    mViewModel.setData(mMembership);
                }
                // This relies on mGroup and mMembership having been filled by the observers. Both
                // ids come from those fields at the moment of the tap.
                mRepo.promoteMember(mGroup.id, mMembership.id, new CustomHttpResponseHandler() {

                    @Override
                    protected void onSuccess(int i, Headers headers, String s) {
                    }

                    @Override
                    protected void onFailure(int i, Headers headers, String s) {

                    }

                    // Only this hook undoes the change; onFailure does nothing. For example, a
                    // failed promote sets isAdmin back to false and re-pushes the membership so
                    // the row redraws.
                    @Override
                    protected void onFailureCompletion() {
                        if (mMembership.accountMembership != null) {
                            mMembership.accountMembership.isAdmin = false;
                            mViewModel.setData(mMembership);
                        }
                    }
                });
                // The sheet closes right after the request is sent, without waiting for the
                // response.
                mOptionsBottomSheet.dismiss();
            }

            @Override
            public void onRemoveMember() {
                if (mMembership.accountMembership != null) {
                    mMembership.accountMembership.isMember = false;
                    mViewModel.setData(mMembership);
                }
                mRepo.removeMember(mGroup.id, mMembership.id, new CustomHttpResponseHandler() {

                    @Override
                    protected void onSuccess(int i, Headers headers, String s) {
                        // On success the removed membership is serialized with the shared Gson
                        // instance into the "data" extra. It is sent under this action through
                        // LocalBroadcastManager, so only in-process receivers see it.
                        Intent broadcastIntent = new Intent("com.dalrador.group.member.removed");
                        broadcastIntent.putExtra("data", Dalrador.mGson.toJson(mMembership));
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);
                    }

                    @Override
                    protected void onFailure(int i, Headers headers, String s) {

                    }

                    @Override
                    protected void onFailureCompletion() {
                        if (mMembership.accountMembership != null) {
                            // Restores membership after a failed removal, mirroring the optimistic
                            // change made before the request.
                            mMembership.accountMembership.isMember = true;
                            mViewModel.setData(mMembership);
                        }
                    }
                });
                mOptionsBottomSheet.dismiss();
            }

            @Override
            public void onDemoteMember() {
                if (mMembership.accountMembership != null) {
                    mMembership.accountMembership.isAdmin = false;
                    mViewModel.setData(mMembership);
                }
                // Demotion mirrors promotion with the flags reversed: isAdmin goes to false before
                // the request and back to true in onFailureCompletion.
                mRepo.demoteMember(mGroup.id, mMembership.id, new CustomHttpResponseHandler() {

                    @Override
                    protected void onSuccess(int i, Headers headers, String s) {

                    }

                    @Override
                    protected void onFailure(int i, Headers headers, String s) {

                    }

                    @Override
                    protected void onFailureCompletion() {
                        if (mMembership.accountMembership != null) {
                            mMembership.accountMembership.isAdmin = true;
                            mViewModel.setData(mMembership);
                        }
                    }
                });
                mOptionsBottomSheet.dismiss();
            }
        });

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The default row tap opens the profile for the current membership.
                // setCustomClickListener replaces this handler.
                BrandUtils.openProfile(getContext(), mMembership);
            }

        });

        mContentOptionsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The sheet needs an AppCompatActivity's fragment manager. If none is found from
                // the context, tapping the button does nothing.
                AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
                if (activity != null) {
                    // Current values are set on every open because the same sheet instance serves
                    // all openings of this row.
                    mOptionsBottomSheet.setMembership(mMembership);
                    mOptionsBottomSheet.setGroup(mGroup);
                    mOptionsBottomSheet.show(activity.getSupportFragmentManager(), "directory_row_view_member_options");

                }

            }

        });

        // Observe ViewModel for changes and bind views
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        // Without an activity, no observers exist, so view-model updates never reach the views,
        // mMembership or mGroup.
        if (activity != null) {
            mViewModel.getMembership().observe(activity, new Observer<Membership>() {

                @Override
                public void onChanged(Membership membership) {
                    // This is the only assignment of mMembership, so the membership passed to
                    // setData arrives here through the view model.
                    mMembership = membership;
                }
            });

            mViewModel.getAvatar().observe(activity, new Observer<String>() {

                @Override
                public void onChanged(String avatarUrl) {
                    // A null URL leaves the current image unchanged. A failed load falls back to
                    // default_avatar through the error drawable.
                    if (avatarUrl != null) {
                        try {
                            GlideApp
                                    .with(getContext())
                                    .load(avatarUrl)
                                    .placeholder(R.drawable.default_avatar)
                                    .error(R.drawable.default_avatar)
                                    .into(mAvatarImageView);
                        } catch (NullPointerException e) {
                            // A NullPointerException during the Glide call is caught and logged,
                            // and the avatar is left as it was.
                            DLog.e("Post did not exist, skipping avatar retrieval");
                        }

                    }
                }
            });

            mViewModel.getName().observe(activity, new Observer<String>() {

                @Override
                public void onChanged(String name) {
                    mDisplayNameTextView.setText(name);
                }
            });

            mViewModel.getContentOptionsVisibility().observe(activity, new Observer<Integer>() {

                @Override
                public void onChanged(Integer visibility) {
                    // The Integer is used directly as a View visibility constant supplied by the
                    // view model.
                    mContentOptionsButton.setVisibility(visibility);
                }
            });

            mViewModel.getGroup().observe(activity, new Observer<Group>() {

                @Override
                public void onChanged(Group group) {
                    mGroup = group;
                }
            });

        }

    }

    /**
     * Set custom on click callback
     *
     * @param cc custom click object
     */
    public void setCustomClickListener(CustomClickListener cc) {
        // Both default handlers are replaced below, so afterwards row taps no longer open the
        // profile and the options button no longer shows the bottom sheet.
        mCustomClickListener = cc;

        // Override the default click handler
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null as cc makes both taps do nothing, and the default handlers are not
                // restored.
                if (mCustomClickListener != null) {
                    mCustomClickListener.OnClick();
                }
            }
        });

        // Override the menu click
        mContentOptionsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCustomClickListener != null) {
                    mCustomClickListener.OnMenuClick();
                }
            }
        });
    }
}
