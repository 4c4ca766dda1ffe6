/*
 * Renders one device contact as a row with a name, an email and a toggle icon. setData copies the
 * contact's fields into the views and picks the icon and tint from its selected flag. Tapping the
 * icon flips that flag on the contact object itself, re-renders through setData, and tells a
 * hosting DeviceContactsListActivity which contact changed.
 */
package com.dalrador.androidnative.base.views;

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
import com.dalrador.androidnative.base.activities.DeviceContactsListActivity;
import com.dalrador.androidnative.core.models.DeviceEmailContact;

public class DeviceEmailContactView extends FrameLayout {

    private DeviceEmailContact mContact;

    private TextView mDisplayNameTextView;
    private TextView mEmailTextView;
    private ImageView mSelectedImageView;

    public DeviceEmailContactView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DeviceEmailContactView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DeviceEmailContactView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.device_email_contact_view, this);
        setBackgroundColor(getResources().getColor(R.color.white));

        mDisplayNameTextView = findViewById(R.id.device_email_contact_display_name);
        mEmailTextView = findViewById(R.id.device_email_contact_email);
        mSelectedImageView = findViewById(R.id.device_email_contact_select_image);

        // Only the icon reacts to taps, not the whole row. The listener relies on setData having
        // been called first, so that mContact is set.
        mSelectedImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContact.toggleSelected();
                // Re-running setData redraws the icon from the new selected state, so the row
                // stays in step with the contact object.
                setData(mContact);

                // The activity is told only when this view's context is that activity itself. In
                // any other context the toggle stays local to the contact object.
                if (getContext() instanceof DeviceContactsListActivity) {
                    ((DeviceContactsListActivity)getContext()).onItemToggled(mContact);
                }
            }
        });
    }

    public void setData(DeviceEmailContact contact) {
        mContact = contact;

        mDisplayNameTextView.setText(mContact.getDisplayName());
        mEmailTextView.setText(mContact.getEmail());

        // A selected contact shows a check tinted primary, an unselected one a plus tinted
        // neutral. SRC_IN recolours the drawable's opaque pixels with the tint.
        if (mContact.isSelected()) {
            mSelectedImageView.setImageDrawable(getResources().getDrawable(R.drawable.check_o_24dp));
            mSelectedImageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.primary_500, null), PorterDuff.Mode.SRC_IN);
        } else {
            mSelectedImageView.setImageDrawable(getResources().getDrawable(R.drawable.plus_o_24dp));
            mSelectedImageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_500, null), PorterDuff.Mode.SRC_IN);
        }
    }
}
