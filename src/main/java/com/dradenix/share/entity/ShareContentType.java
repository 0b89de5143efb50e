/*
 * Enumerates the kinds of content a share can carry.
 */
package com.dradenix.share.entity;

public enum ShareContentType {
    TEXT, PIC, WEBPAGE, PICANDTEXT, VIDEO,MINI_PROGRAM,POSTER
}
