/*
 * Four-bar password strength meter with a colored label beneath it. A float score is bucketed into
 * a level from 0 to 4; the level decides how many bars are filled and in which color, and which
 * label string is shown, with the label colored to match the bars. initView starts at level 0, so
 * all bars are neutral and the label is blank.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.dalrador.androidnative.core.R;

public class PasswordStrengthMeterView extends FrameLayout {

    private CustomFrameLayout mMeterBar1;
    private CustomFrameLayout mMeterBar2;
    private CustomFrameLayout mMeterBar3;
    private CustomFrameLayout mMeterBar4;
    private TextView mStrengthText;

    public PasswordStrengthMeterView(Context context) {
        super(context);
        initView();
    }

    public PasswordStrengthMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PasswordStrengthMeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.password_strength_meter_view, this);
        mMeterBar1 = findViewById(R.id.password_strength_meter_bar1);
        mMeterBar2 = findViewById(R.id.password_strength_meter_bar2);
        mMeterBar3 = findViewById(R.id.password_strength_meter_bar3);
        mMeterBar4 = findViewById(R.id.password_strength_meter_bar4);
        mStrengthText = findViewById(R.id.password_strength_meter_text);

        setStrength(0);
    }

    /**
     * Update the strength meter level with the corresponding strength value.
     *
     * @param strength Strength value between 0 - 1
     */
    public void setStrength(float strength) {
        // Thresholds are exclusive: 0.75 gives 3 and 0.76 gives 4, 0.5 gives 2, 0.25 gives 1, and
        // any value at or below 0, including negatives, gives 0. Values above 1 still give 4, and
        // NaN fails every comparison and gives 0.
        if (strength > 0.75) {
            setStrength(4);
        } else if (strength > 0.5) {
            setStrength(3);
        } else if (strength > 0.25) {
            setStrength(2);
        } else if (strength > 0) {
            setStrength(1);
        } else {
            setStrength(0);
        }
    }

    /**
     * @param level the level of the strength meter. 0 ~ 4
     */
    public void setStrength(int level) {
        // Bars are updated for any level, but the label only for 0 to 4; another level resets the
        // bars to neutral while keeping the previous label.
        setMeterPosition(level);

        switch (level) {
            case 0:
                // 0 stands for no string, which setText turns into an empty label.
                setText(0);
                break;
            case 1:
                setText(R.string.password_strength_meter__text_1);
                break;
            case 2:
                setText(R.string.password_strength_meter__text_2);
                break;
            case 3:
                setText(R.string.password_strength_meter__text_3);
                break;
            case 4:
                setText(R.string.password_strength_meter__text_4);
                break;
        }
    }

    /**
     * Update password label text and color
     *
     * @param stringId string resource of the strength label, or 0 for none
     */
    private void setText(@StringRes int stringId) {
        // Neutral stays the color for level 0 and for any id not matched below.
        @ColorRes int color = R.color.neutral_100;
        String strengthLabel;

        // The label color is chosen by comparing string ids, so only the four strength ids get a
        // non-neutral color.
        if (stringId == R.string.password_strength_meter__text_1) {
            color = R.color.error_500;
        } else if (stringId == R.string.password_strength_meter__text_2) {
            color = R.color.neutral_500;
        } else if (stringId == R.string.password_strength_meter__text_3) {
            color = R.color.success_300;
        } else if (stringId == R.string.password_strength_meter__text_4) {
            color = R.color.success_500;
        }

        // Resource id 0 is never a valid id, so it is used here as the empty-label marker.
        if (stringId == 0) {
            strengthLabel = "";
        } else {
            strengthLabel = getResources().getString(stringId);
        }

        // Get string value with formatting
        String format = String.format(getResources().getString(R.string.password_strength_meter__text), strengthLabel);

        // create the color part of the string
        int colorStart = format.indexOf(strengthLabel);
        // colorStart is the first place the label appears in the formatted text; if the text were
        // 10 prefix characters followed by a 4-letter label, the span would cover 10 to 14.
        int colorEnd = colorStart + strengthLabel.length();

        // Set color span on the colored part of the string
        SpannableString span = new SpannableString(format);
        // Only the label characters get the color; the rest of the formatted text keeps the
        // TextView's own color.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(color)), colorStart, colorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // set the text value to the label.
        mStrengthText.setText(span);
    }

    /**
     * Update the meter position
     *
     * @param level the level of the strength meter. 0 ~ 4
     */
    private void setMeterPosition(int level) {
        // Bars fill left to right up to the level, all in the level's color, with the rest
        // neutral; level 3, for example, fills bars 1 to 3 with success_300. Any level outside 1
        // to 4, including 0, resets all four bars to neutral.
        switch (level) {
            case 1:
                mMeterBar1.setBackgroundColorResId(R.color.error_500);
                mMeterBar2.setBackgroundColorResId(R.color.neutral_100);
                mMeterBar3.setBackgroundColorResId(R.color.neutral_100);
                mMeterBar4.setBackgroundColorResId(R.color.neutral_100);
                break;
            case 2:
                mMeterBar1.setBackgroundColorResId(R.color.neutral_500);
                mMeterBar2.setBackgroundColorResId(R.color.neutral_500);
                mMeterBar3.setBackgroundColorResId(R.color.neutral_100);
                mMeterBar4.setBackgroundColorResId(R.color.neutral_100);
                break;
            case 3:
                mMeterBar1.setBackgroundColorResId(R.color.success_300);
                mMeterBar2.setBackgroundColorResId(R.color.success_300);
                mMeterBar3.setBackgroundColorResId(R.color.success_300);
                mMeterBar4.setBackgroundColorResId(R.color.neutral_100);
                break;
            case 4:
                mMeterBar1.setBackgroundColorResId(R.color.success_500);
                mMeterBar2.setBackgroundColorResId(R.color.success_500);
                mMeterBar3.setBackgroundColorResId(R.color.success_500);
                mMeterBar4.setBackgroundColorResId(R.color.success_500);
                break;
            default:
                mMeterBar1.setBackgroundColorResId(R.color.neutral_100);
                mMeterBar2.setBackgroundColorResId(R.color.neutral_100);
                mMeterBar3.setBackgroundColorResId(R.color.neutral_100);
                mMeterBar4.setBackgroundColorResId(R.color.neutral_100);
                break;
        }
    }
}
