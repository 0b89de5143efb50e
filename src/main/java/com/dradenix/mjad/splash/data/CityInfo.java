/*
 * Lists city ids with a province and country id, each defaulting to -1.
 */
package com.dradenix.mjad.splash.data;

import java.util.ArrayList;
import java.util.List;

public class CityInfo {
    public List<Integer> cityIds = new ArrayList<Integer>();
    public int provinceId = -1;
    public int countryId = -1;
}
