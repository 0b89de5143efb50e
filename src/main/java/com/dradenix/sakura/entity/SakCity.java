/*
 * Plain data holder pairing a name with a list of strings.
 */
package com.dradenix.sakura.entity;

import java.util.List;

public class SakCity {
    public String name;
    public List<String> list;
}
