package com.dradenix.webview.data;

/**
 * How the browser shows its title bar: the normal bar, none, or a bar laid over the page.
 */
public enum TITLEBARTYPE {
    DEFAULT, NO_TITLE_BAR, COVER_TITLE_BAR
}
