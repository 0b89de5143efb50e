/*
 * Keeps a module index that setModuleIndex stores and onAdViewVisible hands to subclasses; until
 * it is set, subclasses receive -1.
 */
package com.dradenix.mjad.common.view.multi;

/**
 * @Description 展示时回传模块位置
 */
public abstract class AbsMultiViewVisibleListenerWithIndex extends AbsMultiViewVisibleListenerImpl {
    private int moduleIndex = -1;

    public AbsMultiViewVisibleListenerWithIndex(MultiAdView multiAdView) {
        super(multiAdView);
    }

    public abstract void onAdViewVisible(int moduleIndex);

    @Override
    public void onAdViewVisible() {
        onAdViewVisible(moduleIndex);
    }

    public void setModuleIndex(int moduleIndex) {
        this.moduleIndex = moduleIndex;
    }

}
