/*
 * Shows a single featured raffle. The raffle StoreItem travels as Gson JSON in the fragment
 * arguments and is parsed in onCreate. It is then pushed into a FeaturedRafflesFragmentViewModel,
 * whose LiveData streams fill the images, texts and enter-button state. Two local broadcast
 * receivers are registered in onCreateView and unregistered in onDestroyView; they update the held
 * raffle after a ticket purchase or a prize claim and send it back through the view model. The
 * host may call setData and setRaffleCount, and the countdown timer ending switches the enter
 * button off through the view model.
 */
package com.dalrador.androidnative.drundstore.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DeviceUtils;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.activities.StoreItemDetailActivity;
import com.dalrador.androidnative.drundstore.viewmodels.FeaturedRafflesFragmentViewModel;
import com.dalrador.androidnative.drundstore.views.FeaturedRaffleTimerView;

public class FeaturedRafflesFragment extends BaseDalradorFragment {

    /**
     * Bundle key under which newInstance stores the raffle as JSON and onCreate reads it back.
     */
    private static final String RAFFLE = "raffle";

    /**
     * Current raffle. setData and the prize-claimed receiver replace it, and the ticket receiver
     * changes it in place. It stays null when no arguments were set.
     */
    private StoreItem mRaffle;
    private FeaturedRafflesFragmentViewModel mViewModel;
    /**
     * Copy of the view model's enabled state, checked by the enter-button click listener. It
     * starts true, so clicks are accepted before the first observed value arrives.
     */
    private boolean mRaffleButtonEnabled = true;
    private int mRaffleCount = 0; // Used to signal how many raffles exist, if > 1 change need to alter bottom ui

    private BroadcastReceiver mRaffleTicketPurchasedReceiver;
    private BroadcastReceiver mRafflePrizeClaimedReceiver;

    private ImageView mBackgroundTopImageView;
    private ImageView mBackgroundBottomImageView;
    private TextView mCampaignTitleTextView;
    private AppCompatImageView mCampaignLogo;
    private TextView mRaffleEndTimeTextView;
    private TextView mRaffleTitleTextView;
    private CustomFrameLayout mEnterRaffleButton;
    private TextView mEnterRaffleButtonText;
    private FeaturedRaffleTimerView mCountdownTimer;
    private LinearLayout mBottomViewContainer;
    private View mHeaderOverlayLeftView;
    private View mHeaderOverlayRightView;

    /**
     * The raffle is serialised to JSON to fit in the argument Bundle, so onCreate rebuilds it as a
     * new StoreItem object.
     */
    public static FeaturedRafflesFragment newInstance(StoreItem raffle) {
        FeaturedRafflesFragment fragment = new FeaturedRafflesFragment();
        Bundle args = new Bundle();
        args.putString(RAFFLE, Dalrador.mGson.toJson(raffle));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mRaffle stays null, and the receivers, the click listener and
        // initViewModel all skip their raffle-dependent work.
        if (getArguments() != null) {
            mRaffle = Dalrador.mGson.fromJson(getArguments().getString(RAFFLE), StoreItem.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_featured_raffles, container, false);
        // initViews must run before initViewModel, because the observers and setEndDateTime write
        // into the view fields that initViews fills.
        initViews(view);
        initViewModel();

        // These objects notify server provided images and text in case of a ticket purchase or claim a prize.
        // Initialize them here and on destroy view they will be unregistered
        mRaffleTicketPurchasedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without a "data" extra, or arriving while no raffle is held, are
                // ignored.
                if (intent.hasExtra("data")) {
                    if(mRaffle != null){
                        StoreItem.RaffleTicketOrder order = Dalrador.mGson.fromJson(intent.getStringExtra("data"),
                                StoreItem.RaffleTicketOrder.class);
                        // Orders for other raffles are ignored. Example: a held raffle with
                        // memberTicketCount 2 receiving an order with ticketsPurchased 3 ends at 5
                        // tickets, and is then pushed to the view model again.
                        if (mRaffle.id == order.raffle.id) {
                            // A raffle the member had no tickets in may have no membership, so one
                            // is created before the count is added.
                            if(mRaffle.membership == null){
                                mRaffle.membership = new StoreItem.RaffleMembership();
                            }
                            mRaffle.membership.memberHasRaffleTickets = true;
                            mRaffle.membership.memberTicketCount += order.ticketsPurchased;
                            mViewModel.setData(mRaffle);
                        }
                    }
                }
            }
        };
        // Registered on each onCreateView and unregistered in onDestroyView, so each view instance
        // holds its own pair of receivers.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRaffleTicketPurchasedReceiver,
                new IntentFilter("com.dalrador.checkout.raffle.ticket.purchased"));

        mRafflePrizeClaimedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("data")) {
                    if(mRaffle != null){
                        StoreItem raffle = Dalrador.mGson.fromJson(intent.getStringExtra("data"),
                                StoreItem.class);
                        // On a match the claimed raffle replaces the held one whole, with no field
                        // merging, and the view model is refreshed with it.
                        if (mRaffle.id == raffle.id) {
                            mRaffle = raffle;
                            mViewModel.setData(mRaffle);
                        }
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRafflePrizeClaimedReceiver,
                new IntentFilter("com.dalrador.checkout.raffle.prize.claimed"));

        return view;
    }

    private void initViews(View view) {
        mBackgroundBottomImageView = view.findViewById(R.id.featured_raffles_raffle_background_bottom);
        mCampaignTitleTextView = view.findViewById(R.id.featured_raffles_campaign_title);
        mCampaignLogo = view.findViewById(R.id.featured_raffles_campaign_logo);
        mBackgroundTopImageView = view.findViewById(R.id.featured_raffles_raffle_background_top);
        mRaffleEndTimeTextView = view.findViewById(R.id.featured_raffles_raffle_end_time);
        mRaffleTitleTextView = view.findViewById(R.id.featured_raffles_raffle_title);
        mEnterRaffleButton = view.findViewById(R.id.featured_raffles_enter_raffle_button);
        mEnterRaffleButtonText = view.findViewById(R.id.featured_raffles_enter_raffle_button_text);
        mBottomViewContainer = view.findViewById(R.id.featured_raffles_raffle_bottom_container);

        // If mRaffleCount has been set, it will be set in setter and return early if no context is available
        // Else it will just set it here
        if(mRaffleCount > 0){
            setRaffleCount(mRaffleCount);
        }

        mHeaderOverlayLeftView = view.findViewById(R.id.featured_raffles_header_overlay_left);
        mHeaderOverlayRightView = view.findViewById(R.id.featured_raffles_header_overlay_right);
        // Header overlays are only shown for one brand
        if (BrandUtils.isLiverpool(getContext())){
            mHeaderOverlayLeftView.setVisibility(View.VISIBLE);
            mHeaderOverlayRightView.setVisibility(View.VISIBLE);
        }else{
            mHeaderOverlayLeftView.setVisibility(View.GONE);
            mHeaderOverlayRightView.setVisibility(View.GONE);
        }

        mCountdownTimer = view.findViewById(R.id.featured_raffles_countdown_timer);

        // Clicks do nothing while the button is disabled. A signed-in user with a raffle gets a
        // detail-screen intent, which is handed to BrandUtils.validateRaffleLocaleSet. An
        // anonymous user gets the sign-in dialog instead.
        mEnterRaffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRaffleButtonEnabled) {
                    if (!Dalrador.isUserAnonymous()) {
                        if(mRaffle != null){
                            Intent intent = StoreItemDetailActivity.newIntent(getContext(), mRaffle);
                            BrandUtils.validateRaffleLocaleSet(getContext(), intent);
                        }
                    } else {
                        FeaturedRafflesSignInDialogFragment.newInstance()
                                .show(getFragmentManager(), "sign_in_prompt_dialog");
                    }
                }
            }
        });
    }

    private void initViewModel() {
        // A new view model is constructed for each view, so its state lives only as long as this
        // view.
        mViewModel = new FeaturedRafflesFragmentViewModel();
        // Observers are bound to the fragment's view lifecycle, once an AppCompatActivity is found from the context

        AppCompatActivity appCompatActivity = ContextUtils.findAppCompatActivity(getContext());
        if (appCompatActivity != null) {
            mViewModel.getRaffleCampaignImage().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String url) {
                    // Image loads are skipped once the fragment has no context, because Glide is
                    // started from the context.
                    if(getContext() != null){
                        GlideApp.with(getContext()).load(url).into(mBackgroundTopImageView);
                    }
                }
            });
            mViewModel.getRaffleImage().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String url) {
                    if(getContext() != null){
                        GlideApp.with(getContext()).load(url).into(mBackgroundBottomImageView);
                    }
                }
            });
            mViewModel.getCampaignTitleText().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    mCampaignTitleTextView.setText(s);
                }
            });
            mViewModel.getCampaignLogo().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String url) {
                    if(getContext() != null){
                        GlideApp.with(getContext()).load(url).into(mCampaignLogo);
                    }
                }
            });
            mViewModel.getRaffleTitleText().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    mRaffleTitleTextView.setText(s);
                }
            });

            mViewModel.getRaffleEndTimeText().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String b) {
                    mRaffleEndTimeTextView.setText(b);
                }
            });


            mViewModel.getRaffleEnterButtonEnabled().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean enabled) {
                    // The flag and the colours follow the value. False gives a white_a100
                    // background and white_a500 text, and also clears mRaffleButtonEnabled so the
                    // click listener stops acting. True restores black_a300 and white.
                    mEnterRaffleButton.setEnabled(enabled);
                    mRaffleButtonEnabled = enabled;
                    if (enabled) {
                        mEnterRaffleButton.setBackgroundColorResId(R.color.black_a300);
                        mEnterRaffleButtonText.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mEnterRaffleButton.setBackgroundColorResId(R.color.white_a100);
                        mEnterRaffleButtonText.setTextColor(getResources().getColor(R.color.white_a500));
                    }
                }
            });

            mViewModel.getRaffleEnterButtonText().observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer resId) {
                    // The observed value is a string resource id, not the text itself.
                    mEnterRaffleButtonText.setText(resId);
                }
            });

            mCountdownTimer.getTimerEnded().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean ended) {
                    // Only true acts; false leaves the button as it is. postValue means the
                    // disable reaches the button observer on a later main-thread pass, not inside
                    // this call.
                    if (ended) {
                        mViewModel.mRaffleEnterButtonEnabled.postValue(false);
                    }
                }
            });
        }

        // Feeds the raffle parsed in onCreate into the view model and starts the countdown from
        // its end time. This runs even when no observers were attached above.
        if(mRaffle != null){
            mViewModel.setData(mRaffle);
            mCountdownTimer.setEndDateTime(mRaffle.end);
        }
    }


    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Receivers are unregistered only while a context is still available. The null checks
        // cover a view that never reached the registration lines.
        if(getContext() != null){
            if (mRaffleTicketPurchasedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRaffleTicketPurchasedReceiver);
            }
            if (mRafflePrizeClaimedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRafflePrizeClaimedReceiver);
            }
        }
    }

    /**
     * Replaces the raffle and refreshes the view model if the view has been built. mCountdownTimer
     * and raffle.end are used without checks, so this must be called after onCreateView, with a
     * non-null raffle.
     */
    public void setData(StoreItem raffle) {
        mRaffle = raffle;
        if(mViewModel != null){
            mViewModel.setData(raffle);
        }
        mCountdownTimer.setEndDateTime(raffle.end);
    }

    public void setRaffleCount(int raffleCount){
        // The count is stored before any checks, so initViews can apply it later if it cannot be
        // applied now.
        mRaffleCount = raffleCount;

        // If context is null, return; the margin is applied again in onCreateView when mRaffleCount is checked
        if(getContext() == null){
            return;
        }

        // Example: a count of 3 gives an 82 dp bottom margin, converted to pixels. A count of 0 or
        // 1 gives 24 dp.
        if(mBottomViewContainer != null) {
            // The cast requires the container's parent to supply MarginLayoutParams.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBottomViewContainer.getLayoutParams();
            if (mRaffleCount > 1) {
                params.bottomMargin = (int) DeviceUtils.convertDpToPixel(82, getContext());
            } else {
                params.bottomMargin = (int) DeviceUtils.convertDpToPixel(24, getContext());
            }
            mBottomViewContainer.setLayoutParams(params);
        }
    }

}
