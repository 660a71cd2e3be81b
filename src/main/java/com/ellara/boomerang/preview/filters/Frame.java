package com.ellara.boomerang.preview.filters;

/**
 * One entry of the frame picker: the small thumbnail drawable, the full overlay drawable and the
 * name shown under it.
 */
class Frame {
    private final int thumbId;
    private final int resourceId;
    private final String name;

    /**
     * All three values are fixed at construction and only read through the package-private
     * getters.
     */
    Frame(int thumbId, int resourceId, String name) {
        this.thumbId = thumbId;
        this.resourceId = resourceId;
        this.name = name;
    }

    int getThumbId() {
        return thumbId;
    }

    int getResourceId() {
        return resourceId;
    }

    String getName() {
        return name;
    }
}
