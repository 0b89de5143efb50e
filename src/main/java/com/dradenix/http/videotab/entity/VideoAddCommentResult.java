package com.dradenix.http.videotab.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class VideoAddCommentResult extends MJBaseRespRc {
}
