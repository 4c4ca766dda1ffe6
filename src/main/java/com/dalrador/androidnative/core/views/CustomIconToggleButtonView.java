/*
 * Shows one of two icons inside a frame and flips between them when the frame is clicked. All
 * state lives in a CustomIconToggleButtonViewModel as LiveData: a click calls toggle(), and
 * observers registered against the hosting AppCompatActivity copy the toggle flag, the icon
 * drawables and their tint colors onto the two image views. XML attributes, or defaults when an
 * attribute is absent, are pushed into the view model before the observers are attached. The
 * public setters only forward to the view model and rely on those observers to update the screen.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.viewmodels.CustomIconToggleButtonViewModel;

public class CustomIconToggleButtonView extends FrameLayout
{

    /**
     * Implementations are registered through setOnToggleListener, which hands them to the view
     * model rather than keeping them in this view.
     */
    public interface CustomIconToggleButtonCallbackListener
    {
        void onToggle(boolean isToggled);
    }

    /**
     * Assigned in init, which every constructor calls, so after construction it is never null and
     * the null checks below always pass.
     */
    private CustomIconToggleButtonViewModel mViewModel;
    AppCompatImageView mInitialIconView;
    AppCompatImageView mToggleIconView;

    public CustomIconToggleButtonView(Context context) {
        super(context);
        init(null, 0);
    }

    public CustomIconToggleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CustomIconToggleButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Inflation must come first, because the two findViewById lookups only find the icon views
     * once the layout is attached under this frame.
     */
    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.custom_icon_toggle_button_view,this);

        mInitialIconView = findViewById(R.id.custom_icon_toggle_button_initial_icon);
        mToggleIconView = findViewById(R.id.custom_icon_toggle_button_toggled_icon);

        // The whole frame is the click target, so a tap anywhere on it toggles.
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Toggle button
                if (mViewModel != null)
                {
                    mViewModel.toggle();
                }
            }
        });


        // Each instance gets its own view model, so two buttons on one screen never share toggle
        // state.
        mViewModel = new CustomIconToggleButtonViewModel();
        mViewModel.init();

        // Only a view inflated from XML gets icons and colors pushed here; a view built in code
        // shows only what the view model starts with or what the setters supply later.
        if (attrs != null) {
            // Define a typed array.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomIconToggleButtonView, defStyle, 0);

            //Get values from res attr
            int initialIcon = a.getResourceId(R.styleable.CustomIconToggleButtonView_initialIcon, R.drawable.thumbs_up_o_24dp);
            int toggleIcon = a.getResourceId(R.styleable.CustomIconToggleButtonView_toggleIcon, R.drawable.thumbs_up_f_24dp);

            // These are resource IDs, not ARGB colors: the color observers below resolve them with
            // ResourcesCompat.getColor.
            int initialIconColor = a.getResourceId(R.styleable.CustomIconToggleButtonView_initialColor, R.color.neutral_800);
            int toggleIconColor = a.getResourceId(R.styleable.CustomIconToggleButtonView_toggleColor,R.color.primary_500);

            // Recycled only after every value has been read, since a recycled TypedArray must not
            // be read again.
            a.recycle();
            //Initialize with the default int values or the values set in the xml file
            mViewModel.setInitialIcon(initialIcon);
            mViewModel.setInitialIconColor(initialIconColor);

            mViewModel.setToggledIcon(toggleIcon);
            mViewModel.setToggledIconColor(toggleIconColor);
        }


        // The activity serves as the LifecycleOwner for the observers; if none is found, nothing
        // is registered and later state changes never reach the icon views.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());

        if (activity != null)
        {
            // Exactly one icon is visible at a time, and GONE also removes the hidden icon from
            // layout, so the frame sizes to the visible one.
            final Observer<Boolean> isToggledObserver = new Observer<Boolean>()
            {
                @Override
                public void onChanged(Boolean isToggled)
                {
                    if (isToggled)
                    {
                        mInitialIconView.setVisibility(GONE);
                        mToggleIconView.setVisibility(VISIBLE);
                    }
                    else
                    {
                        mToggleIconView.setVisibility(GONE);
                        mInitialIconView.setVisibility(VISIBLE);
                    }
                }
            };

            // LiveData hands a registered observer the current value once the activity is active,
            // so the values set above are applied without an extra call, and the observer is
            // dropped when the activity is destroyed.
            mViewModel.getIsToggled().observe(activity, isToggledObserver);

            Observer<Integer> initialIconObserver = new Observer<Integer>()
            {
                @Override
                public void onChanged(Integer initialIcon)
                {
                    mInitialIconView.setImageDrawable(getResources().getDrawable(initialIcon));
                }
            };

            mViewModel.getInitialIcon().observe(activity, initialIconObserver);

            Observer<Integer> initialIconColorObserver = new Observer<Integer>()
            {
                @Override
                public void onChanged(Integer initialIconColor)
                {
                    // SRC_IN keeps the icon's alpha shape and replaces every visible pixel with
                    // the resolved color.
                    mInitialIconView.setColorFilter(ResourcesCompat.getColor(getResources(),initialIconColor,  null), PorterDuff.Mode.SRC_IN);
                }
            };

            mViewModel.getInitialIconColor().observe(activity, initialIconColorObserver);

            Observer<Integer> toggledIconObserver = new Observer<Integer>()
            {
                @Override
                public void onChanged(Integer toggledIcon)
                {
                    mToggleIconView.setImageDrawable(getResources().getDrawable(toggledIcon));
                }
            };

            mViewModel.getToggledIcon().observe(activity, toggledIconObserver);

            Observer<Integer> toggledIconColorObserver = new Observer<Integer>()
            {
                @Override
                public void onChanged(Integer toggledIconColor)
                {
                    mToggleIconView.setColorFilter(ResourcesCompat.getColor(getResources(),toggledIconColor,  null), PorterDuff.Mode.SRC_IN);
                }
            };

            mViewModel.getToggledIconColor().observe(activity, toggledIconColorObserver);

        }
    }

    /**
     * Calls the view model directly, with no null check like the setters below.
     */
    public void setCanUntoggle(boolean canUntoggle)
    {
        mViewModel.setCanUntoggle(canUntoggle);
    }

    public void setOnToggleListener(CustomIconToggleButtonCallbackListener onToggleListener)
    {
        if (mViewModel != null)
        {
            mViewModel.setOnToggleListener(onToggleListener);
        }
    }

    public void finishRequest(boolean canHandleRequest)
    {
        if (mViewModel != null)
        {
            mViewModel.finishRequest(canHandleRequest);
        }
    }

    /**
     * Reads the current LiveData value and unboxes it to a primitive boolean.
     */
    public boolean isToggled() { return (boolean) mViewModel.getIsToggled().getValue(); }

    public void setToggled(boolean isToggled)
    {
        if(mViewModel != null)
        {
            mViewModel.setToggled(isToggled);
        }
    }

    /**
     * Takes a drawable resource ID; the initial-icon observer resolves it with getDrawable.
     */
    public void setInitialIcon(int iconId)
    {
        if (mViewModel != null)
        {
            mViewModel.setInitialIcon(iconId);
        }
    }

    public void setToggledIcon(int iconId)
    {
        if (mViewModel != null)
        {
            mViewModel.setToggledIcon(iconId);
        }
    }

    /**
     * Despite the parameter name, the observer resolves the value as a color resource ID, so pass
     * an ID such as R.color.primary_500 rather than an ARGB int.
     */
    public void setInitialIconColor(int color)
    {
        if (mViewModel != null)
        {
            mViewModel.setInitialIconColor(color);
        }
    }

    public void setToggledIconColor(int color)
    {
        if (mViewModel != null)
        {
            mViewModel.setToggledIconColor(color);
        }
    }


}
