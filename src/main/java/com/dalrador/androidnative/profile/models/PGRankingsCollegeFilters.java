/*
 * Holds the filter choices for college rankings as three arrays of name/value pairs for classes,
 * conferences and colleges, each pair shaped the same.
 */
package com.dalrador.androidnative.profile.models;

public class PGRankingsCollegeFilters {

    public Classes[] classes;
    public Conference[] conferences;
    public Colleges[] colleges;

    public static class Classes {
        public String name;
        public String value;
    }

    public static class Conference {
        public String name;
        public String value;
    }

    public static class Colleges {
        public String name;
        public String value;
    }
}
