/*
 * Mutable reverse geocode request holding a MJLatLonPoint and a search radius, with value equality
 * over both.
 */
package com.dradenix.location.geo;

public class MJReGeoCodeQuery {
    /**
     * Shared by reference: getPoint returns this same object, so changing it through setLat or
     * setLng also changes this query's hash.
     */
    private MJLatLonPoint point;
    private float radius;

    public MJReGeoCodeQuery(MJLatLonPoint point, float radius) {
        this.point = point;
        this.radius = radius;
    }

    public MJLatLonPoint getPoint() {
        return point;
    }

    public float getRadius() {
        return radius;
    }

    public void setPoint(MJLatLonPoint point) {
        this.point = point;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((point == null) ? 0 : point.hashCode());
        // The radius enters the hash as its raw float bits, so 0.0f and -0.0f hash and compare
        // differently.
        result = prime * result + Float.floatToIntBits(radius);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MJReGeoCodeQuery other = (MJReGeoCodeQuery) obj;
        // A null point equals only another null point. Otherwise comparison is delegated to
        // MJLatLonPoint.equals.
        if (point == null) {
            if (other.point != null)
                return false;
        } else if (!point.equals(other.point))
            return false;
        if (Float.floatToIntBits(radius) != Float.floatToIntBits(other.radius))
            return false;
        return true;
    }


}
