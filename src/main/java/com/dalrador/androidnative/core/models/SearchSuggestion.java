/*
 * Holds the text of one search suggestion, which starts out null.
 */
package com.dalrador.androidnative.core.models;

public class SearchSuggestion {

    public String text;

    public SearchSuggestion(){}

}
