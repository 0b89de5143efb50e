package com.dradenix.pbf.decode.reader.exception;

/**
 * PBF 解析错误：变长整数超过 10 个字节
 */
public class VarIntTooLongException extends RuntimeException {
}
