package com.dradenix.pbf.decode.reader.exception;

/**
 * PBF 解析错误：字段号无效（为 0、在保留范围 19000-19999 内或超过上限）
 */
public class InvalidTagException extends RuntimeException {
}
