/*
 * Extends the platform Location with address, city and street text. All three start as empty
 * strings, so a fresh instance returns no null for them until a setter stores one.
 */
package us.renbenix.location.data;

import android.location.Location;
import android.text.TextUtils;

public class PGLocation extends Location {
    private String address;
    private String city;
    private String street;

    public PGLocation(String provider) {
        super(provider);
        address = "";
        city = "";
        street = "";
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Only city is checked. TextUtils.isEmpty treats both null and "" as absent, so after
     * setCity(null) this also returns false.
     */
    public boolean hasCity() {
        return !TextUtils.isEmpty(city);
    }

    @Override
    public String toString() {
        // Only the three text fields are printed; coordinates and other Location data are left
        // out.
        return "PGLocation{" +
                "address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", street='" + street + '\'' +
                '}';
    }
}
