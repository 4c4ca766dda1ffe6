/*
 * Lists a walkthrough module's featured interests as selectable tokens and sends the chosen ones
 * to the membership-interests endpoint. setData casts the module to InterestsWalkthroughModule and
 * builds one TokenView per featured entry with its remove icon hidden. Each token is both recorded
 * in mTokenViews and added to the flex container. updateInterests collects the values of tokens
 * whose isSelected is true and posts them under "words", and the outcome goes to the listener from
 * setListener, if one is set. Calling setData a second time appends more tokens rather than
 * replacing the existing ones.
 */
package com.dalrador.androidnative.base.views.walkthroughs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.WalkthroughInterestsListener;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Interest;
import com.dalrador.androidnative.core.models.WalkthroughModule;
import com.dalrador.androidnative.core.models.walkthroughs.InterestsWalkthroughModule;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.views.TokenView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

public class WalkthroughInterestsView extends FrameLayout {
    private FlexboxLayout mInterestContainer;

    /**
     * Holds the same tokens as the flex container; updateInterests reads selection from this list,
     * not from the container's children.
     */
    private ArrayList<TokenView> mTokenViews;

    private WalkthroughInterestsListener mListener;

    public WalkthroughInterestsView(@NonNull Context context)
    {
        super(context);

        initView();
    }

    public WalkthroughInterestsView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        initView();
    }

    public WalkthroughInterestsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView()
    {
        WalkthroughInterestsView.inflate(getContext(), R.layout.walkthrough_interests_view, this);

        mTokenViews = new ArrayList<>();

        mInterestContainer = findViewById(R.id.walkthrough_interests_flex_container);
    }

    public void setData(WalkthroughModule module)
    {
        // The caller must pass an InterestsWalkthroughModule; any other module type throws
        // ClassCastException here.
        InterestsWalkthroughModule interests = (InterestsWalkthroughModule)module;

        // A null entry set or null data list leaves the container empty, and a later
        // updateInterests then posts an empty word list.
        if(interests.featuredEntries != null && interests.featuredEntries.data != null)
        {
            for(Interest interest : interests.featuredEntries.data)
            {
                TokenView interestTextView = new TokenView(getContext());

                interestTextView.setData(interest);

                interestTextView.setShowRemoveIcon(false);

                mTokenViews.add(interestTextView);

                mInterestContainer.addView(interestTextView);
            }
        }
    }

    public void updateInterests()
    {
        HashMap<String, Object> parameters = new HashMap<>();

        ArrayList<String> words = new ArrayList<>();

        // Selection state lives on each TokenView; only tokens the user has selected contribute
        // their value.
        for(TokenView FTV : mTokenViews)
        {
            if(FTV.isSelected())
            {
                words.add(FTV.getValue());
            }
        }

        // toArray yields an Object[]; with nothing selected the request still goes out, with an
        // empty array.
        parameters.put("words", words.toArray());

        Request.post(getContext(), Endpoints.Companion.updateMembershipInterests(), parameters, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response)
            {
                if(mListener != null)
                {
                    mListener.onSuccess();
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response)
            {
                if(mListener != null)
                {
                    mListener.onFailure(response);
                }
            }

            // Left empty because failure is already passed to the listener through onFailure.
            @Override
            protected void onFailureCompletion() { }
        });
    }

    public void setListener(WalkthroughInterestsListener listener)
    {
        mListener = listener;
    }
}
