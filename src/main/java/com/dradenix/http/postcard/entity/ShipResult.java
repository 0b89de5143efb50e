/*
 * Response entity for shipment tracking: carrier, tracking number, ship time, a signed-for flag,
 * the destination, and a list of Ship entries, each with status, text and time.
 */
package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 物流信息
 */
public class ShipResult extends MJBaseRespRc {
    public String ship_company;
    public String ship_no;
    public String ship_time;
    /** 1: 已签收 */
    public int is_sign;
    public String receive_city_name;
    public String receive_address;
    public List<Ship> ship_list;

    public static class Ship {
        public String status;
        public String context;
        public String time;
    }
}
