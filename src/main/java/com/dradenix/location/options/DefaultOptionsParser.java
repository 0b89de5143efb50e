/*
 * Returns the given options unchanged, acting as a pass-through parser.
 */
package com.dradenix.location.options;

public class DefaultOptionsParser implements IOptionsParser<MJLocationOptions> {

    @Override
    public MJLocationOptions parseOptions(MJLocationOptions options) {
        return options;
    }
}
