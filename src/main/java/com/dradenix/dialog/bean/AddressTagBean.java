package com.dradenix.dialog.bean;

/**
 * One city in the address selection dialog.
 */
public class AddressTagBean {
    public int id;
    public String cityName;
    public boolean isSelect;
}
