/*
 * Drives the community switcher and the community join screen against the fixture server. Each
 * test signs in as a chosen account, shows the activity, waits for its data to load, then acts
 * through clicks and checks both the screen and the server store. The switcher cases depend on
 * which communities the signed-in account belongs to: the default account has another community to
 * switch to, while the BEN account has none, so its switcher shows the join prompt instead of a
 * list.
 */
package com.dalrador.androidnative.base.groups;

import android.content.Intent;
import android.view.View;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.CommunityJoinActivity;
import com.dalrador.androidnative.base.modules.communityswitcher.CommunitySwitcherActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community switcher lists the account's other communities and switches to one, and offers to
 * join one when there are none; the join screen lists the public communities not joined yet and
 * joins one.
 */
public class CommunitiesTest extends GroupsTestCase {

    @Test
    public void switcherListsOtherCommunities() {
        signIn();
        CommunitySwitcherActivity a = show(CommunitySwitcherActivity.class, CommunitySwitcherActivity.newIntent(context));
        // The current community's name must be absent, so the test first waits for the other
        // community to appear; checking for absence before loading finishes would pass on an empty
        // screen.
        advanceUntil(() -> screenTexts(a).contains("Second City Club"));
        assertFalse(screenTexts(a).contains("Dalrador Demo"));
    }

    @Test
    public void tappingACommunitySwitchesToTheMembershipThere() {
        signIn();
        CommunitySwitcherActivity a = show(CommunitySwitcherActivity.class, CommunitySwitcherActivity.newIntent(context));
        advanceUntil(() -> screenTexts(a).contains("Second City Club"));
        click(a, "Second City Club");
        // The switch completes asynchronously, so the test waits on the active membership's
        // community rather than on the click; 5 is the membership id the fixture gives this
        // account in community 102.
        waitFor(() -> Dalrador.getMembership().getCommunityId() == 102);
        assertEquals(5, Dalrador.getMembershipId());
        // The home activity is read from the application shadow's queue of started activities, not
        // from the switcher activity's own.
        assertEquals(ModuleUtils.ExplicitIntents.HOME_ACTIVITY,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switcherWithoutOtherCommunitiesOffersToJoinOne() {
        signInAsBen();
        CommunitySwitcherActivity a = show(CommunitySwitcherActivity.class, CommunitySwitcherActivity.newIntent(context));
        // The join label is resolved from resources once and used both to wait for the button and
        // to click it, so a wording change cannot split the two.
        String join = context.getString(R.string.community_switcher__join_button);
        advanceUntil(() -> shows(a.getWindow().getDecorView(), join));
        assertTrue(screenTexts(a).contains(context.getString(R.string.community_switcher__no_content_title)));

        click(a, join);
        assertEquals(CommunityJoinActivity.class.getName(), startedBy(a).getComponent().getClassName());
        // The switcher must finish as it hands off, so only the join screen remains.
        assertTrue(a.isFinishing());
    }

    @Test
    public void joinsDiscoverableCommunity() {
        signInAsBen();
        CommunityJoinActivity a = show(CommunityJoinActivity.class, new Intent(context, CommunityJoinActivity.class));
        View list = a.findViewById(R.id.community_join_recycler_layout);
        // The address line is awaited with the names, so rows must show a location as well as a
        // title.
        waitFor(() -> texts(list).containsAll(List.of("Harbour Rowing Club", "2 Quay Street, Bristol", "Second City Club")));
        // Both a community the account already belongs to and one that is not discoverable must be
        // left out of the list.
        assertFalse(texts(list).contains("Dalrador Demo"));
        assertFalse(texts(list).contains("Closed Circle"));

        View harbour = row(list, "Harbour Rowing Club");
        click(harbour, context.getString(R.string.community_join__join_button));
        // Success is judged by the membership record in the store for account 2 and community 103,
        // not by the button state.
        waitFor(() -> server.store().first("memberships", m -> Json.is(m, "account_id", 2) && Json.is(m, "community_id", 103)) != null);
        // The row's label is read only after pending work has run, so it reflects the join
        // response.
        settle();
        assertTrue(texts(harbour).contains(context.getString(R.string.community_join__joined_label)));
    }
}
