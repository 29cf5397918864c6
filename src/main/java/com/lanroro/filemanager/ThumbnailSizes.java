/*
 * Pixel sizes for thumbnails; the micro size is a 96x96 square.
 */
package com.lanroro.filemanager;

public class ThumbnailSizes {

    public static final int MICRO_WIDTH = 96;
    public static final int MICRO_HEIGHT = MICRO_WIDTH;
    public static final int MEDIUM_SIZE = 384;
    public static final int LARGE_SIZE  = 512;

    private static final boolean DEBUG = false;
}
