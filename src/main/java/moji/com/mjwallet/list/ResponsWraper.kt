package moji.com.mjwallet.list

import com.dradenix.requestcore.MJException

/**
 * A reply or the failure that came instead: exactly one of [data] and [error] is set.
 */
class ResponsWraper<T>(val data: T?, val error: MJException?)
