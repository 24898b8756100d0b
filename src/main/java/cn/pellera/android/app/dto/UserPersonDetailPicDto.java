/*
 * Personal verification entry: record id, person name and ID number, all strings with getters
 * only.
 */
package cn.pellera.android.app.dto;

/**
 * 个人认证信息
 */
public class UserPersonDetailPicDto {
    private String id;
    private String personName;
    private String idNumber;

    public String getId() {
        return id;
    }

    public String getPersonName() {
        return personName;
    }

    public String getIdNumber() {
        return idNumber;
    }
}
