/*
 * Names the places an ad can go; CONTENT is the only one.
 */
package com.mivorio.dev721458.app895894;

/**
 * Where the app shows ads.
 */
public final class AdConfig {

    private AdConfig() {
    }

    public enum AdPlacement {
        CONTENT
    }
}
