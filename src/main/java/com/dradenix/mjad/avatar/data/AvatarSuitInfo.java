/*
 * Holds a list of avatar items and a flag for showing more.
 */
package com.dradenix.mjad.avatar.data;

import java.util.List;

/**
 * Describe: 使用中的内容
 */
public class AvatarSuitInfo {

    public boolean isShowMore;//默认是0

    public List<AvatarInfo> suitList;

}
