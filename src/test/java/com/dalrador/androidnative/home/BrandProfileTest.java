/*
 * Drives the visitor's Home through the login screen's skip link and checks the brand profile's
 * pages against data kept in the test server's store. Three tests start from visitorHome, then
 * select tabs and wait on texts read from pager pages or from the RecyclerLayouts the Social tab
 * inflates. The list helper tolerates a layout that is not inflated yet, so a wait condition can
 * be checked before a tab's fragment exists. One test seeds the store before Home opens, and
 * another hosts the Twitter fragment alone in a plain activity so it can be recreated.
 */
package com.dalrador.androidnative.home;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.androidnative.home.activities.LoginActivity;
import com.dalrador.androidnative.home.fragments.BrandProfileTwitterFragment;
import com.dalrador.stubs.Json;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The visitor's Home (BrandProfileFragment): the header images and the tabs the community's brand
 * profile lists, with the community and featured feeds and the Social tab's Twitter and Facebook
 * lists.
 */
public class BrandProfileTest extends HomeTestCase {

    private HomeActivity visitorHome() {
        // Skips sign-in on the login screen and shows the activity that tap started. The wait for
        // the first feed's post means later tab switches begin from a loaded Home.
        LoginActivity login = launch();
        click(login, "Not now, take a look around");
        HomeActivity home = show(HomeActivity.class, startedBy(login));
        waitFor(() -> screenTexts(home).contains("Season tickets on sale"));
        return home;
    }

    /** The texts of the pager's page, its fragment's view. */
    private static List<String> pageTexts(ViewPager pager, int position) {
        return texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView());
    }

    @Test
    public void communityAndFeaturedTabsShowTheirFeeds() {
        HomeActivity home = visitorHome();
        ViewPager header = home.findViewById(R.id.brand_profile_header_view_pager);
        // The header pager holds two pages and the tab strip four tabs.
        assertEquals(2, header.getAdapter().getCount());
        TabLayout tabs = home.findViewById(R.id.view_pager_tab_layout);
        // The TabLayout sits inside the content pager, so its parent is the pager whose pages are
        // read below.
        ViewPager pager = (ViewPager) tabs.getParent();
        assertEquals(4, tabs.getTabCount());

        // getTabAt is zero-based, so 1 is the second tab. Its page must show its own post and
        // neither of the first page's posts, so the two pages hold different feeds.
        tabs.getTabAt(1).select();
        advanceUntil(() -> pageTexts(pager, 1).contains("Anyone selling a spare ticket for the cup tie?"));
        assertFalse(pageTexts(pager, 1).contains("Season tickets on sale"));
        assertFalse(pageTexts(pager, 1).contains("Derby day tomorrow! Who is coming to the #derbyday march?"));
    }

    private static RecyclerView list(HomeActivity home, int id) {
        RecyclerLayout layout = home.findViewById(id);
        // Returns null while the layout is absent, so the wait conditions below can be checked
        // before the Social fragment has inflated.
        return layout == null ? null : layout.getRecyclerView();
    }

    /**
     * The Social tab's networks: the tweets load page after page through the server's "next"
     * address (14 tweets, 10 a page), then the Facebook tab's posts the same way. The tweet texts
     * end in the space LinkifiedTextView appends.
     */
    @Test
    public void socialTabListsTheCommunitysTweetsAndFacebookPosts() {
        HomeActivity home = visitorHome();
        ((TabLayout) home.findViewById(R.id.view_pager_tab_layout)).getTabAt(2).select();
        // The null check must come first, or the first check would throw before the tab's view
        // exists. A count of 14 at 10 a page means both pages arrived, 10 then 4.
        advanceUntil(() -> list(home, R.id.brand_profile_twitter_recycler_layout) != null
                && list(home, R.id.brand_profile_twitter_recycler_layout).getAdapter().getItemCount() == 14);
        RecyclerView tweets = list(home, R.id.brand_profile_twitter_recycler_layout);
        assertTrue(texts(tweets).contains("Matchday 14: doors open at 1pm, see you there #COYD "));

        // The Social page has its own TabLayout with the same id as Home's, so the lookup is
        // scoped to the social container. Its tab 1 is Facebook, where 12 posts are expected.
        ViewGroup social = home.findViewById(R.id.brand_profile_social_content_container);
        ((TabLayout) social.findViewById(R.id.view_pager_tab_layout)).getTabAt(1).select();
        advanceUntil(() -> list(home, R.id.brand_profile_facebook_recycler_layout) != null
                && list(home, R.id.brand_profile_facebook_recycler_layout).getAdapter().getItemCount() == 12);
        assertTrue(texts(list(home, R.id.brand_profile_facebook_recycler_layout)).contains("Club news 12: the supporters' bus timetable is out."));
    }

    /** The tweets list as the screen turning restores it still lists the community's tweets when pulled. */
    @Test
    public void aTurnedTweetsListRefreshesTheCommunitysTweets() throws ReflectiveOperationException {
        signIn();
        // A bare AppCompatActivity hosts the fragment. commitNow attaches it at once, so it is
        // part of the activity's state before recreate.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, BrandProfileTwitterFragment.newInstance(Dalrador.getCommunityId())).commitNow();

        // recreate destroys and rebuilds the activity, so the layout is looked up on the new
        // instance, whose fragment the FragmentManager restored.
        RecyclerLayout tweets = screen.recreate().get().findViewById(R.id.brand_profile_twitter_recycler_layout);
        // The pull makes the restored fragment fetch again, and settle runs before the texts are
        // read.
        pullToRefresh(tweets.getSwipeRefreshLayout());
        settle();
        assertTrue(texts(tweets.getRecyclerView()).contains("Matchday 14: doors open at 1pm, see you there #COYD "));
    }

    /** A Facebook post made at a place is listed; Facebook's place ids are past the int range. */
    @Test
    public void aFacebookPostAtAPlaceIsListed() {
        // Post 912 gets a place whose id has 15 digits, above Integer.MAX_VALUE of 2147483647. The
        // store is changed before Home opens, so the first fetch already carries it.
        server.store().update("facebook_posts", 912, Json.obj("place", Json.obj("id", "110843418940484", "name", "Elland Road")));
        HomeActivity home = visitorHome();
        ((TabLayout) home.findViewById(R.id.view_pager_tab_layout)).getTabAt(2).select();
        // Waiting for the social container first keeps the lookup on the next line from returning
        // null.
        advanceUntil(() -> home.findViewById(R.id.brand_profile_social_content_container) != null);
        ViewGroup social = home.findViewById(R.id.brand_profile_social_content_container);
        ((TabLayout) social.findViewById(R.id.view_pager_tab_layout)).getTabAt(1).select();
        // No assert follows. The wait condition is the test's only check that the Facebook list
        // renders with the changed post in the data.
        advanceUntil(() -> list(home, R.id.brand_profile_facebook_recycler_layout) != null
                && texts(list(home, R.id.brand_profile_facebook_recycler_layout)).contains("Club news 12: the supporters' bus timetable is out."));
    }
}
