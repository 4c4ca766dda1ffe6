package com.dalrador.androidnative.core.models;

import java.util.Objects;

/**
 * Holds one selectable filter: a label, an optional second label part, a query value, an optional
 * group key and a selection flag. equals compares all five, while hashCode uses only the label and
 * query value. So equal filters still hash alike, and filters differing only in group or selection
 * share a hash.
 */
public class Filter {

    public String filterGroup;
    public String displayName;
    public String displayNamePt2;
    public String queryValue;
    public boolean isSelected;

    public Filter(String displayName, String queryValue) {
        this.displayName = displayName;
        this.queryValue = queryValue;
    }

    public Filter(SelectorItem selectorItem) {
        this.displayName = selectorItem.name;
        this.queryValue = selectorItem.code;
    }

    public Filter() {

    }

    public void setData(String displayName, String queryValue) {
        this.displayName = displayName;
        this.queryValue = queryValue;
    }

    public void setSelected(boolean value) {
        this.isSelected = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Filter other = (Filter) obj;

        return this.isSelected == other.isSelected &&
                Objects.equals(this.filterGroup, other.filterGroup) &&
                Objects.equals(this.displayName, other.displayName) &&
                Objects.equals(this.displayNamePt2, other.displayNamePt2) &&
                Objects.equals(this.queryValue, other.queryValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, queryValue);
    }

    /**
     * Copies both label parts and the query value but leaves filterGroup and isSelected alone, and
     * returns this for chaining; a null argument throws NullPointerException.
     */
    public Filter setData(Filter filter) {
        this.displayName = filter.displayName;
        this.displayNamePt2 = filter.displayNamePt2;
        this.queryValue = filter.queryValue;

        return this;
    }

    @Override
    public Filter clone() {
        // A clone starts unselected with no group, so compared with a selected or grouped
        // original, equals returns false.
        return new Filter().setData(this);
    }

    public void setData(Object o) {
        // Anything that is not a Filter, null included, is silently ignored.
        if (o instanceof Filter) {
            setData((Filter) o);
        }
    }

    @Override
    public String toString() {
        return "Filter{" +
                "filterGroup='" + filterGroup + '\'' +
                ", displayName='" + displayName + '\'' +
                ", queryValue='" + queryValue + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

}
