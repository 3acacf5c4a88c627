package in.aldalor.android.model;

/**
 * A banner: expiry is the restaurant's name, refreshToken the banner image and token the vendor
 * id.
 */
public class TokenDetails {
    private String expiry;
    private String refreshToken;
    private String token;

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
