/*
 * Turns one walkthrough module into rows of suggested content. setData parses the module's type
 * string, casts the module to the subclass for that type, and for each featured entry creates a
 * WalkthroughSuggestedContentRowView, binds it to the entry's suggested content with the same
 * type, and adds it to the inflated child container. Following and unfollowing are handled inside
 * each row, so this view only builds and adds them.
 */
package com.dalrador.androidnative.base.views.walkthroughs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.enums.WalkthroughModuleTypes;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Forum;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.WalkthroughModule;
import com.dalrador.androidnative.core.models.walkthroughs.EventsWalkthroughModule;
import com.dalrador.androidnative.core.models.walkthroughs.ForumsWalkthroughModule;
import com.dalrador.androidnative.core.models.walkthroughs.GroupsWalkthroughModule;
import com.dalrador.androidnative.core.models.walkthroughs.MembersWalkthroughModule;

public class WalkthroughSuggestedContentView extends FrameLayout {

    /**
     * Receives the rows; looked up in the inflated layout by initView.
     */
    private LinearLayout mChildContainer;

    public WalkthroughSuggestedContentView(@NonNull Context context) {
        super(context);
        initView();
    }

    public WalkthroughSuggestedContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WalkthroughSuggestedContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.walkthrough_suggested_content_view, this);
        mChildContainer = findViewById(R.id.walkthrough_suggested_content_view_child_container);
    }

    /**
     * Each call appends rows after any the container already holds. A null module or type string,
     * or a type string that fromString maps to null, adds nothing. The module must be the subclass
     * matching its type or the cast throws ClassCastException; for example a GROUPS module must be
     * a GroupsWalkthroughModule.
     */
    public void setData(WalkthroughModule module) {
        if (module != null && module.moduleType != null) {
            WalkthroughModuleTypes type = WalkthroughModuleTypes.fromString(module.moduleType);
            if (type != null) {
                switch (type) {
                    // PAGES modules share the members module class and membership entries; their
                    // rows keep the PAGES type, which the row handles like MEMBERS.
                    case MEMBERS:
                    case PAGES:
                        MembersWalkthroughModule membersWalkthroughModule = (MembersWalkthroughModule) module;
                        // A module with no featured entries adds no rows.
                        if (membersWalkthroughModule.featuredEntries != null) {
                            for (Membership membership : membersWalkthroughModule.featuredEntries.data) {
                                // Each row is built in code from the context alone and bound
                                // before it is added to the container.
                                WalkthroughSuggestedContentRowView row = new WalkthroughSuggestedContentRowView(getContext());
                                row.setData(membership.getSuggestedContent(), type);
                                mChildContainer.addView(row);
                            }
                        }
                        break;
                    case GROUPS:
                        GroupsWalkthroughModule groupsWalkthroughModule = (GroupsWalkthroughModule) module;
                        if (groupsWalkthroughModule.featuredEntries != null) {
                            for (Group group : groupsWalkthroughModule.featuredEntries.data) {
                                WalkthroughSuggestedContentRowView row = new WalkthroughSuggestedContentRowView(getContext());
                                row.setData(group.getSuggestedContent(), type);
                                mChildContainer.addView(row);
                            }
                        }
                        break;
                    case EVENTS:
                        EventsWalkthroughModule eventsWalkthroughModule = (EventsWalkthroughModule) module;
                        if (eventsWalkthroughModule.featuredEntries != null) {
                            for (Event event : eventsWalkthroughModule.featuredEntries.data) {
                                WalkthroughSuggestedContentRowView row = new WalkthroughSuggestedContentRowView(getContext());
                                row.setData(event.getSuggestedContent(), type);
                                mChildContainer.addView(row);
                            }
                        }
                        break;
                    // TOPICS modules carry forums; their rows follow and unfollow through the
                    // forum endpoints.
                    case TOPICS:
                        ForumsWalkthroughModule forumsWalkthroughModule = (ForumsWalkthroughModule) module;
                        if (forumsWalkthroughModule.featuredEntries != null) {
                            for (Forum forum : forumsWalkthroughModule.featuredEntries.data) {
                                WalkthroughSuggestedContentRowView row = new WalkthroughSuggestedContentRowView(getContext());
                                row.setData(forum.getSuggestedContent(), type);
                                mChildContainer.addView(row);
                            }
                        }
                        break;
                }
            }
        }
    }
}
