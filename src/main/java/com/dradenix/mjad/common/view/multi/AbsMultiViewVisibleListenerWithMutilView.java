/*
 * On each visible event, hands subclasses the MultiAdView given to the constructor in place of a
 * module index.
 */
package com.dradenix.mjad.common.view.multi;

/**
 * @Description 展示时回传MultiAdView自身
 */
public abstract class AbsMultiViewVisibleListenerWithMutilView extends AbsMultiViewVisibleListenerImpl {
    public AbsMultiViewVisibleListenerWithMutilView(MultiAdView multiAdView) {
        super(multiAdView);
    }

    public void setModuleIndex(int moduleIndex) {
    }

    public abstract void onAdViewVisible(MultiAdView multiAdView);

    @Override
    public void onAdViewVisible() {
        onAdViewVisible(mMultiAdView);
    }

}
