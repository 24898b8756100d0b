/*
 * Declares two hooks, preAdd and deleteAfter, that take no arguments and return nothing.
 */
package cn.pellera.android.app.Interface;

public interface AddOrDeleteCallback {
    public void preAdd();
    public void deleteAfter();
}
