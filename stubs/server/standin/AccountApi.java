// Stands in for the backend's account side: install/activity reports, login, registration, SMS codes, profile, VIP check, feedback, app list, version, plus the Weibo profile, time and default-avatar hosts.
package standin;

import static standin.Server.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import standin.Server.Req;
import standin.Server.Res;

class AccountApi {
	static void register(Server s) {
		s.on("/api/v1/analyses/create", AccountApi::install);
		s.on("/api/v1/activities/create", AccountApi::active);
		s.on("/api/v1/sessions/create", AccountApi::login);
		s.on("/xmpg/v2/mobile_users", AccountApi::mobileUsers);
		s.on("/xmpg/v2/mobile_users/*", AccountApi::setPassword);
		s.on("/mobile_users/verify_phone", r -> sendCode(r, false));
		s.on("/mobile_users/new_verify", r -> sendCode(r, true));
		s.on("/mobile_users/verify_code", AccountApi::verifyCode);
		s.on("/mobile_users/register", AccountApi::registerPhone);
		s.on("/mobile_users/reset_password", AccountApi::resetPassword);
		s.on("/mobile_users/closed_beta", r -> State.get().seed.getJSONArray("beta_codes").contains(r.p("code")) ? flag(0, "内测码正确") : flag(1, "内测码错误"));
		s.on("/mobile_users/bind_phone", AccountApi::bindPhone);
		s.on("/mobile_users/modify_username", AccountApi::nickname);
		s.on("/mobile_users/update_avatar", AccountApi::avatar);
		s.on("/mobile_users/trainee_verify", AccountApi::trainee);
		s.on("/feedbacks", AccountApi::feedback);
		s.on("/apps.json", AccountApi::apps);
		s.on("/android/version.json", r -> Res.json(State.get().seed.getJSONObject("version")));
		s.on("/2/users/show.json", AccountApi::weiboUser);
		s.on("/", r -> Res.bytes("text/html; charset=utf-8", ("<html><body>" + State.now() + "</body></html>").getBytes(StandardCharsets.UTF_8)));
		s.on("/baike/*", r -> Res.bytes("image/png", State.png(0x8fa8c8)));
	}

	static Res flag(int code, String tip) {
		return Res.json(obj("code", code, "tip", tip));
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static JSONObject mobileUser(JSONObject u) {
		return obj("id", u.getString("id"), "phone", u.getString("phone") == null ? "" : u.getString("phone"), "avatar", u.getString("avatar"),
				"username", u.getString("username"), "stone", u.getIntValue("stone"), "point", u.getIntValue("point"),
				"level", u.getIntValue("level"), "role", u.getString("role"), "bind_status", u.getString("bind_status"));
	}

	static JSONObject account(String phone) {
		State st = State.get();
		JSONObject u = st.studentByPhone(phone);
		return u != null ? u : st.teacherByPhone(phone);
	}

	static Res install(Req r) {
		State.get().installs.add(obj("imei", r.p("imei"), "platform", r.p("platform"), "system_version", r.p("system_version"), "model", r.p("model"),
				"app_name", r.p("app_name"), "app_version", r.p("app_version"), "time", State.now()));
		return Res.json(obj("status", empty(r.p("imei")) || empty(r.p("app_version")) ? "0" : "1"));
	}

	static Res active(Req r) {
		State st = State.get();
		String id = r.p("user_id");
		st.activeUsers.add(obj("user_id", id, "app_name", r.p("app_name"), "app_version", r.p("app_version"), "time", State.now()));
		return Res.json(obj("status", id != null && (st.students.containsKey(id) || st.teachers.containsKey(id)) ? "1" : "0"));
	}

	static Res login(Req r) {
		State st = State.get();
		String phone = r.p("openid"), pw = r.p("password");
		JSONObject a = account(phone);
		if (empty(phone) || a == null) return Res.json(404, obj("error", "用户不存在"));
		if (empty(pw) || !State.pwd(pw).equals(a.getString("password"))) return Res.json(423, obj("error", "密码不正确"));
		st.sessions.put(a.getString("id"), State.now());
		if (st.students.get(a.getString("id")) == a) return Res.json(obj("mobile_user", mobileUser(a)));
		JSONObject t = new JSONObject(true);
		t.putAll(a);
		t.remove("password");
		return Res.json(obj("teacher", t));
	}

	static Res mobileUsers(Req r) {
		State st = State.get();
		String origin = r.p("login_origin"), openid = r.p("openid");
		if (empty(origin) || empty(openid)) return Res.json(422, obj("error", "openid and login_origin are required"));
		if ("jalrodex".equals(origin)) {
			if (st.phoneTaken(openid)) return Res.status(204);
			if (empty(r.p("password"))) return Res.json(422, obj("error", "password is required"));
			return Res.json(201, obj("mobile_user", mobileUser(st.newStudent(origin, openid, openid, r.p("password"), r.p("username"), r.p("avatar"), "1"))));
		}
		if (!"qq".equals(origin) && !"weibo".equals(origin)) return Res.json(422, obj("error", "unknown login_origin"));
		JSONObject u = st.studentByOpenid(origin, openid);
		if (u != null) return Res.json(200, obj("mobile_user", mobileUser(u)));
		return Res.json(201, obj("mobile_user", mobileUser(st.newStudent(origin, openid, null, null, r.p("username"), r.p("avatar"), "0"))));
	}

	static Res setPassword(Req r) {
		State st = State.get();
		String phone = r.rest, pw = r.p("password");
		try {
			if (pw == null) pw = r.json().getJSONObject("mobile_user").getString("password");
		} catch (Exception e) {
			pw = null;
		}
		JSONObject a = account(phone);
		if (!"PUT".equals(r.method) || empty(pw)) return Res.json(422, obj("error", "PUT {\"mobile_user\":{\"password\":...}} expected"));
		if (a == null) return Res.json(404, obj("error", "用户不存在"));
		if (!st.verified.contains(phone)) return Res.json(403, obj("error", "手机未验证"));
		a.put("password", State.pwd(pw));
		st.useCode(phone);
		return Res.status(204);
	}

	static Res sendCode(Req r, boolean mustExist) {
		State st = State.get();
		String phone = r.p("phone");
		if (empty(phone)) return flag(1, "手机号为空");
		boolean taken = st.phoneTaken(phone);
		if (taken != mustExist) return flag(1, taken ? "手机已注册" : "手机未注册");
		st.sendCode(phone);
		return flag(0, "验证码已发送");
	}

	static Res verifyCode(Req r) {
		State st = State.get();
		if (!st.codeOk(r.p("phone"), r.p("verify_code"))) return flag(1, "验证码错误");
		st.verified.add(r.p("phone"));
		return flag(0, "验证成功");
	}

	static Res registerPhone(Req r) {
		State st = State.get();
		String phone = r.p("phone");
		if (empty(phone) || st.phoneTaken(phone)) return flag(1, "手机已注册");
		if (!st.verified.contains(phone) || empty(r.p("password"))) return flag(1, "请先验证手机");
		st.newStudent("jalrodex", phone, phone, r.p("password"), null, null, "1");
		st.useCode(phone);
		return flag(0, "注册成功");
	}

	static Res resetPassword(Req r) {
		State st = State.get();
		String phone = r.p("phone");
		JSONObject a = account(phone);
		if (a == null) return flag(1, "手机未注册");
		if (!st.verified.contains(phone) || empty(r.p("password"))) return flag(1, "请先验证手机");
		a.put("password", State.pwd(r.p("password")));
		st.useCode(phone);
		return flag(0, "重置密码成功");
	}

	static Res bindPhone(Req r) {
		State st = State.get();
		JSONObject u = r.p("id") == null ? null : st.students.get(r.p("id"));
		String phone = r.p("phone");
		if (u == null) return flag(1, "用户不存在");
		if (empty(phone) || !st.verified.contains(phone) && !st.codeOk(phone, r.p("verify_code"))) return flag(1, "验证码错误");
		JSONObject owner = account(phone);
		if (owner != null && owner != u) return flag(1, "手机已被绑定");
		u.put("phone", phone);
		u.put("bind_status", "1");
		st.useCode(phone);
		return Res.json(obj("code", 0, "tip", "绑定成功", "mobile_user", mobileUser(u)));
	}

	static Res nickname(Req r) {
		State st = State.get();
		JSONObject u = r.p("id") == null ? null : st.students.get(r.p("id"));
		String name = r.p("username");
		if (u == null) return flag(1, "用户不存在");
		if (empty(name)) return flag(1, "昵称不能为空");
		for (JSONObject o : st.students.values()) if (o != u && name.equals(o.getString("username"))) return flag(1, "昵称已被使用");
		u.put("username", name);
		return flag(0, "昵称修改成功");
	}

	static Res avatar(Req r) {
		JSONObject u = r.p("id") == null ? null : State.get().students.get(r.p("id"));
		if (u == null) return flag(1, "用户不存在");
		if (empty(r.p("avatar"))) return flag(1, "头像地址为空");
		u.put("avatar", r.p("avatar"));
		return flag(0, "头像修改成功");
	}

	static Res trainee(Req r) {
		State st = State.get();
		JSONObject u = r.p("user_id") == null ? null : st.students.get(r.p("user_id"));
		String number = r.p("verify_code");
		if (u == null) return flag(1, "用户不存在");
		JSONObject t = null;
		for (Object o : st.seed.getJSONArray("trainees")) if (((JSONObject) o).getString("number").equals(number)) t = (JSONObject) o;
		if (t == null) return flag(1, "学员号不存在");
		for (JSONObject o : st.students.values()) if (o != u && number.equals(o.getString("trainee_number"))) return flag(1, "学员号已被使用");
		u.put("role", "2");
		u.put("trainee_number", number);
		u.put("teacher_id", t.getString("teacher_id"));
		return flag(0, "验证成功");
	}

	static Res feedback(Req r) {
		if (empty(r.p("content"))) return Res.json(obj("return", "0"));
		State.get().feedbacks.add(obj("app_number", r.p("app_number"), "content", r.p("content"), "contact", r.p("contact"), "time", State.now()));
		return Res.json(obj("return", "1"));
	}

	static Res apps(Req r) {
		JSONArray data = new JSONArray();
		for (Object o : State.get().seed.getJSONArray("apps")) if (!((JSONObject) o).getString("app_number").equals(r.p("app_number"))) data.add(o);
		return Res.json(obj("total", data.size(), "data", data));
	}

	static Res weiboUser(Req r) {
		String uid = r.p("uid");
		// Only checks that a token and uid are present, then makes up the name and avatar from the
		// uid; Weibo's users/show checks the token and returns the real account's profile with
		// many more fields.
		if (empty(r.p("access_token")) || empty(uid)) return Res.json(400, obj("error", "auth failed", "error_code", 21301));
		return Res.json(obj("idstr", uid, "name", "微博用户" + uid.substring(Math.max(0, uid.length() - 4)),
				"avatar_large", "http://uploads.example/generated/weibo/" + uid + ".png"));
	}
}
