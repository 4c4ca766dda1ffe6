/*
 * Cart contents as a list of store items, parsed from a data array.
 */
package com.dalrador.androidnative.core.models;

import java.util.List;

public class Cart {

    public List<StoreItem> data;

}
