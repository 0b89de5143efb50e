package com.dradenix.statistics.fliter;

/**
 * 日志过滤器
 */
interface ILogFilter {
}
