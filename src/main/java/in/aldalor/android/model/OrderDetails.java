package in.aldalor.android.model;

import java.io.Serializable;

/**
 * A menu item: reference is its name, customerName its menu, notes its image, date its price,
 * orderId its id, total its type ("1" for veg) and quantity how many are ordered.
 */
public class OrderDetails implements Serializable {
    private String reference;
    private String customerName;
    private String notes;
    private String date;
    private String orderId;
    private String total;
    private int quantity;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
