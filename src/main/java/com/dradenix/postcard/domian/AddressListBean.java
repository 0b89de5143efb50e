/*
 * Holds a list of groups, each pairing a parent name with child name strings.
 */
package com.dradenix.postcard.domian;

import java.util.List;

// 省份
public class AddressListBean {

    public List<AddressBean> cityList;

    public class AddressBean {
       public boolean isGroup;
       public String parentName;
       public List<String> childList;
    }

}
