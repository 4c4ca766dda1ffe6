/*
 * Receives an article encoded as JSON under the "data" extra, decodes it and fills the views
 * through ArticleViewViewModel. Each LiveData of the view model is observed with this activity as
 * owner and bound to one view, and the callbacks supply the author and date placeholder strings.
 * setData comes last, after the callbacks and every observer are in place.
 */
package com.dalrador.androidnative.home.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Article;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.viewmodels.ArticleViewViewModel;

/**
 * One article in full: its image, title, source, date and body, filled through the same view model
 * as the article rows.
 */
public class DalradorPressArticleDetailActivity extends BaseDalradorActivity {

    /**
     * Shared by newIntent and onCreate. The article travels as a Gson JSON string, not as a
     * Parcelable.
     */
    private static final String KEY_ARTICLE = "data";

    public static Intent newIntent(Context context, Article article) {
        Intent intent = new Intent(context, DalradorPressArticleDetailActivity.class);
        intent.putExtra(KEY_ARTICLE, Dalrador.mGson.toJson(article));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dalrador_press_article_detail);

        Toolbar toolbar = findViewById(R.id.toolbar_dalrador_press_article_detail_activity);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.articles__header_title);
        }

        TextView titleText = findViewById(R.id.article_detail_title);
        TextView authorText = findViewById(R.id.article_detail_author);
        TextView dateText = findViewById(R.id.article_detail_posted_date);
        TextView bodyText = findViewById(R.id.article_detail_body);
        ImageView imageView = findViewById(R.id.article_detail_image);

        ArticleViewViewModel viewModel = new ArticleViewViewModel();
        // The placeholder strings come from this activity's resources. The callbacks are set
        // before setData runs.
        viewModel.setArticleViewCallbacks(new ArticleViewViewModel.ArticleViewCallbacks() {
            @Override
            public String getAuthorPlaceholder() {
                return getString(R.string.articles__article_view__author_placeholder);
            }

            @Override
            public String getPostedDatePlaceholder() {
                return getString(R.string.articles__article_view__posted_date_placeholder);
            }
        });
        // Each observer is tied to this activity's lifecycle, so updates stop when the activity is
        // destroyed.
        viewModel.getTitleText().observe(this, titleText::setText);
        viewModel.getBodyText().observe(this, bodyText::setText);
        viewModel.getAuthorText().observe(this, authorText::setText);
        viewModel.getAuthorVisibility().observe(this, authorText::setVisibility);
        viewModel.getTimestampText().observe(this, dateText::setText);
        viewModel.getImageVisibility().observe(this, imageView::setVisibility);
        // Glide loads the URL into the same view whose visibility the view model also controls.
        viewModel.getImageUrl().observe(this, url -> GlideApp.with(this).load(url).into(imageView));

        // The decoded article reaches the view model only after every observer is attached. This
        // is the only point where the extra is read.
        viewModel.setData(Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_ARTICLE), Article.class));
    }
}
