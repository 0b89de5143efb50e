/*
 * Groups sizes into area-sorted sets keyed by aspect ratio. add puts a size into the set of the
 * first existing ratio whose matches accepts it. If none does, add creates a new ratio from the
 * size's own width and height. It returns false only when that set already holds the size.
 * getSizes returns null for a ratio that was never added.
 */
package com.dradenix.cameraview;

import androidx.collection.ArrayMap;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

class SizeMap {

    private final ArrayMap<AspectRatio, SortedSet<Size>> ratios = new ArrayMap<>();

    public boolean add(Size size){
        for (AspectRatio ratio : ratios.keySet()) {
            if(ratio.matches(size)){
                SortedSet<Size> sizes = ratios.get(ratio);
                if(sizes.contains(size)){
                    return false;
                }else{
                    sizes.add(size);
                    return true;
                }
            }
        }

        SortedSet<Size> sizes = new TreeSet<>();
        sizes.add(size);
        ratios.put(AspectRatio.of(size.getWidth(), size.getHeight()), sizes);
        return true;
    }

    void clear(){
        ratios.clear();
    }

    Set<AspectRatio> getRatios(){
        return ratios.keySet();
    }

    public void remove(AspectRatio ratio) {
        ratios.remove(ratio);
    }

    SortedSet<Size> getSizes(AspectRatio ratio){
        return ratios.get(ratio);
    }
}
