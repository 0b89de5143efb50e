/*
 * Abstract request outcome. Subclasses supply the success flag, code and description, and
 * formatDesc combines them for display.
 */
package com.dradenix.requestcore.entity;

public abstract class IResult {

    public abstract boolean OK();

    public abstract int getCode();

    public abstract String getDesc();

    @Override
    public String toString() {
        return "isOK:" + OK() + ", code:" + getCode() + ", desc:" + getDesc();
    }

    /**
     * Example: desc "timeout", code 408 and needErrorCode true give "timeout(408)".
     */
    String formatDesc(boolean needErrorCode) {
        StringBuilder sb = new StringBuilder();
        String desc = getDesc();
        sb.append(desc);
        if (needErrorCode) {
            String message = "(" + getCode() + ")";
            sb.append(message);
        }
        return sb.toString();
    }
}
