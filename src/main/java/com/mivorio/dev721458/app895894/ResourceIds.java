package com.mivorio.dev721458.app895894;

/**
 * Resource ids that views read by index.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class Styleable {
        /**
         * 0 constrain flags (1 width, 2 height), 1 height ratio, 2 ancestor id, 3 width ratio.
         */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleable() {
        }
    }
}
