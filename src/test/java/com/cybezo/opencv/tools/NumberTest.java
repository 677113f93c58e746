/*
 * Checks the array and matrix helpers of Number in plain JUnit, without Robolectric. One test
 * holds known results, one a singular matrix, and one the inputs whose lengths do not match or
 * that are missing.
 */
package com.cybezo.opencv.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.SingularMatrixException;
import org.junit.Test;

public class NumberTest {

    @Test
    public void matrixAndVectorHelpersGiveKnownValues() {
        // det = 4*6 - 7*2 = 10, so the inverse is [[6, -7], [-2, 4]] / 10.
        double[][] inverse = Number.inverse(new Array2DRowRealMatrix(new double[][]{{4, 7}, {2, 6}})).getData();
        assertArrayEquals(new double[]{0.6, -0.7}, inverse[0], 1e-9);
        assertArrayEquals(new double[]{-0.2, 0.4}, inverse[1], 1e-9);

        // Two-component vectors give one value, 1*1 - 0*0 = 1; three-component vectors give the
        // usual cross product.
        assertArrayEquals(new double[]{1}, Number.cross(new double[]{1, 0}, new double[]{0, 1}), 0);
        assertArrayEquals(new double[]{0, 0, 1}, Number.cross(new double[]{1, 0, 0}, new double[]{0, 1, 0}), 0);
        // a row vector times a 2x3 matrix has three entries
        assertArrayEquals(new double[]{9, 12, 15},
                Number.multiplyVector(new double[]{1, 2}, new double[][]{{1, 2, 3}, {4, 5, 6}}), 0);
        assertArrayEquals(new double[][]{{1}, {2}, {3}}, Number.transpose(new double[][]{{1, 2, 3}}));
        // 4 + 10 + 18 = 32.
        assertEquals(32, Number.dot(new double[]{1, 2, 3}, new double[]{4, 5, 6}), 0);
        assertArrayEquals(new double[]{3, 4}, Number.subtract(new double[]{5, 7}, new double[]{2, 3}), 0);
        assertArrayEquals(new double[]{2, -4}, Number.scale(new double[]{1, -2}, 2), 0);
    }

    @Test(expected = SingularMatrixException.class)
    public void singularMatrixHasNoInverse() {
        // det = 1*4 - 2*2 = 0, so commons-math throws SingularMatrixException.
        Number.inverse(new Array2DRowRealMatrix(new double[][]{{1, 2}, {2, 4}}));
    }

    @Test
    public void mismatchedOrMissingInputsGiveNullOrZero() {
        double[] two = {1, 2};
        double[] three = {1, 2, 3};
        // A length mismatch and four-component vectors both give null from cross.
        assertNull(Number.cross(two, three));
        assertNull(Number.cross(new double[]{1, 2, 3, 4}, new double[]{1, 2, 3, 4}));
        // A three-entry vector cannot multiply a matrix with two rows, so the result is null.
        assertNull(Number.multiplyVector(three, new double[][]{{1, 2}, {3, 4}}));
        assertNull(Number.subtract(two, null));
        assertNull(Number.scale(null, 2));
        assertNull(Number.transpose(null));
        // An empty matrix transposes to an empty one rather than null, while vectors of unequal
        // length give a dot product of 0.
        assertEquals(0, Number.transpose(new double[0][]).length);
        assertEquals(0, Number.dot(two, three), 0);
    }
}
