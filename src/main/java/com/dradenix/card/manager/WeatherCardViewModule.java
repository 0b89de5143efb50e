/*
 * Exposes the card repository to the UI as an AndroidViewModel, passing getCardData to getCard and
 * tryRequestCard to checkRequest.
 */
package com.dradenix.card.manager;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.card.CardEntitiesResp;

public class WeatherCardViewModule extends AndroidViewModel {

    private WeatherCardRepository repository;

    public WeatherCardViewModule(@NonNull Application application) {
        super(application);
        // Each view model builds its own repository, so its per-city LiveData map is not shared
        // with other view models.
        repository = new WeatherCardRepository();

    }

    @Nullable
    public LiveData<CardEntitiesResp> getCardData(@NonNull AreaInfo info) {
        return repository.getCard(info);
    }


    public void tryRequestCard(@NonNull AreaInfo info, boolean force) {
        repository.checkRequest(info, force);
    }
}
