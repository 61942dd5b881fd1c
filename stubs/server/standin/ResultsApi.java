// Stands in for the backend's homework results, details, follow-ups, Me tab counts and messages endpoints.
package standin;

import static standin.AccountApi.empty;
import static standin.Server.obj;
import static standin.TeacherApi.find;
import static standin.TeacherApi.row;
import static standin.TeacherApi.str;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.Server.Req;
import standin.Server.Res;

class ResultsApi {
	static final int PAGE = 10;

	static void register(Server s) {
		s.on("/xmpg/v1/api/wait_marking_index", r -> list(r, h -> !marked(h)));
		s.on("/xmpg/v1/api/wait_marking_push", r -> list(r, h -> !marked(h)));
		s.on("/xmpg/v1/api/wait_evaluated_index", r -> list(r, h -> marked(h) && empty(h.getString("teacher_score"))));
		s.on("/xmpg/v1/api/wait_evaluated_push", r -> list(r, h -> marked(h) && empty(h.getString("teacher_score"))));
		s.on("/xmpg/v1/api/all_homework", r -> list(r, h -> true));
		s.on("/xmpg/v1/api/all_homework_push", r -> list(r, h -> true));
		s.on("/home_works/student_mark_index.json", ResultsApi::markedList);
		s.on("/home_works/student_mark_push.json", ResultsApi::markedList);
		s.on("/home_works/evaluate_to_teacher", ResultsApi::evaluate);
		s.on("/xmpg/v1/api/homework_examine_create", ResultsApi::followUp);
		s.on("/mobile_users/my_count.json", ResultsApi::counts);
		s.on("/xmpg/v1/api/check_level", ResultsApi::level);
		s.on("/xmpg/v1/api/sign_in", ResultsApi::signIn);
		s.on("/v2/notification_centers", ResultsApi::messages);
		s.on("/xmpg/v2/home_works", r -> comments(r, true));
		s.on("/xmpg/v2/homework_comments", r -> comments(r, false));
		s.on("/xmpg/v2/home_works/*", ResultsApi::viewer);
	}

	/** Comment details opened from my comments ask with the commenter's id: the homework is answered as its owner sees it. */
	static Res viewer(Req r) {
		JSONObject h = find(r.rest);
		if (h == null || !State.get().students.containsKey(r.p("student_id"))) return null;
		r.params.put("student_id", str(h, "student_id"));
		return PushApi.homeWork(r);
	}

	static boolean marked(JSONObject h) {
		return !empty(h.getString("teacher_mark"));
	}

	static List<JSONObject> of(String studentId, Predicate<JSONObject> which) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject h : State.get().homework) if (str(h, "student_id").equals(studentId) && which.test(h)) out.add(h);
		out.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
		return out;
	}

	static String average(List<JSONObject> rows, String key) {
		float sum = 0;
		int n = 0;
		for (JSONObject h : rows) if (!empty(h.getString(key))) {
			sum += Float.parseFloat(h.getString(key));
			n++;
		}
		return n == 0 ? "0" : String.format("%.1f", sum / n);
	}

	static JSONObject page(List<JSONObject> rows, String localMin) {
		JSONArray data = new JSONArray();
		for (JSONObject h : rows) if (data.size() < PAGE && (empty(localMin) || h.getLongValue("id") < Long.parseLong(localMin))) data.add(row(h));
		String min = data.isEmpty() ? (localMin == null ? "" : localMin) : ((JSONObject) data.get(data.size() - 1)).getString("id");
		return obj("count", data.size(), "data", data, "local_min", min);
	}

	static Res list(Req r, Predicate<JSONObject> which) {
		return Res.json(page(of(r.p("student_id"), which), "null".equals(r.p("local_min")) ? null : r.p("local_min")));
	}

	static Res markedList(Req r) {
		JSONObject u = State.get().students.get(r.p("student_id"));
		if (u == null) return Res.json(404, obj("error", "student not found"));
		List<JSONObject> all = of(u.getString("id"), h -> true), done = of(u.getString("id"), ResultsApi::marked);
		JSONObject o = page(done, "null".equals(r.p("local_min")) ? null : r.p("local_min"));
		o.put("total_count", String.valueOf(all.size()));
		o.put("mark_count", String.valueOf(done.size()));
		o.put("mark_average", average(done, "student_score"));
		o.put("student_name", str(u, "username"));
		o.put("student_avatar", str(u, "avatar"));
		o.put("student_role", str(u, "role"));
		return Res.json(o);
	}

	static Res text(int code, String text) {
		return Res.json(obj("code", code, "text", text));
	}

	static Res evaluate(Req r) {
		JSONObject h = find(r.p("id"));
		String score = r.p("teacher_score");
		if (h == null || !marked(h)) return text(1, "作业未批改");
		if (!empty(h.getString("teacher_score"))) return text(1, "已经评价过了");
		if (score == null || !score.matches("\\d(\\.\\d+)?") || Float.parseFloat(score) > 5) return text(1, "评分应在0到5之间");
		h.put("teacher_score", score);
		TeacherApi.notify("2", str(h, "teacher_id"), h, "5", "学生评价了你的批改", str(State.get().students.get(h.getString("student_id")), "username") + "给了你" + score + "星");
		return text(0, "评价成功");
	}

	static Res followUp(Req r) {
		State st = State.get();
		JSONObject h = find(r.p("homework_id"));
		String origin = r.p("origin");
		if (h == null || !marked(h) || empty(r.p("audio"))) return text(0, "作业未批改");
		JSONArray ex = h.getJSONArray("examine");
		if (ex == null) h.put("examine", ex = new JSONArray());
		int asked = 0, answered = 0;
		for (Object e : ex) if ("1".equals(((JSONObject) e).getString("origin"))) asked++; else answered++;
		boolean student = "1".equals(origin) && str(h, "student_id").equals(r.p("student_id"));
		boolean teacher = "2".equals(origin) && str(h, "teacher_id").equals(r.p("teacher_id"));
		if (student && asked >= 2) return text(0, "已经追问了两次");
		if (!student && !(teacher && answered < asked)) return text(0, "不能追问或回答");
		String now = State.now();
		JSONObject e = obj("id", st.newId(), "homework_id", str(h, "id"), "student_id", str(h, "student_id"), "audio", r.p("audio"),
				"audio_length", r.p("audio_length"), "created_at", now, "origin", origin, "teacher_id", str(h, "teacher_id"), "updated_at", now);
		ex.add(e);
		st.followUps.add(e);
		if (student) TeacherApi.notify("2", str(h, "teacher_id"), h, "5", "学生追问了", str(st.students.get(h.getString("student_id")), "username") + "追问了你的批改");
		else TeacherApi.notify("1", str(h, "student_id"), h, "2", "老师回答了追问", str(st.teachers.get(h.getString("teacher_id")), "teacher_name") + "回答了你的追问");
		return Res.json(obj("code", 1, "text", "提交成功", "add_time", now));
	}

	static Res counts(Req r) {
		String id = r.p("student_id");
		List<JSONObject> done = of(id, ResultsApi::marked);
		return Res.json(obj("student_count", of(id, h -> true).size(), "my_unmark_count", of(id, h -> !marked(h)).size(), "my_mark_count", done.size(),
				"my_unscore_count", of(id, h -> marked(h) && empty(h.getString("teacher_score"))).size(), "student_average", average(done, "student_score")));
	}

	static int likes(String studentId) {
		int n = 0;
		for (JSONObject l : State.get().likes) {
			JSONObject h = find(l.getString("homework_id"));
			if (h != null && str(h, "student_id").equals(studentId)) n++;
		}
		return n;
	}

	static Res level(Req r) {
		JSONObject u = State.get().students.get(r.p("student_id"));
		if (u == null) return Res.json(404, obj("error", "student not found"));
		int level = u.getIntValue("level");
		return Res.json(obj("user_level", level, "user_point", u.getIntValue("point"), "next_point", level * 100, "zhan_count", likes(u.getString("id"))));
	}

	static Res signIn(Req r) {
		State st = State.get();
		JSONObject u = r.p("id") == null ? null : st.students.get(r.p("id"));
		if (u == null) return Res.json(404, obj("error", "用户不存在"));
		String day = State.now().substring(0, 10);
		for (JSONObject s : st.signIns) if (u.getString("id").equals(s.getString("user_id")) && day.equals(s.getString("day")))
			return Res.json(422, obj("error", "今天已签到"));
		st.signIns.add(obj("user_id", u.getString("id"), "day", day, "time", State.now()));
		u.put("point", u.getIntValue("point") + 5);
		u.put("stone", u.getIntValue("stone") + 50);
		u.put("level", 1 + u.getIntValue("point") / 100);
		return Res.json(obj("level", u.getIntValue("level"), "point", u.getIntValue("point"), "stone", u.getIntValue("stone")));
	}

	static Res messages(Req r) {
		String id = r.p("student_id");
		JSONArray list = new JSONArray();
		for (JSONObject n : State.get().notifications) if ("1".equals(n.getString("role")) && str(n, "user_id").equals(id)) list.add(0, n);
		return Res.json(obj("notification_centers", list));
	}

	static Res comments(Req r, boolean sent) {
		State st = State.get();
		String id = r.p("user_id");
		if (empty(id)) return Res.json(422, obj("error", "user_id is required"));
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject c : st.comments) {
			JSONObject h = find(c.getString("homework_id"));
			if (sent ? id.equals(c.getString("student_id")) : h != null && id.equals(h.getString("student_id")) && !id.equals(c.getString("student_id"))) mine.add(0, c);
		}
		int page = r.p("page") == null ? 1 : Integer.parseInt(r.p("page"));
		JSONArray out = new JSONArray();
		for (JSONObject c : mine.subList(Math.min(mine.size(), (page - 1) * PAGE), Math.min(mine.size(), page * PAGE))) {
			int zan = 0;
			for (JSONObject l : st.likes) if (str(c, "id").equals(l.getString("homework_comment_id"))) zan++;
			JSONObject u = st.students.get(c.getString("student_id"));
			out.add(obj("id", c.getIntValue("id"), "content", c.getString("content"), "audio", c.getString("audio"), "audio_length", str(c, "audio_length"),
					"created_at", str(c, "created_at"), "zhan_count", zan, "homework_id", c.getIntValue("homework_id"),
					"mobile_user", u == null ? null : AccountApi.mobileUser(u)));
		}
		return Res.json(obj(sent ? "home_works" : "homework_comments", out));
	}
}
