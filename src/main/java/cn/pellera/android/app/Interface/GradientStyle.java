/*
 * Holds two distinct int constants, DESC = 0 and ASC = 1, for choosing a gradient style.
 */
package cn.pellera.android.app.Interface;

public interface GradientStyle {
    int DESC = 0;//递减
    int ASC = 1;//递增
}
