/*
 * Shows the confirmation screen after a featured raffle entry: the raffle image, title and
 * campaign logo, plus buttons to view the receipt, open the rewards shop, or close. The ticket
 * order travels as Gson JSON in the arguments, is read back in onCreate and handed to a view
 * model, whose three LiveData values fill the views once initViewModel observes them. setData and
 * setWindowInsets may be called before or after the view exists. Each stores its value and applies
 * it only when the view model or close container is ready, and onCreateView applies anything
 * stored earlier.
 */
package com.dalrador.androidnative.checkout.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.activities.OrderReceiptActivity;
import com.dalrador.androidnative.checkout.viewmodels.FeaturedRafflesConfirmationViewModel;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.views.CustomFrameLayout;

public class FeaturedRafflesRaffleEntryConfirmationFragment extends BaseDalradorFragment {

    /**
     * Argument key for the JSON form of the ticket order written by newInstance.
     */
    private static final String RAFFLE = "raffle";
    private FeaturedRafflesConfirmationViewModel mViewModel;
    private AppCompatImageView mCampaignLogo;
    private ImageView mBackgroundImageView;
    private TextView mRaffleTitleTextView;
    private CustomFrameLayout mViewReceiptButton;
    private CustomFrameLayout mRewardsShopButton;
    private ImageView mCloseButton;
    private FrameLayout mCloseButtonContainer;
    /**
     * Kept so that insets received before onCreateView can be applied once the close container
     * exists.
     */
    private WindowInsets mWindowInsets;
    private StoreItem.RaffleTicketOrder mRaffleTicketOrder;

    public FeaturedRafflesRaffleEntryConfirmationFragment() {
    }

    /**
     * Converting the order to a JSON String lets it sit in the argument Bundle, which is restored
     * along with the fragment.
     */
    public static FeaturedRafflesRaffleEntryConfirmationFragment newInstance(StoreItem.RaffleTicketOrder raffle) {
        FeaturedRafflesRaffleEntryConfirmationFragment fragment = new FeaturedRafflesRaffleEntryConfirmationFragment();
        Bundle args = new Bundle();
        args.putString(RAFFLE, Dalrador.mGson.toJson(raffle));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so setData calls that arrive after onCreate
        // reach it even before the view exists.
        mViewModel = new FeaturedRafflesConfirmationViewModel();
        if (getArguments() != null) {
            // When arguments exist, the order decoded from them replaces any order given earlier
            // through setData.
            mRaffleTicketOrder = Dalrador.mGson.fromJson(getArguments().getString(RAFFLE), StoreItem.RaffleTicketOrder.class);
            mViewModel.setData(mRaffleTicketOrder);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_featured_raffles_raffle_entry_confirmation, container, false);
        initViews(view);
        // initViews must run first, because the observers write into the views it looks up.
        initViewModel();
        // Covers insets delivered by setWindowInsets before the close container existed.
        if (mWindowInsets != null) {
            applyWindowInsets();
        }
        return view;
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public void initialize() {

    }

    private void initViews(View view) {
        mCampaignLogo = (AppCompatImageView) view.findViewById(R.id.featured_raffles_raffle_entry_confirmation_campaign_logo);
        mBackgroundImageView = (ImageView) view.findViewById(R.id.featured_raffles_raffle_entry_confirmation_background_bottom);
        mRaffleTitleTextView = (TextView) view.findViewById(R.id.featured_raffles_raffle_entry_confirmation_raffle_title);
        mViewReceiptButton = (CustomFrameLayout) view.findViewById(R.id.featured_raffles_raffle_entry_confirmation_view_receipt_button);
        mRewardsShopButton = view.findViewById(R.id.featured_raffles_raffle_entry_confirmation_rewards_shop_button);
        mCloseButtonContainer = view.findViewById(R.id.featured_raffles_entry_confirmation_close_icon_container);
        mCloseButton = view.findViewById(R.id.featured_raffles_entry_confirmation_close_icon);

        mViewReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRaffleTicketOrder != null) {
                    // Nothing opens while no order is set; the receipt screen gets the order
                    // together with its raffle.
                    startActivity(OrderReceiptActivity.newIntent(getContext(), mRaffleTicketOrder, true, mRaffleTicketOrder.raffle, true));
                }
            }
        });

        mRewardsShopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavUtils.Store.launchStoreActivity(v.getContext());
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close ends the whole host activity, not just this fragment; the null check
                // covers a fragment that is no longer attached.
                if (getLifecycleActivity()!= null) {
                    getLifecycleActivity().finish();
                }
            }
        });
    }

    private void initViewModel() {
        // The observers use the activity as lifecycle owner, and none are registered when the
        // context does not resolve to an AppCompatActivity.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            mViewModel.getRaffleImage().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String image) {
                    // getContext() is null once the fragment is detached, so the image load is
                    // skipped then.
                    if (getContext() != null) {
                        GlideApp.with(getContext()).load(image).into(mBackgroundImageView);
                    }
                }
            });

            mViewModel.getRaffleTitleText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String raffleTitle) {
                    mRaffleTitleTextView.setText(raffleTitle);
                }
            });

            mViewModel.getRaffleCampaignLogo().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String image) {
                    if (getContext() != null) {
                        GlideApp.with(getContext()).load(image).into(mCampaignLogo);
                    }
                }
            });

            // Hands the current order to the view model again now that all three observers are
            // attached.
            if (mRaffleTicketOrder != null) {
                mViewModel.setData(mRaffleTicketOrder);
            }
        }
    }

    private void applyWindowInsets() {
        if (mWindowInsets != null) {
            if (mCloseButtonContainer != null) {
                // Only the top system window inset is applied, moving the close icon below it; the
                // other sides are padded with 0.
                mCloseButtonContainer.setPadding(0, mWindowInsets.getSystemWindowInsetTop(), 0, 0);
            }
        }
    }

    /**
     * Before onCreate only the field is set; initViewModel passes it on later unless onCreate
     * replaces it with an order from the arguments.
     */
    public void setData(StoreItem.RaffleTicketOrder raffleTicketOrder) {
        mRaffleTicketOrder = raffleTicketOrder;
        if(mViewModel != null) {
            mViewModel.setData(mRaffleTicketOrder);
        }
    }

    public void setWindowInsets(WindowInsets windowInsets) {
        // A null argument is ignored, and the insets stored earlier are kept.
        if(windowInsets != null) {
            mWindowInsets = windowInsets;
            if(mCloseButtonContainer != null && getContext() != null) {
                applyWindowInsets();
            }
        }
    }
}
