/*
 * Shows a clickable preview card for an Article, binding its text and image views to an
 * ArticleViewViewModel through LiveData observers owned by the hosting AppCompatActivity. Each
 * constructor runs initView. initView finds the child views, installs a click handler that opens
 * the article detail screen, creates the view model with its placeholder-string callbacks, and
 * binds the observers. setData keeps the article for the click handler and passes it to the view
 * model, which emits the values shown. Observers are removed on detach and bound again on
 * reattach, and the title LiveData's observer state serves as the marker of whether they are
 * bound.
 */
package com.dalrador.androidnative.home.views;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.core.models.Article;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.activities.DalradorPressArticleDetailActivity;
import com.dalrador.androidnative.home.viewmodels.ArticleViewViewModel;
import com.makeramen.roundedimageview.RoundedImageView;

public class ArticleView extends FrameLayout {
    /**
     * Holds the last non-null article given to setData. It is null until then, and clicks do
     * nothing while it is null.
     */
    private Article mArticle;

    /**
     * A plain instance created by this view, so it lives exactly as long as the view object.
     */
    private ArticleViewViewModel mViewModel;

    private AppCompatTextView mTitleText;
    private AppCompatTextView mAuthorText;
    private AppCompatTextView mBodyText;
    private AppCompatTextView mTimestampText;

    private RoundedImageView mImageView;

    public ArticleView(Context context) {
        super(context);

        initView();
    }

    public ArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public ArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.article_view, this);

        // The drawable comes from the base module, so its R class is written out in full because
        // the imported R belongs to the home module.
        setBackground(ResourcesCompat.getDrawable(getResources(), com.dalrador.androidnative.base.R.drawable.list_view_white_row_background_selector, null));

        mTitleText = findViewById(R.id.article_view_title);
        mAuthorText = findViewById(R.id.article_view_author);
        mBodyText = findViewById(R.id.article_view_body_preview);
        mTimestampText = findViewById(R.id.article_view_posted_date);
        mImageView = findViewById(R.id.article_view_image);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard means a tap before setData does nothing.
                if (mArticle != null) {
                    getContext().startActivity(DalradorPressArticleDetailActivity.newIntent(getContext(), mArticle));
                }
            }
        });

        // Runs after the child lookups, so observer callbacks, which write into those fields,
        // never touch a null view.
        initViewModel();
    }

    private void initViewModel() {
        mViewModel = new ArticleViewViewModel();
        // Supplies the localized placeholder strings the view model asks for. They are read from
        // resources on each call, so the view model needs no Context.
        mViewModel.setArticleViewCallbacks(new ArticleViewViewModel.ArticleViewCallbacks() {
            @Override
            public String getAuthorPlaceholder() {
                return getResources().getString(R.string.articles__article_view__author_placeholder);
            }

            @Override
            public String getPostedDatePlaceholder() {
                return getResources().getString(R.string.articles__article_view__posted_date_placeholder);
            }
        });

        bindObservers();
    }

    private void bindObservers() {
        // The observers are tied to the activity's lifecycle, not the view's, so they stay
        // registered until removed on detach or until the activity is destroyed. If no
        // AppCompatActivity is found, nothing is bound and the card stays blank.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(this.getContext());
        if (activity != null) {
            mViewModel.getTitleText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    mTitleText.setText(s);
                }
            });

            mViewModel.getBodyText().observe(activity, new Observer<Spanned>() {
                @Override
                public void onChanged(Spanned spanned) {
                    // Converting to a plain string drops any styling spans in the body preview.
                    mBodyText.setText(spanned.toString());
                }
            });

            mViewModel.getAuthorText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    mAuthorText.setText(s);
                }
            });

            mViewModel.getTimestampText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    mTimestampText.setText(s);
                }
            });

            mViewModel.getImageUrl().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    // Placeholder and error use the same neutral colour, so a loading image and a
                    // failed one look alike.
                    GlideApp.with(getContext())
                            .load(s)
                            .placeholder(R.color.neutral_50)
                            .error(R.color.neutral_50)
                            .into(mImageView);
                }
            });

            mViewModel.getAuthorVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    // The Integer is unboxed into a View visibility constant, so a null value
                    // posted here would throw.
                    mAuthorText.setVisibility(integer);
                }
            });

            mViewModel.getImageVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    mImageView.setVisibility(integer);
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // bindObservers registers all seven observers together, so checking the title alone is
        // enough. This check stops the first attach after construction from adding duplicates,
        // which would make each change fire twice.
        if (!mViewModel.getTitleText().hasObservers()) {
            bindObservers();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeObservers(activity) drops every observer this activity owns on each LiveData,
        // including any registered elsewhere with the same activity.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(this.getContext());
        if (activity != null) {
            mViewModel.getTitleText().removeObservers(activity);
            mViewModel.getBodyText().removeObservers(activity);
            mViewModel.getAuthorText().removeObservers(activity);
            mViewModel.getTimestampText().removeObservers(activity);
            mViewModel.getImageUrl().removeObservers(activity);
            mViewModel.getAuthorVisibility().removeObservers(activity);
            mViewModel.getImageVisibility().removeObservers(activity);
        }
    }

    /**
     * A null article is ignored, so the card keeps showing and opening the previous one.
     */
    public void setData(Article article) {
        if (article != null) {
            this.mArticle = article;
            mViewModel.setData(article);
        }
    }
}
