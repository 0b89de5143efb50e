// Stand-in for libGDX (the modified build the app was made with; no served libGDX has all the members it
// calls, and the engine needs GL and native libraries that don't load here). The engine never
// starts here, so these stay null, as before a libGDX application is initialized.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;

public class Gdx {
    public static Application app;
    public static Graphics graphics;
    public static Files files;
    public static GL20 gl;
}
