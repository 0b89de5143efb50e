package com.cmcm.cmgame.network

/**
 * Makes the beans of responses answered from the cache: each bean fills itself.
 */
object CacheReader {

    @JvmStatic
    fun read(beanClass: Class<*>): Any {
        return beanClass.getDeclaredConstructor().newInstance()
    }
}
