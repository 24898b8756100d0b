/*
 * Leaf region entry with a read-only name and code; toString returns the name for display.
 */
package cn.pellera.android.app.model;

public class District {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }
}
