/*
 * Checks that a PointInfo's points and timestamp come back unchanged through a Parcel, and that
 * PointD.copy gives an independent point.
 */
package com.cybezo.opencv.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PointInfoTest {

    @Test
    public void pointsAndTimestampSurviveAParcel() {
        PointInfo info = new PointInfo(Arrays.asList(new PointD(1.5, 2.5), new PointD(3, 4)), 1234L);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so the parcel is rewound before reading.
        parcel.setDataPosition(0);

        PointInfo read = PointInfo.CREATOR.createFromParcel(parcel);

        assertEquals(1234L, read.getTimestamp());
        assertEquals(2, read.getPoints().size());
        assertEquals(1.5, read.getPoints().get(0).coordX, 0);
        assertEquals(2.5, read.getPoints().get(0).coordY, 0);
        assertEquals(4, read.getPoints().get(1).coordY, 0);
    }

    @Test
    public void copyIsIndependentOfTheOriginal() {
        PointD point = new PointD(1, 2);
        PointD copy = point.copy();
        // Changing the copy's x must leave the original at 1, while the copy keeps its y of 2.
        copy.coordX = 9;
        assertEquals(1, point.coordX, 0);
        assertEquals(2, copy.coordY, 0);
    }
}
