/*
 * Fetches the raffle items behind an overlay loader, keeps the featured ones and renders them.
 * With at least one, renderRaffles puts one FeaturedRafflesFragment per raffle into a ViewPager.
 * With none, or when the request fails, it places a NoFeaturedRafflesFragment whose close callback
 * finishes the activity. On success the loader is hidden after rendering; on failure
 * onFailureCompletion hides it.
 */
package com.dalrador.androidnative.drundstore.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.models.responses.StoreItemResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.fragments.FeaturedRafflesFragment;
import com.dalrador.androidnative.drundstore.fragments.NoFeaturedRafflesFragment;
import com.dalrador.androidnative.drundstore.repositories.StoreRepository;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;
import okhttp3.Headers;

/**
 * Full-screen featured raffles: one page per raffle of the raffle listings marked as featured,
 * with a page indicator when there is more than one, or the no-raffles page that closes the
 * screen when there are none.
 */
public class FeaturedRafflesActivity extends BaseDalradorActivity {

    /**
     * Lets a page close the featured raffles screen.
     */
    public interface StandardSaturdayFragmentCallback {
        void onCloseButtonPressed();
    }

    private ViewPager mViewPager;
    private CircleIndicator mPageIndicator;
    private OverlayLoader mOverlayLoader;

    public static Intent newIntent(Context context) {
        return new Intent(context, FeaturedRafflesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured_raffles);

        mViewPager = findViewById(R.id.featured_raffles_view_pager);
        mPageIndicator = findViewById(R.id.featured_raffles_page_indicator);
        mOverlayLoader = findViewById(R.id.featured_raffles_overlay_loader);

        loadRaffles();
    }

    private void loadRaffles() {
        // Shown before the request so the screen stays covered until the result is rendered or the
        // failure is handled.
        mOverlayLoader.show();
        StoreRepository.getInstance().getRaffleItems(null, null, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                StoreItemResponse raffles = Dalrador.mGson.fromJson(response, StoreItemResponse.class);
                ArrayList<StoreItem> featuredRaffles = new ArrayList<>();
                if (raffles != null && raffles.data != null) {
                    for (StoreItem raffle : raffles.data) {
                        // Null entries and raffles without isFeaturedRaffle are dropped. For
                        // example, five raffles with two featured give two pages.
                        if (raffle != null && raffle.isFeaturedRaffle) {
                            featuredRaffles.add(raffle);
                        }
                    }
                }
                // Rendering comes before hiding, so the loader covers the screen until the pages
                // are in place.
                renderRaffles(featuredRaffles);
                mOverlayLoader.hide();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("There was an error getting the featured raffles: " + response);
                Toast.makeText(FeaturedRafflesActivity.this, R.string.store__raffle_list__get_raffles_error_message, Toast.LENGTH_LONG).show();
                // A failed load shows the same no-raffles page as an empty result, so the user can
                // still close the screen.
                renderRaffles(new ArrayList<>());
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });
    }

    /**
     * Must run on the main thread, because it changes views and commits a fragment transaction.
     */
    private void renderRaffles(final ArrayList<StoreItem> raffles) {
        if (raffles.isEmpty()) {
            NoFeaturedRafflesFragment fragment = NoFeaturedRafflesFragment.newInstance(null);
            fragment.setCallback(new StandardSaturdayFragmentCallback() {
                @Override
                public void onCloseButtonPressed() {
                    finish();
                }
            });
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.featured_raffles_no_raffles_container, fragment)
                    .commitAllowingStateLoss();
            return;
        }

        final ArrayList<FeaturedRafflesFragment> pages = new ArrayList<>();
        for (StoreItem raffle : raffles) {
            FeaturedRafflesFragment page = FeaturedRafflesFragment.newInstance(raffle);
            // Every page is told the total, for example 3 for each of three raffles.
            page.setRaffleCount(raffles.size());
            pages.add(page);
        }
        // The adapter returns the pages built above rather than making new ones.
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });

        // A single raffle gets no indicator, and the indicator's visibility is left as the layout
        // sets it.
        if (pages.size() > 1) {
            mPageIndicator.setViewPager(mViewPager);
            mPageIndicator.setVisibility(View.VISIBLE);
        }
    }
}
