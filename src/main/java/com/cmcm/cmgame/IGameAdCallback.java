package com.cmcm.cmgame;

/**
 * 游戏内广告事件回调
 */
public interface IGameAdCallback {
    /**
     * @param gameId 游戏ID（未知时为空串）
     * @param action 广告行为
     * @param adType 广告类型
     */
    void onGameAdAction(String gameId, int action, int adType);
}
