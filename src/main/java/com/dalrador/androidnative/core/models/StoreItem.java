/*
 * Models one store entry as deserialized by Gson: a listing, auction, raffle, donation or points
 * bundle, with its variants, photos, media, dates, bids and raffle state. Most accessors resolve a
 * value in the same precedence order: the item's own field when it has no variants, then the
 * selected variant, the default variant, and the first entry of the variants list. Dates come from
 * the nested datetime object when present and otherwise from the flat start and end strings,
 * parsed as UTC. Sold-out state, remaining quantity and availability depend on each other and on
 * the raffle membership.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.NumberUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class StoreItem {
  public static final String TAG = "StoreItem";

  /**
   * The lowercase constant names are the exact strings the is* predicates compare against the raw
   * type and contentType values, so renaming a constant changes which items match.
   */
  public enum StoreItemType {
    listing,
    auction,
    raffle,
    donation;
  }

  public int id;
  public String title;
  public String name;
  /**
   * Raw server value; isAuction, isDonation, isListing and isRaffle compare it to the enum names,
   * and isPointsBundle compares it to "points bundle".
   */
  public String type;
  @SerializedName("content_type")
  public String contentType;
  public String description;
  @SerializedName("has_variants")
  public boolean hasVariants;
  @SerializedName("price_amount")
  private Integer amount; // Price in cents
  @SerializedName("variants")
  public List<Variant> variants;
  /**
   * getBidAmount passes this to NumberUtils.convertDollarToCents before it is formatted.
   */
  public float bidCash;
  @SerializedName("price_points")
  private int pricePoints; // Points cost for 1 item
  public int selectedQuantity; // The quantity selected by the user
  /**
   * Null means not provided: getQuantity then reports 0 for items without variants, but isSoldOut
   * treats only an explicit 0 as sold out.
   */
  private Integer quantity;
  @SerializedName("is_always_available")
  public Boolean isAlwaysAvailable; // Prevents sold out
  @SerializedName("price")
  @Deprecated
  private String price; // LEGACY: use amount accessor with converters instead

  @SerializedName("is_blind_auction")
  public Boolean isBlindAuction;

  @SerializedName("allow_custom_value")
  public Boolean allowCustomValue;

  @SerializedName("is_shippable")
  public Boolean isShippable;

  @SerializedName("total_points")
  public Integer totalPoints;

  @SerializedName("minimum_points")
  private Integer minimumPoints;

  @SerializedName("minimum_price")
  public String minimumPrice;

  @SerializedName("is_active")
  public boolean isActive;

  /**
   * Read by getCurrency only for items without variants, and any selected, default or first
   * variant replaces it.
   */
  private String currency;

  @SerializedName("purchase_type")
  public String purchaseType;

  @SerializedName("is_time_limited")
  public Boolean isTimeLimited;

  /**
   * Preferred over the flat start and end strings by getStartDateUtcString and
   * getEndDateUtcString.
   */
  public Datetime datetime;

  @SerializedName("default_variant")
  public Variant defaultVariant;

  /**
   * Takes precedence over defaultVariant and the first list entry in the price, amount, points,
   * quantity and availability accessors.
   */
  public Variant selectedVariant;

  @SerializedName("photo_large")
  public PhotoLarge photoLarge;

  //For listing details
  @SerializedName("shipping_price")
  public String shippingPrice;

  @SerializedName("shipping_price_amount")
  public Integer shippingAmount;

  public Integer taxAmount;

  public String total;

  public String thumbnail;

  public ArrayList<String> sizes;
  /**
   * Fallback for getStartDateUtcString when datetime gives no start; an empty string counts as
   * missing.
   */
  public String start;
  /**
   * Used directly by hasEnded, and as the fallback for getEndDateUtcString.
   */
  public String end;

  //For thumbnails
  public Image[] media;

  //For raffle items
  @SerializedName("entry_limit")
  public int entryLimit = 0; //Max number of tickets to purchase
  @SerializedName("points_per_ticket")
  public int pointsPerTicket = 0;
  @SerializedName("is_limited")
  public boolean isLimited = false; //Is the raffle entry count limited
  @SerializedName("is_drawn")
  public boolean isDrawn = false; //Is the raffle drawn yet
  public boolean isFeaturedRaffle;
  public RaffleCampaign campaign;
  @SerializedName("total_winners_possible")
  public int totalWinnersPossible;
  /**
   * Its presence switches isSoldOut to the raffle ticket rule and makes getQuantity subtract
   * tickets already held.
   */
  public RaffleMembership membership;

  @SerializedName("is_canceled")
  public Boolean isCanceled;

  public int bidPoints;

  public String created;

  @SerializedName("is_refunded")
  public String isRefunded;

  @SerializedName("min_age")
  public Integer minAge;

  @SerializedName("max_age")
  public Integer maxAge;

  @SerializedName("terms_url")
  public String termsUrl;

  @SerializedName("event")
  Event event;

  public List<Photo> photos;

  @SerializedName("points_quantity")
  public int pointsQuantity;

  @SerializedName("winner")
  public Membership winner;

  @SerializedName("winning_bid")
  public AuctionBid winningBid;

  @SerializedName("claim_expiration")
  public String claimExpiration;

  @SerializedName("posted_by_community")
  public boolean postedByCommunity;

  public Membership author;

  public Group group;

  public ArrayList<String> tags;

  @SerializedName("cause")
  public DonationCause donationCause;
  public long timestamp;

  @SerializedName("bids")
  public Bids bids;

  public Integer purchasedQuantity;
  public Boolean usePurchasedQuantity = false;
  @SerializedName("community")
  public Community community;

  @SerializedName("tickets_purchased_count")
  private int ticketsPurchasedCount = 0;

  public class PhotoLarge {
    public Thumbnails thumbnails;
    public String original;

    public class Thumbnails {
      public String small;
      public String medium;

      @SerializedName("mobile_photo_large")
      public String mobilePhotoLarge;

      @SerializedName("mobile_photo_large_confirm")
      public String mobilePhotoLargeConfirm;

      public String large;
    }
  }

  public class Photo {
    public String original;
    public Thumbnails thumbnails;

    public class Thumbnails {
      public String small;
      public String medium;
      @SerializedName("mobile_small")
      public String mobileSmall;
      @SerializedName("mobile_large_sq")
      public String mobileLargeSq;
      public String large;
    }
  }

  /**
   * Checks only the first element, so a non-null later entry behind a null first one still gives
   * false.
   */
  public boolean hasMedia() {
    return (this.media != null && this.media.length > 0 && this.media[0] != null);
  }

  /**
   * A null end means the item never counts as ended; this reads the flat end string only, unlike
   * isEndDateInPast, which prefers datetime.
   */
  public boolean hasEnded() {
    if (this.end == null) {
      return false;
    } else {
      return TimestampUtils.isTimeInPast(this.end);
    }
  }

  //Large thumbnail of the media item at the given position.
  public String getMedia(int position) {
    // Returns null instead of throwing when the position lies past the array or any nested level
    // is missing; media.length >= position + 1 is the same as position < length.
    if (media != null && media.length >= (position + 1) && media[position] != null && media[position].images != null && media[position].images.thumbnails != null) {
      return media[position].images.thumbnails.large;
    } else {
      return null;
    }
  }

  //Returns the media large thumbnail url's in an arraylist of strings.
  public ArrayList<String> getMediaList() {
    // Returns null for a null or empty array but an empty list when every entry lacks thumbnails;
    // null entries are skipped, so three media with one null give a two-element list.
    if (media != null && media.length >= 1) {
      ArrayList<String> ret = new ArrayList<>();

      for (int i = 0; i < media.length; i++) {
        if (media[i] != null && media[i].images != null && media[i].images.thumbnails != null) {
          ret.add(media[i].images.thumbnails.large);
        }
      }

      return ret;
    } else {
      return null;
    }
  }

  public class Image {
    public Images images;

    @Override
    public String toString() {
      return "Image{" +
          "images=" + images +
          '}';
    }

    public class Images {
      public Thumbnails thumbnails;

      @Override
      public String toString() {
        return "Images{" +
            "thumbnails=" + thumbnails +
            '}';
      }

      public class Thumbnails {
        public String small;
        public String large;
        public String strict;
      }
    }
  }

  /**
   * Null for a missing photo, a position past the end or a photo without thumbnails.
   */
  public String getLargeThumbnail(int position) {
    if (photos != null) {
      Photo photo = getPhoto(position);
      if (photo != null && photo.thumbnails != null) {
        return photo.thumbnails.large;
      }
    }
    return null;
  }

  public boolean hasPhotos() {
    if (photos != null && photos.size() > 0) {
      return true;
    }

    return false;
  }

  public Photo getPhoto(int position) {
    // Position 2 on a two-photo list returns null rather than throwing.
    if (photos != null && photos.size() > position) {
      return photos.get(position);
    }

    return null;
  }

  public String getFullResImage(int position) {
    if (photos != null) {
      Photo photo = getPhoto(position);
      if (photo != null) {
        return photo.original;
      }
    }

    return null;
  }

  /**
   * Any item that is neither an auction nor a raffle counts as a listing here, so donations,
   * points bundles and a null type all return true.
   */
  public boolean isListing() {
    if (type != null && type.equals(StoreItemType.listing.toString())) {
      return true;
    } else {
      return !isAuction() && !isRaffle();
    }
  }

  public boolean isAuction() {
    return type != null && type.equals(StoreItemType.auction.toString());
  }

  public boolean isRaffle() {
    // contentType is checked first, so an item whose type is something else still counts as a
    // raffle when its content type says so.
    if (contentType != null && contentType.equals(StoreItemType.raffle.toString())) {
      return true;
    } else if (type != null && type.equals(StoreItemType.raffle.toString())) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isDonation() {
    return type != null && type.equals(StoreItemType.donation.toString());
  }

  public boolean isPointsBundle() {
    return type != null && type.equals("points bundle");
  }

  public boolean isPurchasableByCash() {
    return purchaseType != null && purchaseType.equals("c");
  }

  /**
   * Raffles are always purchasable with points, whatever purchaseType holds.
   */
  public boolean isPurchasableByPoints() {
    if (isRaffle()) {
      return true;
    } else {
      return purchaseType != null && purchaseType.equals("p");
    }
  }

  public int getMinimumPoints() {
    return minimumPoints != null ? minimumPoints : 0;
  }

  public String getEndDateUtcString() {
    // Empty strings count as absent in both sources; null is returned when neither has a value,
    // which the date parsers turn into a null Date.
    if (datetime != null && datetime.end != null && !datetime.end.utcFormatted.isEmpty()) {
      return datetime.end.utcFormatted;
    } else if (end != null && !end.isEmpty()) {
      return end;
    } else {
      return null;
    }
  }

  public Date getStartDatetime() {
    // The Z is matched as a literal and the zone is forced to UTC, so "2020-01-02T03:04:05Z"
    // parses as that UTC instant; a new formatter per call avoids sharing SimpleDateFormat, which
    // is not thread-safe.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    Date date = null;
    try {
      date = sdf.parse(getStartDateUtcString());
    } catch (ParseException | NullPointerException e) {
      e.printStackTrace();
    }
    return date;
  }

  public Date getEndDatetime() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    Date date = null;
    try {
      date = sdf.parse(getEndDateUtcString());
    } catch (ParseException | NullPointerException e) {
      e.printStackTrace();
    }
    return date;
  }

  /**
   * A missing or unparseable end date gives false, so such items never count as past.
   */
  public boolean isEndDateInPast() {
    Calendar calendar = Calendar.getInstance();
    Date nowTime = Calendar.getInstance().getTime();
    calendar.setTime(nowTime);
    // Now comparing the dates
    Date endDate = getEndDatetime();
    return endDate != null && endDate.compareTo(calendar.getTime()) < 0;
  }

  public boolean isEndDateMoreThanWeekAway() {
    Calendar calendar = Calendar.getInstance();
    Date nowTime = Calendar.getInstance().getTime();
    calendar.setTime(nowTime);
    // The threshold is seven calendar days from now; an end six days out gives false and one eight
    // days out gives true.
    calendar.add(Calendar.DATE, 7);

    // As in the past check, a missing end date here yields false.
    if(calendar.getTime() != null && getEndDatetime() != null){
      int enddateComparison = calendar.getTime().compareTo(getEndDatetime());
      return enddateComparison < 0;
    }else{
      return false;
    }
  }

  public boolean isStartDateMoreThanWeekAway() {
      Calendar calendar = Calendar.getInstance();
      Date nowTime = Calendar.getInstance().getTime();
      calendar.setTime(nowTime);
      calendar.add(Calendar.DATE, 7);

      // A missing start date yields false.
      Date startDate = getStartDatetime();
      // Same seven-day threshold as the end-date check, applied to the start date.
      return startDate != null && calendar.getTime().compareTo(startDate) < 0;

  }

  public String getStartDateUtcString() {
    if (datetime != null && datetime.start != null && !datetime.start.utcFormatted.isEmpty()) {
      return datetime.start.utcFormatted;
    } else if (start != null && !start.isEmpty()) {
      return start;
    } else {
      return null;
    }
  }

  public Date getClaimExpireDatetime() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    Date date = null;
    try {
      // Parsed with the same UTC pattern; a null or malformed claimExpiration yields null.
      date = sdf.parse(claimExpiration);
    } catch (ParseException | NullPointerException e) {
      e.printStackTrace();
    }
    return date;
  }


  /**
   * Raffles with a membership are judged by tickets held; every other item is judged by the
   * always-available flag, then by variant stock or its own quantity.
   */
  public boolean isSoldOut() {
    if (isRaffle() && membership != null) {
      // With isLimited true and entryLimit 5, a member holding 5 tickets sees the raffle sold out
      // and one holding 3 does not; an unlimited raffle is never sold out here.
      return isLimited && (membership.memberTicketCount == entryLimit);
    } else {
      if(this.isAlwaysAvailable != null && this.isAlwaysAvailable){
        return false;
      }

      if (hasVariants) {
        // An item flagged with variants but a null or empty list counts as sold out, since no
        // variant can show stock.
        return !isVariantQuantityGreaterThanZero();
      } else {
        // A null quantity is not sold out; only an explicit 0 is.
        return quantity != null && quantity == 0;
      }
    }
  }

  public boolean isVariantQuantityGreaterThanZero() {
    if (hasVariants && variants != null && variants.size() > 0) {
      for (Variant variant : variants) {
        // A variant counts as in stock when it is flagged always available or has a positive
        // quantity; null entries are skipped.
        if (variant != null && (Boolean.TRUE.equals(variant.isAlwaysAvailable) || variant.quantity > 0)) {
          return true;
        }
      }
    }
    return false;
  }

  @Deprecated
  public String getPrice() {
    // Variant precedence is selected, then default, then the first list entry; null when none
    // applies.
    if (!hasVariants) {
      return price;
    } else {
      if (selectedVariant != null) {
        return selectedVariant.price;
      } else if (defaultVariant != null) {
        return defaultVariant.price;
      } else if (variants != null && !variants.isEmpty() && variants.get(0) != null) {
        return variants.get(0).price;
      }
      return null;
    }
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public Integer getAmount() {
    // An item without variants but with a null amount falls through to the variant checks and then
    // to the legacy price.
    if (!hasVariants && amount != null) {
      return amount;
    }
    if (selectedVariant != null && selectedVariant.amount != null) {
      return selectedVariant.amount;
    } else if (defaultVariant != null && defaultVariant.amount != null) {
      return defaultVariant.amount;
    } else if (variants != null && !variants.isEmpty() && variants.get(0) != null && variants.get(0).amount != null) {
      return variants.get(0).amount;
    }
    // Last fallback: converts whatever getPrice resolves, which may be null, through NumberUtils.
    return NumberUtils.convertDollarToCents(getPrice());
  }

  public Integer getBidAmount() {
    return NumberUtils.convertDollarToCents(this.bidCash);
  }

  public Integer getShippingAmount() {
    // The integer field wins; the legacy shippingPrice string is converted only when it is null.
    if (shippingAmount != null) {
      return shippingAmount;
    }

    return NumberUtils.convertDollarToCents(this.shippingPrice);
  }

  public String getCurrency() {
    // Each later check overwrites the earlier one, so the first variant's currency wins whenever
    // that variant exists, then the default, then the selected one, and the item's own currency
    // stays only when none of them exists.
    String currency = null;
    if (!hasVariants) {
      currency = this.currency;
    }
    if (this.selectedVariant != null) {
      currency = this.selectedVariant.currency;
    }
    if (this.defaultVariant != null) {
      currency = this.defaultVariant.currency;
    }
    // An empty variants list is skipped.
    if (this.variants != null && !this.variants.isEmpty() && this.variants.get(0) != null) {
      currency = this.variants.get(0).currency;
    }

    // Falls back to the US locale's currency code, USD, when every source gave null.
    return currency != null ? currency : Currency.getInstance(Locale.US).getCurrencyCode();
  }

  public String getFormattedPrice() {
    // Combines the resolved cent amount with the resolved currency code through LocaleUtils.
    return LocaleUtils.Companion.formatCurrency(getAmount(), getCurrency());
  }

  public String getFormattedBidCash() {
    return LocaleUtils.Companion.formatCurrency(getBidAmount(), getCurrency());
  }

  public String getFormattedShippingPrice() {
    return LocaleUtils.Companion.formatCurrency(getShippingAmount(), getCurrency());
  }

  public int getPricePoints() {
    // Items without variants return their own points; the variant fields are primitives, so a
    // missing value reads as 0.
    if (!hasVariants) {
      return pricePoints;
    }

    if (selectedVariant != null) {
      return selectedVariant.pricePoints;
    }

    if (defaultVariant != null) {
      return defaultVariant.pricePoints;
    }

    // Returns 0 when no source applies, an empty variants list included.
    if (variants != null && !variants.isEmpty() && variants.get(0) != null) {
      return variants.get(0).pricePoints;
    }

    return 0;
  }

  public Integer getQuantity() {
    DLog.d(TAG, "getQuantity: quantity(before variants): " + this.quantity + ", has variants: " + this.hasVariants);
    // Checked first, so a sold-out item reports 0 even if its stored quantity or variant quantity
    // is higher.
    if (isSoldOut()) {
      return 0;
    }

    if (isRaffle()) {
      if (membership != null) {
        // With entryLimit 10 and 4 tickets held, this returns 6; a raffle without a membership
        // reports the full limit.
        return entryLimit - membership.memberTicketCount;
      } else {
        return entryLimit;
      }
    }

    if (!hasVariants) {
      // A null quantity on an item without variants reports 0.
      return quantity != null ? quantity : 0;
    }

    if (selectedVariant != null) {
      return selectedVariant.quantity;
    }

    // The default variant is used when its quantity is non-zero; otherwise the first variant with
    // positive stock is returned.
    if (defaultVariant != null && (defaultVariant.quantity != 0 || isSoldOut())) {
      return defaultVariant.quantity;
    }

    if (variants != null) {
      for (Variant variant : variants) {
        if (variant.quantity > 0) {
          return variant.quantity;
        }
      }
    }

    // Null, not 0, when no variant has positive stock yet the item was not sold out, as when
    // availability comes only from always-available flags.
    return null;
  }

  public void setQuantity(Integer quantity) {
    this.quantity = quantity;
  }

  /**
   * Precedence is the item's own flag, then the selected, default and first variant carrying a
   * non-null flag, then the raffle rule; false otherwise.
   */
  public Boolean getIsAlwaysAvailable() {
    if (isAlwaysAvailable != null) {
      return isAlwaysAvailable;
    }

    if (hasVariants) {
      if (selectedVariant != null && selectedVariant.isAlwaysAvailable != null) {
        return selectedVariant.isAlwaysAvailable;
      }

      if (defaultVariant != null && defaultVariant.isAlwaysAvailable != null) {
        return defaultVariant.isAlwaysAvailable;
      }

      if (variants != null && variants.size() > 0) {
        for (Variant variant : variants) {
          if (variant.isAlwaysAvailable != null) {
            return variant.isAlwaysAvailable;
          }
        }
      }
    }

    // An unlimited raffle is always available unless an explicit flag said otherwise.
    if (isRaffle() && !isLimited) {
      return true;
    }

    return false;
  }

  /**
   * Per-variant price, points, stock and availability read by the outer class's accessors.
   */
  public class Variant {
    public int id;

    public Photo photo;

    @SerializedName("is_default")
    public boolean isDefault;

    @SerializedName("is_always_available")
    public Boolean isAlwaysAvailable;

    @SerializedName("is_sold_out")
    public boolean isSoldOut;

    @Deprecated
    public String price;

    @SerializedName("price_amount")
    public Integer amount;

    @SerializedName("price_points")
    public int pricePoints;

    /**
     * Primitive, so a missing value deserializes to 0 and counts as out of stock in the
     * availability checks.
     */
    public int quantity;
    public String currency;

    public String color;
    public String size;
    public String other;

    // Field helpers
    public Integer getAmount() {
      // Same rule as the outer amount: the integer cents field wins, the legacy price string is
      // converted otherwise.
      if (amount != null) {
        return amount;
      }

      return NumberUtils.convertDollarToCents(this.price);
    }

    public class Photo {
      public String small;
      public String medium;
      public String large;
    }
  }

  /**
   * The current member's own bid state on an auction.
   */
  public static class Bids {
    @SerializedName("membership_bid")
    public AuctionBid membershipBid;
    @SerializedName("membership_has_bid")
    public boolean membershipHasBid;
  }

  public static class AuctionBid {
    public long id;

    public Datetime datetime;

    public Transaction transaction;

    @SerializedName("shipping")
    public Shipping shipping;

    public static class Shipping {
      public String address;
      public String city;
      public String state;
      public String zip;

      @SerializedName("first_name")
      public String firstName;

      @SerializedName("last_name")
      public String lastName;

    }

    public String bid;

    public Membership author;

    @SerializedName("bid_amount")
    public Integer bidAmount;

    @SerializedName("bid_points")
    public String bidPoints;

    @SerializedName("bid_with_points")
    public boolean bidWithPoints;

    @SerializedName("is_shipped")
    public boolean isShipped;

    public Integer getBidAmount() {
      // Prefers the integer bid_amount and converts the legacy bid string only when it is null.
      if (bidAmount != null) {
        return bidAmount;
      }

      return NumberUtils.convertDollarToCents(this.bid);
    }
  }

  /**
   * One member's raffle ticket purchase with its shipping details and the raffle it belongs to.
   */
  public static class RaffleTicketOrder {
    @SerializedName("tickets_purchased")
    public int ticketsPurchased;

    @SerializedName("subtotal_points")
    public int subtotalPoints;

    public String number;
    @SerializedName("shipping_full_name")
    public String shippingFullName;
    @SerializedName("shipping_address")
    public String shippingAddress1;
    @SerializedName("shipping_address_2")
    public String shippingAddress2;
    @SerializedName("shipping_city")
    public String shippingCity;
    @SerializedName("shipping_state")
    public String shippingState;
    @SerializedName("shipping_zip")
    public String shippingZip;
    /**
     * Unlike its siblings, this key is camelCase in the JSON.
     */
    @SerializedName("shippingCountry")
    public String shippingCountry;
    public String created;

    public StoreItem raffle;
  }

  /**
   * memberTicketCount feeds both isSoldOut and the remaining-ticket count in getQuantity.
   */
  public static class RaffleMembership {
    @SerializedName("member_has_raffle_tickets")
    public boolean memberHasRaffleTickets;

    @SerializedName("member_ticket_count")
    public int memberTicketCount;

    @SerializedName("total_points_spent")
    public int totalPointsSpent;

    @SerializedName("winning_ticket")
    public RaffleTicket winningTicket;

    @SerializedName("can_enter_based_on_locale")
    public boolean canEnterBasedOnLocale;
  }

  /**
   * The member's winning raffle ticket, as held in RaffleMembership.winningTicket.
   */
  public static class RaffleTicket {
    @SerializedName("owner_id")
    public int ownerId;

    @SerializedName("is_winner")
    public boolean isWinner;

    @SerializedName("is_claimed")
    public Boolean isClaimed;

    public static class Shipping {
      @SerializedName("first_name")
      public String firstName;

      @SerializedName("last_name")
      public String lastName;

      public String address;
      public String city;
      public String state;
      public String zip;
    }

    public String created;
  }
}
