/*
 * Feedback reason sheet: a title plus Options, each pairing an int optionId with its optionName.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 资讯反馈的可选原因
 */
public class FeedbackContent extends MJBaseRespRc {
    public String title;
    public List<Options> options;

    public static class Options {
        public int optionId;
        public String optionName;
    }
}
