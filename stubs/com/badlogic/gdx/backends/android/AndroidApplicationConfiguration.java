// Stand-in for libGDX (see com.badlogic.gdx.Gdx) (with the modified build's sdcard path): how the Android backend is set up.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    public boolean disableAudio;
    public boolean useAccelerometer = true;
    public boolean useCompass = true;
    /** The folder that external files are resolved in. */
    public String sdcard;
}
