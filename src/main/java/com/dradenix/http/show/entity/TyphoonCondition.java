/*
 * Models the typhoon list response: code and name entries with sequence and distance, plus a list
 * of years.
 */
package com.dradenix.http.show.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 台风列表
 */
public class TyphoonCondition extends MJBaseRespRc {
    public List<CodeAndNames> list;
    public List<Integer> years;

    public static class CodeAndNames implements Serializable {
        public String typhoon_code; // 台风代码
        public String typhoon_name; // 台风名称
        public long seq;
        public double distance;

        /**
         * Joins code and name with one space; code "2301" and name "Alpha" give "2301 Alpha".
         */
        public String getCodeAndName() {
            return typhoon_code + " " + typhoon_name;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CodeAndNames) {
                CodeAndNames codeAndName = (CodeAndNames) o;
                // Equal when both code and name match. The receiver's typhoon_code and
                // typhoon_name must be non-null, or this throws NullPointerException.
                return typhoon_code.equals(codeAndName.typhoon_code) && typhoon_name.equals(codeAndName.typhoon_name);
            } else {
                // Non-CodeAndNames arguments fall back to Object's identity comparison.
                return super.equals(o);
            }
        }
    }
}
