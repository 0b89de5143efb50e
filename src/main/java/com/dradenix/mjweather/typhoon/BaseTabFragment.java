/*
 * Base for typhoon tabs whose content can be reloaded on request.
 */
package com.dradenix.mjweather.typhoon;

import androidx.fragment.app.Fragment;

public abstract class BaseTabFragment extends Fragment {
    abstract void updateView();
}
