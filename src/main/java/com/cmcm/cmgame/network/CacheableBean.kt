package com.cmcm.cmgame.network

/**
 * A response bean whose data is not parsed from the response but read from the SDK's cache
 * ([CacheReader]).
 */
open class CacheableBean
