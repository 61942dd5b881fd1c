// Stands in for the backend's square, comments, likes, reports, prize activities and teacher rankings endpoints.
package standin;

import static standin.AccountApi.empty;
import static standin.Server.obj;
import static standin.TeacherApi.str;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;

import standin.Server.Req;
import standin.Server.Res;

class SquareApi {
	static final int PAGE = 10;

	static void register(Server s) {
		s.on("/xmpg/v2/home_works", SquareApi::square);
		s.on("/xmpg/v2/home_works/*", r -> r.rest.matches("\\d+/homework_comments") ? comments(r, r.rest.split("/")[0]) : null);
		s.on("/xmpg/v2/zhan_homeworks/*", r -> like(r, "homework_id", "zhan_homework"));
		s.on("/xmpg/v2/zhan_comments/*", r -> like(r, "homework_comment_id", "zhan_comment"));
		s.on("/xmpg/v2/reports", SquareApi::report);
		s.on("/prize_actives.json", SquareApi::prizes);
		s.on("/winnings", SquareApi::winnings);
		s.on("/xmpg/v1/api/speaking_praise_order", r -> ranking("1", true));
		s.on("/xmpg/v1/api/speaking_diligent_order", r -> ranking("1", false));
		s.on("/xmpg/v1/api/praise_order", r -> ranking("2", true));
		s.on("/xmpg/v1/api/diligent_order", r -> ranking("2", false));
		s.on("/xmpg/v1/api/locate_teacher_index", r -> TeacherApi.marked(r, null));
		s.on("/xmpg/v1/api/locate_teacher_push", r -> TeacherApi.marked(r, r.p("local_min")));
	}

	static String iso(String time) {
		return time == null ? null : time.replace(' ', 'T');
	}

	static int page(Req r) {
		return r.p("page") != null && r.p("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("page"))) : 1;
	}

	static <T> List<T> slice(List<T> all, int page) {
		return all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE));
	}

	static int count(List<JSONObject> list, String key, String value) {
		int n = 0;
		for (JSONObject o : list) if (str(o, key).equals(value)) n++;
		return n;
	}

	static JSONArray likesBy(String key, String id, String student) {
		JSONArray mine = new JSONArray();
		for (JSONObject l : State.get().likes) if (str(l, key).equals(id) && str(l, "student_id").equals(student))
			mine.add(obj("id", l.getString("id"), key, id, "student_id", student));
		return mine;
	}

	static Res square(Req r) {
		if (r.p("sort") == null) return null;
		State st = State.get();
		List<JSONObject> shared = new ArrayList<>();
		for (JSONObject h : st.homework) if ("1".equals(h.getString("share"))) shared.add(h);
		ToIntFunction<JSONObject> score = h -> str(h, "student_score").matches("\\d+") ? Integer.parseInt(str(h, "student_score")) : -1;
		ToIntFunction<JSONObject> hot = h -> count(st.comments, "homework_id", h.getString("id")) * 1000 + count(st.likes, "homework_id", h.getString("id"));
		Comparator<JSONObject> newest = Comparator.comparing((JSONObject h) -> str(h, "add_time")).thenComparingLong(h -> h.getLongValue("id")).reversed();
		if ("score".equals(r.p("sort"))) shared.sort(Comparator.comparingInt(score).reversed().thenComparing(newest));
		else if ("hot".equals(r.p("sort"))) shared.sort(Comparator.comparingInt(hot).reversed().thenComparing(newest));
		else shared.sort(newest);
		JSONArray rows = new JSONArray();
		for (JSONObject h : slice(shared, page(r))) rows.add(row(st, h, r.p("student_id")));
		return Res.json(obj("home_works", rows));
	}

	static JSONObject row(State st, JSONObject h, String viewer) {
		String id = h.getString("id");
		JSONObject u = st.students.get(h.getString("student_id")), o = obj("id", id, "created_at", iso(h.getString("add_time")));
		for (String k : new String[] { "student_answer", "teacher_mark", "large_image", "thumbnails", "homework_type", "answer_length", "student_score" })
			o.put(k, h.getString(k));
		o.put("zhan_count", count(st.likes, "homework_id", id));
		o.put("homework_comment_count", count(st.comments, "homework_id", id));
		o.put("mobile_user", u == null ? null : AccountApi.mobileUser(u));
		o.put("brain_dump", obj("id", h.getString("library_id"), "content", h.getString("content"), "title", h.getString("title"),
				"article", h.getString("article"), "audio", h.getString("audio")));
		o.put("zhan_homeworks", likesBy("homework_id", id, viewer));
		return o;
	}

	static Res comments(Req r, String id) {
		State st = State.get();
		JSONObject h = TeacherApi.find(id);
		if (h == null) return Res.json(404, obj("error", "home_work not found"));
		if ("POST".equals(r.method)) return comment(r, h);
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject c : st.comments) if (id.equals(c.getString("homework_id"))) all.add(c);
		JSONArray rows = new JSONArray();
		for (JSONObject c : slice(all, page(r))) {
			JSONObject u = st.students.get(c.getString("student_id"));
			rows.add(obj("id", c.getString("id"), "homework_id", id, "content", c.getString("content"), "audio", c.getString("audio"),
					"audio_length", c.getString("audio_length"), "created_at", iso(c.getString("created_at")),
					"zhan_count", count(st.likes, "homework_comment_id", c.getString("id")), "mobile_user", u == null ? null : AccountApi.mobileUser(u),
					"zhan_comments", likesBy("homework_comment_id", c.getString("id"), r.p("student_id"))));
		}
		return Res.json(obj("homework_comments", rows));
	}

	static Res comment(Req r, JSONObject h) {
		State st = State.get();
		JSONObject c = r.json().getJSONObject("homework_comment"), u = st.students.get(c.getString("student_id"));
		if (u == null || empty(c.getString("content")) && empty(c.getString("audio"))) return Res.json(422, obj("error", "student_id and content or audio are required"));
		st.comments.add(obj("id", st.newId(), "homework_id", h.getString("id"), "student_id", u.getString("id"), "comment_receiver", h.getString("student_id"),
				"content", c.getString("content"), "audio", c.getString("audio"), "audio_length", c.getString("audio_length"), "created_at", State.now()));
		if (!u.getString("id").equals(h.getString("student_id")))
			TeacherApi.notify("1", h.getString("student_id"), h, "6", "新评论", u.getString("username") + "评论了你的作业");
		return Res.status(204);
	}

	static Res like(Req r, String key, String wrap) {
		State st = State.get();
		if ("DELETE".equals(r.method)) return Res.status(st.likes.removeIf(l -> r.rest.equals(l.getString("id")) && l.containsKey(key)) ? 204 : 404);
		JSONObject in = r.json().getJSONObject(wrap);
		String target = str(in, key), sid = in.getString("student_id");
		boolean known = "homework_id".equals(key) ? TeacherApi.find(target) != null : count(st.comments, "id", target) > 0;
		if (!known || !st.students.containsKey(sid)) return Res.json(422, obj("error", key + " and student_id are required"));
		JSONObject l = obj("id", st.newId(), key, target, "student_id", sid);
		st.likes.add(l);
		return Res.json(201, obj(wrap, l));
	}

	static Res report(Req r) {
		State st = State.get();
		JSONObject in = r.json().getJSONObject("report");
		if (!str(in, "report_type").matches("[1-6]") || TeacherApi.find(in.getString("homework_id")) == null || empty(in.getString("user_id")))
			return Res.json(422, obj("error", "user_id, homework_id and report_type 1-6 are required"));
		st.reports.add(obj("user_id", in.getString("user_id"), "role", in.getString("role"), "report_type", in.getString("report_type"),
				"homework_id", in.getString("homework_id"), "created_at", State.now()));
		return Res.status(204);
	}

	static Res prizes(Req r) {
		JSONArray list = new JSONArray();
		for (Object p : State.get().seed.getJSONArray("prize_actives"))
			if (r.p("app_name") == null || r.p("app_name").equals(((JSONObject) p).getString("app_name"))) list.add(p);
		return Res.json(obj("prize_actives", list));
	}

	static Res winnings(Req r) {
		State st = State.get();
		JSONObject u = st.students.get(r.p("user_id")), active = null;
		for (Object p : st.seed.getJSONArray("prize_actives")) if (str((JSONObject) p, "id").equals(r.p("active_id"))) active = (JSONObject) p;
		if (u == null || active == null) return Res.json(404, obj("error", "user or active not found"));
		String html = "<html><head><meta charset=\"utf-8\"><title>" + active.getString("name") + "</title></head><body><h3>" + active.getString("name")
				+ "</h3><p>" + u.getString("username") + "，你现在有" + u.getIntValue("stone") + "个点石</p></body></html>";
		return Res.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static Res ranking(String subject, boolean praise) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject t : State.get().teachers.values()) if (subject.equals(t.getString("subject")))
			rows.add(obj("id", t.getString("id"), "teacher_avatar", t.getString("teacher_avatar"), "teacher_name", t.getString("teacher_name"),
					"profile", t.getString("profile"), "teacher_score", TeacherApi.opinion(t.getString("id")),
					"teacher_correct", String.valueOf(TeacherApi.corrected(t.getString("id")))));
		Comparator<JSONObject> byScore = Comparator.comparingDouble(t -> Double.parseDouble(t.getString("teacher_score")));
		Comparator<JSONObject> byCount = Comparator.comparingInt(t -> Integer.parseInt(t.getString("teacher_correct")));
		rows.sort((praise ? byScore.thenComparing(byCount) : byCount.thenComparing(byScore)).reversed());
		return Res.json(obj("count", rows.size(), "data", rows));
	}
}
