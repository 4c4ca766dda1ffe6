/*
 * Renders one raffle listing as a row: photo, title, points per ticket, the member's ticket count,
 * description, end date, and an ended or won label once the end time has passed.
 * setData(StoreItem) sets every field on each call and resets any value missing from the item, so
 * a reused view shows nothing stale. The ticket-order setData runs that same render first, then
 * hides most rows, leaving image, title, price and purchased count as a receipt line.
 * setEndDateSpannable builds the coloured end-date line for the listing render.
 */
package com.dalrador.androidnative.checkout.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.repositories.CheckoutRepository;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.core.util.ViewPumpUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Calendar;
import java.util.Locale;

public class RaffleView extends FrameLayout {
    public static final String TAG = RaffleView.class.getSimpleName();

    private CheckoutRepository mRepo = CheckoutRepository.getInstance();

    private RelativeLayout mRaffleViewContainer;
    private RoundedImageView mImageView;
    private TextView mTitleTextView;
    private TextView mAmountTextView;
    private TextView mMemberTicketCountTextView;
    private TextView mPurchasedTicketCountTextView;
    private TextView mEntryLabel;
    private TextView mDescTextView;
    private TextView mEndDateTextView;
    private TextView mEndedLabelTextView;
    private TextView mWonLabelTextView;

    /* CONSTRUCTORS AND INITIALIZORS */

    public RaffleView(Context context) {
        super(context);
        initView();
    }

    public RaffleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RaffleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this, so the view references exist before any setData call.
     */
    private void initView() {
        inflate(getContext(), R.layout.raffle_view, this);

        // set the background
        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

        // map the views
        mRaffleViewContainer = findViewById(R.id.raffle_view_container);
        mImageView = findViewById(R.id.raffle_view_rounded_image_view);
        mTitleTextView = findViewById(R.id.raffle_title_text_view);
        mEntryLabel = findViewById(R.id.raffle_view_entry_label);
        mAmountTextView = findViewById(R.id.raffle_view_entry_price_text);
        mPurchasedTicketCountTextView = findViewById(R.id.raffle_view_entry_receipt_text);
        mMemberTicketCountTextView = findViewById(R.id.raffle_view_member_ticket_count_text);
        mDescTextView = findViewById(R.id.raffle_view_description_text);
        mEndDateTextView = findViewById(R.id.raffle_end_date_text_view);
        mEndedLabelTextView = findViewById(R.id.raffle_view_ended_label);
        mWonLabelTextView = findViewById(R.id.raffle_view_won_label);
    }

    /* PUBLIC METHODS */

    public void setData(StoreItem data) {
        if (data == null) {
            return;
        }

        // set the photo
        if (data.photos != null && data.photos.size() > 0 && data.photos.get(0) != null && data.photos.get(0).original != null) {
            GlideApp.with(getContext())
                    .load(data.photos.get(0).original)
                    .priority(Priority.HIGH)
                    .fitCenter()
                    .placeholder(R.color.placeholder_grey)
                    .error(R.color.placeholder_grey)
                    .into(mImageView);
        } else {
            // Clearing cancels any Glide load still pending on this image view. Otherwise that
            // load could finish later and replace the placeholder with an earlier item's photo.
            GlideApp.with(getContext()).clear(mImageView);
            mImageView.setImageResource(R.color.placeholder_grey);
        }

        // set the title
        if (data.name != null) {
            mTitleTextView.setText(data.name);
        } else {
            mTitleTextView.setText("");
        }

        // A price of zero or below shows the free label. Otherwise the locale-formatted points
        // fill the pts_suffix string.
        if (data.pointsPerTicket > 0) {
            mAmountTextView.setText(String.format(getResources().getString(R.string.common__pts_suffix), LocaleUtils.formatPoints(data.pointsPerTicket)));
        } else {
            mAmountTextView.setText(getResources().getString(R.string.common__free));
        }
        // The amount text is set to the default typeface in normal weight, whichever of the two
        // labels was chosen.
        ViewPumpUtils.setDefaultTypefaceForView(mAmountTextView, Typeface.NORMAL);

        // set the membership info, shown only when the member holds tickets
        if (data.membership != null && data.membership.memberTicketCount > 0) {
            // The count is passed twice: first to pick the plural form, then as the format
            // argument. For 1, the singular wording is chosen and 1 fills it.
            mMemberTicketCountTextView.setText(getResources().getQuantityString(R.plurals.raffle_entries_count, data.membership.memberTicketCount, data.membership.memberTicketCount));
            mMemberTicketCountTextView.setVisibility(View.VISIBLE);
        } else {
            mMemberTicketCountTextView.setVisibility(View.GONE);
        }

        // set the description
        if (data.description != null) {
            mDescTextView.setText(data.description);
        } else {
            mDescTextView.setText("");
        }

        String endDateUtcString = data.getEndDateUtcString();
        /**
         * If the end date is more than a week away, it is shown as MM/dd/yy,
         * otherwise as the weekday and time.
         */
        if (data.isEndDateMoreThanWeekAway()) {
            // Both branches use the same colour and the auction_ends text. Only the date pattern
            // differs: two-digit month, day and year, versus weekday and 12-hour time with AM/PM.
            setEndDateSpannable(TimestampUtils.getFormattedString(endDateUtcString, "MM/dd/yy", Locale.getDefault()),
                    R.color.deprecated_red_700, R.string.store__listing__auction_ends);
        } else {
            setEndDateSpannable(TimestampUtils.getFormattedString(endDateUtcString, "EEE, hh:mm a", Locale.getDefault()),
                    R.color.deprecated_red_700, R.string.store__listing__auction_ends);
        }

        // check to see if the raffle has already ended.
        if (data.getEndDatetime() != null && Calendar.getInstance().getTime().after(data.getEndDatetime())) {
            mMemberTicketCountTextView.setVisibility(View.GONE);
            mEndDateTextView.setVisibility(View.GONE);
            // Won shows only when the membership holds a winning ticket flagged isWinner. Any null
            // in that chain falls back to the ended label.
            if (data.membership != null && data.membership.winningTicket != null && data.membership.winningTicket.isWinner) {
                mEndedLabelTextView.setVisibility(View.GONE);
                mWonLabelTextView.setVisibility(View.VISIBLE);
            } else {
                mEndedLabelTextView.setVisibility(View.VISIBLE);
                mWonLabelTextView.setVisibility(View.GONE);
            }
        } else {
            // Setting every label here matters when a view that showed an ended raffle is rebound
            // to a running one.
            mEndDateTextView.setVisibility(View.VISIBLE);
            mEndedLabelTextView.setVisibility(View.GONE);
            mWonLabelTextView.setVisibility(View.GONE);
        }
    }

    /*
     * Renders the raffle information of a ticket order
     */
    public void setData(StoreItem.RaffleTicketOrder data) {
        // A null order or a null raffle leaves the view unchanged.
        if (data != null && data.raffle != null) {
            // The full listing render runs first to fill image, title and price. The visibility
            // changes below must come after it, or that render would show those rows again.
            setData(data.raffle);

            if (data.ticketsPurchased > 0) {
                // The purchased count fills the receipt_quantity string. A count of zero or below
                // hides the line.
                mPurchasedTicketCountTextView.setText(String.format(getResources().getString(R.string.checkout__confirmation__raffle_view_receipt_quantity), data.ticketsPurchased));
                mPurchasedTicketCountTextView.setVisibility(View.VISIBLE);
            } else {
                mPurchasedTicketCountTextView.setVisibility(View.GONE);
            }

            mMemberTicketCountTextView.setVisibility(View.GONE);
            mEntryLabel.setVisibility(View.GONE);
            mDescTextView.setVisibility(View.GONE);
            mEndDateTextView.setVisibility(View.GONE);
            mEndedLabelTextView.setVisibility(View.GONE);
            mWonLabelTextView.setVisibility(View.GONE);
        }
    }

    public void setEndDateSpannable(String endDateText, int colorId, int descripId) {
        // getColor resolves the colour resource to an ARGB value for the span.
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(colorId));
        // The already formatted date is substituted into the description resource as its format
        // argument.
        String endDateDescrip = String.format(getResources().getString(descripId), endDateText);
        SpannableString endDateSpannable = new SpannableString(endDateDescrip);
        // The span covers the whole text, from 0 to its length. INCLUSIVE_INCLUSIVE extends it to
        // text later inserted at either end.
        endDateSpannable.setSpan(fcs, 0, endDateDescrip.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mEndDateTextView.setText(endDateSpannable);
        mEndDateTextView.setVisibility(View.VISIBLE);
    }
}
