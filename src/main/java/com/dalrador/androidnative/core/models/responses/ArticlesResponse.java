package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.Article;

import java.util.List;

/**
 * A response with a list of articles.
 */
@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
public class ArticlesResponse extends BasePaginatedResponse {

    // Maps from the "data" key by field name. Left null when the key is absent.
    public List<Article> data;
}
