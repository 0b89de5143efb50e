package com.dradenix.skinshop.entiy;

/**
 * 本地皮肤包安装成功
 */
public class SkinInstallEvent {
}
