/*
 * Renders one auction bid: the first auction photo, the auction name, the bid in points or money,
 * a colored status, and an end-date line whose wording and color depend on the bid status. Status
 * labels are built once as colored Spannables during construction and reused on every setData
 * call. setData picks one of two layouts from its isListFormat flag. The list layout shows the
 * winning bid for finished auctions and hides the end date, while the grid layout shows a status
 * label and, except for cancelled bids, the end date. Because a view can be reused, each setData
 * call resets the typeface, image size and padding it depends on.
 */
package com.dalrador.androidnative.checkout.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.repositories.CheckoutRepository;
import com.dalrador.androidnative.checkout.utils.CheckoutUtils;
import com.dalrador.androidnative.checkout.utils.CheckoutUtils.BidStatus;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.BidInformation;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.core.util.ViewPumpUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * UI Component that displays information about a bid.
 * Can be used in both list or grid format depending on how
 * setData() is called.
 *
 */
public class BidView extends FrameLayout {
    public static final String TAG = "BidView";

    /**
     * Field initializers run before the constructor body, so the repository is already set when
     * initView calls setupColoredSpans, which reads four of the status strings from it.
     */
    private CheckoutRepository mRepo = CheckoutRepository.getInstance();

    /**
     * Outer container whose padding setData switches between list spacing and grid spacing.
     */
    private RelativeLayout mBidViewContainer;

    private RoundedImageView mImageView;

    private TextView mTitleTextView;
    private TextView mBidAmountTextView;
    private TextView mBidStatusTextView;
    private TextView mEndDateTextView;
    private TextView mSeparatorTextView;

    /**
     * Prebuilt colored labels, created once in setupColoredSpans and set directly on the status
     * text view: the active bid label is used by the grid layout, the active auction label by the
     * list layout.
     */
    private Spannable mBidActiveSpannable;
    private Spannable mBidWonSpannable;
    private Spannable mBidLostSpannable;
    private Spannable mBidCancelledSpannable;
    private Spannable mActiveAuctionSpannable;

    public BidView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BidView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BidView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is inflated into this FrameLayout before any lookup, since findViewById searches
     * the inflated children; the spans are built last.
     */
    private void initView() {
        inflate(getContext(), R.layout.bid_view, this);

        setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.list_view_white_row_background_selector, null));

        mBidViewContainer = findViewById(R.id.bid_view_container);

        mImageView = findViewById(R.id.bid_view_rounded_image_view);

        mTitleTextView = findViewById(R.id.bid_title_text_view);
        mBidAmountTextView = findViewById(R.id.bid_bid_text_view);
        mBidStatusTextView = findViewById(R.id.bid_status_text_view);
        mEndDateTextView = findViewById(R.id.bid_end_date_text_view);
        mSeparatorTextView = findViewById(R.id.bid_separator_text_view);

        setupColoredSpans();
    }

    /**
     * Each label gets one ForegroundColorSpan covering its whole text. Lost and cancelled use the
     * same neutral color, won uses the green resource, and active uses the primary color.
     */
    private void setupColoredSpans() {
        int bidActiveColor = getResources().getColor(R.color.primary_500);
        int bidWonColor = getResources().getColor(R.color.deprecated_green_500);

        int bidLostColor = getResources().getColor(R.color.neutral_500);
        int bidCancelledColor = getResources().getColor(R.color.neutral_500);
        getResources().getColor(R.color.neutral_800);

        // Four status strings come from the repository, while the active auction label comes
        // straight from this view's resources.
        String bidActiveFormattedString = mRepo.getString(R.string.checkout__confirmation__auction_your_bid_status_part_active);
        String bidWinningFormattedString = mRepo.getString(R.string.checkout__confirmation__auction_your_bid_status_part_won);
        String bidLosingFormattedString = mRepo.getString(R.string.checkout__confirmation__auction_your_bid_status_part_lost);
        String bidCancelledFormattedString = mRepo.getString(R.string.checkout__confirmation__auction_your_bid_status_part_cancelled);
        String bidActiveAuctionFormattedString = getResources().getString(R.string.checkout__confirmation__auction_active_auction);

        ForegroundColorSpan colorSpanBidActive = new ForegroundColorSpan(bidActiveColor);
        ForegroundColorSpan colorSpanBidWinning = new ForegroundColorSpan(bidWonColor);
        ForegroundColorSpan colorSpanBidLosing = new ForegroundColorSpan(bidLostColor);
        ForegroundColorSpan colorSpanBidCancelled = new ForegroundColorSpan(bidCancelledColor);

        mBidActiveSpannable = new SpannableString(bidActiveFormattedString);
        // SPAN_INCLUSIVE_INCLUSIVE also colors text inserted at either edge; for a 6-character
        // label the span runs from 0 to 6.
        mBidActiveSpannable.setSpan(colorSpanBidActive, 0, bidActiveFormattedString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mBidWonSpannable = new SpannableString(bidWinningFormattedString);
        mBidWonSpannable.setSpan(colorSpanBidWinning, 0, bidWinningFormattedString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mBidLostSpannable = new SpannableString(bidLosingFormattedString);
        mBidLostSpannable.setSpan(colorSpanBidLosing, 0, bidLosingFormattedString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mBidCancelledSpannable = new SpannableString(bidCancelledFormattedString);
        mBidCancelledSpannable.setSpan(colorSpanBidCancelled, 0, bidCancelledFormattedString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The active auction label shares the active bid color
        mActiveAuctionSpannable = new SpannableString(bidActiveAuctionFormattedString);
        mActiveAuctionSpannable.setSpan(colorSpanBidActive, 0, bidActiveAuctionFormattedString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * Set data for the bid view to display.
     * @param isListFormat if set to true, will load the list format. If set to false, will load the grid format.
     */
    public void setData(BidInformation bidInformation, boolean isListFormat) {
        // Every link down to the end UTC value must be present; if any is null, nothing is changed
        // and the view keeps whatever it showed before.
        if (bidInformation == null || bidInformation.auction == null || bidInformation.auction.datetime == null
            || bidInformation.auction.datetime.end == null || bidInformation.auction.datetime.end.utc == null) {
            return;
        }

        // Image and status is shared between list and grid
        // so process those first.
        String imageUrl = null;
        // Only the first photo is used, and only when the list is non-empty and its first entry
        // has an original URL; with no usable photo no load is started and the image view is left
        // as it was.
        if (bidInformation.auction.photos != null && bidInformation.auction.photos.size() > 0
            && bidInformation.auction.photos.get(0) != null && bidInformation.auction.photos.get(0).original != null) {
            imageUrl = bidInformation.auction.photos.get(0).original;
            // The grey placeholder color shows while loading and on failure; HIGH priority asks
            // Glide to serve this request ahead of lower-priority ones.
            GlideApp.with(getContext())
                    .load(imageUrl)
                    .priority(Priority.HIGH)
                    .fitCenter()
                    .placeholder(R.color.placeholder_grey)
                    .error(R.color.placeholder_grey)
                    .into(mImageView);
        }


        // A missing name is written as empty text, so a reused view does not keep an old title.
        if ( bidInformation.auction.name != null) {
            mTitleTextView.setText(bidInformation.auction.name);
        } else {
            mTitleTextView.setText("");
        }

        // bidWithPoints is checked for null before unboxing, and points take precedence over a
        // money amount. With bidPoints 12500 in an English locale, the number formatter yields
        // "12,500", which is inserted into the points label.
        if (bidInformation.bidWithPoints != null && bidInformation.bidWithPoints) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            mBidAmountTextView.setText(String.format(getResources().getString(R.string.store__listing__auction_points_label),
                numberFormat.format(bidInformation.bidPoints)));
        } else if (bidInformation.getBidAmount() != null) {
            // If neither points nor an amount is present, the bid amount text is left unchanged.
            mBidAmountTextView.setText(bidInformation.getFormattedBid());
        }

        if (isListFormat) {
            // The bid amount is bold in the list layout and normal in the grid layout.
            ViewPumpUtils.setDefaultTypefaceForView(mBidAmountTextView, Typeface.BOLD);
        } else {
            ViewPumpUtils.setDefaultTypefaceForView(mBidAmountTextView, Typeface.NORMAL);
        }

        // Formatted UTC end time; only the grid branch reads it to build the end-date text.
        String endDateString = bidInformation.auction.datetime.end.utcFormatted;

        if (isListFormat) {
            // List view
            BidStatus bidStatus = CheckoutUtils.getAuctionBidStatus(bidInformation);

            // Each case sets the status text and the separator and end-date visibility for the
            // list layout.
            switch (bidStatus) {
                case ACTIVE:
                    mBidStatusTextView.setText(mActiveAuctionSpannable);
                    mSeparatorTextView.setVisibility(View.GONE);
                    mEndDateTextView.setVisibility(View.GONE);
                    break;
                case WON:
                case LOST:
                case CANCELED:
                    // The winning bid is shown in points if it was made with points and has a
                    // value, otherwise as currency if it has an amount, otherwise as an empty
                    // string.
                    String bidStr = "";
                    if ( (bidInformation.auction != null) && (bidInformation.auction.winningBid != null) ) {
                        if ( (bidInformation.auction.winningBid.bidWithPoints) &&  (bidInformation.auction.winningBid.bidPoints != null)) {
                            bidStr = String.format(getResources().getString(R.string.store__listing__auction_points_label),
                                String.valueOf(bidInformation.auction.winningBid.bidPoints));
                        } else if ( (bidInformation.auction.winningBid.getBidAmount() != null) ) {
                            // intValue drops any fractional part before formatting, so an amount
                            // of 12.75 is formatted as 12 in the bid's currency.
                            bidStr = LocaleUtils.Companion.formatCurrency(bidInformation.auction.winningBid.getBidAmount().intValue(), bidInformation.currency);
                        }
                    }

                    String auctionWinningBidFormattedStr = String.format(getResources().getString(R.string.checkout__confirmation__auction_winning_bid_placeholder), bidStr);

                    SpannableString spannableBid = new SpannableString(auctionWinningBidFormattedStr);
                    // The bid text is found inside the formatted template so that only that part
                    // is bolded and colored; with an empty bidStr, indexOf returns 0 and the spans
                    // cover 0 to 0.
                    int start = auctionWinningBidFormattedStr.indexOf(bidStr);
                    int end = start + bidStr.length();
                    spannableBid.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableBid.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.deprecated_red_700)),
                            start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    // BufferType.SPANNABLE keeps the text stored as a Spannable inside the
                    // TextView.
                    mBidStatusTextView.setText(spannableBid, TextView.BufferType.SPANNABLE);
                    mSeparatorTextView.setVisibility(View.GONE);
                    mEndDateTextView.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Grid View
            mSeparatorTextView.setVisibility(View.VISIBLE);

            BidStatus bidStatus = CheckoutUtils.getAuctionBidStatus(bidInformation);

            switch (bidStatus) {
                case ACTIVE:
                    mBidStatusTextView.setText(mBidActiveSpannable);

                    String endDateFormat;
                    // More than a week away, the date is shown as numeric month/day/year; closer
                    // than that, as a short weekday with 12-hour time and an AM/PM marker.
                    if (bidInformation.auction.isEndDateMoreThanWeekAway()) {
                        endDateFormat = "MM/dd/yy";
                    } else {
                        endDateFormat = "EEE, hh:mm a";
                    }

                    // Formatting uses the device's default locale, so weekday names and AM/PM
                    // markers follow it.
                    String formattedEndDate = TimestampUtils.getFormattedString(endDateString, endDateFormat, Locale.getDefault());

                    setEndDateSpannable(formattedEndDate, R.color.deprecated_red_700, R.string.store__listing__auction_ends);
                    break;
                case WON:
                case LOST:
                    // WON and LOST share the ended styling and differ only in the status label.
                    mBidStatusTextView.setText((bidStatus == BidStatus.WON) ? mBidWonSpannable : mBidLostSpannable);

                    // Ended auctions always use the numeric month/day/year format, shown in the
                    // neutral color with the ended label.
                    String formattedPostAuctionEndDate = TimestampUtils.getFormattedString(endDateString, "MM/dd/yy", Locale.getDefault());
                    setEndDateSpannable(formattedPostAuctionEndDate, R.color.neutral_500, R.string.store__listing__auction_ended);
                    break;
                case CANCELED:
                    mBidStatusTextView.setText(mBidCancelledSpannable);

                    // A cancelled auction has no end-date line, so both the separator and the date
                    // are hidden.
                    mSeparatorTextView.setVisibility(View.GONE);
                    mEndDateTextView.setVisibility(View.GONE);
                    break;
            }
        }


        // Adjust the sizing based on grid or list
        if (isListFormat) {
            // The existing layout params are changed in place and set back, so the image view
            // requests a new layout with the new size.
            ViewGroup.LayoutParams imageParams = mImageView.getLayoutParams();
            // Sizes are in dp scaled by Dalrador.mDensity; at density 2.0 the list image becomes 112
            // x 144 px and the grid image 168 x 216 px. Both keep a 7:9 width to height ratio.
            imageParams.height = (int) (72 * Dalrador.mDensity);
            imageParams.width = (int) (56 * Dalrador.mDensity);
            mImageView.setLayoutParams(imageParams);
        } else {
            ViewGroup.LayoutParams imageParams = mImageView.getLayoutParams();
            imageParams.height = (int) (108 * Dalrador.mDensity);
            imageParams.width = (int) (84 * Dalrador.mDensity);
            mImageView.setLayoutParams(imageParams);
        }

        // Set up paddings and margins
        final int spacing = (int) (16 * Dalrador.mDensity);

        if (isListFormat) {
            // Remove the previously added padding specific to the bid
            mBidAmountTextView.setPadding(0, 0, 0, 0);

            // List rows get vertical padding only, while grid cells get padding on all four sides
            // plus bottom padding under the bid amount.
            mBidViewContainer.setPadding(0, spacing, 0, spacing);
        } else {
            mBidAmountTextView.setPadding(0, 0, 0, spacing);

            mBidViewContainer.setPadding(spacing, spacing, spacing, spacing);
        }
    }

    /**
     * Fills the end-date view. It formats the string resource with text as its argument, colors
     * the whole result with the given color resource, and makes the view visible, which undoes any
     * earlier GONE.
     */
    public void setEndDateSpannable(String text, int colorId, int stringFormatId) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(colorId));

        String formattedString = String.format(getResources().getString(stringFormatId), text);
        Spannable spannable = new SpannableString(formattedString);
        spannable.setSpan(colorSpan, 0, formattedString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mEndDateTextView.setText(spannable);
        mEndDateTextView.setVisibility(View.VISIBLE);
    }
}
