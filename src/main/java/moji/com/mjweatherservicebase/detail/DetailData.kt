package moji.com.mjweatherservicebase.detail

import com.dradenix.http.rapeflowers.RapeFlowersDetailResp
import com.dradenix.requestcore.MJException

/**
 * One load of a flower spot's detail: the response when it succeeded, the exception when not.
 */
data class DetailData(val success: Boolean, val result: RapeFlowersDetailResp?, val exception: MJException?)
