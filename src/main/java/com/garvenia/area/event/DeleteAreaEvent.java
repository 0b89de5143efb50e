package com.garvenia.area.event;

/**
 * 城市被删除
 */
public class DeleteAreaEvent {
}
