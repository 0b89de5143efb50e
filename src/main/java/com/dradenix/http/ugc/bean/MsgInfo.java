/*
 * Plain serializable message record; the three m-prefixed fields sit beside the server fields, so
 * a half-written reply, its at'ed users and its picked images are serialized along with the
 * message.
 */
package com.dradenix.http.ugc.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息中心的一条消息；expand_param 为 JSON 形式的附加参数。mInput、mAtInfoList、mImageList
 * 为本地保存的未发送回复
 */
public class MsgInfo implements Serializable {
    public int type;
    public String title;
    public String content;
    public String from_sns_id;
    public String from_nick;
    public String from_face;
    public long create_time;
    public String pic_id;
    public String pic_path;
    public String expand_param;
    public String mInput;
    public ArrayList<AtInfo> mAtInfoList;
    public ArrayList<ImageInfo> mImageList;
}
