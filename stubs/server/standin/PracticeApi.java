// Stands in for the backend's question banks, practice and homework submission endpoints.
package standin;

import static standin.AccountApi.empty;
import static standin.Server.obj;
import static standin.TeacherApi.str;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.Server.Req;
import standin.Server.Res;

class PracticeApi {
	static final int STONES = 10;

	static void register(Server s) {
		s.on("/brain_dumps/tpo_index.json", PracticeApi::tpoSets);
		s.on("/xmpg/v1/api/tpo", PracticeApi::tpoTasks);
		s.on("/gmat_banks.json", PracticeApi::gmat);
		s.on("/brain_dumps/jinghua_index.json", PracticeApi::jinghua);
		s.on("/teachers.json", r -> teachers("1"));
		s.on("/xmpg/v1/api/write_teachers", r -> teachers("2"));
		s.on("/xmpg/v1/api/other_upload", PracticeApi::upload);
		s.on("/xmpg/v1/api/answer_arrange", PracticeApi::answer);
		s.on("/xmpg/v1/api/write_upload", PracticeApi::essay);
		s.on("/v1/api/teacher_arrange_index", PracticeApi::assigned);
	}

	static JSONArray bank(String name) {
		return State.get().seed.getJSONArray(name);
	}

	static Res tpoSets(Req r) {
		JSONArray data = new JSONArray();
		for (Object b : bank("tpo")) data.add(obj("tpo_title", ((JSONObject) b).getString("tpo_title")));
		return Res.json(obj("count", data.size(), "data", data));
	}

	static Res tpoTasks(Req r) {
		JSONArray tasks = new JSONArray();
		for (Object o : bank("tpo")) {
			JSONObject b = (JSONObject) o;
			if (b.getString("tpo_title").equals(r.p("title"))) for (Object q : b.getJSONArray("tasks")) {
				JSONObject t = (JSONObject) q;
				tasks.add(obj("id", t.getString("id"), "title", t.getString("title"), "tpo_title", b.getString("tpo_title"),
						"content", str(t, "content"), "article", str(t, "article"), "audio", str(t, "audio")));
			}
		}
		return Res.json(obj("braindumps", tasks));
	}

	static Res gmat(Req r) {
		JSONArray data = new JSONArray();
		for (Object o : bank("gmat")) {
			JSONObject b = (JSONObject) o;
			data.add(obj("gmat_title", b.getString("gmat_title"), "gmat_recommend", b.getString("gmat_recommend"), "library", b.getJSONArray("library")));
		}
		return Res.json(obj("count", data.size(), "data", data));
	}

	static Res jinghua(Req r) {
		JSONArray data = new JSONArray();
		for (Object o : bank("jinghua")) for (Object q : ((JSONObject) o).getJSONArray("questions"))
			data.add(obj("id", ((JSONObject) q).getString("id"), "content", ((JSONObject) q).getString("content"), "categroy", ((JSONObject) o).getString("categroy")));
		return Res.json(obj("data", data));
	}

	static Res teachers(String subject) {
		JSONArray data = new JSONArray();
		for (JSONObject t : State.get().teachers.values()) if (subject.equals(t.getString("subject")))
			data.add(obj("id", t.getString("id"), "correct_count", TeacherApi.corrected(t.getString("id")), "high_opinion", str(t, "high_opinion"),
					"profile", str(t, "profile"), "teacher_avatar", str(t, "teacher_avatar"), "teacher_name", t.getString("teacher_name")));
		return Res.json(obj("data", data));
	}

	static Res text(int code, String text) {
		return Res.json(obj("code", code, "text", text));
	}

	/** Non-VIP students need STONES to submit; spoken answers cost them. False when they have too few. */
	static boolean pay(JSONObject u, boolean charge) {
		if ("2".equals(u.getString("role"))) return true;
		if (u.getIntValue("stone") < STONES) return false;
		if (charge) u.put("stone", u.getIntValue("stone") - STONES);
		return true;
	}

	static String teacher(String id) {
		return empty(id) || "0".equals(id) ? "0" : State.get().teachers.containsKey(id) ? id : null;
	}

	static JSONObject homework(JSONObject u, String teacherId, String type, String share) {
		JSONObject h = obj("id", State.get().newId(), "student_id", u.getString("id"), "teacher_id", teacherId, "title", "", "content", "",
				"homework_type", type, "homework_status", "0", "student_answer", "", "answer_length", "", "add_time", State.now(), "audio", "",
				"article", "", "large_image", "", "thumbnails", "", "library_id", "", "share", "1".equals(share) ? "1" : "0");
		State.get().homework.add(h);
		if (!"0".equals(teacherId)) TeacherApi.notify("2", teacherId, h, "4", "学生提交了作业", u.getString("username") + "提交了作业");
		return h;
	}

	static Res submitted(JSONObject u, JSONObject h, String answer, String length) {
		h.put("student_answer", answer);
		h.put("answer_length", length);
		return Res.json(obj("code", 1, "text", "作业添加成功", "answer_length", length, "student_name", u.getString("username"),
				"student_avatar", str(u, "avatar"), "add_time", h.getString("add_time")));
	}

	static Res upload(Req r) {
		State st = State.get();
		JSONObject u = st.students.get(r.p("student_id")), q = TeacherApi.question(r.p("library_id"));
		String tid = teacher(r.p("teacher_id"));
		if (u == null) return text(0, "用户不存在");
		if (q == null) return text(0, "题目不存在");
		if (tid == null) return text(0, "老师不存在");
		if (empty(r.p("student_answer")) || empty(r.p("answer_length"))) return text(0, "录音为空");
		if (!pay(u, true)) return text(0, "钻石不足");
		JSONObject h = homework(u, tid, r.p("homework_type"), r.p("share"));
		h.putAll(q);
		h.put("library_id", r.p("library_id"));
		return submitted(u, h, r.p("student_answer"), r.p("answer_length"));
	}

	static Res answer(Req r) {
		State st = State.get();
		JSONObject a = null;
		for (JSONObject o : st.assignments) if (str(o, "id").equals(r.p("id"))) a = o;
		JSONObject u = a == null ? null : st.students.get(a.getString("student_id"));
		if (u == null) return text(0, "作业不存在");
		if (!"1".equals(a.getString("homework_status"))) return text(0, "作业已提交");
		if (empty(r.p("student_answer")) || empty(r.p("answer_length"))) return text(0, "录音为空");
		if (!pay(u, true)) return text(0, "钻石不足");
		JSONObject h = homework(u, a.getString("teacher_id"), a.getString("homework_type"), "0");
		for (String k : new String[] { "title", "content", "audio", "article", "library_id" }) h.put(k, str(a, k));
		h.put("arrange_id", a.getString("id"));
		a.put("homework_status", "0");
		return submitted(u, h, r.p("student_answer"), r.p("answer_length"));
	}

	static Res essay(Req r) {
		JSONObject u = State.get().students.get(r.p("student_id"));
		String tid = teacher(r.p("teacher_id"));
		if (u == null || tid == null || empty(r.p("large_image")) || empty(r.p("thumbnails"))) return text(1, "作业添加失败");
		if (!pay(u, false)) return text(1, "钻石不足");
		JSONObject h = homework(u, tid, r.p("homework_type"), r.p("share"));
		h.put("large_image", r.p("large_image"));
		h.put("thumbnails", r.p("thumbnails"));
		return text(0, "作业添加成功");
	}

	static Res assigned(Req r) {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject a : State.get().assignments) if (str(a, "student_id").equals(r.p("student_id"))) mine.add(0, a);
		JSONArray data = new JSONArray();
		int open = 0;
		for (JSONObject a : mine) {
			JSONObject row = obj("id", a.getString("id"), "library_id", str(a, "library_id"), "homework_type", str(a, "homework_type"),
					"homework_status", str(a, "homework_status"), "add_time", str(a, "add_time"));
			for (String k : new String[] { "title", "content", "audio", "article" }) row.put(k, str(a, k));
			data.add(row);
			if ("1".equals(a.getString("homework_status"))) open++;
		}
		return Res.json(obj("count", data.size(), "total_arrange", String.valueOf(open), "local_min", mine.isEmpty() ? "" : mine.get(mine.size() - 1).getString("id"), "data", data));
	}
}
