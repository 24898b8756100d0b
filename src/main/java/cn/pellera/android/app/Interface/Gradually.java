/*
 * Declares a colour setter taking red, green and blue ints and a grade setter driven by a scroll
 * height.
 */
package cn.pellera.android.app.Interface;

public interface Gradually {
    void setGradeColor(int r, int g, int b);

    void setGrade(int scrollHeight);
}
