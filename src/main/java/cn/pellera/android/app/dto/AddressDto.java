/*
 * Read-only delivery address holding the recipient, phone number, province, city and county names,
 * county code and street detail. It has getters only and no constructor arguments or setters.
 */
package cn.pellera.android.app.dto;

/**
 * 收货地址
 */
public class AddressDto {
    private String name;
    private String phoneNumber;
    private String provinceName;
    private String cityName;
    private String countyName;
    /**
     * Kept as a string code, separate from the display name countyName.
     */
    private String countyId; // 区县编码
    private String addressInfo; // 详细地址

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getCountyId() {
        return countyId;
    }

    public String getAddressInfo() {
        return addressInfo;
    }
}
