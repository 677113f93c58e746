/*
 * A list of detected points stamped with a millisecond time, parcelable so it can be passed
 * between Android components. Each constructor copies the incoming list into a fresh ArrayList,
 * but the PointD objects themselves are shared with the source. getPoints returns that internal
 * list, so callers can change its contents.
 */
package com.cybezo.opencv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PointInfo implements Parcelable {

    private final ArrayList<PointD> points;
    private final long timestamp;

    protected PointInfo(Parcel in) {
        points = in.createTypedArrayList(PointD.CREATOR);
        timestamp = in.readLong();
    }

    public PointInfo(PointInfo info) {
        this(info.getPoints(), info.getTimestamp());
    }

    public PointInfo(List<PointD> points){
        this(points, System.currentTimeMillis());
    }

    /**
     * A null list gives an empty point list rather than a null one.
     */
    public PointInfo(List<PointD> points, long timestamp){
        this.points = new ArrayList<>();
        if (points != null) {
            this.points.addAll(points);
        }
        this.timestamp = timestamp;
    }

    public ArrayList<PointD> getPoints(){
        return points;
    }

    public long getTimestamp(){
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here, the typed list and then the long, must match the read order in
        // the Parcel constructor.
        dest.writeTypedList(points);
        dest.writeLong(timestamp);
    }

    public static final Creator<PointInfo> CREATOR = new Creator<PointInfo>() {
        @Override
        public PointInfo createFromParcel(Parcel in) {
            return createInfo(in);
        }

        @Override
        public PointInfo[] newArray(int size) {
            return createInfoArray(size);
        }

        public PointInfo createInfo(Parcel in){
            return new PointInfo(in);
        }

        public PointInfo[] createInfoArray(int size){
            return new PointInfo[size];
        }
    };
}
