/*
 * Plain holder for one point: x and y positions, publish time and score.
 */
package com.dradenix.zodiac.view;

public class HistoriesBean {
    public int x;
    public int y;
    public long publish_time;
    public int score;
}
