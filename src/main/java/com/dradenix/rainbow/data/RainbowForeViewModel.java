/*
 * Exposes the live data of a repository that it creates itself. requestData starts a fetch, and
 * observers of getRainbows see whatever the repository publishes there.
 */
package com.dradenix.rainbow.data;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class RainbowForeViewModel extends AndroidViewModel {

    private final RainbowMainRepository repository;
    private final RainbowForeLiveData rainbowLiveData;

    public RainbowForeViewModel(@NonNull Application application) {
        super(application);
        repository = new RainbowMainRepository();
        // The live data is read once here, so getRainbows always returns the same instance for
        // this view model.
        rainbowLiveData = repository.getMForeLiveData();
    }

    public RainbowForeLiveData getRainbows(){
        return rainbowLiveData;
    }

    public void requestData(){
        repository.requestForeData();
    }
}
