/*
 * Server stand-in for tests and local runs (not the real server).
 * Users, sessions (tokens), SMS codes and the push registration: invoke=ssm, invoke=user,
 * invoke=jpush. Nothing is seeded: every user is one the app registered.
 */
package standin.server;

import standin.server.StandInServer.ApiError;
import standin.server.StandInServer.Call;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class UserApi {

    static final long SMS_TTL_MS = 5 * 60 * 1000L;

    static final class User {
        String id;
        String phone;
        String password;
        String name;
        String sex = "";
        String position = "";
        String email = "";
        String avatar; // null = the default avatar on this server
        String pushStatus = "1";
        String registrationId;
        long createdAt;
    }

    private static final class Sms {
        String code;
        long expires;
        boolean used;
    }

    private final StandInServer s;
    private final Map<String, User> byPhone = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, String> lastToken = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private int seq = 10000;

    UserApi(StandInServer s) {
        this.s = s;
        s.route("app", "ssm", "getSmsCodeByRegist", false, this::smsForRegister);
        s.route("app", "ssm", "getSmsCode", false, this::smsForPassword);
        s.route("app", "ssm", "checkSmsCode", false, this::checkSms);
        s.route("app", "user", "regist", false, this::register);
        s.route("app", "user", "entUserLogin", false, this::login);
        s.route("app", "user", "updateEntPassword", false, this::resetPassword);
        s.route("app", "user", "getUserInfo", true, c -> json(c.user, c.token, c.base));
        s.route("app", "user", "updateUserInfo", true, this::updateInfo);
        s.route("app", "jpush", "registPush", true, this::registerPush);
    }

    // ---------------------------------------------------------------- state for the others

    User byToken(String token) {
        return token == null || token.isEmpty() ? null : byToken.get(token);
    }

    User byPhone(String phone) {
        return byPhone.get(phone);
    }

    User byId(String id) {
        for (User u : byPhone.values()) if (u.id.equals(id)) return u;
        return null;
    }

    String smsCode(String phone) {
        Sms m = sms.get(phone);
        return m == null ? null : m.code;
    }

    void expireSmsCode(String phone) {
        Sms m = sms.get(phone);
        if (m != null) m.expires = 0;
    }

    String lastToken(String phone) {
        return lastToken.get(phone);
    }

    void expireToken(String token) {
        byToken.remove(token);
    }

    String registrationId(String phone) {
        User u = byPhone.get(phone);
        return u == null ? null : u.registrationId;
    }

    String avatar(User u, String base) {
        return u.avatar != null ? u.avatar : Pages.fileUrl(base, "avatar-default");
    }

    /** The app's User entity: token, phone, name, sex, position, email, avatar, hasCom, pushStatus. */
    Map<String, Object> json(User u, String token, String base) {
        return StandInServer.obj("id", u.id, "token", token, "phone", u.phone, "name", u.name,
                "sex", u.sex, "position", u.position, "email", u.email, "avatar", avatar(u, base),
                "hasCom", s.companies.of(u).isEmpty() ? 0 : 1, "pushStatus", u.pushStatus);
    }

    // ---------------------------------------------------------------- SMS

    private static String checkPhone(Call c) {
        String phone = c.str("phone");
        if (!phone.matches("1\\d{10}")) throw new ApiError(5, "请输入正确的手机号");
        return phone;
    }

    private void issue(String phone) {
        Sms m = new Sms();
        m.code = StandInServer.digits(6);
        m.expires = System.currentTimeMillis() + SMS_TTL_MS;
        sms.put(phone, m);
        System.out.println("[stand-in] SMS code for " + phone + ": " + m.code);
    }

    /** Passes when the code is the phone's live code; otherwise throws 7 (wrong or used) or 1070 (expired). */
    private void verify(String phone, String code) {
        Sms m = sms.get(phone);
        if (m == null || m.used || code.isEmpty() || !m.code.equals(code)) throw new ApiError(7, "验证码错误");
        if (System.currentTimeMillis() > m.expires) throw new ApiError(1070, "验证码已过期");
    }

    private Object smsForRegister(Call c) {
        String phone = checkPhone(c);
        if (byPhone.containsKey(phone)) throw new ApiError(6, "该手机号已经被注册");
        issue(phone);
        c.msg = "验证码已发送，请注意查收";
        return null;
    }

    private Object smsForPassword(Call c) {
        String phone = checkPhone(c);
        if (!byPhone.containsKey(phone)) throw new ApiError(8, "该手机号未注册");
        issue(phone);
        c.msg = "验证码已发送，请注意查收";
        return null;
    }

    private Object checkSms(Call c) {
        verify(checkPhone(c), c.str("code"));
        c.msg = "验证成功";
        return null;
    }

    // ---------------------------------------------------------------- accounts

    private static void checkPassword(String password) {
        if (password.length() < 6 || password.length() > 20 || !password.matches("\\S+")) {
            throw new ApiError(10, "密码格式错误，请输入6-20位字符");
        }
    }

    private String newSession(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, u);
        lastToken.put(u.phone, token);
        return token;
    }

    private Object register(Call c) {
        String phone = checkPhone(c);
        if (byPhone.containsKey(phone)) throw new ApiError(6, "该手机号已经被注册");
        verify(phone, c.str("code"));
        String name = c.str("name");
        if (name.isEmpty() || name.length() > 20) throw new ApiError(2, "用户名格式错误，请输入1-20个字符");
        String password = c.raw("password");
        checkPassword(password);
        User u = new User();
        u.id = "U" + (++seq);
        u.phone = phone;
        u.name = name;
        u.password = password;
        u.createdAt = System.currentTimeMillis();
        byPhone.put(phone, u);
        sms.get(phone).used = true;
        c.msg = "注册成功";
        return json(u, newSession(u), c.base);
    }

    private Object login(Call c) {
        User u = byPhone.get(c.str("phone"));
        if (u == null || !u.password.equals(c.raw("password"))) throw new ApiError(12, "账号或密码错误");
        c.msg = "登录成功";
        return json(u, newSession(u), c.base);
    }

    private Object resetPassword(Call c) {
        String phone = checkPhone(c);
        User u = byPhone.get(phone);
        if (u == null) throw new ApiError(8, "该手机号未注册");
        verify(phone, c.str("code"));
        String password = c.raw("password");
        checkPassword(password);
        u.password = password;
        sms.get(phone).used = true;
        c.msg = "密码修改成功";
        return json(u, newSession(u), c.base);
    }

    /** Used by the password page: true when the old password matched. */
    boolean changePassword(User u, String oldPassword, String newPassword) {
        if (!u.password.equals(oldPassword)) return false;
        checkPassword(newPassword);
        u.password = newPassword;
        return true;
    }

    private Object updateInfo(Call c) {
        User u = c.user;
        String name = c.str("name");
        if (name.isEmpty() || name.length() > 20) throw new ApiError(2, "姓名不能为空且不超过20个字符");
        String email = c.str("email");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(9, "邮箱格式错误");
        String sex = c.str("sex");
        if (!sex.isEmpty() && !"男".equals(sex) && !"女".equals(sex)) throw new ApiError(5001, "参数错误：sex");
        u.name = name;
        u.email = email;
        u.sex = sex;
        u.position = c.str("position");
        // An empty icon keeps the current avatar (the app sends "" when nothing was uploaded).
        if (!c.str("icon").isEmpty()) u.avatar = c.str("icon");
        c.msg = "保存成功";
        return json(u, c.token, c.base);
    }

    private Object registerPush(Call c) {
        c.user.registrationId = c.need("registrationId");
        return null;
    }
}
