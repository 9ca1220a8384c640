/*
 * Stand-in for the app's HTTP backend (ThinkPHP-style paths /index.php/Home/<Controller>/<action>,
 * form posts, JSON replies), which can't be had here. JDK only; it keeps what it is sent in memory
 * and answers from that; the medicine catalogue is catalog.tsv beside this file, the guide poster poster.png.
 *
 * Run from the repo root:  java stubs/backend/backend/BackendStub.java [port]   (default port 8080)
 * It prints its base URL and every SMS code it delivers. Signatures are checked against the token in
 * system property backend.token (default: the app's WSInvoker.TOKEN). Tests start it in-process.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's form posts over HTTP on the loopback address from in-memory state. The
 * constructor loads the catalogue TSV and any poster.png beside it, and start binds a port. handle
 * merges query, urlencoded or multipart fields into parameters and uploads, then passes the path
 * after /Home/ to answer. answer returns 404 for unknown routes and refuses any request whose
 * signature is not the SHA-1 hex of nonce plus token. It then reads or changes the shared maps
 * under the instance lock, which smsCode and kept also take. Uploads are served back from /files/,
 * and replies are written as JSON.
 */
public class BackendStub {
	private static final String[] RECORD_TEXT = { "drug_res_name", "drug_res_start", "drug_res_end",
			"drug_res_way", "drug_res_reason", "drug_res_react" };
	private static final String[] RECORD_FILES = { "drug_res_photoa", "drug_res_photob", "drug_res_photoc",
			"drug_res_photod", "drug_res_voice" };
	private static final String[] PERSON_FIELDS = { "mem_file_role", "mem_file_sex", "mem_file_age" };

	private record Upload(String name, String type, byte[] data) {}

	private final String token = System.getProperty("backend.token", "YOUR_API_TOKEN");
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;
	private int seq = 1;

	// catalogue: crowd -> categories [id, name]; category id -> medicine names; medicine name -> fields
	private final Map<String, List<String[]>> categories = new HashMap<>();
	private final Map<String, List<String>> categoryDrugs = new HashMap<>();
	private final Map<String, Map<String, String>> drugs = new LinkedHashMap<>();

	private final Map<String, String> pending = new HashMap<>(), delivered = new HashMap<>();
	private final Map<String, Map<String, String>> users = new HashMap<>();
	private final Map<String, List<String>> collections = new HashMap<>();
	private final List<Map<String, String>> persons = new ArrayList<>(), records = new ArrayList<>();
	private final Map<String, List<Map<String, String>>> kept = Map.of("feedback", new ArrayList<>(),
			"keyfeedback", new ArrayList<>(), "searches", new ArrayList<>());
	private final Map<String, Upload> files = new HashMap<>();

	public BackendStub() {
		this(Path.of("stubs/backend/backend/catalog.tsv"));
	}

	public BackendStub(Path catalog) {
		try {
			for (String line : Files.readAllLines(catalog, StandardCharsets.UTF_8)) {
				if (line.isBlank() || line.startsWith("#"))
					continue;
				String[] c = line.split("\t");
				if (c[0].equals("cla")) { // cla crowd id name medicine,medicine,...
					categories.computeIfAbsent(c[1], k -> new ArrayList<>()).add(new String[] { c[2], c[3] });
					categoryDrugs.put(c[2], List.of(c[4].split(",")));
				} else if (c[0].equals("drug")) { // drug id name use amount effect prompt
					drugs.put(c[2], Map.of("drug_id", c[1], "drug_name", c[2], "drug_use", c[3],
							"drug_amount", c[4], "drug_effect", c[5], "drug_prompt", c[6]));
				}
			}
			for (List<String> names : categoryDrugs.values())
				for (String n : names)
					if (!drugs.containsKey(n))
						throw new IllegalStateException("catalog: no medicine line for " + n);
			Path poster = catalog.resolveSibling("poster.png");
			if (Files.exists(poster))
				files.put("0/poster.png", new Upload("poster.png", "image/png", Files.readAllBytes(poster)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		BackendStub stub = new BackendStub();
		System.out.println("Backend stand-in at " + stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}

	/** Binds 127.0.0.1 (port 0: a free one) and returns the base URL. */
	public String start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** The last SMS code delivered to that phone, or null. */
	public synchronized String smsCode(String telephone) {
		return delivered.get(telephone);
	}

	/** Copies of the rows kept for "feedback", "keyfeedback" or "searches". */
	public synchronized List<Map<String, String>> kept(String what) {
		List<Map<String, String>> copy = new ArrayList<>();
		for (Map<String, String> row : kept.getOrDefault(what, List.of()))
			copy.add(new LinkedHashMap<>(row));
		return copy;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			if (path.startsWith("/files/")) {
				Upload f = file(path.substring(7));
				byte[] data = f == null ? "not found".getBytes(StandardCharsets.UTF_8) : f.data();
				ex.getResponseHeaders().set("Content-Type", f == null ? "text/plain" : f.type());
				send(ex, f == null ? 404 : 200, data);
				return;
			}
			Map<String, String> p = new HashMap<>();
			Map<String, Upload> up = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data"))
				parseMultipart(body, type, p, up);
			else
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
			int home = path.indexOf("/Home/");
			Map<String, Object> reply = home < 0 ? null : answer(path.substring(home + 6), p, up, base);
			json(ex, reply == null ? 404 : 200, reply == null ? refuse("接口不存在") : reply);
		} catch (RuntimeException e) {
			e.printStackTrace();
			json(ex, 500, refuse("服务器错误"));
		}
	}

	private synchronized Upload file(String key) {
		return files.get(key);
	}

	private synchronized Map<String, Object> answer(String route, Map<String, String> p, Map<String, Upload> up,
			String base) {
		if (!known(route))
			return null;
		String nonce = p.get("nonce"), sig = p.get("signature");
		if (nonce == null || sig == null || !sha1(nonce + token).equalsIgnoreCase(sig))
			return refuse("签名错误");
		String tel = p.getOrDefault("telephone", "");
		switch (route) {
		case "Loginreg/message": {
			if (tel.isEmpty())
				return refuse("请输入手机号码");
			String code = String.format("%06d", random.nextInt(1000000));
			pending.put(tel, code);
			delivered.put(tel, code);
			System.out.println("SMS to " + tel + ": " + code);
			return message("1");
		}
		case "Loginreg/log_reg": {
			String code = pending.get(tel);
			if (code == null || !code.equals(p.get("rand")))
				return refuse("验证码错误");
			pending.remove(tel);
			users.computeIfAbsent(tel, k -> new LinkedHashMap<>(
					Map.of("role", "-", "sex", "0", "age", "-", "role_photo", "-")));
			return message("1");
		}
		case "Index/guidemap": {
			boolean has = files.containsKey("0/poster.png");
			Map<String, Object> r = message(has ? "1" : "0");
			r.put("gui_map_photo", has ? base + "/files/0/poster.png" : "");
			return r;
		}
		case "Index/druglist": {
			List<Map<String, String>> rows = new ArrayList<>();
			String type = p.getOrDefault("type", "");
			if (type.equals("2")) {
				for (String[] c : categories.getOrDefault(p.getOrDefault("classify", ""), List.of()))
					rows.add(row("drug_cla_name", c[1], "drug_cla_id", c[0]));
			} else if (type.equals("3")) {
				for (String n : categoryDrugs.getOrDefault(p.getOrDefault("genre", ""), List.of()))
					rows.add(pick(drugs.get(n), "drug_name", "drug_id"));
			} else
				return refuse("参数错误");
			return list(rows);
		}
		case "Search/drugsearch": {
			String key = p.getOrDefault("keywords", "");
			List<Map<String, String>> rows = new ArrayList<>();
			if (!key.isEmpty())
				for (Map<String, String> d : drugs.values())
					if (d.get("drug_name").contains(key))
						rows.add(pick(d, "drug_name", "drug_id"));
			return list(rows);
		}
		case "Search/drugdetail": {
			kept.get("searches").add(pick(p, "keywords", "province", "city", "district", "telephone"));
			String name = p.getOrDefault("drug_name", p.getOrDefault("keywords", ""));
			return message(drugs.containsKey(name) ? "1" : "0");
		}
		case "Myoperate/collectdrugdo": {
			Map<String, String> d = drugs.get(p.getOrDefault("drug_name", ""));
			if (d == null)
				return refuse("没有该药品");
			Map<String, Object> r = message("1");
			r.put("0", List.of(pick(d, "drug_use", "drug_amount", "drug_effect", "drug_prompt")));
			return r;
		}
		case "Myoperate/iscollectdrug":
			return message(collection(p).contains(p.getOrDefault("drug_name", "")) ? "1" : "0");
		case "Myoperate/addcollectdrug": {
			String name = p.getOrDefault("drug_name", "");
			List<String> c = collection(p);
			if ("1".equals(p.get("type"))) {
				if (!drugs.containsKey(name))
					return refuse("没有该药品");
				if (!c.contains(name))
					c.add(name);
			} else if ("2".equals(p.get("type")))
				c.remove(name);
			else
				return refuse("参数错误");
			return message("1");
		}
		case "Myoperate/collectdrug": {
			List<Map<String, String>> rows = new ArrayList<>();
			for (String n : collection(p))
				rows.add(row("drug_name", n));
			return list(rows);
		}
		case "Myoperate/feedback":
			kept.get("feedback").add(pick(p, "telephone", "content", "star"));
			return message("1");
		case "Index/keyfeelback":
			kept.get("keyfeedback").add(pick(p, "telephone", "keywords"));
			return message("1");
		case "Personinfo/personinfo": {
			Map<String, String> u = users.get(tel);
			Map<String, Object> r = message(u == null ? "0" : "1");
			r.putAll(u != null ? u : Map.of("role", "-", "sex", "0", "age", "-", "role_photo", "-"));
			return r;
		}
		case "Personinfo/personinfodo": {
			Map<String, String> u = users.get(tel);
			if (u == null)
				return refuse("请先登录");
			p.computeIfPresent("age", (k, v) -> v.replaceAll("\\D", ""));
			for (String k : new String[] { "role", "sex", "age" })
				if (!p.getOrDefault(k, "").isEmpty())
					u.put(k, p.get(k));
			if (up.containsKey("role_photo"))
				u.put("role_photo", store(up.get("role_photo"), base));
			return message("1");
		}
		case "Drugman/adddrugman": {
			p.computeIfPresent("mem_file_age", (k, v) -> v.replaceAll("\\D", ""));
			for (String k : PERSON_FIELDS)
				if (p.getOrDefault(k, "").isEmpty())
					return message("3");
			if (!users.containsKey(tel))
				return message("2");
			Map<String, String> m = pick(p, "telephone", "mem_file_role", "mem_file_sex", "mem_file_age");
			m.put("mem_file_id", String.valueOf(persons.size() + 1));
			m.put("mem_file_uptime", now());
			persons.add(m);
			return message("1");
		}
		case "Drugman/drugmanlist": {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> m : persons)
				if (m.get("telephone").equals(tel))
					rows.add(pick(m, "mem_file_id", "mem_file_role", "mem_file_sex", "mem_file_age",
							"mem_file_uptime"));
			return list(rows);
		}
		case "Drugman/savedrugman": {
			Map<String, String> m = find(persons, "mem_file_id", p.get("mem_file_id"), tel);
			if (m == null)
				return refuse("没有该用药人");
			p.computeIfPresent("mem_file_age", (k, v) -> v.replaceAll("\\D", ""));
			for (String k : PERSON_FIELDS)
				if (!p.getOrDefault(k, "").isEmpty())
					m.put(k, p.get(k));
			return message("1");
		}
		case "Drugman/adddrugrecord": {
			if (find(persons, "mem_file_id", p.get("mem_file_id"), tel) == null)
				return refuse("没有该用药人");
			Map<String, String> m = pick(p, "telephone", "mem_file_id");
			m.put("drug_res_id", String.valueOf(records.size() + 1));
			for (String k : RECORD_TEXT)
				m.put(k, p.getOrDefault(k, ""));
			for (String k : RECORD_FILES)
				m.put(k, up.containsKey(k) ? store(up.get(k), base) : "");
			m.put("drug_res_second", p.getOrDefault("drug_res_second", "0"));
			m.put("drug_res_uptime", now());
			records.add(m);
			return message("1");
		}
		case "Drugman/showdrugrecord": {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> m : records)
				if (m.get("telephone").equals(tel) && m.get("mem_file_id").equals(p.get("mem_file_id")))
					rows.add(pick(m, "drug_res_id", "mem_file_id", "drug_res_uptime"));
			return list(rows);
		}
		case "Drugman/drugrecordlist": {
			Map<String, String> m = find(records, "drug_res_id", p.get("drug_res_id"), tel);
			if (m == null)
				return refuse("没有该用药记录");
			Map<String, Object> r = message("1");
			r.putAll(m);
			r.remove("telephone");
			return r;
		}
		default: { // Drugman/savedrugrecord
			Map<String, String> m = find(records, "drug_res_id", p.get("drug_res_id"), tel);
			if (m == null)
				return refuse("没有该用药记录");
			for (String k : RECORD_TEXT)
				if (p.containsKey(k))
					m.put(k, p.get(k));
			if (p.containsKey("drug_res_second"))
				m.put("drug_res_second", p.get("drug_res_second"));
			for (String k : RECORD_FILES)
				if (up.containsKey(k))
					m.put(k, store(up.get(k), base));
			return message("1");
		}
		}
	}

	private static boolean known(String route) {
		return List.of("Loginreg/message", "Loginreg/log_reg", "Index/guidemap", "Index/druglist",
				"Index/keyfeelback", "Search/drugsearch", "Search/drugdetail", "Myoperate/collectdrugdo",
				"Myoperate/iscollectdrug", "Myoperate/addcollectdrug", "Myoperate/collectdrug", "Myoperate/feedback",
				"Personinfo/personinfo", "Personinfo/personinfodo", "Drugman/adddrugman", "Drugman/drugmanlist",
				"Drugman/savedrugman", "Drugman/adddrugrecord", "Drugman/showdrugrecord", "Drugman/drugrecordlist",
				"Drugman/savedrugrecord").contains(route);
	}

	private List<String> collection(Map<String, String> p) {
		return collections.computeIfAbsent(p.getOrDefault("telephone", "") + "\t" + p.getOrDefault("classify", ""),
				k -> new ArrayList<>());
	}

	private static Map<String, String> find(List<Map<String, String>> rows, String idKey, String id, String tel) {
		for (Map<String, String> m : rows)
			if (m.get(idKey).equals(id) && m.get("telephone").equals(tel))
				return m;
		return null;
	}

	private String store(Upload u, String base) {
		String name = u.name().replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
		if (name.isEmpty())
			name = "file";
		String type = u.type();
		if (type == null || type.isEmpty() || type.equals("application/octet-stream"))
			type = URLConnection.guessContentTypeFromName(name);
		String key = (seq++) + "/" + name;
		files.put(key, new Upload(name, type != null ? type : "application/octet-stream", u.data()));
		return base + "/files/" + key;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, String> pick(Map<String, String> from, String... keys) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String k : keys)
			m.put(k, from.getOrDefault(k, ""));
		return m;
	}

	private static Map<String, Object> message(String message) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("message", message);
		return r;
	}

	private static Map<String, Object> list(List<Map<String, String>> rows) {
		Map<String, Object> r = message(String.valueOf(rows.size()));
		r.put("0", rows);
		return r;
	}

	private static Map<String, Object> refuse(String why) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("success", false);
		r.put("resmsg", why);
		return r;
	}

	private static String sha1(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty())
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*([^;\\r\\n]+)");

	private static void parseMultipart(byte[] body, String contentType, Map<String, String> p, Map<String, Upload> up) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!b.find())
			return;
		byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length + 2, next = indexOf(body, delim, start);
			if (next < 0 || body[start - 2] == '-')
				break;
			int head = indexOf(body, gap, start);
			if (head >= 0 && head + 4 <= next - 2) {
				String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
				String disposition = headers.lines().filter(l -> l.toLowerCase().startsWith("content-disposition"))
						.findFirst().orElse("");
				Matcher n = NAME.matcher(disposition.substring(disposition.indexOf(':') + 1));
				if (n.find()) {
					byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
					Matcher f = FILENAME.matcher(disposition), t = TYPE.matcher(headers);
					if (f.find())
						up.put(n.group(1), new Upload(f.group(1), t.find() ? t.group(1).trim() : null, data));
					else
						p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static void json(HttpExchange ex, int status, Map<String, Object> reply) throws IOException {
		StringBuilder sb = new StringBuilder();
		write(sb, reply);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(ex, status, sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] data) throws IOException {
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static void write(StringBuilder sb, Object v) {
		if (v instanceof Map<?, ?> m) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : m.entrySet()) {
				sb.append(sep);
				write(sb, e.getKey().toString());
				sb.append(':');
				write(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (v instanceof List<?> l) {
			sb.append('[');
			for (int i = 0; i < l.size(); i++) {
				if (i > 0)
					sb.append(',');
				write(sb, l.get(i));
			}
			sb.append(']');
		} else if (v instanceof Boolean) {
			sb.append(v);
		} else {
			sb.append('"');
			for (char c : String.valueOf(v).toCharArray()) {
				if (c == '"' || c == '\\')
					sb.append('\\').append(c);
				else if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
			sb.append('"');
		}
	}
}
