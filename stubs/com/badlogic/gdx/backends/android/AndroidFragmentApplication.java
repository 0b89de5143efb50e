// Stand-in for libGDX (see com.badlogic.gdx.Gdx): the fragment that hosts the engine. The engine needs GL and native libraries that
// don't load here: as libGDX's own class does, it loads them when the class initializes, which fails
// (UnsatisfiedLinkError, as on a device without them), so no scene fragment is ever made. The members
// below are the ones the app calls.
package com.badlogic.gdx.backends.android;

import android.view.TextureView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.ApplicationListener;

public class AndroidFragmentApplication extends Fragment {
    static {
        loadNatives();
    }

    private ApplicationListener listener;

    private static void loadNatives() {
        throw new UnsatisfiedLinkError("libgdx.so is not here");
    }

    /** Implemented by the host of an AndroidFragmentApplication. */
    public interface Callbacks {
        void exit();
    }

    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        return new TextureView(requireContext());
    }
}
