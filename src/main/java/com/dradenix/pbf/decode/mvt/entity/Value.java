/*
 * Tagged value: type holds one of the STRING to NULL codes, and the matching field among
 * string_value, bool_value and numeric_value carries the data, while the defaults describe a null.
 */
package com.dradenix.pbf.decode.mvt.entity;

public class Value {
    public static final byte STRING = 1;
    public static final byte FLOAT = 2;
    public static final byte DOUBLE = 3;
    public static final byte INT = 4;
    public static final byte UINT = 5;
    public static final byte SINT = 6;
    public static final byte BOOL = 7;
    public static final byte NULL = 8;

    public String string_value = "";
    public boolean bool_value = false;
    public Number numeric_value = 0;
    public boolean null_value = true;
    public byte type = NULL;
}
