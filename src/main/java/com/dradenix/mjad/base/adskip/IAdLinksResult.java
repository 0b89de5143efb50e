/*
 * Listener for the outcome of an ad link: onSucess on success, onFailed with a message otherwise.
 */
package com.dradenix.mjad.base.adskip;

public interface IAdLinksResult {
    void onSucess();

    void onFailed(String msg);
}
