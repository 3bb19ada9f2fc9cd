/*
 * Value type holding three EXIF integers, where two instances are equal only when all three match,
 * with a hash built from the same fields.
 */
package com.yalantis.ucrop.model;

public class ExifInfo {
    private int mExifOrientation, mExifDegrees, mExifTranslation;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means a subclass instance never equals an ExifInfo.
        if (o == null || getClass() != o.getClass()) return false;

        ExifInfo that = (ExifInfo) o;

        if (mExifOrientation != that.mExifOrientation) return false;
        if (mExifDegrees != that.mExifDegrees) return false;
        return mExifTranslation == that.mExifTranslation;

    }

    @Override
    public int hashCode() {
        // Folds the fields in with factor 31; for example, 6, 90, 1 gives 6*31+90=276, then
        // 276*31+1=8557.
        int result = mExifOrientation;
        result = 31 * result + mExifDegrees;
        result = 31 * result + mExifTranslation;
        return result;
    }
}
