/*
 * Shows a role's name and optional description beside a checkbox, and reports the user's changes
 * with the Role object instead of a position, so it does not depend on being inside a
 * RecyclerView. Unlike the group rows, setData takes the checked state from the caller, so a
 * recycled row can show a selection kept elsewhere. The row click toggles the box, and the box's
 * change listener is the one place that reports.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.RoleTaggingRowSelectedListener;
import com.dalrador.androidnative.core.models.Role;

/**
 * Checkable row for a community role to tag; checking or unchecking reports the role.
 */
public class RoleView extends FrameLayout {

    private TextView mNameText;
    private TextView mDescriptionText;
    private AppCompatCheckBox mCheckBox;

    /**
     * Held so reports name the bound role; changes are ignored while it is null.
     */
    private Role mRole;
    private RoleTaggingRowSelectedListener mListener;
    /**
     * True only while setData applies the caller's checked state.
     */
    private boolean mIsBinding;

    public RoleView(Context context) {
        super(context);
        initView();
    }

    public RoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.role_view, this);

        mNameText = findViewById(R.id.role_view_name_text);
        mDescriptionText = findViewById(R.id.role_view_description_text);
        mCheckBox = findViewById(R.id.role_view_check_box);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row goes through the checkbox, so reporting stays in one
                // listener.
                mCheckBox.toggle();
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The three guards drop changes made by setData, changes with nobody listening,
                // and changes before any role is bound.
                if (mIsBinding || mListener == null || mRole == null) {
                    return;
                }

                if (isChecked) {
                    mListener.onRowSelected(mRole);
                } else {
                    mListener.onRowDeselected(mRole);
                }
            }
        });
    }

    public void setData(Role role, boolean checked) {
        mRole = role;

        mNameText.setText(role.name);
        // Null and empty descriptions both hide the line, so no blank gap is left under the name.
        if (role.description != null && !role.description.isEmpty()) {
            mDescriptionText.setText(role.description);
            mDescriptionText.setVisibility(View.VISIBLE);
        } else {
            mDescriptionText.setVisibility(View.GONE);
        }

        // The checked state is set last, inside the binding flag, so restoring a selection is not
        // echoed back to the listener as a select or deselect.
        mIsBinding = true;
        mCheckBox.setChecked(checked);
        mIsBinding = false;
    }

    public void setCheckToggleListener(RoleTaggingRowSelectedListener listener) {
        mListener = listener;
    }
}
