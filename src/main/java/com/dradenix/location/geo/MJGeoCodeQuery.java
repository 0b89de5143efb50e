/*
 * Mutable holder for a geocode request's location name and city, with value equality over both
 * fields so that equal requests compare and hash alike.
 */
package com.dradenix.location.geo;

public class MJGeoCodeQuery {
    private String locationName;
    private String city;

    public MJGeoCodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    @Override
    public int hashCode() {
        // Combines the city hash and then the location name hash with multiplier 31, counting null
        // as 0. With both fields null the result is 31*(31*1+0)+0 = 961. Changing a field after
        // storing the object in a hash-based collection makes it unfindable there.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((city == null) ? 0 : city.hashCode());
        result = prime * result + ((locationName == null) ? 0 : locationName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison means a subclass instance never equals an instance of this class.
        if (getClass() != obj.getClass())
            return false;
        MJGeoCodeQuery other = (MJGeoCodeQuery) obj;
        if (city == null) {
            if (other.city != null)
                return false;
        } else if (!city.equals(other.city))
            return false;
        if (locationName == null) {
            if (other.locationName != null)
                return false;
        } else if (!locationName.equals(other.locationName))
            return false;
        return true;
    }


}
