/*
 * Named, selectable filter preset that turns its filter and sort strings into request parameters.
 */
package com.dalrador.androidnative.core.models;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class StreamFilter {

    public String displayName;
    public boolean isSelected = false;

    private List<String> filters;
    private List<String> sorts;

    public StreamFilter(String displayName, String[] filters, String[] sorts) {
        this.displayName = displayName;
        // Arrays.asList wraps the given arrays as fixed-size lists, so a null array throws here.
        this.filters = Arrays.asList(filters);
        this.sorts = Arrays.asList(sorts);
    }

    /**
     * Sends the lists under the keys filters and sort; each call returns a new map holding the
     * same list objects.
     */
    public HashMap<String, Object> getRequestParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("filters", filters);
        params.put("sort", sorts);
        return params;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
