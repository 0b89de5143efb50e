/*
 * Converts the shared location options into a provider-specific option type.
 */
package com.dradenix.location.options;

public interface IOptionsParser<T> {

    T parseOptions(MJLocationOptions options);
}
