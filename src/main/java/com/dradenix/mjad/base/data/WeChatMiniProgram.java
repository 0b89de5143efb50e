/*
 * Serializable WeChat mini program target made of a user name, a path and a build type. Text
 * fields default to empty strings and the type defaults to 0.
 */
package com.dradenix.mjad.base.data;

import android.text.TextUtils;

import java.io.Serializable;

public class WeChatMiniProgram implements Serializable {
  public static final long serialVersionUID = 1L;

  public String miniProgramUserName;
  public String miniProgramPath;
  public int miniProgramType;// 0：正式版 1：开发版 2：体验版

  public WeChatMiniProgram() {
    miniProgramUserName = "";
    miniProgramPath = "";
    miniProgramType = 0;
  }

  @Override
  public String toString() {
    // TextUtils.isEmpty is true for null, so a null name or path prints as empty quotes rather
    // than the word null.
    return "WeChatMiniProgram{" +
        "miniProgramUserName='" + (TextUtils.isEmpty(miniProgramUserName) ? "" : miniProgramUserName) +
        '\'' +
        ", miniProgramPath='" + (TextUtils.isEmpty(miniProgramPath) ? "" : miniProgramPath) +
        '\'' +
        ", miniProgramType=" + miniProgramType +
        '}';
  }
}
