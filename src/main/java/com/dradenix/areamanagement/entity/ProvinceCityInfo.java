/*
 * Serializable holder pairing a province's numeric id and name with a list of its cities, each
 * city keeping its id as a string.
 */
package com.dradenix.areamanagement.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceCityInfo implements Serializable{
	public ArrayList<City> cities;
    public int provinceId;
	public String provinceName;
	
    private static final String TAG = "ProvinceCityInfo";



    public ProvinceCityInfo() {
    }
    
	public void logInfo() {
	}
	
	public static  class City implements Serializable {
		public String city_id;
		public String name;
	}
	
}
