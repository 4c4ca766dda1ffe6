/*
 * Holds the text of a see-all row among search suggestions; it is null until set.
 */
package com.dalrador.androidnative.core.models;

public class SearchSuggestionSeeAllModel {

    public String text;

    public SearchSuggestionSeeAllModel(){}

}
