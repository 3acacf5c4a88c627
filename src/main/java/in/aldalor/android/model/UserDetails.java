package in.aldalor.android.model;

import java.io.Serializable;

/**
 * A delivery address: name is the address, email its type, phone the flat number, city the
 * landmark and address its id.
 */
public class UserDetails implements Serializable {
    private String name;
    private String email;
    private String phone;
    private String city;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
