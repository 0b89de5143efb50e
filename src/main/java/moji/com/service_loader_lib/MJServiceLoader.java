/*
 * Returns the pool's live implementation set, unchecked-cast to T, or null for an unregistered
 * class.
 */
package moji.com.service_loader_lib;

import java.util.Set;

public class MJServiceLoader {

    public static <T> Set<T> getAllImpl(Class serviceClass) {
        return (Set<T>) MJServiceImplPool.serviceImpls.get(serviceClass);
    }
}
