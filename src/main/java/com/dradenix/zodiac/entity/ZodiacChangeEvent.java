/*
 * An event carrying a sign index; the constructor always overwrites the -1 default.
 */
package com.dradenix.zodiac.entity;

public class ZodiacChangeEvent {
  public int zodiac = -1;

  public ZodiacChangeEvent(int zodiac){
    this.zodiac = zodiac;
  }
}
