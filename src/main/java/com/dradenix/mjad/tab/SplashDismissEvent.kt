package com.dradenix.mjad.tab

/**
 * Splash 消失事件
 */
class SplashDismissEvent {
}
