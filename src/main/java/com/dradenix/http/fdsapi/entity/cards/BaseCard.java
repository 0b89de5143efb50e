package com.dradenix.http.fdsapi.entity.cards;

/**
 * One card of the weather page list; card_type is the ordinal of its card type.
 */
public class BaseCard {
    public int card_type;
}
