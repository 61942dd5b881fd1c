// Stands in for the backend's database and OSS bucket: accounts, sessions, SMS codes, homework and the rest, seeded from stubs/server/seed.json.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class State {
	static final String SEED = "stubs/server/seed.json";
	private static State current;

	public static synchronized State get() {
		if (current == null) current = new State();
		return current;
	}

	public static synchronized void reset() {
		current = new State();
	}

	public final JSONObject seed;
	public final Map<String, JSONObject> students = new LinkedHashMap<>(), teachers = new LinkedHashMap<>();
	public final Map<String, String> sessions = new HashMap<>(), smsCodes = new HashMap<>();
	public final Set<String> verified = new HashSet<>();
	public final List<JSONObject> homework = new ArrayList<>(), marks = new ArrayList<>(), comments = new ArrayList<>(),
			likes = new ArrayList<>(), followUps = new ArrayList<>(), notifications = new ArrayList<>(),
			signIns = new ArrayList<>(), installs = new ArrayList<>(), activeUsers = new ArrayList<>(),
			feedbacks = new ArrayList<>(), assignments = new ArrayList<>(), reports = new ArrayList<>();
	public final Map<String, byte[]> objects = new HashMap<>();
	private final Set<String> buckets = new HashSet<>(), seedFiles = new HashSet<>();
	private final Random random = new Random();
	private int nextId = 1000;

	State() {
		try {
			seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8), Feature.OrderedField);
		} catch (Exception e) {
			throw new IllegalStateException("standin: cannot read " + SEED, e);
		}
		for (Object o : JSON.parseArray(seed.getJSONArray("teachers").toJSONString())) {
			JSONObject t = (JSONObject) o;
			t.put("password", md5(t.getString("password")));
			teachers.put(t.getString("id"), t);
		}
		Matcher m = Pattern.compile("https?://[A-Za-z0-9.-]+(/[^\"\\s]+\\.[a-z0-9]+)\"").matcher(seed.toJSONString());
		while (m.find()) seedFiles.add(m.group(1));
	}

	public synchronized String newId() {
		return String.valueOf(++nextId);
	}

	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	synchronized String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("standin: SMS code for " + phone + " is " + code);
		return code;
	}

	synchronized boolean codeOk(String phone, String code) {
		return phone != null && code != null && code.equals(smsCodes.get(phone));
	}

	synchronized void useCode(String phone) {
		smsCodes.remove(phone);
		verified.remove(phone);
	}

	public JSONObject studentByPhone(String phone) {
		for (JSONObject s : students.values()) if (phone != null && phone.equals(s.getString("phone"))) return s;
		return null;
	}

	public JSONObject teacherByPhone(String phone) {
		for (JSONObject t : teachers.values()) if (phone != null && phone.equals(t.getString("phone"))) return t;
		return null;
	}

	JSONObject studentByOpenid(String origin, String openid) {
		for (JSONObject s : students.values())
			if (openid != null && openid.equals(s.getString("openid")) && origin.equals(s.getString("login_origin"))) return s;
		return null;
	}

	boolean phoneTaken(String phone) {
		return studentByPhone(phone) != null || teacherByPhone(phone) != null;
	}

	JSONObject newStudent(String origin, String openid, String phone, String password, String username, String avatar, String bind) {
		JSONObject s = new JSONObject(true);
		s.put("id", newId());
		s.put("login_origin", origin);
		s.put("openid", openid);
		s.put("phone", phone);
		s.put("password", password == null ? null : pwd(password));
		s.put("username", username == null || username.isEmpty() ? "匿名" : username);
		s.put("avatar", avatar);
		s.putAll(seed.getJSONObject("student_defaults"));
		s.put("bind_status", bind);
		s.put("created_at", now());
		students.put(s.getString("id"), s);
		return s;
	}

	public static String pwd(String p) {
		return p.matches("[0-9a-fA-F]{32}") ? p.toLowerCase() : md5(p);
	}

	public static String md5(String s) {
		return md5hex(s.getBytes(StandardCharsets.UTF_8));
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	synchronized Server.Res putObject(String path, byte[] body) {
		objects.put(path, body);
		if (path.indexOf('/', 1) > 0) buckets.add(path.substring(1, path.indexOf('/', 1)));
		// A stored object is answered with a JSON body naming its key, next to the quoted
		// upper-case MD5 ETag, unlike OSS PutObject, which sends the ETag with an empty body.
		return Server.Res.json(Server.obj("key", path)).header("ETag", "\"" + md5hex(body).toUpperCase() + "\"");
	}

	synchronized String storeUpload(String filename, byte[] data) {
		String path = "/files/" + newId() + "/" + filename;
		objects.put(path, data);
		return "http://uploads.example" + path;
	}

	public synchronized byte[] object(String path) {
		byte[] b = objects.get(path);
		for (String bucket : buckets) if (b == null) b = objects.get("/" + bucket + path);
		if (b == null && (seedFiles.contains(path) || path.startsWith("/generated/"))) objects.put(path, b = generate(path));
		return b;
	}

	static String ext(String path) {
		int i = path.lastIndexOf('.');
		return i < 0 ? "" : path.substring(i + 1).toLowerCase();
	}

	static String type(String path) {
		switch (ext(path)) {
		case "png": return "image/png";
		case "jpg": case "jpeg": return "image/jpeg";
		case "gif": return "image/gif";
		case "mp3": return "audio/mpeg";
		case "amr": return "audio/amr";
		case "txt": return "text/plain; charset=utf-8";
		case "html": return "text/html; charset=utf-8";
		case "json": return "application/json; charset=utf-8";
		case "apk": return "application/vnd.android.package-archive";
		default: return "application/octet-stream";
		}
	}

	static byte[] generate(String path) {
		switch (ext(path)) {
		case "png": case "jpg": case "jpeg": case "gif": return png(0x404040 | (path.hashCode() & 0xbfbfbf));
		case "mp3": case "amr": return mp3();
		default: return ("standin file " + path + "\n").getBytes(StandardCharsets.UTF_8);
		}
	}

	static byte[] png(int rgb) {
		int n = 48;
		byte[] raw = new byte[n * (1 + 3 * n)];
		for (int y = 0, i = 0; y < n; y++) {
			raw[i++] = 0;
			for (int x = 0; x < n; x++, i += 3) {
				raw[i] = (byte) (rgb >> 16);
				raw[i + 1] = (byte) (rgb >> 8);
				raw[i + 2] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] z = new byte[raw.length + 64];
		int len = d.deflate(z);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", java.util.Arrays.copyOf(z, len));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	static byte[] mp3() {
		byte[] b = new byte[417 * 40];
		for (int i = 0; i < b.length; i += 417) {
			b[i] = (byte) 0xFF;
			b[i + 1] = (byte) 0xFB;
			b[i + 2] = (byte) 0x90;
			b[i + 3] = (byte) 0xC4;
		}
		return b;
	}

	static String md5hex(byte[] b) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
