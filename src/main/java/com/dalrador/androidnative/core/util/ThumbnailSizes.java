/*
 * Pixel sizes for thumbnails, held as compile-time constants in nested classes. Single-number
 * sizes sit in AlbumContent and Drive, and width and height pairs sit in AlbumContent's Mobile,
 * Large and XLarge.
 */
package com.dalrador.androidnative.core.util;

public class ThumbnailSizes {

  // Cannot instantiate
  private ThumbnailSizes() {
    throw new InstantiationError("Instances of this class are not allowed");
  }

  public class AlbumContent {
    public static final int MEDIUM = 200;
    public static final int LARGE_SQ = 500;
    public static final int XLARGE_SQ = 1000;

    public class Mobile {
      public static final int WIDTH = 1000;
      public static final int HEIGHT = 500;
    }

    public class Large {
      public static final int WIDTH = 686;
      public static final int HEIGHT = 490;
    }

    /**
     * Exactly twice Large in each dimension (1372 = 2 × 686, 980 = 2 × 490), so both keep the same
     * aspect ratio.
     */
    public class XLarge {
      public static final int WIDTH = 1372;
      public static final int HEIGHT = 980;
    }
  }

  public class Drive {
    public static final int SMALL = 65;
    public static final int LARGE = 640;
    public static final int STRICT = 200;
  }
}
