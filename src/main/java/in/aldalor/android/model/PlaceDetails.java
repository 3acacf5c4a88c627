/*
 * Holds one placed order as a listing shows it, with every value kept as text, the total and the
 * date included, so any summing, sorting or date comparison must parse them first.
 */
package in.aldalor.android.model;

/**
 * An order as listed: vendorName is the restaurant, and items its "item * quantity" lines.
 */
public class PlaceDetails {
    private String vendorName;
    private String subLocationName;
    /**
     * The total is a string, so any currency sign or number format is whatever the setter was
     * given.
     */
    private String total;
    private String date;
    private String paymentMode;
    private String paymentStatus;
    private String quantities;
    private String status;
    /**
     * All of the order's lines sit in one string rather than a list, so they can be shown as they
     * are but must be split to be counted or edited.
     */
    private String items;

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getSubLocationName() {
        return subLocationName;
    }

    public void setSubLocationName(String subLocationName) {
        this.subLocationName = subLocationName;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setQuantities(String quantities) {
        this.quantities = quantities;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }
}
