/*
 * Small vector and matrix helpers over plain double arrays, using Apache Commons Math for
 * inversion, transposition and products. Most return null, or 0 in the case of dot, when an
 * argument is null or the lengths disagree, instead of throwing.
 */
package com.cybezo.opencv.tools;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public class Number {
    public static RealMatrix inverse(RealMatrix matrix){
        // Solves for the inverse through LU decomposition; Commons Math throws if the matrix is
        // singular or not square.
        LUDecomposition decomposition = new LUDecomposition(matrix);
        return decomposition.getSolver().getInverse();
    }

    /**
     * 向量quantity
     * @param vec 向量
     * @param num 数量
     * @return 数量与向量的乘积
     */
    public static double[] scale(double[] vec, double num) {
        if(vec == null){
            return null;
        }
        // Always builds a new array and leaves the input unchanged.
        double[] mul = new double[vec.length];
        for(int i = 0; i < vec.length; i++){
            mul[i] = vec[i] * num;
        }
        return mul;
    }

    /**
     * 两个向量做cross操作
     *
     * @param m1 向量1
     * @param m2 向量2
     * @return 叉积
     */
    public static double[] cross(double[] m1, double[] m2) {
        if (m1 == null || m2 == null){
            return null;
        }
        if (m1.length != m2.length){
            return null;
        }
        // Two-element vectors get only the z component of the 3D cross product, wrapped in a
        // one-element array; for example, (1, 0) and (0, 1) give [1]. Lengths other than 2 and 3
        // return null.
        if(m1.length == 2){
            return new double[]{m1[0]*m2[1] - m1[1]*m2[0]};
        }else if(m1.length == 3){
            //delta x
            double x = m1[1]*m2[2] - m1[2]*m2[1];
            //delta y
            double y = m1[2]*m2[0] - m1[0]*m2[2];
            //delta z
            double z = m1[0]*m2[1] - m1[1]*m2[0];

            return new double[]{x , y , z};
        }else{
            return null;
        }
    }

    /**
     * 向量与矩阵相乘
     *
     * @param v 向量
     * @param m 矩阵
     * @return 向量与矩阵的乘积
     */
    public static double[] multiplyVector(double[] v , double[][] m){
        if (v == null || m == null){
            return null;
        }
        if (v.length != m.length){
            return null;
        }
        // Treats v as a row vector, so its length must equal the matrix row count, and element i
        // is v dotted with column i. For example, v = [1, 2] with rows [1, 0, 3] and [0, 1, 4]
        // gives [1, 2, 11].
        RealVector vector = new ArrayRealVector(v);
        RealMatrix matrix = new Array2DRowRealMatrix(m);
        double[] result = new double[matrix.getColumnDimension()];
        for(int i = 0; i < result.length; i++){
            result[i] = vector.dotProduct(matrix.getColumnVector(i));
        }
        return result;
    }

    /**
     * 矩阵的转置
     *
     * @param m 待转置的矩阵
     * @return 生成的新的转置矩阵
     */
    public static double[][] transpose(double[][] m){//转置矩阵函数
        double[][] transposed;
        if(m == null){
            transposed = null;
        }else if(m.length == 0){
            // An empty outer array returns a new zero-length array without building a matrix.
            transposed = new double[0][];
        }else{
            RealMatrix matrix = new Array2DRowRealMatrix(m);
            transposed = matrix.transpose().getData();
        }
        return transposed;
    }

    /**
     * 点积
     * @param a 向量
     * @param b another向量
     * @return 点积
     */
    public static double dot(double[] a , double[] b){
        double result = 0;
        if (a == null || b == null){
            return result;
        }
        if (a.length != b.length){
            return result;
        }
        ArrayRealVector vector1 = new ArrayRealVector(a);
        ArrayRealVector vector2 = new ArrayRealVector(b);
        return vector1.dotProduct(vector2);
    }

    /**
     * 向量subtract
     *
     * @param m1 被减数的向量
     * @param m2 减数的向量
     * @return 两个向量的差
     */
    public static double[] subtract(double[] m1, double[] m2) {
        if (m1 == null || m2 == null){
            return null;
        }
        if (m1.length != m2.length){
            return null;
        }
        double[] result = new double[m1.length];
        for(int i = 0; i < m1.length; i++){
            result[i] = m1[i] - m2[i];
        }
        return result;
    }

}
