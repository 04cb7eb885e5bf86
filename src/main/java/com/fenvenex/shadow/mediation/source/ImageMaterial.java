/*
 * Holds one ad image's url and size as final fields, set once by a constructor and only read
 * afterwards.
 */
package com.fenvenex.shadow.mediation.source;

/**
 * One image of an ad, with its size when known (0 otherwise).
 */
public class ImageMaterial {
    private final String url;
    private final int width;
    private final int height;

    public ImageMaterial(String url) {
        // Width and height become 0, the value that marks the size as unknown.
        this(url, 0, 0);
    }

    public ImageMaterial(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
