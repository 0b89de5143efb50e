package com.dradenix.pickerview.listener;

/**
 * des:OnDismissListener,Listener when view dismiss
 */
public interface OnDismissListener {
  /**
   * // Callback when view dismiss
   *
   * @param o to dismiss object
   */
  void onDismiss(Object o);
}
