package in.aldalor.android.model;

/**
 * A location or sub-location: code and label hold a location's id and name, icon and url a sub-
 * location's id and name.
 */
public class ItemDetails {
    public String code;
    public String label;
    public String icon;
    public String url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
