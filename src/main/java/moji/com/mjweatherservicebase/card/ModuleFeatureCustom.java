/*
 * Plain holder for a share title, a graphic share path and a list of integer types.
 */
package moji.com.mjweatherservicebase.card;

import java.util.ArrayList;

public class ModuleFeatureCustom {

    public String         shareTitle;
    public String         graphicSharePath;
    public ArrayList<Integer> typeList;
}
