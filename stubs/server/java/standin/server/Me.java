// Part of the stand-in server (see StandInServer): avatar, identity verification, bank card, feedback, web pages of the Me tab.
// Identity verification: a submission is reviewed when it arrives, by the rule its data implies: a personal one passes
// when the ID number's check digit is right (GB 11643), an enterprise one when the licence number's check character is
// right (the unified social credit code, GB 32100); otherwise it is refused with a checkDesc, and may be sent again.
package standin.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Me {
    /** A verification submission: personal (name, ID number) or enterprise (name, licence number, legal person). */
    static final class Auth {
        final int id;
        final String userId;
        final long createTime = System.currentTimeMillis();
        String name;
        String code;
        String legalName;
        String shopDesc;
        List<String> pics;
        String checkDesc = "";

        Auth(int id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    static final class Card {
        String name;
        int bankId;
        String cardNumber;
        String bankBranch;
        String bankAreaID;
    }

    private static final int PERSON_PICS = 2;
    private static final int CORP_PICS = 3;
    private final StandInServer server;
    /** The banks the app lists (its R.array.bank_arry); bankId is the 1-based place in this list. */
    private final List<String> banks = new ArrayList<>();
    final Map<String, Auth> persons = new HashMap<>();
    final Map<String, Auth> corps = new HashMap<>();
    final Map<String, Card> cards = new HashMap<>();
    /** userId, time, message */
    final List<String[]> feedback = new ArrayList<>();
    private int nextAuthId = 1;

    Me(StandInServer server) {
        this.server = server;
        try {
            String arrays = new String(Files.readAllBytes(Paths.get("src/main/res/values/arrays.xml")),
                    StandardCharsets.UTF_8);
            Matcher bankArray = Pattern.compile("name=\"bank_arry\">(.*?)</string-array>", Pattern.DOTALL)
                    .matcher(arrays);
            bankArray.find();
            Matcher item = Pattern.compile("<item>(.*?)</item>").matcher(bankArray.group(1));
            while (item.find()) {
                banks.add(item.group(1));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void register() {
        server.api("modifyAvatar", call -> {
            Accounts.User user = call.user();
            String key = call.required("avatar", "请选择头像");
            if (!server.files.containsKey(key)) {
                throw new StandInServer.Failure("头像图片未上传");
            }
            user.avatar = key;
            return Accounts.url(key);
        });
        server.api("userAuth", call -> submitPerson(call, false));
        server.api("updateUserPersonDetail", call -> submitPerson(call, true));
        server.api("enterpriseAuth", call -> submitCorp(call, false));
        server.api("updateUserCorpDetail", call -> submitCorp(call, true));
        server.api("getUserPersonDetailPic", call -> detail(persons.get(call.user().id)));
        server.api("getUserCorpDetailPic", call -> detail(corps.get(call.user().id)));
        server.api("myBankCard", call -> {
            Card card = cards.get(call.user().id);
            if (card == null) {
                return null;
            }
            String[] region = server.accounts.districtNames(card.bankAreaID);
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("name", card.name);
            dto.put("bankId", String.valueOf(card.bankId));
            dto.put("bankName", banks.get(card.bankId - 1));
            dto.put("cardNumber", card.cardNumber);
            dto.put("bankBranch", card.bankBranch);
            dto.put("bankAreaID", card.bankAreaID);
            dto.put("provinceName", region[0]);
            dto.put("cityName", region[1]);
            dto.put("countyName", region[2]);
            return dto;
        });
        server.api("editBankCard", call -> {
            Accounts.User user = call.user();
            Card card = new Card();
            card.name = call.required("name", "请输入持卡人姓名");
            card.cardNumber = call.required("cardNumber", "请输入银行卡号");
            if (!card.cardNumber.matches("\\d{16}|\\d{19}")) {
                throw new StandInServer.Failure("银行卡号应为16位或19位数字");
            }
            card.bankId = call.integer("bankId", 0);
            if (card.bankId < 1 || card.bankId > banks.size()) {
                throw new StandInServer.Failure("请选择开户银行");
            }
            card.bankBranch = call.required("bankBranch", "请输入开户支行");
            card.bankAreaID = call.required("bankAreaID", "请选择开户地区");
            server.accounts.districtNames(card.bankAreaID);
            cards.put(user.id, card);
            return null;
        });
        server.api("feedBack", call -> {
            Accounts.User user = call.user();
            feedback.add(new String[]{user.id, String.valueOf(System.currentTimeMillis()),
                    call.required("content", "请输入反馈内容")});
            return null;
        });
        // the other version's MyInfoActivity asks www.market.example:8280/shop-api/myAddress (this server binds 8280 too)
        server.apis.put("/shop-api/myAddress", call -> server.accounts.address(call.user()));
    }

    private Object submitPerson(Call call, boolean again) {
        Accounts.User user = call.user();
        Auth auth = submission(call, user.personAuthenStatus, again, persons, PERSON_PICS);
        auth.name = call.required("personName", "请输入真实姓名");
        auth.code = call.required("idNumber", "请输入身份证号").toUpperCase();
        auth.checkDesc = idNumberRight(auth.code) ? "" : "身份证号码有误，请核对后重新提交";
        user.personAuthenStatus = auth.checkDesc.isEmpty() ? "2" : "3";
        return null;
    }

    private Object submitCorp(Call call, boolean again) {
        Accounts.User user = call.user();
        Auth auth = submission(call, user.corpAuthenStatus, again, corps, CORP_PICS);
        auth.name = call.required("corpName", "请输入企业名称");
        auth.legalName = call.required("legalName", "请输入法人代表");
        auth.code = call.required("licenseNo", "请输入营业执照号").toUpperCase();
        auth.shopDesc = call.text("shopDesc");
        auth.checkDesc = licenceRight(auth.code) ? "" : "营业执照号有误，请核对后重新提交";
        user.corpAuthenStatus = auth.checkDesc.isEmpty() ? "2" : "3";
        return null;
    }

    /** A new submission (none yet, or after a refusal) or the refused one sent again (its id in the request). */
    private Auth submission(Call call, String status, boolean again, Map<String, Auth> store, int pictures) {
        if (status.equals("1") || status.equals("2")) {
            throw new StandInServer.Failure(status.equals("2") ? "已通过认证，无需再次提交" : "认证审核中，请耐心等待");
        }
        Auth before = again ? store.get(call.user().id) : null;
        if (again && (before == null || !status.equals("3") || call.integer("id", 0) != before.id)) {
            throw new StandInServer.Failure("没有可修改的认证信息");
        }
        List<String> pics = call.texts("picUrlList");
        if (pics.size() != pictures || !server.files.keySet().containsAll(pics)) {
            throw new StandInServer.Failure("请上传全部" + pictures + "张图片");
        }
        Auth auth = before != null ? before : new Auth(nextAuthId++, call.user().id);
        auth.pics = pics;
        store.put(auth.userId, auth);
        return auth;
    }

    /** The stored submission as UserPersonDetailPicDto / UserCorpDetailPic read it. */
    private static Object detail(Auth auth) {
        if (auth == null) {
            throw new StandInServer.Failure("没有认证信息");
        }
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("id", auth.id);
        dto.put("exUid", Integer.parseInt(auth.userId));
        if (auth.legalName == null) {
            dto.put("personName", auth.name);
            dto.put("idNumber", auth.code);
        } else {
            dto.put("corpName", auth.name);
            dto.put("legalName", auth.legalName);
            dto.put("licenseNo", auth.code);
        }
        dto.put("createTime", auth.createTime);
        dto.put("checkDesc", auth.checkDesc);
        List<Map<String, String>> picList = new ArrayList<>();
        for (String key : auth.pics) {
            Map<String, String> pic = new HashMap<>();
            pic.put("picUrl", Accounts.url(key));
            picList.add(pic);
        }
        dto.put("picList", picList);
        return dto;
    }

    /** GB 11643: 17 digits and a check character from the weighted sum mod 11. */
    static boolean idNumberRight(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** GB 32100: 18 characters of a 31-letter alphabet, the last a check character from the weighted sum mod 31. */
    static boolean licenceRight(String code) {
        String alphabet = "0123456789ABCDEFGHJKLMNPQRTUWXY";
        if (!code.matches("[" + alphabet + "]{18}")) {
            return false;
        }
        int[] weights = {1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += alphabet.indexOf(code.charAt(i)) * weights[i];
        }
        return alphabet.charAt((31 - sum % 31) % 31) == code.charAt(17);
    }
}
