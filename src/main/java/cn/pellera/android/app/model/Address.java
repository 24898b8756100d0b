/*
 * Plain mutable holder for one postal address: province, city and district names plus a region
 * code and detail text, each exposed through a getter and setter with no validation, so every
 * field stays null until set.
 */
package cn.pellera.android.app.model;

public class Address {
    private String province;
    private String city;
    private String district;
    private String code; // 地区编码
    private String detailAdd; // 详细地址

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDetailAdd() {
        return detailAdd;
    }

    public void setDetailAdd(String detailAdd) {
        this.detailAdd = detailAdd;
    }
}
