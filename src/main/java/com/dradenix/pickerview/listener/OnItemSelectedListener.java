package com.dradenix.pickerview.listener;

/**
 * Told the index of the item a wheel stopped at.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
