/*
 * Row view for one points offer: it inflates its layout, binds a Reward's title, message and
 * formatted points, and shows an external-link icon only for outgoing rewards. Taps go to a single
 * ClickListener, with the whole row mapped to onClick and the icon to onActionClick. String
 * formatting goes through a PointsRepository, the shared instance by default, which setRepo can
 * replace.
 */
package com.dalrador.androidnative.base.modules.lfc.points.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.points.repositories.PointsRepository;
import com.dalrador.androidnative.core.models.Reward;
import com.dalrador.androidnative.core.models.RewardType;
import com.dalrador.androidnative.core.util.DLog;

public class PointsOfferRowView extends ConstraintLayout {

    public static final String TAG = PointsOfferRowView.class.getSimpleName();

    protected PointsRepository mRepo = PointsRepository.getInstance();

    /**
     * May be null; both tap handlers check it, so taps before setClickListener do nothing.
     */
    protected PointsOfferRowView.ClickListener mClickListener;

    protected AppCompatTextView mTitleTextView;
    protected AppCompatTextView mDescriptionTextView;
    protected AppCompatTextView mRewardTextView;
    protected AppCompatImageView mExternalLinkImageView;

    public PointsOfferRowView(Context context) {
        super(context);
        DLog.d(TAG, "PointsOfferRowView: ");
        initAttr(context, null, 0);
    }

    public PointsOfferRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public PointsOfferRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    protected void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        initView(context, attrs, defStyleAttr);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        inflate(getContext(), R.layout.view_points_offers_row, this);

        mTitleTextView = findViewById(R.id.points_offer_row_title_text_view);
        mDescriptionTextView = findViewById(R.id.points_offer_row_description_text_view);
        mRewardTextView = findViewById(R.id.points_offer_row_reward_amount_text_view);
        mExternalLinkImageView = findViewById(R.id.points_offer_row_external_link_image_view);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onClick();
                }
            }
        });

        // The icon has its own listener, so a tap on it triggers onActionClick rather than the
        // row's onClick.
        mExternalLinkImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onActionClick();
                }
            }
        });
    }

    public void setData(Reward reward) {
        if (reward == null) {
            DLog.d(TAG, "setData: reward was null.");
            return;
        }

        // If any child view is missing from the layout, binding is skipped entirely rather than
        // filling only some fields.
        if (mDescriptionTextView == null || mTitleTextView == null || mRewardTextView == null
                || mExternalLinkImageView == null) {
            return;
        }

        mTitleTextView.setText(reward.title);
        mDescriptionTextView.setText(reward.message);
        // The reward's points count is passed as the single format argument of the label string.
        mRewardTextView.setText(mRepo.getString(R.string.points__offer_row_view__reward_points_label, reward.points));

        // Hidden first, so that calling setData again with a non-outgoing reward does not keep an
        // icon shown for an earlier outgoing one.
        mExternalLinkImageView.setVisibility(GONE);

        DLog.d(TAG + "setData: reward.type: " + reward.type);
        DLog.d(TAG + "setData: reward.contentType: " + reward.contentType);
        DLog.d(TAG + "setData: RewardType.valueOf(reward.type): " + RewardType.fromCode(reward.type));
        // reward.type is mapped with RewardType.fromCode; only OUTGOING changes the row, and every
        // other code keeps the defaults set above.
        switch (RewardType.fromCode(reward.type)) {
            case OUTGOING:
                renderOutgoing(reward);
                break;
            default:
                break;
        }

    }

    /**
     * Called only from setData after its null checks, so mExternalLinkImageView is non-null here.
     */
    protected void renderOutgoing(Reward reward) {

        mExternalLinkImageView.setVisibility(VISIBLE);
        mExternalLinkImageView.setImageResource(R.drawable.arrow_out_diagonal_o_24dp);

    }

    public void setRepo(PointsRepository repo) {
        // A null argument keeps the current repository instead of clearing it.
        if (repo == null) {
            return;
        }

        mRepo = repo;

    }

    public void setClickListener(PointsOfferRowView.ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface ClickListener {
        void onClick();

        void onActionClick();
    }

}
