/*
 * Clickable paywall banner row whose text underlines and styles the first occurrence of a
 * highlight string, with a brand icon shown only for certain brands. A nested ViewHolder adapts it
 * to a list: it keeps the latest PaywallBannerModel from setData and forwards row clicks to a
 * model-aware listener. A small ViewModel decides once, when constructed, whether the brand icon
 * is visible.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.classes.ViewPumpSpan;
import com.dalrador.androidnative.core.models.PaywallBannerModel;
import com.dalrador.androidnative.core.util.BrandUtilsSingleton;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;

public class PaywallBannerRowView extends CustomConstraintLayout {

    private AppCompatImageView imageView;

    private AppCompatTextView textView;

    /**
     * Stored for reference only; clicks reach the listener through the closure registered in
     * setClickListener.
     */
    private ClickListener clickListener = null;

    /**
     * A field initializer runs right after the super constructor returns, so this is ready before
     * initAttr reads it.
     */
    private ViewModel viewModel = new ViewModel();

    public PaywallBannerRowView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public PaywallBannerRowView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttr(context, attributeSet, 0);
    }

    public PaywallBannerRowView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttr(context, attributeSet, defStyleAttr);
    }

    private void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        View view = inflate(getContext(), R.layout.view_paywall_banner_row_view, this);

        imageView = view.findViewById(R.id.paywall_banner_icon_image_view);
        textView = view.findViewById(R.id.paywall_banner_icon_text_view);

        // The highlight string must occur inside the full text: if indexOf returns -1, start is -1
        // and setSpan throws. Only the first occurrence is styled.
        String fullText = context.getResources().getString(R.string.paywall__banner_row_view__text);
        String highlightedText = context.getResources().getString(R.string.paywall__banner_row_view__text_highlight_text);
        int start = fullText.indexOf(highlightedText);
        // The end is exclusive; for a highlight 8 characters long found at index 10, the spans
        // cover indices 10 through 17.
        int end = start + highlightedText.length();
        Spannable highlightedSpannable = new SpannableString(fullText);
        highlightedSpannable.setSpan(new ViewPumpSpan(getContext(), 1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        highlightedSpannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(highlightedSpannable, TextView.BufferType.SPANNABLE);

        // The icon is only ever made visible here; otherwise it keeps the visibility set in the
        // layout.
        if(viewModel.isBrandImageVisible)
            imageView.setVisibility(VISIBLE);
    }

    /**
     * A non-null listener makes the whole row clickable; null removes the row's click listener.
     */
    public void setClickListener(final ClickListener listener) {
        this.clickListener = listener;
        if(listener != null)
            setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) { if(listener != null)listener.onClick(); }
        });
        else
            setOnClickListener(null);
    }

    public static class ViewHolder extends BaseViewHolder {

        public interface ClickListener { void onClick(PaywallBannerModel paywallBannerModel); }

        ClickListener           clickListener           = null;
        PaywallBannerModel      paywallBannerModel      = null;

        PaywallBannerRowView paywallBannerRowView   = null;

        public ViewHolder(View itemView) {
            super(itemView);
            // Any other view type leaves the row reference null.
            if(itemView instanceof PaywallBannerRowView)
                this.paywallBannerRowView = (PaywallBannerRowView)itemView;
        }

        public ViewHolder(View itemView, ClickListener clickListener){
            super(itemView);
            if(itemView instanceof PaywallBannerRowView)
                this.paywallBannerRowView = (PaywallBannerRowView) itemView;

            this.clickListener = clickListener;
            if(clickListener != null) {
                // The wrapper reads the holder's listener and model at click time, so a later
                // setData or setClickListener takes effect without re-registering.
                paywallBannerRowView.setClickListener(new PaywallBannerRowView.ClickListener() {
                    @Override
                    public void onClick() {
                        if(ViewHolder.this.clickListener != null)
                            ViewHolder.this.clickListener.onClick(ViewHolder.this.paywallBannerModel);
                    }
                });
            }
        }

        /**
         * Passing null leaves the existing row listener installed, and it then does nothing
         * because it reads the now-null field.
         */
        public void setClickListener(final ClickListener listener) {
            this.clickListener = listener;
            if(clickListener != null) {
                paywallBannerRowView.setClickListener(new PaywallBannerRowView.ClickListener() {
                    @Override public void onClick() { if(ViewHolder.this.clickListener != null) ViewHolder.this.clickListener.onClick(ViewHolder.this.paywallBannerModel); }
                });
            }
        }

        /**
         * Objects of any other type are ignored, and the previous model is kept.
         */
        @Override public void setData(Object object) {
            if(object instanceof PaywallBannerModel) {
                this.paywallBannerModel = (PaywallBannerModel) object;
            }
        }

    }

    /**
     * The row-level listener takes no arguments; the ViewHolder adds the model.
     */
    public interface ClickListener { void onClick(); }

    public static class ViewModel {
        private boolean isBrandImageVisible = false;
        public ViewModel() {
            // Evaluated once per row construction, so a brand change only affects rows created
            // afterwards.
            if (BrandUtilsSingleton.getInstance().isLiverpool() || BrandUtilsSingleton.getInstance().isPerfectGame()) {
                this.isBrandImageVisible = true;
            }
        }
    }
}
