/*
 * Displays one chosen invite email as a chip with a grey-tinted remove icon. setData stores the
 * address and shows it, and setParentView links the chip to the WalkthroughInvitesView that
 * created it. Tapping the icon asks that parent to remove this chip, and the parent reads getData
 * to drop the same address from its list. If no parent is set, the tap does nothing.
 */
package com.dalrador.androidnative.base.views.walkthroughs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;

public class WalkthroughInvitesSelectedEmailView extends FrameLayout {
    /**
     * Back-reference set by the creating view; removal is delegated to it so that its address list
     * and its container stay in step.
     */
    private WalkthroughInvitesView mParentView;

    private TextView mEmailText;

    private ImageView mRemoveIcon;

    /**
     * Kept separately from the text view so the parent removes exactly the string it added.
     */
    private String mEmail;

    public WalkthroughInvitesSelectedEmailView(@NonNull Context context)
    {
        super(context);

        initView();
    }

    public WalkthroughInvitesSelectedEmailView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        initView();
    }

    public WalkthroughInvitesSelectedEmailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView()
    {
        WalkthroughInvitesSelectedEmailView.inflate(getContext(), R.layout.walkthrough_invites_selected_email_view, this);

        mEmailText = findViewById(R.id.walkthrough_invites_selected_email_view_text);

        mRemoveIcon = findViewById(R.id.walkthrough_invites_selected_email_view_remove_icon);

        mRemoveIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_300, null), PorterDuff.Mode.SRC_IN);

        mRemoveIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(mParentView != null)
                {
                    // The outer instance is passed, because inside the anonymous listener plain
                    // this would refer to the listener.
                    mParentView.removeSelectedEmailView(WalkthroughInvitesSelectedEmailView.this);
                }
            }
        });
    }

    public String getData() {
        return mEmail;
    }

    public void setData(String data) {
        mEmail = data;

        mEmailText.setText(data);
    }

    public void setParentView(WalkthroughInvitesView parentView) {
        mParentView = parentView;
    }
}
