/*
 * Lists Article items as ArticleView rows through its own holder class; the adapter builds each
 * ArticleView, and the holder keeps a typed reference to it so binding can pass an Article
 * straight to the view.
 */
package com.dalrador.androidnative.home.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.Article;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.home.views.ArticleView;

import java.util.ArrayList;

public class DalradorPressArticleListAdapter extends RecyclerView.Adapter<DalradorPressArticleListAdapter.ArticleViewViewHolder> {
    private ArrayList<Article> mDataset;

    public DalradorPressArticleListAdapter(ArrayList<Article> dataset) {
        mDataset = dataset;
    }

    @Override
    public ArticleViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleViewViewHolder(new ArticleView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ArticleViewViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ArticleViewViewHolder extends BaseViewHolder {
        private ArticleView mArticleView;

        public ArticleViewViewHolder(View itemView) {
            super(itemView);

            // The cast holds because onCreateViewHolder always passes an ArticleView; any other
            // view here would throw ClassCastException.
            mArticleView = (ArticleView) itemView;
        }

        @Override
        public void setData(Object data) throws ClassCastException {
            // Data that is not an Article, including null, is ignored, so the view keeps showing
            // whatever it last held.
            if (data instanceof Article) {
                mArticleView.setData((Article) data);
            }
        }
    }
}
