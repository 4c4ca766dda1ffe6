/*
 * Raffle campaign with a long id, a name, and logo and cover photo fields typed as
 * StoreItem.Photo.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class RaffleCampaign {
    public long id;
    public String name;
    public StoreItem.Photo logo;
    @SerializedName("cover_photo")
    public StoreItem.Photo coverPhoto;
}
