/*
 * Parses the protobuf bytes of the concern data by hand with CodedInputStream into read-only
 * objects. ConcernInfo.parseFrom reads top-level tags until the stream ends and sends each
 * repeated message field to Concern.parseNested, which hands its link field to
 * LinkInfo.parseNested. Each nested parser bounds itself to its message's length with pushLimit
 * and restores the outer limit before it returns. After parsing, the lists are exposed only
 * through unmodifiable views, and every class is Serializable with a fixed serialVersionUID.
 */
package com.dradenix.mpc.personal.vo.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 天气页“二楼”关注数据（psnlz 接口 concernData / confList / updateConcern 返回的 protobuf）。
 * <p>
 * 只读消息，按 protobuf 线格式解析（字段号见各类说明），未知字段跳过。对象可 Java 序列化，用作按城市的本地缓存。
 * <pre>
 * message ConcernInfo { string md5 = 1; repeated Concern topN = 2; repeated Concern data = 3;
 *                       repeated Concern myConf = 4; repeated Concern sysConf = 5; }
 * message Concern     { int32 code = 1; string title = 2; string icon = 3; string desc = 4; string recommend = 5;
 *                       int32 status = 6; string usageInfo = 7; LinkInfo link = 8; }
 * message LinkInfo    { int32 type = 1; int32 subType = 2; string param = 3; }
 * </pre>
 */
public final class MojiConcern {

    /**
     * Only a holder for the nested message classes; it is never instantiated.
     */
    private MojiConcern() {
    }

    /**
     * Top-level message; the constructor is private, so instances come only from parse or
     * getDefaultInstance.
     */
    public static final class ConcernInfo implements Serializable {
        /**
         * Kept fixed so that serialized copies still deserialize after compatible changes to the
         * class.
         */
        private static final long serialVersionUID = 1L;
        /**
         * One shared empty message; parse builds a new object on every call.
         */
        private static final ConcernInfo DEFAULT = new ConcernInfo();

        /**
         * Starts empty, so a message without field 1 reads as an empty string rather than null; if
         * field 1 repeats, the last value wins.
         */
        private String md5 = "";
        /**
         * Each occurrence of the repeated field appends one Concern, in wire order.
         */
        private final ArrayList<Concern> topN = new ArrayList<>();
        private final ArrayList<Concern> data = new ArrayList<>();
        private final ArrayList<Concern> myConf = new ArrayList<>();
        private final ArrayList<Concern> sysConf = new ArrayList<>();

        private ConcernInfo() {
        }

        /**
         * 空消息（所有列表为空、md5 为空串）
         */
        public static ConcernInfo getDefaultInstance() {
            return DEFAULT;
        }

        public static ConcernInfo parseFrom(InputStream input) throws IOException {
            // A null stream is reported as an IOException, while an empty stream gives a message
            // with every field empty.
            if (input == null) {
                throw new IOException("no data");
            }
            return parse(CodedInputStream.newInstance(input));
        }

        private static ConcernInfo parse(CodedInputStream in) throws IOException {
            ConcernInfo info = new ConcernInfo();
            while (true) {
                // readTag returns 0 at the end of input, which ends the message; for example,
                // bytes 0A 03 61 62 63 give tag 10, which is field 1 with a 3-byte string "abc",
                // and then tag 0 returns.
                int tag = in.readTag();
                if (tag == 0) {
                    return info;
                }
                // The field number is the tag shifted right by three, so tag 18 (0x12) is field 2
                // and goes to topN.
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 1:
                        info.md5 = in.readString();
                        break;
                    case 2:
                        info.topN.add(Concern.parseNested(in));
                        break;
                    case 3:
                        info.data.add(Concern.parseNested(in));
                        break;
                    case 4:
                        info.myConf.add(Concern.parseNested(in));
                        break;
                    case 5:
                        info.sysConf.add(Concern.parseNested(in));
                        break;
                    default:
                        // Unknown field numbers are skipped and parsing goes on; skipField returns
                        // false on an end-group tag, and parsing then stops with what has been
                        // read.
                        if (!in.skipField(tag)) {
                            return info;
                        }
                        break;
                }
            }
        }

        public String getMd5() {
            return md5;
        }

        public List<Concern> getTopNList() {
            // Read-only view: add or remove throws UnsupportedOperationException.
            return Collections.unmodifiableList(topN);
        }

        public int getTopNCount() {
            return topN.size();
        }

        public List<Concern> getDataList() {
            return Collections.unmodifiableList(data);
        }

        public int getDataCount() {
            return data.size();
        }

        /** 用户已关注的栏目（按用户排序） */
        public List<Concern> getMyConfList() {
            return Collections.unmodifiableList(myConf);
        }

        /** 可添加的系统栏目 */
        public List<Concern> getSysConfList() {
            return Collections.unmodifiableList(sysConf);
        }

        /**
         * 关注卡片 / 栏目
         */
        public static final class Concern implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * Filled only by parseNested; a field missing from the message keeps its default, 0
             * for numbers, empty for strings and null for link.
             */
            private int code;
            private String title = "";
            private String icon = "";
            private String desc = "";
            private String recommend = "";
            private int status;
            private String usageInfo = "";
            private LinkInfo link;

            private Concern() {
            }

            /**
             * Reads one length-delimited Concern: the varint length comes first, and pushLimit
             * then makes readTag return 0 after exactly that many bytes, so a length of 7 ends the
             * loop after 7 bytes.
             */
            static Concern parseNested(CodedInputStream in) throws IOException {
                int length = in.readRawVarint32();
                int oldLimit = in.pushLimit(length);
                Concern concern = new Concern();
                while (true) {
                    int tag = in.readTag();
                    if (tag == 0) {
                        break;
                    }
                    switch (WireFormat.getTagFieldNumber(tag)) {
                        case 1:
                            concern.code = in.readInt32();
                            break;
                        case 2:
                            concern.title = in.readString();
                            break;
                        case 3:
                            concern.icon = in.readString();
                            break;
                        case 4:
                            concern.desc = in.readString();
                            break;
                        case 5:
                            concern.recommend = in.readString();
                            break;
                        case 6:
                            concern.status = in.readInt32();
                            break;
                        case 7:
                            concern.usageInfo = in.readString();
                            break;
                        case 8:
                            // Field 8 is a nested message in its own right; if it repeats, the
                            // later link replaces the earlier one.
                            concern.link = LinkInfo.parseNested(in);
                            break;
                        default:
                            // Unknown fields inside a Concern are skipped; both exits pop the
                            // limit so that the outer parser gets its own bound back.
                            if (!in.skipField(tag)) {
                                in.popLimit(oldLimit);
                                return concern;
                            }
                            break;
                    }
                }
                in.popLimit(oldLimit);
                return concern;
            }

            /** 栏目编号 */
            public int getCode() {
                return code;
            }

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getDesc() {
                return desc;
            }

            public String getRecommend() {
                return recommend;
            }

            /** 0 表示当前不可用（置灰、不可点） */
            public int getStatus() {
                return status;
            }

            /** 使用人数等说明 */
            public String getUsageInfo() {
                return usageInfo;
            }

            /** 点击跳转，没有时为 null */
            public LinkInfo getLink() {
                return link;
            }
        }

        /**
         * 跳转信息，交给 EventJumpTool.processJump(type, subType, param)
         */
        public static final class LinkInfo implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * Fields missing from the message stay 0, and param stays empty.
             */
            private int type;
            private int subType;
            private String param = "";

            private LinkInfo() {
            }

            /**
             * The same bounded read as Concern.parseNested, over fields 1 to 3, with the outer
             * limit restored on both exits.
             */
            static LinkInfo parseNested(CodedInputStream in) throws IOException {
                int length = in.readRawVarint32();
                int oldLimit = in.pushLimit(length);
                LinkInfo link = new LinkInfo();
                while (true) {
                    int tag = in.readTag();
                    if (tag == 0) {
                        break;
                    }
                    switch (WireFormat.getTagFieldNumber(tag)) {
                        case 1:
                            link.type = in.readInt32();
                            break;
                        case 2:
                            link.subType = in.readInt32();
                            break;
                        case 3:
                            link.param = in.readString();
                            break;
                        default:
                            if (!in.skipField(tag)) {
                                in.popLimit(oldLimit);
                                return link;
                            }
                            break;
                    }
                }
                in.popLimit(oldLimit);
                return link;
            }

            public int getType() {
                return type;
            }

            public int getSubType() {
                return subType;
            }

            public String getParam() {
                return param;
            }
        }
    }
}
