package com.dradenix.tool.thread;

/**
 * Priority of a pooled task; a smaller value is taken from the queue first.
 */
public enum ThreadPriority {
    REAL_TIME(0),
    HIGH(1),
    NORMAL(2),
    LOW(3),
    BACKGROUND(4);

    private final int priorityValue;

    ThreadPriority(int priorityValue) {
        this.priorityValue = priorityValue;
    }

    public int getPriorityValue() {
        return priorityValue;
    }
}
