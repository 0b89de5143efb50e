// Stand-in for libGDX (see com.badlogic.gdx.Gdx): the fragment that hosts the engine. The engine needs GL and native libraries that
// don't load here: the view it gives is a plain TextureView that nothing renders into, and the
// listener is kept but never called (Gdx stays uninitialized).
package com.badlogic.gdx.backends.android;

import android.view.TextureView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.ApplicationListener;

public class AndroidFragmentApplication extends Fragment {
    private ApplicationListener listener;

    /** Implemented by the host of an AndroidFragmentApplication. */
    public interface Callbacks {
        void exit();
    }

    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        return new TextureView(requireContext());
    }
}
