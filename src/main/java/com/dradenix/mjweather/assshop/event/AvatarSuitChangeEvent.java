package com.dradenix.mjweather.assshop.event;

/**
 * 形象套装（广告形象）变化
 */
public class AvatarSuitChangeEvent {
}
