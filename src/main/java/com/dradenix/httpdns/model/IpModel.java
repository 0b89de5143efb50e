package com.dradenix.httpdns.model;

/**
 * One address of a cached domain; a higher priority is tried first.
 */
public class IpModel {
    public String ip = "";
    public int priority;
}
