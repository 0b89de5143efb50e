package com.dradenix.http.ugc.bean;

import java.io.Serializable;

public class CitySearchResultData implements Serializable {

    public static class CityLable {
    }
}
