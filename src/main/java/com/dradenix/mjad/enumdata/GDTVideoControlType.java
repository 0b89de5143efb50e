/*
 * Three lifecycle commands for an ad video: resume, pause, destroy.
 */
package com.dradenix.mjad.enumdata;

/**
 * Describe: 广点通视频广告随页面生命周期的控制
 */
public enum GDTVideoControlType {
    ONRESUME,
    ONPAUSE,
    DESTROY
}
