package com.dradenix.dynamic;

/**
 * CPU 架构，决定动态加载的 so 文件版本
 */
public enum CPUArch {
    ARM, ARMv7, ARM64, x86
}
