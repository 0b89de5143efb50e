/*
 * Lets the first day's page pass the levels for tomorrow and the day after to IndexPagerAdapter,
 * which forwards them to the other two pages.
 */
package com.dradenix.index;

interface OnGetLevelListener {
    void onGetLevel(String tomorrowLevel, String afterLevel);
}
