package com.dradenix.novice;

/**
 * 新手引导中选择了 Mona 形象
 */
public class MonaClickEvent {
}
