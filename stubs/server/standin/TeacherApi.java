// Stands in for the backend's teacher side: grabbing, grading, assigning and teacher messages endpoints.
package standin;

import static standin.AccountApi.empty;
import static standin.AccountApi.flag;
import static standin.Server.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.Server.Req;
import standin.Server.Res;

class TeacherApi {
	static final long HOLD = 30 * 60 * 1000L;
	static final String[] ROW = { "id", "student_id", "teacher_id", "title", "content", "homework_type", "homework_status", "library_id",
			"student_answer", "answer_length", "add_time", "audio", "article", "large_image", "thumbnails", "teacher_mark", "mark_length",
			"mark_time", "teacher_score", "student_score" };

	static void register(Server s) {
		s.on("/teachers/*", TeacherApi::teacher);
		s.on("/xmpg/v1/api/not_mark_count", TeacherApi::count);
		s.on("/xmpg/v1/api/grab_one", TeacherApi::grab);
		s.on("/xmpg/v1/api/teacher_unmark_index", r -> unmarked(r, null));
		s.on("/xmpg/v1/api/teacher_unmark_push", r -> unmarked(r, r.p("local_min")));
		s.on("/home_works/mark_not_teacher", r -> mark(r, false));
		s.on("/home_works/mark_has_teacher", r -> mark(r, true));
		s.on("/home_works/cancel_not_teacher", TeacherApi::cancel);
		s.on("/home_works/has_teacher.json", r -> marked(r, null));
		s.on("/home_works/has_teacher_push.json", r -> marked(r, r.p("local_min")));
		s.on("/teachers/change_password", TeacherApi::password);
		s.on("/teachers/teacher_trainee.json", TeacherApi::trainees);
		s.on("/xmpg/v1/api/arrange_works", TeacherApi::arrange);
		s.on("/xmpg/v2/notification_centers", TeacherApi::messages);
		s.on("/xmpg/v2/home_works/*", TeacherApi::homeWork);
	}

	static String str(JSONObject o, String k) {
		String v = o == null ? null : o.getString(k);
		return v == null ? "" : v;
	}

	static String p(Req r, String k) {
		return r.p(k) == null ? "" : r.p(k);
	}

	static JSONObject find(String id) {
		for (JSONObject h : State.get().homework) if (str(h, "id").equals(id)) return h;
		return null;
	}

	static boolean open(JSONObject h) {
		return empty(h.getString("teacher_mark"));
	}

	static boolean pool(JSONObject h) {
		return empty(h.getString("teacher_id")) || "0".equals(h.getString("teacher_id"));
	}

	static boolean heldBy(JSONObject h, String tid) {
		return str(h, "grab_teacher_id").equals(tid) && System.currentTimeMillis() - h.getLongValue("grab_at") < HOLD;
	}

	static boolean grabbable(JSONObject h, JSONObject t) {
		boolean free = empty(h.getString("grab_teacher_id")) || heldBy(h, t.getString("id"))
				|| System.currentTimeMillis() - h.getLongValue("grab_at") >= HOLD;
		return open(h) && pool(h) && free && "6".equals(h.getString("homework_type")) == "2".equals(t.getString("subject"));
	}

	static boolean mine(JSONObject h, String tid) {
		return open(h) && str(h, "teacher_id").equals(tid);
	}

	static int corrected(String tid) {
		int n = 0;
		for (JSONObject h : State.get().homework) if (!open(h) && str(h, "teacher_id").equals(tid)) n++;
		return n;
	}

	static String opinion(String tid) {
		float sum = 0;
		int n = 0;
		for (JSONObject h : State.get().homework) if (str(h, "teacher_id").equals(tid) && !empty(h.getString("teacher_score"))) {
			sum += Float.parseFloat(h.getString("teacher_score"));
			n++;
		}
		return n == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sum / n);
	}

	static JSONObject row(JSONObject h) {
		State st = State.get();
		JSONObject u = st.students.get(h.getString("student_id")), t = st.teachers.get(h.getString("teacher_id")), o = new JSONObject(true);
		for (String k : ROW) o.put(k, str(h, k));
		o.put("student_name", str(u, "username"));
		o.put("student_avatar", str(u, "avatar"));
		o.put("student_role", u == null ? "1" : str(u, "role"));
		o.put("teacher_name", str(t, "teacher_name"));
		o.put("teacher_avatar", str(t, "teacher_avatar"));
		o.put("teacher_count", t == null ? "0" : String.valueOf(corrected(t.getString("id"))));
		o.put("teacher_profile", str(t, "profile"));
		o.put("teacher_average", t == null ? "0" : opinion(t.getString("id")));
		JSONArray ex = new JSONArray();
		JSONArray examine = h.getJSONArray("examine");
		if (examine != null) for (Object e : examine)
			ex.add(obj("audio_length", str((JSONObject) e, "audio_length"), "audio", str((JSONObject) e, "audio"),
					"created_at", str((JSONObject) e, "created_at"), "origin", str((JSONObject) e, "origin")));
		o.put("examine", ex);
		return o;
	}

	static Res page(List<JSONObject> all, String localMin) {
		all.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
		JSONArray data = new JSONArray();
		for (JSONObject h : all) if (data.size() < ResultsApi.PAGE && (empty(localMin) || h.getLongValue("id") < Long.parseLong(localMin))) data.add(row(h));
		String min = data.isEmpty() ? (localMin == null ? "" : localMin) : ((JSONObject) data.get(data.size() - 1)).getString("id");
		return Res.json(obj("count", data.size(), "data", data, "local_min", min));
	}

	static void notify(String role, String userId, JSONObject h, String type, String title, String alert) {
		State st = State.get();
		st.notifications.add(obj("id", st.newId(), "user_id", userId, "role", role, "student_id", str(h, "student_id"), "content_type", type,
				"alert", alert, "title", title, "created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()),
				"content", obj("homework_id", str(h, "id"), "notification_type", type, "homework_type", str(h, "homework_type")).toJSONString()));
	}

	static Res text(int code, String text) {
		return Res.json(obj("code", code, "text", text));
	}

	static Res teacher(Req r) {
		JSONObject t = State.get().teachers.get(r.rest.replace(".json", ""));
		if (t == null) return Res.json(404, obj("error", "teacher not found"));
		return Res.json(obj("id", t.getString("id"), "teacher_name", t.getString("teacher_name"), "phone", t.getString("phone"),
				"teacher_avatar", t.getString("teacher_avatar"), "profile", t.getString("profile"), "subject", t.getString("subject"),
				"correct_count", corrected(t.getString("id")), "high_opinion", opinion(t.getString("id"))));
	}

	static Res count(Req r) {
		JSONObject t = State.get().teachers.get(r.p("teacher_id"));
		int n = 0;
		if (t != null) for (JSONObject h : State.get().homework) if (grabbable(h, t) || mine(h, t.getString("id"))) n++;
		return Res.json(obj("count", n));
	}

	static Res grab(Req r) {
		State st = State.get();
		JSONObject t = st.teachers.get(r.p("teacher_id")), got = null;
		if (t != null) for (JSONObject h : st.homework) if (grabbable(h, t) && (got == null || heldBy(h, t.getString("id")) && !heldBy(got, t.getString("id")))) got = h;
		if (got == null) return Res.json(obj("data", new JSONArray()));
		got.put("grab_teacher_id", t.getString("id"));
		got.put("grab_at", System.currentTimeMillis());
		return Res.json(obj("data", new JSONArray(List.of(row(got)))));
	}

	static Res unmarked(Req r, String localMin) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject h : State.get().homework) if (mine(h, p(r, "teacher_id"))) rows.add(h);
		return page(rows, localMin);
	}

	static Res marked(Req r, String localMin) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject h : State.get().homework) if (!open(h) && str(h, "teacher_id").equals(r.p("teacher_id"))) rows.add(h);
		return page(rows, localMin);
	}

	/** Marks a task: one addressed to this teacher (assigned), or one from the pool that this teacher holds (grabbed). */
	static Res mark(Req r, boolean assigned) {
		State st = State.get();
		String tid = r.p("teacher_id");
		JSONObject h = find(r.p("id")), t = st.teachers.get(tid);
		if (h == null || t == null) return text(1, "作业不存在");
		if (!open(h)) return text(1, "该作业已被批改");
		if (assigned ? !mine(h, tid) : !(pool(h) && heldBy(h, tid))) return text(1, "该作业不在你的任务中");
		int score = r.p("student_score") != null && r.p("student_score").matches("\\d{1,2}") ? Integer.parseInt(r.p("student_score")) : 0;
		if (score < 1 || score > 30) return text(1, "分数应在1到30之间");
		if (empty(r.p("teacher_mark"))) return text(1, "批改录音为空");
		String now = State.now();
		h.put("teacher_id", tid);
		h.put("teacher_mark", r.p("teacher_mark"));
		h.put("mark_length", r.p("mark_length"));
		h.put("mark_time", now);
		h.put("student_score", String.valueOf(score));
		h.put("homework_status", "1");
		h.remove("grab_teacher_id");
		h.remove("grab_at");
		notify("1", str(h, "student_id"), h, "1", "作业已批改", t.getString("teacher_name") + "批改了你的作业");
		return Res.json(obj("code", 0, "text", "批改成功", "mark_time", now));
	}

	static Res cancel(Req r) {
		JSONObject h = find(r.p("id"));
		if (h == null || !open(h) || empty(h.getString("grab_teacher_id"))) return text(1, "该作业不在抢任务中");
		h.remove("grab_teacher_id");
		h.remove("grab_at");
		return text(0, "已放弃批改");
	}

	static Res password(Req r) {
		JSONObject t = State.get().teacherByPhone(r.p("phone"));
		if (t == null) return flag(1, "用户不存在");
		if (empty(r.p("old_password")) || !State.pwd(r.p("old_password")).equals(t.getString("password"))) return flag(1, "原密码错误");
		if (empty(r.p("new_password"))) return flag(1, "新密码不能为空");
		t.put("password", State.pwd(r.p("new_password")));
		return flag(0, "密码修改成功");
	}

	static int undone(String tid, String sid) {
		int n = 0;
		for (JSONObject a : State.get().assignments) if (str(a, "teacher_id").equals(tid) && str(a, "student_id").equals(sid) && "1".equals(a.getString("homework_status"))) n++;
		return n;
	}

	static Res trainees(Req r) {
		String tid = p(r, "teacher_id");
		JSONArray data = new JSONArray();
		for (JSONObject u : State.get().students.values()) if (tid.equals(u.getString("teacher_id")))
			data.add(obj("student_id", u.getString("id"), "student_avatar", str(u, "avatar"), "student_name", str(u, "username"),
					"student_works", String.valueOf(undone(tid, u.getString("id")))));
		return Res.json(obj("count", data.size(), "data", data));
	}

	static JSONObject question(String id) {
		JSONObject seed = State.get().seed;
		for (Object b : seed.getJSONArray("tpo")) for (Object q : ((JSONObject) b).getJSONArray("tasks")) if (str((JSONObject) q, "id").equals(id))
			return obj("title", ((JSONObject) b).getString("tpo_title") + " " + ((JSONObject) q).getString("title"), "content", str((JSONObject) q, "content"),
					"audio", str((JSONObject) q, "audio"), "article", str((JSONObject) q, "article"));
		for (Object b : seed.getJSONArray("gmat")) for (Object q : ((JSONObject) b).getJSONArray("library")) if (str((JSONObject) q, "id").equals(id))
			return obj("title", ((JSONObject) q).getString("title"), "content", str((JSONObject) q, "content"), "audio", "", "article", "");
		for (Object b : seed.getJSONArray("jinghua")) for (Object q : ((JSONObject) b).getJSONArray("questions")) if (str((JSONObject) q, "id").equals(id))
			return obj("title", ((JSONObject) b).getString("categroy"), "content", str((JSONObject) q, "content"), "audio", "", "article", "");
		return null;
	}

	static Res arrange(Req r) {
		State st = State.get();
		String tid = p(r, "teacher_id");
		JSONObject t = st.teachers.get(tid), q = question(r.p("library_id"));
		if (t == null || q == null) return flag(1, "题目不存在");
		List<JSONObject> to = new ArrayList<>();
		for (String sid : p(r, "student").split(",")) {
			JSONObject u = st.students.get(sid.trim());
			if (u == null || !tid.equals(u.getString("teacher_id"))) return flag(1, "请选择你的学员");
			to.add(u);
		}
		for (JSONObject u : to) {
			JSONObject a = obj("id", st.newId(), "teacher_id", tid, "student_id", u.getString("id"), "library_id", r.p("library_id"),
					"homework_type", p(r, "homework_type"), "add_time", State.now(), "homework_status", "1");
			a.putAll(q);
			st.assignments.add(a);
			notify("1", u.getString("id"), a, "3", "老师布置了作业", t.getString("teacher_name") + "给你布置了作业");
		}
		return flag(0, "布置成功");
	}

	static Res messages(Req r) {
		String tid = r.p("teacher_id");
		if (empty(tid)) return Res.json(422, obj("error", "teacher_id is required"));
		JSONArray list = new JSONArray();
		for (JSONObject n : State.get().notifications) if ("2".equals(n.getString("role")) && tid.equals(n.getString("user_id"))) list.add(0, n);
		return Res.json(obj("notification_centers", list));
	}

	static Res homeWork(Req r) {
		if (empty(r.p("teacher_id"))) return null;
		State st = State.get();
		JSONObject h = find(r.rest), u = h == null ? null : st.students.get(h.getString("student_id")), t = h == null ? null : st.teachers.get(h.getString("teacher_id"));
		if (h == null || u == null) return Res.json(404, obj("error", "home_work not found"));
		JSONObject w = obj("id", h.getString("id"));
		for (String k : new String[] { "student_answer", "teacher_mark", "large_image", "thumbnails", "homework_type", "answer_length", "student_score",
				"mark_time", "teacher_score", "mark_length" }) w.put(k, str(h, k));
		w.put("created_at", str(h, "add_time"));
		int likes = 0, comments = 0;
		for (JSONObject l : st.likes) if (str(l, "homework_id").equals(h.getString("id"))) likes++;
		for (JSONObject c : st.comments) if (str(c, "homework_id").equals(h.getString("id"))) comments++;
		w.put("zhan_count", likes);
		w.put("homework_comment_count", comments);
		w.put("mobile_user", AccountApi.mobileUser(u));
		w.put("brain_dump", obj("id", str(h, "library_id"), "content", str(h, "content"), "title", str(h, "title"), "article", str(h, "article"), "audio", str(h, "audio")));
		if (t != null) w.put("teacher", obj("id", t.getString("id"), "teacher_avatar", t.getString("teacher_avatar"), "correct_count", corrected(t.getString("id")),
				"high_opinion", opinion(t.getString("id")), "teacher_name", t.getString("teacher_name"), "phone", t.getString("phone"), "teacher_post", "",
				"profile", t.getString("profile"), "subject", t.getString("subject")));
		JSONArray ex = new JSONArray();
		for (Object e : ((JSONArray) row(h).get("examine"))) {
			JSONObject x = (JSONObject) e;
			ex.add(obj("id", String.valueOf(ex.size() + 1), "homework_id", h.getString("id"), "student_id", str(h, "student_id"), "audio", x.getString("audio"),
					"audio_length", x.getString("audio_length"), "created_at", x.getString("created_at"), "origin", x.getString("origin"),
					"teacher_id", str(h, "teacher_id"), "updated_at", x.getString("created_at")));
		}
		w.put("homework_examines", ex);
		return Res.json(obj("home_work", w));
	}
}
