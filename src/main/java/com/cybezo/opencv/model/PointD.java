/*
 * A mutable two-dimensional point with double coordinates that can be sent through an Android
 * Parcel and duplicated. The Parcel constructor reads the same two doubles, x then y, that
 * writeToParcel writes, so the two orders must stay in step.
 */
package com.cybezo.opencv.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PointD implements Parcelable, Cloneable {
	public static final Creator<PointD> CREATOR = new Creator<PointD>() {
		@Override
		public PointD createFromParcel(Parcel in) {
			return createPoint(in);
		}

		@Override
		public PointD[] newArray(int size) {
			return createPointArray(size);
		}

		public PointD createPoint(Parcel in){
			return new PointD(in);
		}

		public PointD[] createPointArray(int size){
			return new PointD[size];
		}
	};
	public double coordX;
	public double coordY;

	public PointD(){
		this(0, 0);
	}

	public PointD(double x, double y){
		this.coordX = x;
		this.coordY = y;
	}

	protected PointD(Parcel in) {
		coordX = in.readDouble();
		coordY = in.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(coordX);
		dest.writeDouble(coordY);
	}
	
	/**
	 * Tries Object.clone for a field copy; if that fails, it builds a new point from the same
	 * coordinates, so the result is never null.
	 */
	public PointD copy(){
		PointD result = null;
		try{
			result = (PointD)super.clone();
		}catch (Exception ex){
		}
		if (result == null){
			result = new PointD(coordX, coordY);
		}
		return result;
	}
	
	@Override
	public Object clone(){
		return copy();
	}
}
