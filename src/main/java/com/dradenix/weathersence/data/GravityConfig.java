package com.dradenix.weathersence.data;

import java.util.List;

/**
 * 重力场景配置（主题目录下 gravity.json）：各动画层的目录和随重力移动的幅度
 */
public class GravityConfig {
    public List<ActorLayer> layers;

    /**
     * One layer: its folder under the theme (holding scene.atlas and scene.skel) and how far it
     * moves to the left, right, top and bottom.
     */
    public static class ActorLayer {
        public String path;
        public float left;
        public float right;
        public float top;
        public float bottom;
    }
}
