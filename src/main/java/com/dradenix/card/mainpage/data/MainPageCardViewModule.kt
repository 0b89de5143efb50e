/*
 * Gives UI code the city cards through an AndroidViewModel. getCard returns a city's observable
 * cached cards and tryRequest refreshes them, and both delegate to one repository.
 */
package com.dradenix.card.mainpage.data

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.dradenix.common.area.AreaInfo
import com.dradenix.http.card.NewCardResp

class MainPageCardViewModule(application: Application) : AndroidViewModel(application) {

    fun getCard(info: AreaInfo): LiveData<NewCardResp>? {
        return repository.getCard(info)
    }

    fun tryRequest(info: AreaInfo, force: Boolean) {
        repository.checkRequest(info, force)
    }

    /**
     * Each view model owns its own repository, so the per-city LiveData cache is kept per
     * view-model instance.
     */
    private val repositoryLazy = lazy { MainPageCardRepository() }

    private val repository: MainPageCardRepository
        get() {
            return repositoryLazy.value
        }
}
