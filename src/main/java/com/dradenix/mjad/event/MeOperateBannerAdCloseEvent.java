package com.dradenix.mjad.event;

/**
 * Posted when the user closes the operating banner ad of the "me" page.
 */
public class MeOperateBannerAdCloseEvent {
}
