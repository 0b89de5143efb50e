/*
 * Callbacks reporting each brand resource becoming ready, or a blocking load failing.
 */
package com.dradenix.mjad.tab;

public interface BrandResLoadListener {

    void onIconPrepared();

    void onBlockingPrepared();

    void onLoadDragBtnSuccess();

    void onResLoadMeBlockFailed();

    void onResLoadDisAsterBlockFailed();
}
