/*
 * Stores the coin value added in a game under a key built from its gameId, and records the most
 * recently saved gameId under "h5_game_id".
 */
package com.cmcm.cmgame.localdata

object GameCoinRecorder {

    /**
     * 保存游戏增加的金币值
     */
    @JvmStatic
    fun saveAddedCoin(gameId: String, value: Int) {
        LocalStorage.putString("h5_game_id", gameId)
        // Overwrites rather than adds, so only the latest value per game is kept.
        LocalStorage.putInt("added_coin_in_game_" + gameId, value)
    }

    /**
     * 获取游戏增加的金币值
     */
    @JvmStatic
    fun getAddedCoin(gameId: String): Int {
        // Returns 0 for a game that has nothing saved.
        return LocalStorage.getInt("added_coin_in_game_" + gameId, 0)
    }

}
