/*
 * Holds one location or sub-location entry as four text values: a location's id and name and a
 * sub-location's id and name. The fields are public and also have getters and setters, so callers
 * may read and write them either way.
 */
package in.aldalor.android.model;

/**
 * A location or sub-location.
 */
public class ItemDetails {
    public String locationId;
    public String locationName;
    public String subLocationId;
    public String subLocationName;

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getSubLocationId() {
        return subLocationId;
    }

    public void setSubLocationId(String subLocationId) {
        this.subLocationId = subLocationId;
    }

    public String getSubLocationName() {
        return subLocationName;
    }

    public void setSubLocationName(String subLocationName) {
        this.subLocationName = subLocationName;
    }
}
