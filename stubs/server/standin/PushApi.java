// Stands in for the backend's one-homework endpoint as a student's push-opened details screen asks it (the teacher form is TeacherApi's).
package standin;

import static standin.AccountApi.empty;
import static standin.Server.obj;
import static standin.TeacherApi.str;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.Server.Req;
import standin.Server.Res;

class PushApi {
	static void register(Server s) {
		s.on("/xmpg/v2/home_works/*", PushApi::homeWork);
	}

	static Res homeWork(Req r) {
		String sid = r.p("student_id");
		if (empty(sid)) return null;
		State st = State.get();
		JSONObject h = TeacherApi.find(r.rest), u = st.students.get(sid), t = h == null ? null : st.teachers.get(h.getString("teacher_id"));
		if (h == null || u == null || !sid.equals(h.getString("student_id"))) return Res.json(404, obj("error", "home_work not found"));
		String id = h.getString("id");
		JSONObject w = obj("id", id, "created_at", SquareApi.iso(h.getString("add_time")));
		for (String k : new String[] { "student_answer", "teacher_mark", "large_image", "thumbnails", "homework_type", "answer_length", "student_score",
				"mark_time", "teacher_score", "mark_length" }) w.put(k, str(h, k));
		JSONArray zan = new JSONArray(), examines = new JSONArray();
		for (JSONObject l : st.likes) if (id.equals(l.getString("homework_id"))) zan.add(obj("id", str(l, "id"), "homework_id", id, "student_id", str(l, "student_id")));
		int comments = 0;
		for (JSONObject c : st.comments) if (id.equals(c.getString("homework_id"))) comments++;
		JSONArray examine = h.getJSONArray("examine");
		if (examine != null) for (Object o : examine) {
			JSONObject x = (JSONObject) o;
			examines.add(obj("id", String.valueOf(examines.size() + 1), "homework_id", id, "student_id", sid, "audio", str(x, "audio"),
					"audio_length", str(x, "audio_length"), "created_at", str(x, "created_at"), "origin", str(x, "origin"),
					"teacher_id", str(h, "teacher_id"), "updated_at", str(x, "created_at")));
		}
		w.put("zhan_count", zan.size());
		w.put("homework_comment_count", comments);
		w.put("mobile_user", AccountApi.mobileUser(u));
		w.put("brain_dump", obj("id", str(h, "library_id"), "content", str(h, "content"), "title", str(h, "title"), "article", str(h, "article"), "audio", str(h, "audio")));
		if (t != null) w.put("teacher", obj("id", t.getString("id"), "teacher_avatar", t.getString("teacher_avatar"), "correct_count", TeacherApi.corrected(t.getString("id")),
				"high_opinion", TeacherApi.opinion(t.getString("id")), "teacher_name", t.getString("teacher_name"), "phone", t.getString("phone"),
				"teacher_post", "", "profile", t.getString("profile"), "subject", t.getString("subject")));
		w.put("zhan_homeworks", zan);
		w.put("homework_examines", examines);
		return Res.json(obj("home_work", w));
	}
}
