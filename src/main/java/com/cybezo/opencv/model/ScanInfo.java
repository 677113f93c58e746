package com.cybezo.opencv.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.opencv.core.Size;

/**
 * One scanned page: its picture file and that picture's size, the size its corner points are
 * measured in, the corners, whether the page is left uncropped and whether it is enhanced, and the
 * angle it is shown at.
 */
public class ScanInfo implements Parcelable {

    /**
     * A clockwise turn in steps of 90 degrees.
     */
    public enum Angle {
        ANGLE_0(0), ANGLE_90(90), ANGLE_180(180), ANGLE_270(270);

        private final int value;

        Angle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The angle of the given degrees, taken modulo 360; they are a multiple of 90.
         */
        public static Angle of(int degrees) {
            return values()[((degrees % 360 + 360) % 360) / 90];
        }
    }

    private String imagePath;
    private Size originSize;
    private final Size size;
    private PointInfo pointInfo;
    private boolean cropSkipped;
    private boolean enhanceEnabled;
    private Angle angle = Angle.ANGLE_0;

    public ScanInfo(Size size, PointInfo pointInfo, boolean cropSkipped, boolean enhanceEnabled) {
        this.size = size;
        this.pointInfo = pointInfo;
        this.cropSkipped = cropSkipped;
        this.enhanceEnabled = enhanceEnabled;
    }

    /**
     * A page taken as the picture at imagePath, of originSize; its corners, if any were found, are
     * measured in size. Without corners the page is left uncropped.
     */
    public ScanInfo(String imagePath, Size originSize, Size size, PointInfo pointInfo, Angle angle) {
        this(size, pointInfo, pointInfo == null, false);
        this.imagePath = imagePath;
        this.originSize = originSize;
        this.angle = angle;
    }

    protected ScanInfo(Parcel in) {
        this(in.readString(), new Size(in.readDouble(), in.readDouble()), new Size(in.readDouble(), in.readDouble()),
                (PointInfo) in.readParcelable(PointInfo.class.getClassLoader()), Angle.values()[in.readInt()]);
        cropSkipped = in.readByte() != 0;
        enhanceEnabled = in.readByte() != 0;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Size getOriginSize() {
        return originSize;
    }

    public Size getSize() {
        return size;
    }

    public PointInfo getPointInfo() {
        return pointInfo;
    }

    /**
     * Sets the corners; the page is cropped to them from now on.
     */
    public void setPointInfo(PointInfo pointInfo) {
        this.pointInfo = pointInfo;
        this.cropSkipped = false;
    }

    public boolean isCropSkipped() {
        return cropSkipped;
    }

    public boolean isEnhanceEnabled() {
        return enhanceEnabled;
    }

    public void setEnhanceEnabled(boolean enhanceEnabled) {
        this.enhanceEnabled = enhanceEnabled;
    }

    public Angle getAngle() {
        return angle;
    }

    public void setAngle(Angle angle) {
        this.angle = angle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeDouble(originSize.width);
        dest.writeDouble(originSize.height);
        dest.writeDouble(size.width);
        dest.writeDouble(size.height);
        dest.writeParcelable(pointInfo, flags);
        dest.writeInt(angle.ordinal());
        dest.writeByte((byte) (cropSkipped ? 1 : 0));
        dest.writeByte((byte) (enhanceEnabled ? 1 : 0));
    }

    public static final Creator<ScanInfo> CREATOR = new Creator<ScanInfo>() {
        @Override
        public ScanInfo createFromParcel(Parcel in) {
            return new ScanInfo(in);
        }

        @Override
        public ScanInfo[] newArray(int size) {
            return new ScanInfo[size];
        }
    };
}
