package com.dradenix.http.postcard.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 收件人地址
 */
public class Address implements Serializable {
    public long id;
    public String receive_name;
    public String receive_mobile;
    public String receive_city_name;
    public String receive_address;

    /**
     * @return true when name, mobile, city and address are all the same as other's
     */
    public boolean equalsValue(Address other) {
        return other != null
                && TextUtils.equals(receive_name, other.receive_name)
                && TextUtils.equals(receive_mobile, other.receive_mobile)
                && TextUtils.equals(receive_city_name, other.receive_city_name)
                && TextUtils.equals(receive_address, other.receive_address);
    }
}
