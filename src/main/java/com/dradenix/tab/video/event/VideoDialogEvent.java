/*
 * Empty event type whose class alone carries meaning.
 */
package com.dradenix.tab.video.event;

public class VideoDialogEvent {
}
