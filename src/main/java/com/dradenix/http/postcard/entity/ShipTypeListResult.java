/*
 * Response listing the shipping options, each with a company, descriptions, postage in fen and a
 * use threshold.
 */
package com.dradenix.http.postcard.entity;

import androidx.annotation.Nullable;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class ShipTypeListResult extends MJBaseRespRc {

    public List<ShipType> shiptype_list;

    public class ShipType {
        public long id;
        public String ship_company;
        public String ship_desc;
        public String postage_desc;
        public int postage_fee;
        public int use_threshold;

        /**
         * Equal when the ids match. Long subtraction wraps on overflow, but its result is zero
         * only when both ids are equal, so this is a plain id comparison; for example, ids 7 and 7
         * give 0.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj == null) {
                return false;
            }

            if (obj == this) {
                return true;
            }

            return (obj instanceof ShipType && ((ShipType) obj).id - this.id == 0);
        }
    }
}
