/*
 * Stores the signed-in user's session, profile, address and search history as key-value pairs in
 * one private SharedPreferences file, reached through one shared instance that is created when
 * first needed. getInstance builds that instance from the application object, and getSp opens the
 * file on first use and caches it. Each setter writes one key and commits it at once, so bulk
 * savers such as saveUserInfo and saveAddressDto issue one commit per field. Getters fall back to
 * fixed defaults when a key is absent, and clearUserInfo wipes every key in the file.
 */
package cn.pellera.android.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.pellera.android.app.dto.AddressDto;
import cn.pellera.android.app.dto.LoginDto;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.model.Address;

import java.util.ArrayList;
import java.util.List;

public class SpUtil {

    /**
     * Context the preferences file is opened from; getInstance passes in the object returned by
     * DFSApplication.getInstance.
     */
    private Context context;
    /**
     * Created on the first getInstance call and reused afterwards; being public, it can also be
     * read or replaced directly.
     */
    public static SpUtil instance = null;


    public static final String DFS_USER_ID = "user_id";
    public static final String DFS_TICKET = "ticket";
    public static final String DFS_ADDRESS_PROVINCE = "address_province";
    public static final String DFS_ADDRESS_CITY = "address_city";
    public static final String DFS_ADDRESS_CODE = "address_code";
    public static final String DFS_ADDRESS_DISTRICT = "address_district";
    public static final String DFS_ADDRESS_DETAILADD = "address_detailAdd";
    public static final String DFS_MOBILE_PHONE = "mobile_phone";
    public static final String DFS_IMAGE_URL = "image_url";
    public static final String DFS_IS_VIP = "is_vip";
    public static final String DFS_CARD_NAME = "card_name";
    public static final String DFS_CARD_TEL = "card_tel";
    public static final String DISPLAY_NAME = "display_name";
    public static final String COMLETION_INFO = "completionInfo";
    public static final String ADDRESS_INFO = "addressinfo";
    public static final String CORP_AUTHEN_STATUS = "corpauthenstatus";
    public static final String IS_DFS = "isdfs";
    public static final String IS_SPOT_AUTHEN = "is_spot_authen";
    public static final String RONG_TOKEN = "rong_token";
    public static final String IS_CP_USER = "is_cp_user";
    public static final String USER_CREATE_TIME = "userCreateTime";
    public static final String PERSONAL_AUTHEN_STATUS = "personal_authen_status";
    public static final String MARKET_ID = "marketId";

    /**
     * Name of the single preferences file that every key here lives in; getSpFileName returns it.
     */
    private static final String NAME = "dfs_xml";
    /**
     * Filled in by getSp on first use and reused, so the file is looked up only once per instance.
     */
    private SharedPreferences sp;

    private SpUtil(Context context) {
        this.context = context;
    }

    /**
     * The first call needs DFSApplication.getInstance to return its object already, because that
     * object is kept as the context for opening the file.
     */
    public static SpUtil getInstance() {
        if (instance == null) {
            instance = new SpUtil(DFSApplication.getInstance());
        }
        return instance;
    }

    /**
     * Opens the file in MODE_PRIVATE on the first call and returns the cached object on every
     * later call.
     */
    public SharedPreferences getSp() {
        if (sp == null) {
            sp = context.getSharedPreferences(getSpFileName(), Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * Returns a fresh editor on each call, and its edits are stored only once commit or apply is
     * called on that same editor.
     */
    public SharedPreferences.Editor getEdit() {
        return getSp().edit();
    }

    private String getSpFileName() {
        return NAME;
    }


    /**
     * A null argument writes nothing. Integer flags become booleans here: VIP is true only when
     * getIsVip returns exactly 1, while the CP-user flag is true for any value other than 0, so a
     * value of 2 gives false for VIP but true for CP user.
     */
    public void saveUserInfo(LoginDto loginDto) {
        if (loginDto != null) {
            setDfsUserId(loginDto.getUserId());
            setDfsTicket(loginDto.getTicket());
            setDfsMobilePhone(loginDto.getUsername());
            setDfsImageUrl(loginDto.getHeadPortraitUrl());
            setDfsDisplayName(loginDto.getRealName());
            setDfsIsVip(loginDto.getIsVip() == 1);
            setDfsRongToken(loginDto.getRongToken());
            setDfsCompletionInfo(loginDto.isCompletionInfo());
            setDfsAddressInfo(loginDto.getDetailAddr());
            setDfsCorpAuthenStatus(loginDto.getCorpAuthenStatus());
            setDfsIsDfs(loginDto.getIsDfs());
            setDfsIsSpotAuthen(loginDto.getIsSpotAuthen());
            setIsCpUser(loginDto.getIsCpUser() == 0 ? false : true);
            // A null area id leaves the previously stored address code in place rather than
            // clearing it.
            if (loginDto.getAreaId() != null) {
                setDfsAddressCode(String.valueOf(loginDto.getAreaId()));
            }

        }
    }

    /**
     * Has no null check, so a null address throws at its first getter. The detail address goes to
     * ADDRESS_INFO, and the four parts joined with no separator go to DFS_ADDRESS_DETAILADD; for
     * example province P, city C, district D and detail X are stored as PCDX.
     */
    public void saveUserAddress(Address address) {
        setDfsAddressCity(address.getCity());
        setDfsAddressProvince(address.getProvince());
        setDfsAddressCode(address.getCode());
        setDfsAddressDistrict(address.getDistrict());
        setDfsAddressInfo(address.getDetailAdd());
        setDfsAddressDetailadd(address.getProvince() + address.getCity() + address.getDistrict() + address.getDetailAdd());
    }

    /**
     * A result of -1 means the status was never stored, which is also what clearUserInfo leads to.
     */
    public int getDfsCorpAuthenStatus() {
        return getSp().getInt(CORP_AUTHEN_STATUS, -1);
    }

    public void setDfsCorpAuthenStatus(int corpAuthenStatus) {
        getEdit().putInt(CORP_AUTHEN_STATUS, corpAuthenStatus).commit();
    }

    public int getDfsIsDfs() {
        return getSp().getInt(IS_DFS, -1);
    }

    public void setDfsIsDfs(int isDfs) {
        getEdit().putInt(IS_DFS, isDfs).commit();
    }


    /**
     * Returns -1 until setUserCreateTime is called; saveUserInfo does not write this key.
     */
    public long getUserCreateTime() {
        return getSp().getLong(USER_CREATE_TIME, -1);
    }

    public void setUserCreateTime(long userCreateTime) {
        getEdit().putLong(USER_CREATE_TIME, userCreateTime).commit();
    }


    public int getDfsIsSpotAuthen() {
        return getSp().getInt(IS_SPOT_AUTHEN, -1);
    }

    public void setDfsIsSpotAuthen(int isSpotAuthen) {
        getEdit().putInt(IS_SPOT_AUTHEN, isSpotAuthen).commit();
    }


    public int getDfsPersonalAuthen() {
        return getSp().getInt(PERSONAL_AUTHEN_STATUS, -1);
    }

    public void setDfsPersonalAuthen(int personalAuthen) {
        getEdit().putInt(PERSONAL_AUTHEN_STATUS, personalAuthen).commit();
    }

    /**
     * Rebuilds an Address from the separate keys. The detail field comes from ADDRESS_INFO, not
     * from the joined full address, and any missing key yields an empty string.
     */
    public Address getUserAddress() {
        Address address = new Address();
        address.setCity(getDfsAddressCity());
        address.setCode(getDfsAddressCode());
        address.setProvince(getDfsAddressProvince());
        address.setDistrict(getDfsAddressDistrict());
        address.setDetailAdd(getDfsAddressInfo());
        return address;
    }

    /**
     * Also overwrites the stored phone number and display name, so after this call
     * getDfsDisplayName returns the address contact's name instead of the login real name. The
     * county id is stored as the address code.
     */
    public void saveAddressDto(AddressDto addressDto) {
        if (addressDto != null) {
            setDfsMobilePhone(addressDto.getPhoneNumber());
            setDfsDisplayName(addressDto.getName());
            setDfsAddressProvince(addressDto.getProvinceName());
            setDfsAddressCity(addressDto.getCityName());
            setDfsAddressDistrict(addressDto.getCountyName());
            setDfsAddressCode(addressDto.getCountyId());
            setDfsAddressInfo(addressDto.getAddressInfo());
            setDfsAddressDetailadd(addressDto.getProvinceName() + addressDto.getCityName() + addressDto.getCountyName() + addressDto.getAddressInfo());
        }
    }

    /**
     * True only when both the user id and the ticket are non-empty; a missing key reads as an
     * empty string and counts as logged out.
     */
    public boolean isLogin() {
        if (!TextUtils.isEmpty(getDfsUserId()) && !TextUtils.isEmpty(getDfsTicket())) {
            return true;
        } else {
            return false;
        }
    }

    public String getDfsUserId() {
        return getSp().getString(DFS_USER_ID, "");
    }

    /**
     * SharedPreferences treats putting a null string as removing the key, so a null id later reads
     * back as empty and makes isLogin return false.
     */
    public void setDfsUserId(String userId) {
        getEdit().putString(DFS_USER_ID, userId).commit();
    }

    public String getDfsTicket() {
        return getSp().getString(DFS_TICKET, "");
    }

    public void setDfsTicket(String ticket) {
        getEdit().putString(DFS_TICKET, ticket).commit();
    }


    public String getDfsDisplayName() {
        return getSp().getString(DISPLAY_NAME, "");
    }

    public void setDfsDisplayName(String displayName) {
        getEdit().putString(DISPLAY_NAME, displayName).commit();
    }

    public String getDfsRongToken() {
        return getSp().getString(RONG_TOKEN, "");
    }

    public void setDfsRongToken(String rongToken) {
        getEdit().putString(RONG_TOKEN, rongToken).commit();
    }

    public boolean getDfsCompletionInfo() {
        return getSp().getBoolean(COMLETION_INFO, false);
    }

    public void setDfsCompletionInfo(boolean completionInfo) {
        getEdit().putBoolean(COMLETION_INFO, completionInfo).commit();
    }

    public String getDfsMobilePhone() {
        return getSp().getString(DFS_MOBILE_PHONE, "");
    }

    public void setDfsMobilePhone(String mobilePhone) {
        getEdit().putString(DFS_MOBILE_PHONE, mobilePhone).commit();
    }

    public String getDfsCardName() {
        return getSp().getString(DFS_CARD_NAME, "");
    }

    public void setDfsCardName(String dfsCardName) {
        getEdit().putString(DFS_CARD_NAME, dfsCardName).commit();
    }

    public String getDfsCardTel() {
        return getSp().getString(DFS_CARD_TEL, "");
    }

    public void setDfsCardTel(String dfsCardTel) {
        getEdit().putString(DFS_CARD_TEL, dfsCardTel).commit();
    }

    public String getDfsImageUrl() {
        return getSp().getString(DFS_IMAGE_URL, "");
    }

    public void setDfsImageUrl(String dfsImageUrl) {
        getEdit().putString(DFS_IMAGE_URL, dfsImageUrl).commit();
    }

    public String getDfsAddressProvince() {
        return getSp().getString(DFS_ADDRESS_PROVINCE, "");
    }

    public void setDfsAddressProvince(String province) {
        getEdit().putString(DFS_ADDRESS_PROVINCE, province).commit();
    }

    public String getDfsAddressCity() {
        return getSp().getString(DFS_ADDRESS_CITY, "");
    }

    public void setDfsAddressCity(String city) {
        getEdit().putString(DFS_ADDRESS_CITY, city).commit();
    }

    public String getDfsAddressCode() {
        return getSp().getString(DFS_ADDRESS_CODE, "");
    }

    public void setDfsAddressCode(String code) {
        getEdit().putString(DFS_ADDRESS_CODE, code).commit();
    }

    public String getDfsAddressDistrict() {
        return getSp().getString(DFS_ADDRESS_DISTRICT, "");
    }

    public void setDfsAddressInfo(String addressInfo) {
        getEdit().putString(ADDRESS_INFO, addressInfo).commit();
    }

    public String getDfsAddressInfo() {
        return getSp().getString(ADDRESS_INFO, "");
    }

    public void setDfsAddressDistrict(String district) {
        getEdit().putString(DFS_ADDRESS_DISTRICT, district).commit();
    }

    public String getDfsAddressDetailadd() {
        return getSp().getString(DFS_ADDRESS_DETAILADD, "");
    }

    public void setDfsAddressDetailadd(String detailadd) {
        getEdit().putString(DFS_ADDRESS_DETAILADD, detailadd).commit();
    }

    public boolean getIsCpUser() {
        return getSp().getBoolean(IS_CP_USER, false);
    }

    public void setIsCpUser(boolean isCpUser) {
        getEdit().putBoolean(IS_CP_USER, isCpUser).commit();
    }

    /**
     * Unlike the other int keys, which default to -1, the market id defaults to 0 when absent.
     */
    public int getMarketId() {
        return getSp().getInt(MARKET_ID, 0);
    }

    public void setMarketId(int marketId) {
        getEdit().putInt(MARKET_ID, marketId).commit();
    }

    public boolean getDfsIsVip() {
        return getSp().getBoolean(DFS_IS_VIP, false);
    }

    public void setDfsIsVip(boolean isVip) {
        getEdit().putBoolean(DFS_IS_VIP, isVip).commit();
    }

    public void setSearchHistory(String history) {
        getEdit().putString("search_history", history).commit();
    }

    public String getSearchHistory() {
        return getSp().getString("search_history", "");
    }

    /**
     * Splits the stored string on ampersands. String.split drops trailing empty strings, so a&b
     * gives [a, b] and the stored value & gives an empty array. An empty stored string gives one
     * empty element, which the check below removes.
     */
    public List getHistory() {
        List<String> list = new ArrayList<String>();
        String[] sourceStrArray = getSearchHistory().split("&");
        for (String s : sourceStrArray) {
            list.add(s);
        }
        if (1 == list.size() && TextUtils.isEmpty(list.get(0))) {
            //去掉空值
            list.clear();
        }
        return list;
    }

    /**
     * Joins at most the first 20 entries with ampersands. With more than 20 entries the twentieth
     * still gets a trailing separator, which the split in getHistory discards. An entry that
     * itself contains & comes back from getHistory as two entries.
     */
    public void saveHistory(List<String> list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i < 20) {
                if (i == list.size() - 1) {
                    sb.append(list.get(i));
                } else {
                    sb.append(list.get(i) + "&");
                }
            }
        }
        setSearchHistory(sb.toString());
    }

    /**
     * 清空搜索历史纪录
     */
    public void clearHistory() {
        // Stores a lone separator, which getHistory reads back as an empty list.
        setSearchHistory("&");
    }

    /**
     * 清除所有数据
     */
    public void clearUserInfo() {
        // Clears every key in the file, including search history and market id, not only the user
        // fields.
        getEdit().clear().commit();
    }
}
