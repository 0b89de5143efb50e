/*
 * Pairs an Intent with the request code it should be started with, so both can be passed as one
 * value. It can be filled through setters or through the two-argument constructor.
 */
package com.dradenix.camera.model;

import android.content.Intent;

public class TIntentWap {
    private Intent intent ;
    private int requestCode;
    /**
     * Leaves the intent null and the request code 0 until the setters are called.
     */
    public TIntentWap(){
    }
    public Intent getIntent() {
        return intent;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
    public TIntentWap(Intent intent,int requestCode){
        this.intent=intent;
        this.requestCode=requestCode;
    }
}
