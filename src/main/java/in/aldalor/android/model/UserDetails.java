/*
 * Holds one saved delivery address as text fields. Because it is Serializable, a whole address can
 * travel in an Intent: AddressActivityTest reads the picked one back with
 * getSerializableExtra("address") and checks its address and type.
 */
package in.aldalor.android.model;

import java.io.Serializable;

/**
 * A delivery address.
 */
public class UserDetails implements Serializable {
    private String address;
    /**
     * A label such as Home, Work or Other, as the address tests show.
     */
    private String addressType;
    private String flatNumber;
    private String landmark;
    private String addressId;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getFlatNumber() {
        return flatNumber;
    }

    public void setFlatNumber(String flatNumber) {
        this.flatNumber = flatNumber;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }
}
