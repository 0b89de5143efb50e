package com.dradenix.pbf.decode.reader.exception;

/**
 * PBF 解析错误：未知的 wire type
 */
public class UnknownPbfWireTypeException extends RuntimeException {
}
