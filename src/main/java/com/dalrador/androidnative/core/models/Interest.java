/*
 * Interest name with a flag for whether it is selected.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class Interest {
    public String name;
    @SerializedName("is_selected")
    public boolean isSelected;
}
