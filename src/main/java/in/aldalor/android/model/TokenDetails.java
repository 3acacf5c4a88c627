/*
 * Pairs a banner image with the restaurant it points to, by both id and name. All three values are
 * text with no default, so each reads null until set.
 */
package in.aldalor.android.model;

/**
 * A banner: its image and the restaurant it opens.
 */
public class TokenDetails {
    private String vendorName;
    private String image;
    private String vendorId;

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }
}
