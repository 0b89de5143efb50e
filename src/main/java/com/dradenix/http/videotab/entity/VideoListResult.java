package com.dradenix.http.videotab.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

public class VideoListResult extends MJBaseRespRc {
    public static class VideoItem {
    }
}
