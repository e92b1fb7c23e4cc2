// Stand-in for Matisse's MimeType (com.zhihu.matisse image picker): the image types the app picks.
package com.zhihu.matisse;

public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), BMP("image/x-ms-bmp"), WEBP("image/webp");

    final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
