package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

/**
 * 图片上传服务的返回：code 为 0 时 path 是图片的远程路径
 */
public class UploadResult implements Serializable {
    public int code;
    public String msg;
    public String path;
    public String full_path;
}
