/*
 * Observer contract over data type T: IMultiVisibilityObserver instances are registered and
 * removed, and visible events (with the style view creator) or gone events (with a gone type) are
 * sent out with a source and one data item.
 */
package com.dradenix.mjad.common.view.multi.interfaces;

import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

public interface IMultiObservable<T> {
    void registerObserver(IMultiVisibilityObserver observer);
    void removeObserver(IMultiVisibilityObserver observer);
    void notifyObserverVisible(AbsAdStyleViewCreater creater, String source, T data);
    void notifyObserverGone(MojiAdGoneType goneType, String source, T data);
}
