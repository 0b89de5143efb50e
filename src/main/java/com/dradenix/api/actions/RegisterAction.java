/*
 * An action of type ACTION_TYPE_REGISTER that pairs an API class with its IAPI implementation in
 * public fields.
 */
package com.dradenix.api.actions;

import com.dradenix.api.IAPI;

public class RegisterAction extends Action {

    public Class mApiClass;
    public IAPI mApiImpl;

    public RegisterAction(Class apiClass, IAPI apiImpl) {
        super(ACTION_TYPE_REGISTER);
        this.mApiClass = apiClass;
        this.mApiImpl = apiImpl;
    }

}
