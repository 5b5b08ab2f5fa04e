package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the server stand-in: the user's profile and changing the user's phone.
 */
class AccountService {

    static void register(QcrServer server) {
        server.endpoint("/api/user/info", r -> profile(r.user()));
        server.endpoint("/api/user/sendChangePhoneCode", r -> {
            r.user();
            return server.sendCode(unused(server, r.param("phone")));
        });
        server.endpoint("/api/user/changePhone", r -> {
            QcrServer.User user = r.user();
            String phone = unused(server, r.param("phone"));
            server.checkCode(phone, r.param("code"));
            synchronized (server) {
                server.usersByMobile.remove(user.mobile);
                user.mobile = phone;
                server.usersByMobile.put(phone, user);
            }
            return phone;
        });
    }

    private static String unused(QcrServer server, String phone) {
        if (server.usersByMobile.containsKey(phone)) {
            throw new QcrServer.Refusal("该手机号已被使用");
        }
        return phone;
    }

    static Map<String, Object> profile(QcrServer.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dzfUserId", String.valueOf(user.id));
        data.put("name", user.realName);
        data.put("code", user.card == null ? null : user.card.get("cardNum"));
        data.put("phone", user.mobile);
        data.put("workCityName", user.workCityName);
        data.put("workAddr", user.workAddr);
        data.put("email", user.email);
        data.put("zmimg", user.frontImage);
        data.put("fmimg", user.backImage);
        data.put("realAuth", user.realNameDone ? 1 : 0);
        return data;
    }
}
