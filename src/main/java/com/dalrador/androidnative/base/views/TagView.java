/*
 * Shows a hashtag row whose tap opens a search for the tag text and whose options icon opens a
 * dialog of hashtag actions. setData stores the tag and decides whether the label and icon are
 * visible. Both click listeners read that stored tag, so they do nothing before a non-null tag is
 * bound. The options dialog is built in two steps: the fragment is shown first, and the options
 * view is added only once the fragment reports it has finished initializing.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.SearchActivity;
import com.dalrador.androidnative.base.interfaces.TagSelectedListener;
import com.dalrador.androidnative.base.util.contentoptions.TagContentOptionsUtils;
import com.dalrador.androidnative.base.views.contentoptions.HashtagsContentOptionsView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.models.Tag;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;

import java.util.HashMap;

public class TagView extends LinearLayout {

    // Tag View
    private Tag mTag;
    private TextView mTagLabel;
    private ContentOptionsCompoundIcon mContentOptions;

    private TagSelectedListener mTagSelectedListener;

    public TagView(Context context) {
        super(context);
        initView();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.tag_view, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackground(ResourcesCompat.getDrawable(getResources(),
                R.drawable.list_view_white_row_background_selector, null));

        mTagLabel = findViewById(R.id.tag_text);


        mContentOptions = findViewById(R.id.tag_view_content_options);
        mContentOptions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTag != null) {
                    // The tag is handed to the options view as a JSON string under the "content"
                    // key.
                    HashMap params = new HashMap<>();
                    params.put("content", Dalrador.mGson.toJson(mTag));

                    // The dialog needs an AppCompatActivity's fragment manager. When none is found
                    // from the view's context, an error is reported and no dialog opens.
                    AppCompatActivity activity = ContextUtils.findAppCompatActivity(view.getContext());
                    if (activity != null) {
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        final ContentOptionsDialogFragment newFragment = ContentOptionsDialogFragment.newInstance();
                        // addView is called in this callback, after the fragment reports it has
                        // initialized, rather than right after show.
                        newFragment.setOnFragmentInitializationCompleteListener(new FragmentInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete() {
                                HashtagsContentOptionsView contentOptionsView
                                        = new HashtagsContentOptionsView(newFragment, params);
                                newFragment.addView(contentOptionsView);
                            }
                        });
                        newFragment.show(ft, "dialog");
                    } else {
                        RavenUtils.reportError(new Exception("An error occurred trying to open TagView content options dialog"), null);
                    }
                }
            }
        });


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTag != null) {
                    // Opens the search screen for the tag's text.
                    getContext().startActivity(SearchActivity.newIntent(getContext(), mTag.text));
                }
            }
        });
    }

    public void setData(Tag tag, boolean showIcon) {
        if (tag != null) {
            mTag = tag;
            // The icon is shown only when the tag has at least one content option; otherwise
            // setData on the icon is skipped.
            if (TagContentOptionsUtils.getContentOptions(mTag).size() > 0) {
                mContentOptions.setData(mTag);
                mContentOptions.setVisibility(View.VISIBLE);
            } else {
                mContentOptions.setVisibility(View.GONE);
            }
            // A null or empty text hides the label.
            if (tag.text != null && !tag.text.isEmpty()) {
                mTagLabel.setText(tag.text);
                mTagLabel.setVisibility(View.VISIBLE);
            } else {
                mTagLabel.setVisibility(View.GONE);
            }
        }
        // This runs after the branch above, and also runs for a null tag, so showIcon alone
        // decides the final icon visibility. For example, a tag with options and showIcon false
        // ends with the icon GONE.
        if (showIcon) {
            mContentOptions.setVisibility(View.VISIBLE);
        } else {
            mContentOptions.setVisibility(View.GONE);
        }
    }

    public void setTagSelectedListener(TagSelectedListener tagSelectedListener) {
        mTagSelectedListener = tagSelectedListener;
    }
}
