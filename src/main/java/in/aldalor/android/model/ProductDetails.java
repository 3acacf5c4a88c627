/*
 * Holds one restaurant's listing data with every value as text, so ratings, prices and delivery
 * times must be parsed before they are compared or sorted. Each field reads null until its setter
 * is called.
 */
package in.aldalor.android.model;

/**
 * A restaurant as listed.
 */
public class ProductDetails {
    private String vendorName;
    private String itemTypes;
    private String deliveryTime;
    private String image;
    /**
     * The price for two as plain text; nothing here adds a currency sign or formatting.
     */
    private String forTwoAmount;
    private String rating;
    /**
     * The restaurant's id as a string, so two ids are compared with equals, not ==.
     */
    private String vendorId;

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getItemTypes() {
        return itemTypes;
    }

    public void setItemTypes(String itemTypes) {
        this.itemTypes = itemTypes;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getForTwoAmount() {
        return forTwoAmount;
    }

    public void setForTwoAmount(String forTwoAmount) {
        this.forTwoAmount = forTwoAmount;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }
}
