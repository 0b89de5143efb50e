package com.dradenix.http.upt;

import com.dradenix.http.upt.bean.DynamicConfigResp;
import com.dradenix.requestcore.MJToEntityRequest;

import org.json.JSONException;

/**
 * 检查升级, 同时可取动态配置
 */
public class UpgradeRequest extends MJToEntityRequest<DynamicConfigResp> {

    /**
     * @param isGray      采用灰度
     * @param type        network type code, or 0
     * @param autoCommand false when the user asked from settings
     * @param withConfig  also ask for the dynamic configuration (basic_config)
     * @param skinId      当前系统场景id
     */
    public UpgradeRequest(boolean isGray, int type, boolean autoCommand, boolean withConfig, String skinId) throws JSONException {
        super("https://upt.api.weatherapp.example/json/upgrade");
        addKeyValue("is_gray", isGray ? 1 : 0);
        addKeyValue("type", type);
        addKeyValue("auto", autoCommand ? 1 : 0);
        addKeyValue("config", withConfig ? 1 : 0);
        addKeyValue("skin_id", skinId);
    }
}
