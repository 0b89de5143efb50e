/*
 * Defines the callback for a tapped member price option, with an event flag.
 */
package com.dradenix.member.adapter

import com.dradenix.http.msc.entity.MemberPrice

interface MemberOrderClickListener {
    fun onclick(detail: MemberPrice.MemberPriceDetail, needEvent: Boolean)
}
