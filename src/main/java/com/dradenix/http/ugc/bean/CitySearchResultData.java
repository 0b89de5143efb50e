/*
 * One city search hit with two ids, the name, pname and counname each also in a local form, and
 * labels that each have a name and a colour.
 */
package com.dradenix.http.ugc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 城市搜索结果的一项；local 开头的字段为当地语言的名称
 */
public class CitySearchResultData implements Serializable {
    public int id;
    public int newId;
    public String name;
    public String pname;
    public String counname;
    public String localName;
    public String localPname;
    public String localCounname;
    public List<CityLable> city_lable;

    public static class CityLable implements Serializable {
        public String name;
        public String color;
    }
}
