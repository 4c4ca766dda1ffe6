/*
 * Plain id and name pair for a group category.
 */
package com.dalrador.androidnative.core.models;

public class GroupCategory {
    public int id;
    public String name;
}
