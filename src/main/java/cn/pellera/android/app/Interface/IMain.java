/*
 * Declares no members, so any class can implement it without adding methods.
 */
package cn.pellera.android.app.Interface;

public interface IMain {

}
