/*
 * Key-request response; reFetch stores tp and exTime only when both are non-empty.
 */
package com.dradenix.requestcore.enc

import com.dradenix.requestcore.entity.MJBaseRespRc

class EncData : MJBaseRespRc() {
    var tp:String? = null
    var exTime:String? = null
}
