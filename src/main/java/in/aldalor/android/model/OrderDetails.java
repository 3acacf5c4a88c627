/*
 * Carries one menu item's display data and the count ordered. Every field except quantity is text,
 * the price included, so a line total must parse the price before multiplying it by the quantity.
 * Implementing Serializable lets a whole item be put into an Intent or Bundle extra.
 */
package in.aldalor.android.model;

import java.io.Serializable;

/**
 * A menu item: itemType is "1" for veg, and quantity is how many are ordered.
 */
public class OrderDetails implements Serializable {
    private String itemName;
    private String menuName;
    private String image;
    private String price;
    private String itemId;
    private String itemType;
    /**
     * An int that reads 0 until set; setQuantity does no bounds check, so any count given,
     * negative included, is kept as it is.
     */
    private int quantity;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
