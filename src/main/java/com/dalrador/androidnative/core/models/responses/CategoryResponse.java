package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.Category;

import java.util.List;

/**
 * A response from a calls to fetch all the category lists.
 */
@SuppressWarnings("FieldCanBeLocal")
public class CategoryResponse extends BasePaginatedResponse {

    /**
     * Maps from the "data" key by field name. Left null when the key is missing.
     */
    public List<Category> data;
}
