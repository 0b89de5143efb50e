package com.dradenix.pbf.decode.reader.exception;

/**
 * PBF 解析错误：读取越过了数据末尾
 */
public class EndOfBufferException extends RuntimeException {
}
