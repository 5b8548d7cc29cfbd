/*
 * Stand-in for the RongCloud IM kit's context (the chat cloud is not rebuilt here); the kit is always ready.
 */
package io.rong.imkit;

public class RongContext {

    private static final RongContext instance = new RongContext();

    public static RongContext getInstance() {
        return instance;
    }
}
