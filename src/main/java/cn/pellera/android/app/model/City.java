/*
 * Middle level of the region tree, holding a name, a code and a district list; toString returns
 * the name, so list or picker widgets that render items with toString show the city name.
 */
package cn.pellera.android.app.model;

import java.util.List;

/**
 * 城市
 */
public class City {
    private String name;
    private String code;
    private List<District> district;

    public City() {
    }

    public City(String name, String code) {
        this.name = name;
        this.code = code;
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

    public List<District> getDistrict() {
        return district;
    }

    @Override
    public String toString() {
        return name;
    }
}
