/*
 * Pairs a count with the type string it is reported for.
 */
package com.dalrador.androidnative.base.models.responses;

public class AggregateSearchTypeResponse {

    public int count;
    public String type;

}
