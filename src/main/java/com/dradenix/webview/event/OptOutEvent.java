package com.dradenix.webview.event;

/**
 * Posted when the user withdraws consent to the privacy agreement on its web page.
 */
public class OptOutEvent {
}
