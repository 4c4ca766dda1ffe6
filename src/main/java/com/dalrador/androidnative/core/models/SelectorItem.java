/*
 * Code and name pair; the empty constructor leaves both null.
 */
package com.dalrador.androidnative.core.models;

public class SelectorItem {

    public String code, name;

    public SelectorItem() {
    }

    public SelectorItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

}
