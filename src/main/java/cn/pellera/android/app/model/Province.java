/*
 * Top level of the region tree, pairing a province name and code with its list of cities; the
 * three-argument constructor stores the given list reference as is, and toString returns the name
 * for display in lists.
 */
package cn.pellera.android.app.model;

import java.util.List;

/**
 * 省份
 */
public class Province {
    private String name;
    private String code;
    private List<City> city;

    public Province() {
    }

    public Province(String name, String code, List<City> city) {
        this.name = name;
        this.code = code;
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<City> getCity() {
        return city;
    }

    public void setCity(List<City> city) {
        this.city = city;
    }

    @Override
    public String toString() {
        return name;
    }
}
