/*
 * Holds one corporate authentication record: company name, legal name, licence number, creation
 * time, check description and the id of the checking user, together with the record's pictures as
 * AuthPicDto entries. It is a mutable holder with plain getters and setters and is not Parcelable.
 */
package cn.pellera.android.app.dto;

import java.util.Date;
import java.util.List;

public class UserCorpDetailPic {
    private int id;
    private int exUid;
    private String corpName;
    private String legalName;
    private String licenseNo;
    /**
     * The getter and setter hand over the same mutable Date object, so changing it outside also
     * changes this record.
     */
    private Date createTime;
    private String checkDesc;
    private int checkSysUid;
    /**
     * The list is stored by reference and stays null until setPicList runs.
     */
    private List<AuthPicDto> picList;

    public List<AuthPicDto> getPicList() {
        return picList;
    }

    public void setPicList(List<AuthPicDto> picList) {
        this.picList = picList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getExUid() {
        return exUid;
    }

    public void setExUid(int exUid) {
        this.exUid = exUid;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCheckDesc() {
        return checkDesc;
    }

    public void setCheckDesc(String checkDesc) {
        this.checkDesc = checkDesc;
    }

    public int getCheckSysUid() {
        return checkSysUid;
    }

    public void setCheckSysUid(int checkSysUid) {
        this.checkSysUid = checkSysUid;
    }
}
