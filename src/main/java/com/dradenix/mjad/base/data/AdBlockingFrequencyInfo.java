/*
 * Plain mutable holder for five int values: a total frequency, a brand frequency, an api
 * frequency, an sdk frequency and a position id. The values are read and written only through the
 * getters and setters, and toString prints them for logging.
 */
package com.dradenix.mjad.base.data;

public class AdBlockingFrequencyInfo {
    /**
     * None of the fields has an initializer, so each one reads 0 until its setter is called.
     */
    private int total_frequency;
    private int brand_frequency;
    private int api_frequency;
    private int sdk_frequency;
    private int position_id;

    public int getApi_frequency() {
        return api_frequency;
    }

    public int getBrand_frequency() {
        return brand_frequency;
    }

    public int getPosition_id() {
        return position_id;
    }

    public int getSdk_frequency() {
        return sdk_frequency;
    }

    public int getTotal_frequency() {
        return total_frequency;
    }

    public void setApi_frequency(int api_frequency) {
        this.api_frequency = api_frequency;
    }

    public void setBrand_frequency(int brand_frequency) {
        this.brand_frequency = brand_frequency;
    }

    public void setPosition_id(int position_id) {
        this.position_id = position_id;
    }

    public void setSdk_frequency(int sdk_frequency) {
        this.sdk_frequency = sdk_frequency;
    }

    public void setTotal_frequency(int total_frequency) {
        this.total_frequency = total_frequency;
    }

    /**
     * Prints all five fields in declaration order, for example
     * AdBlockingFrequencyInfo{total_frequency=0, brand_frequency=0, api_frequency=0,
     * sdk_frequency=0, position_id=0} for a fresh instance.
     */
    @Override
    public String toString() {
        return "AdBlockingFrequencyInfo{" +
                "total_frequency=" + total_frequency +
                ", brand_frequency=" + brand_frequency +
                ", api_frequency=" + api_frequency +
                ", sdk_frequency=" + sdk_frequency +
                ", position_id=" + position_id +
                '}';
    }
}
