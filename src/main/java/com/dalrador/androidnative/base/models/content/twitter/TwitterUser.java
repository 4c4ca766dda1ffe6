/*
 * Gson model of a Twitter user account as JSON, used as the user field of Tweet. Plain fields
 * match their JSON keys by name, and SerializedName maps the snake_case keys onto camelCase
 * fields. Counts, flags and the UTC offset are primitives, while dates, colours and URLs stay as
 * raw strings.
 */
package com.dalrador.androidnative.base.models.content.twitter;

import com.google.gson.annotations.SerializedName;

public class TwitterUser {

    /**
     * The numeric id and its idStr string twin come from separate id and id_str keys.
     */
    public long id;

    @SerializedName("id_str")
    public String idStr;

    public String name;

    @SerializedName("screen_name")
    public String screenName;

    public String location;

    public String description;

    public String url;

    /**
     * protected is a Java keyword, so the key is mapped onto isProtected.
     */
    @SerializedName("protected")
    public boolean isProtected;

    @SerializedName("followers_count")
    public int followersCount;

    @SerializedName("friends_count")
    public int friendsCount;

    @SerializedName("listed_count")
    public int listedCount;

    @SerializedName("created_at")
    public String createdAt;

    /**
     * The key keeps the favourites spelling, so renaming it here would stop Gson filling the
     * field.
     */
    @SerializedName("favourites_count")
    public int favouritesCount;

    /**
     * Primitive int, so a missing or null offset reads as 0, which cannot be told apart from a
     * true zero offset.
     */
    @SerializedName("utc_offset")
    public int utcOffset;

    @SerializedName("time_zone")
    public String timeZone;

    @SerializedName("geo_enabled")
    public boolean geoEnabled;

    public boolean verified;

    @SerializedName("statuses_count")
    public int statusesCount;

    public String lang;

    @SerializedName("contributors_enabled")
    public boolean contributorsEnabled;

    @SerializedName("is_translator")
    public boolean isTranslator;

    @SerializedName("is_translation_enabled")
    public boolean isTranslationEnabled;

    /**
     * Colour values stay strings; nothing here parses them.
     */
    @SerializedName("profile_background_color")
    public String profileBackgroundColor;

    /**
     * Image URLs come in http and https pairs from separate keys.
     */
    @SerializedName("profile_background_image_url")
    public String profileBackgroundImageUrl;

    @SerializedName("profile_background_image_url_https")
    public String profileBackgroundImageUrlHttps;

    @SerializedName("profile_background_tile")
    public boolean profileBackgroundTile;

    @SerializedName("profile_image_url")
    public String profileImageUrl;

    @SerializedName("profile_image_url_https")
    public String profileImageUrlHttps;

    @SerializedName("profile_banner_url")
    public String profileBannerUrl;

    @SerializedName("profile_link_color")
    public String profileLinkColor;

    @SerializedName("profile_sidebar_border_color")
    public String profileSidebarBorderColor;

    @SerializedName("profile_sidebar_fill_color")
    public String profileSidebarFillColor;

    @SerializedName("profile_text_color")
    public String profileTextColor;

    @SerializedName("profile_use_background_image")
    public boolean profileUseBackgroundImage;

    @SerializedName("has_extended_profile")
    public boolean hasExtendedProfile;

    @SerializedName("default_profile")
    public boolean defaultProfile;

    @SerializedName("default_profile_image")
    public boolean defaultProfileImage;

    public boolean following;

    @SerializedName("follow_request_sent")
    public boolean followRequestSent;

    public boolean notifications;

    @SerializedName("translator_type")
    public String translatorType;

}
