// Part of the stand-in server (see StandInServer): users, SMS codes, tickets, profile and address, the app-start log.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Accounts {
    static final int CODE_LENGTH = 6; // the app's AppConst.VERIFYCODE_LEN

    static final class User {
        final String id;
        final String phone;
        final long createTime = System.currentTimeMillis();
        String ticket;
        String rongToken;
        String password = "";
        String realName = "";
        String avatar = "";
        String contactPhone = "";
        String districtCode = "";
        String addressInfo = "";
        boolean completionInfo;
        int isVip;
        int isCpUser;
        int isDfs;
        int isSpotAuthen;
        String personAuthenStatus = "0";
        String corpAuthenStatus = "0";
        int demandSolvedCount;

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final List<String> starts = new ArrayList<>();
    /** District code -> {province, city, district} names, from the app's own region file. */
    private final Map<String, String[]> districts = new HashMap<>();

    Accounts(StandInServer server) {
        this.server = server;
        try {
            JsonArray provinces = JsonParser.parseString(new String(Files.readAllBytes(
                    Paths.get("src/main/assets/addr.json")), StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement p : provinces) {
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("city")) {
                    for (JsonElement d : c.getAsJsonObject().getAsJsonArray("district")) {
                        districts.put(d.getAsJsonObject().get("code").getAsString(), new String[]{
                                name(p), name(c), name(d)});
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String name(JsonElement e) {
        return e.getAsJsonObject().get("name").getAsString();
    }

    User byTicket(String ticket) {
        for (User user : users.values()) {
            if (ticket.equals(user.ticket)) {
                return user;
            }
        }
        return null;
    }

    User byId(String id) {
        User user = users.get(id);
        if (user == null) {
            throw new StandInServer.Failure("用户不存在");
        }
        return user;
    }

    /** The user of this phone, or null. */
    User byPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** The user a stand-in request names by phone. */
    User named(Call call) {
        User user = byPhone(call.text("phone"));
        if (user == null) {
            throw new StandInServer.Failure("用户不存在");
        }
        return user;
    }

    String[] districtNames(String code) {
        String[] names = districts.get(code);
        if (names == null) {
            throw new StandInServer.Failure("地区编码错误");
        }
        return names;
    }

    /** A picture key or URL as the app shows it: keys of uploaded pictures become URLs of this server. */
    static String url(String keyOrUrl) {
        return keyOrUrl == null || keyOrUrl.isEmpty() || keyOrUrl.startsWith("http")
                ? keyOrUrl : StandInServer.HOST + "/files/" + keyOrUrl;
    }

    void register() {
        StandInServer.Api sendCode = call -> {
            String phone = call.text("user_name");
            if (!phone.matches("1\\d{10}")) {
                throw new StandInServer.Failure("手机号格式不正确");
            }
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < CODE_LENGTH; i++) {
                code.append(random.nextInt(10));
            }
            // The app's server sends this code by SMS; here nothing is sent and the code is only
            // kept in codes.
            codes.put(phone, code.toString());
            call.message = "验证码已发送";
            return null;
        };
        server.api("getVerifyCode", sendCode);
        // the other version's server (app.service.example/app-web): the same codes, one user per phone, with a password
        server.appWeb("getVerifyCode", sendCode);
        server.appWeb("register", call -> {
            String phone = call.required("user_name", "请输入手机号");
            if (byPhone(phone) != null) {
                throw new StandInServer.Failure("该手机号已注册");
            }
            String password = call.required("password", "请输入密码");
            useCode(phone, call.text("verifycode"));
            add(phone).password = password;
            return null;
        });
        server.appWeb("resetPassword", call -> {
            User user = byPhone(call.required("user_name", "请输入手机号"));
            if (user == null) {
                throw new StandInServer.Failure("该手机号未注册");
            }
            String password = call.required("password", "请输入密码");
            useCode(user.phone, call.text("verifycode"));
            user.password = password;
            return null;
        });
        server.api("login", call -> {
            String phone = call.required("username", "请输入手机号");
            useCode(phone, call.text("verifyCode"));
            User user = byPhone(phone);
            if (user == null) {
                user = add(phone);
            }
            // a new login replaces the ticket: the one given before is no longer known
            user.ticket = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            user.rongToken = user.id + ":" + Long.toHexString(random.nextLong());
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("userId", user.id);
            dto.put("ticket", user.ticket);
            dto.put("username", user.phone);
            dto.put("headPortraitUrl", url(user.avatar));
            dto.put("realName", user.realName);
            dto.put("isVip", user.isVip);
            dto.put("rongToken", user.rongToken);
            dto.put("completionInfo", user.completionInfo);
            dto.put("detailAddr", user.addressInfo);
            dto.put("corpAuthenStatus", Integer.parseInt(user.corpAuthenStatus));
            dto.put("isDfs", user.isDfs);
            dto.put("isSpotAuthen", user.isSpotAuthen);
            dto.put("isCpUser", user.isCpUser);
            dto.put("areaId", user.districtCode.isEmpty() ? null : user.districtCode);
            return dto;
        });
        server.api("editAddress", call -> {
            User user = call.user();
            String code = call.required("cityCode", "请选择地区");
            districtNames(code);
            user.realName = call.required("name", "请输入姓名");
            user.contactPhone = call.required("phoneNumber", "请输入手机号");
            user.addressInfo = call.required("addressDetail", "请输入详细地址");
            user.districtCode = code;
            user.completionInfo = true;
            return null;
        });
        server.api("editUserInfo", call -> {
            User user = call.user();
            if (call.has("realName")) {
                user.realName = call.text("realName");
            }
            if (call.has("areaId")) {
                districtNames(call.text("areaId"));
                user.districtCode = call.text("areaId");
                user.addressInfo = call.text("detailAddress");
            }
            return null;
        });
        server.api("myAddress", call -> address(call.user()));
        server.api("getUserStampInfo", call -> {
            User user = call.user();
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("corpAuthenStatus", user.corpAuthenStatus);
            dto.put("personAuthenStatus", user.personAuthenStatus);
            dto.put("isSpotAuthen", String.valueOf(user.isSpotAuthen));
            dto.put("isVip", String.valueOf(user.isVip));
            dto.put("headPortraitUrl", url(user.avatar));
            dto.put("isDfs", String.valueOf(user.isDfs));
            dto.put("realName", user.realName);
            dto.put("isCpUser", String.valueOf(user.isCpUser));
            dto.put("userCreateTime", user.createTime);
            dto.put("demandSolvedCount", user.demandSolvedCount);
            return dto;
        });
        server.api("getFriendBrief", call -> {
            call.user();
            User friend = byId(call.text("friendId"));
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("avatar", url(friend.avatar));
            dto.put("displayName", friend.realName.isEmpty() ? friend.phone : friend.realName);
            return dto;
        });
        server.api("startApp", call -> {
            User user = call.userOrNull();
            starts.add((user == null ? "-" : user.id) + " " + call.text("longitude") + "," + call.text("latitude"));
            return null;
        });
    }

    /** Accepts the SMS code last sent to this phone, once; another code is refused. */
    private void useCode(String phone, String given) {
        String code = codes.get(phone);
        if (code == null || !code.equals(given)) {
            throw new StandInServer.Failure("验证码错误");
        }
        codes.remove(phone);
    }

    private User add(String phone) {
        User user = new User(String.valueOf(10001 + users.size()), phone);
        user.contactPhone = phone;
        users.put(user.id, user);
        return user;
    }

    JsonObject address(User user) {
        JsonObject dto = new JsonObject();
        dto.addProperty("name", user.realName);
        dto.addProperty("phoneNumber", user.contactPhone);
        if (!user.districtCode.isEmpty()) {
            String[] names = districtNames(user.districtCode);
            dto.addProperty("provinceName", names[0]);
            dto.addProperty("cityName", names[1]);
            dto.addProperty("countyName", names[2]);
            dto.addProperty("countyId", user.districtCode);
        }
        dto.addProperty("addressInfo", user.addressInfo);
        return dto;
    }
}
