// Stand-in for the game's servers, which cannot be had: the config server (config.example/api: server list, resource
// update, pay notify), the game server under each listed server's url (m_*.php) and the image store (images.example).
// One player and the config from stubs/server/data.json; each answer applies to that data the change it reports.
// Each game server answer is printed on standard output (server NAME JSON), cut to 150 characters.
// Options (system properties): stubs.update (offer one resource update: ver_r + 1), stubs.appupdate (ver_d + 1),
// stubs.newdevice (read by start(): the player belongs to another device, so every device is a new player).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Server {
	static final String DATA = "stubs/server/data.json", UPDATES = "stubs/server/update/";
	/** Shards needed for a star-up, by the item's rarity (lv 1..5) and its stars (0..4); as DDress.getNumMax */
	static final int[][] NEED = {{1, 5, 10, 20, 50}, {5, 20, 50, 80, 120}, {10, 40, 80, 150, 200}, {30, 50, 120, 210, 300}, {50, 100, 220, 300, 500}};
	/** What a reward's type gives, per caller: sign-in, day package, card, activity */
	static final String[] SIGN = {"physical", "money", "diamond", "wardrobe", "background"},
			PACK = {"money", "diamond", "wardrobe", "background"},
			CARD = {"", "wardrobe", "diamond", "money", "background"},
			ACTIVE = {"diamond", "wardrobe", "background"};
	/** The game server's endpoints by name: a test may swap one, e.g. for one that fails */
	public static final Map<String, Handler> GAME = new HashMap<>();

	static JSONObject data, conf;
	/** Players by device id; the data file's player until a device claims it */
	static Map<String, JSONObject> players;
	static JSONObject unclaimed;
	/** The data file's player as loaded: the base of a registered player */
	static String template;
	static Map<String, byte[]> images;

	static {
		GAME.put("m_login.php", Server::login);
		GAME.put("m_registration.php", Server::registration);
		GAME.put("m_message.php", Server::message);
		GAME.put("m_next.php", Server::next);
		GAME.put("m_levelup.php", Server::levelUp);
		GAME.put("m_skill.php", Server::skill);
		GAME.put("m_task.php", Server::task);
		GAME.put("m_date.php", Server::date);
		GAME.put("m_wardrobe.php", Server::wardrobe);
		GAME.put("m_config.php", q -> ok().put("data", data.getJSONObject("mission").getJSONObject(q.get("id"))));
		GAME.put("m_mission.php", Server::mission);
		GAME.put("m_lottery.php", Server::lottery);
		GAME.put("m_setval.php", Server::setVal);
		GAME.put("m_hi.php", Server::hi);
		GAME.put("m_face.php", Server::face);
		GAME.put("m_exange.php", Server::exange);
		GAME.put("m_rank.php", Server::rank);
		GAME.put("m_package.php", Server::dayPackage);
		GAME.put("m_active.php", Server::active);
		GAME.put("m_card.php", Server::card);
		GAME.put("m_sign.php", Server::sign);
		GAME.put("m_pay.php", Server::pay);
	}

	public static void main(String[] args) throws Exception {
		start();
	}

	/** Stops the one running in this JVM (whatever class loader started it), reloads the data and listens. */
	public static synchronized void start() {
		try {
			Object old = System.getProperties().get("stubs.server");
			if (old instanceof HttpServer) ((HttpServer) old).stop(0);
			data = new JSONObject(new String(Files.readAllBytes(new File(DATA).toPath()), StandardCharsets.UTF_8));
			conf = data.getJSONObject("config");
			players = new HashMap<>();
			unclaimed = data.getJSONObject("player");
			template = unclaimed.toString();
			if (System.getProperty("stubs.newdevice") != null) players.put("another-device", unclaimed);
			images = new HashMap<>();
			Wallet.reset();
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("config.example"), 80), 16);
			server.createContext("/", Server::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			System.getProperties().put("stubs.server", server);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The data file's player (also once a device claims it): a test may set it up, before logging in or after */
	public static JSONObject player() {
		return unclaimed;
	}

	static void handle(HttpExchange ex) {
		try {
			String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) q.putAll(params(new String(body, StandardCharsets.UTF_8)));
			if (host.matches("u\\.login\\.example|account\\.example|api\\.example")) {
				new Wallet().handle(ex);
				return;
			}
			if (host.equals("images.example")) {
				if (ex.getRequestMethod().equals("POST")) upload(ex, type, body);
				else send(ex, images.get(path.substring(1)));
			} else if (path.startsWith("/update/")) {
				File f = new File(UPDATES + name);
				send(ex, f.isFile() ? Files.readAllBytes(f.toPath()) : null);
			} else if (path.equals("/api/server.php")) {
				JSONObject s = data.getJSONObject("server");
				reply(ex, new JSONObject(s.toString()).put("ver_r", s.getInt("ver_r") + (System.getProperty("stubs.update") != null ? 1 : 0))
						.put("ver_d", s.getInt("ver_d") + (System.getProperty("stubs.appupdate") != null ? 1 : 0)));
			} else if (path.equals("/api/update.php")) {
				int now = data.getJSONObject("server").getInt("ver_r") + 1;
				if (System.getProperty("stubs.update") == null || Integer.parseInt(q.get("ver")) >= now) reply(ex, err(0));
				else reply(ex, ok().put("ver_now", now).put("data", new JSONObject().put("map", "http://config.example/update/fmap.b")
						.put("" + now, "http://config.example/update/update_" + now + ".r")));
			} else if (path.equals("/api/pay.php")) {
				synchronized (Server.class) {
					String[] gift = q.getOrDefault("user_id", "").split("m");
					JSONObject p = gift.length == 3 ? byUid(Integer.parseInt(gift[2])) : null;
					if (p != null) p.getJSONArray("orders").put(Integer.parseInt(gift[0]));
					send(ex, (p != null ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
				}
			} else if (GAME.containsKey(name)) {
				synchronized (Server.class) {
					JSONObject answer = GAME.get(name).apply(q);
					String shown = answer.toString();
					System.out.println("server " + name + " " + (shown.length() > 150 ? shown.substring(0, 150) + "..." : shown));
					reply(ex, answer);
				}
			} else send(ex, null);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static Map<String, String> params(String query) {
		Map<String, String> q = new HashMap<>();
		if (query != null) for (String kv : query.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	static void reply(HttpExchange ex, JSONObject json) throws Exception {
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		send(ex, ("\n" + json).getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, byte[] body) throws Exception {
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** UpYun form upload: policy (Base64 JSON of the params), signature (MD5 of the sorted params and the form secret), file */
	static void upload(HttpExchange ex, String type, byte[] body) throws Exception {
		Map<String, String> form = new HashMap<>();
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9), text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(boundary)) {
			int head = part.indexOf("\r\n\r\n"), at = part.indexOf("name=\"");
			if (head < 0 || at < 0) continue;
			form.put(part.substring(at + 6, part.indexOf('"', at + 6)), part.substring(head + 4, part.length() - 2));
		}
		JSONObject policy = new JSONObject(new String(Base64.getDecoder().decode(form.get("policy")), StandardCharsets.UTF_8));
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, Object> e : new TreeMap<String, Object>(map(policy)).entrySet()) signed.append(e.getKey()).append(e.getValue());
		signed.append(data.getJSONObject("server").getString("upyun"));
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8))) md5.append(String.format("%02x", b));
		boolean good = md5.toString().equals(form.get("signature")) && form.containsKey("file");
		if (good) images.put(policy.getString("save-key").replaceFirst("^/", ""), form.get("file").getBytes(StandardCharsets.ISO_8859_1));
		byte[] answer = new JSONObject().put("code", good ? 200 : 401).put("message", good ? "ok" : "signature error").toString().getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(good ? 200 : 401, answer.length);
		ex.getResponseBody().write(answer);
	}

	static Map<String, Object> map(JSONObject o) throws JSONException {
		Map<String, Object> m = new HashMap<>();
		for (Iterator<String> i = o.keys(); i.hasNext(); ) {
			String k = i.next();
			m.put(k, o.get(k));
		}
		return m;
	}

	// ---------------------------------------------------------------- helpers

	static JSONObject ok() {
		return err(1);
	}

	static JSONObject err(int status) {
		return new JSONObject(Map.of("status", status));
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	static int num(Map<String, String> q, String key) {
		return Integer.parseInt(q.getOrDefault(key, "0"));
	}

	/** Adds d to an int field and answers the new value */
	static int add(JSONObject o, String key, int d) throws JSONException {
		o.put(key, o.optInt(key) + d);
		return o.getInt(key);
	}

	static JSONObject byUid(int uid) {
		for (JSONObject p : players.values()) if (p.optInt("uid") == uid) return p;
		return null;
	}

	/** The player of a request: by its device id, else by its uid */
	static JSONObject player(Map<String, String> q) throws Exception {
		JSONObject p = players.get(q.get("one"));
		return p != null ? p : byUid(num(q, "uid"));
	}

	/** A wardrobe or background entry {lv, num} of the player, made when missing */
	static JSONObject item(JSONObject p, String map, int id) throws JSONException {
		if (!p.has(map)) p.put(map, new JSONObject());
		JSONObject m = p.getJSONObject(map);
		if (!m.has("" + id)) m.put("" + id, new JSONObject().put("lv", 0).put("num", 0));
		return m.getJSONObject("" + id);
	}

	/** Gives a reward: wardrobe/background shards, or an amount of an int field */
	static void give(JSONObject p, String kind, int id, int num) throws JSONException {
		if (kind.equals("wardrobe") || kind.equals("background")) add(item(p, kind, id), "num", num);
		else add(p, kind, num);
	}

	static JSONObject wards(JSONObject p, JSONObject r, String wardrobe, String background) throws JSONException {
		item(p, "wardrobe", 1);
		item(p, "background", 1);
		return r.put(wardrobe, p.getJSONObject("wardrobe")).put(background, p.getJSONObject("background"));
	}

	/** Config entry of an id-keyed list such as date [{id,...}] */
	static JSONObject find(JSONArray list, int id) throws JSONException {
		for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).getInt("id") == id) return list.getJSONObject(i);
		return null;
	}

	/** A number of the player's VIP level config "tl|money|task|skill|...", or dflt at VIP 0 */
	static int vip(JSONObject p, int index, int dflt) throws JSONException {
		int lv = p.getInt("vip_lv");
		return lv < 1 ? dflt : Integer.parseInt(conf.getJSONObject("vip_config").getJSONObject("" + lv).getString("config").split("\\|")[index]);
	}

	public interface Handler {
		JSONObject apply(Map<String, String> q) throws Exception;
	}

	interface Body {
		JSONObject apply(JSONObject p) throws Exception;
	}

	/** Runs a handler on the request's player */
	static JSONObject on(Map<String, String> q, Body body) throws Exception {
		JSONObject p = player(q);
		return p == null ? err(-3) : body.apply(p);
	}

	// ---------------------------------------------------------------- game server

	/** The first unknown device claims the data file's player; any other unknown device is a new player (-2) */
	static JSONObject login(Map<String, String> q) throws Exception {
		String one = q.getOrDefault("one", "");
		if (!players.containsKey(one) && !players.containsValue(unclaimed)) players.put(one, unclaimed);
		if (!players.containsKey(one)) return err(-2);
		return on(q, p -> {
			JSONObject r = ok();
			for (Iterator<String> i = conf.keys(); i.hasNext(); ) {
				String k = i.next();
				r.put(k, conf.get(k));
			}
			return r.put("data", p);
		});
	}

	/** -10 bad name, -11 name taken; else a new player from the data file's new_player for the device */
	static JSONObject registration(Map<String, String> q) throws Exception {
		String name = q.getOrDefault("name", "").trim();
		if (name.isEmpty() || name.length() > 10 || name.matches(".*[@|^\\\\/!#,.$].*")) return err(-10);
		List<String> taken = new ArrayList<>();
		for (JSONObject p : players.values()) taken.add(p.getString("name"));
		taken.add(unclaimed.getString("name"));
		JSONArray rank = data.getJSONArray("rank");
		for (int i = 0; i < rank.length(); i++) taken.add(rank.getJSONObject(i).getString("name"));
		if (taken.contains(name)) return err(-11);
		JSONObject p = new JSONObject(template), fresh = data.getJSONObject("new_player");
		for (Iterator<String> i = fresh.keys(); i.hasNext(); ) {
			String k = i.next();
			p.put(k, fresh.get(k));
		}
		int uid = unclaimed.getInt("uid");
		for (JSONObject other : players.values()) uid = Math.max(uid, other.getInt("uid"));
		p.put("uid", uid + 1).put("name", name).put("face", num(q, "face"));
		players.put(q.getOrDefault("one", ""), p);
		return ok();
	}

	static JSONObject message(Map<String, String> q) throws Exception {
		return on(q, p -> {
			JSONArray letters = p.getJSONArray("letters"), list = new JSONArray();
			for (int i = 0; i < letters.length(); i++) {
				JSONObject l = letters.getJSONObject(i);
				if (num(q, "type") == 0) list.put(new JSONObject().put("id", l.get("id")).put("title", l.get("title")).put("msg", l.get("msg")));
				else if (l.getInt("id") == num(q, "mid")) {
					letters.remove(i);
					JSONArray dress = l.getJSONArray("dress");
					for (int j = 0; j < dress.length(); j++) give(p, "wardrobe", dress.getJSONObject(j).getInt("id"), dress.getJSONObject(j).getInt("num"));
					return ok().put("money_a", l.getInt("money")).put("diamond_a", l.getInt("diamond")).put("dress_a", dress)
							.put("money", add(p, "money", l.getInt("money"))).put("diamond", add(p, "diamond", l.getInt("diamond")))
							.put("dress", wards(p, new JSONObject(), "dress", "background").getJSONObject("dress"));
				}
			}
			return num(q, "type") == 0 ? ok().put("data", list) : err(-10);
		});
	}

	static JSONObject next(Map<String, String> q) throws Exception {
		return on(q, p -> ok().put("tl", p.put("physical", Math.min(p.getInt("physical_max"), p.getInt("physical") + 1)).getInt("physical")));
	}

	static JSONObject levelUp(Map<String, String> q) throws Exception {
		return on(q, p -> {
			if (p.getInt("exp_now") < p.getInt("exp_max")) return err(-10);
			add(p, "exp_now", -p.getInt("exp_max"));
			add(p, "exp_max", 50);
			p.put("physical", add(p, "physical_max", 2));
			int level = add(p, "level", 1);
			return ok().put("level", level).put("exp_now", p.getInt("exp_now")).put("exp_max", p.getInt("exp_max"))
					.put("physical_max", p.getInt("physical_max")).put("physical", p.getInt("physical"))
					.put("sword", add(p, "sword", level * (level / 2)));
		});
	}

	/** type 0 start (stamina 1, money lv*lv*25), 1 finish (lv + 1), 2 speed up (diamonds), 3 cancel */
	static JSONObject skill(Map<String, String> q) throws Exception {
		return on(q, p -> {
			JSONObject all = p.getJSONObject("skill"), s = all.getJSONObject(q.get("id"));
			int type = num(q, "type"), lv = s.getInt("lv"), vip = p.getInt("vip_lv"), cost = lv * lv * 25;
			if (type == 0) {
				if (s.getInt("time") > 0) return err(-12);
				int running = 0;
				for (Iterator<String> i = all.keys(); i.hasNext(); ) if (all.getJSONObject(i.next()).getInt("time") > 0) running++;
				if (running >= (vip < 2 ? 1 : vip < 5 ? 2 : vip < 8 ? 3 : vip < 11 ? 4 : 5)) return err(-20);
				if (p.getInt("physical") < 1) return err(-14);
				if (p.getInt("money") < cost) return err(-21);
				s.put("time", now());
				return ok().put("physical", add(p, "physical", -1)).put("money", add(p, "money", -cost)).put("skill", all);
			}
			if (type != 3 && s.getInt("time") == 0) return err(-12);
			int dim = Math.max(1, (lv * Math.max(1, lv / 20) * 10 - (now() - s.getInt("time"))) / 480);
			if (type == 2 && p.getInt("diamond") < dim) return err(-15);
			if (type != 3) s.put("lv", lv + 1);
			s.put("time", 0);
			JSONObject r = ok().put("skill", all);
			if (type != 3) r.put("sword", add(p, "sword", lv));
			return type == 2 ? r.put("diamond", add(p, "diamond", -dim)) : r;
		});
	}

	/** type 0 accept (stamina), 1 finish (money, 10 exp), 2 speed up (diamonds), 3 cancel; task {noticeId: start} */
	static JSONObject task(Map<String, String> q) throws Exception {
		return on(q, p -> {
			JSONObject tasks = p.getJSONObject("task"), n = conf.getJSONObject("notice").getJSONObject(q.get("id"));
			String id = q.get("id");
			int type = num(q, "type"), vip = p.getInt("vip_lv");
			if (type == 0) {
				if (tasks.has(id)) return err(-12);
				if (p.getInt("physical") <= n.getInt("tl")) return err(-14);
				if (tasks.length() >= (vip < 3 ? 2 : vip < 6 ? 3 : vip < 9 ? 4 : vip < 12 ? 5 : 6)) return err(-20);
				tasks.put(id, now());
				return ok().put("physical", add(p, "physical", -n.getInt("tl"))).put("task", tasks);
			}
			if (!tasks.has(id)) return err(-12);
			int dim = Math.max(1, (n.getInt("time") - (now() - tasks.getInt(id))) / 480);
			if (type == 2 && p.getInt("diamond") < dim) return err(-15);
			tasks.remove(id);
			if (type == 3) return ok().put("task", tasks);
			JSONObject r = ok().put("task", tasks).put("money", add(p, "money", n.getInt("money"))).put("exp", add(p, "exp_now", 10));
			return type == 2 ? r.put("diamond", add(p, "diamond", -dim)) : r;
		});
	}

	/** type 0 start (its diamonds), 1 finish (goodwill), 2 speed up (diamonds), 3 cancel; date {id, time: start} */
	static JSONObject date(Map<String, String> q) throws Exception {
		return on(q, p -> {
			JSONObject d = find(conf.getJSONArray("date"), num(q, "id"));
			int type = num(q, "type"), dim = Math.max(1, d.getInt("time") / 480);
			if (type == 0) {
				if (p.has("date")) return err(-12);
				if (p.getInt("diamond") < d.getInt("diamond")) return err(-14);
				p.put("date", new JSONObject().put("id", d.getInt("id")).put("time", now()));
				return ok().put("diamond", add(p, "diamond", -d.getInt("diamond"))).put("date", p.get("date"));
			}
			if (!p.has("date")) return err(-12);
			if (type == 2 && p.getInt("diamond") < dim) return err(-15);
			p.remove("date");
			if (type == 3) return ok();
			JSONObject r = ok().put("goodwill", add(p, "goodwill", d.getInt("add"))).put("gw_now", p.put("gw_now", (p.getInt("gw_now") + d.getInt("add")) % 100).getInt("gw_now"));
			return type == 2 ? r.put("diamond", add(p, "diamond", -dim)) : r;
		});
	}

	/** type 0 equip, 1 star-up (shards); ctrl 0 dress, 1 background */
	static JSONObject wardrobe(Map<String, String> q) throws Exception {
		return on(q, p -> {
			String map = num(q, "ctrl") == 0 ? "wardrobe" : "background";
			JSONObject e = p.getJSONObject(map).optJSONObject(q.get("id"));
			if (e == null || num(q, "type") == 0 && e.getInt("lv") < 1) return err(-12);
			JSONObject r = ok();
			if (num(q, "type") == 0) p.put(map.equals("wardrobe") ? "dress_index" : "back_index", num(q, "id"));
			else {
				int lv = conf.getJSONObject(map.equals("wardrobe") ? "ward" : "background").getJSONObject(q.get("id")).getInt("lv");
				if (e.getInt("lv") >= 5 || e.getInt("num") < NEED[lv - 1][e.getInt("lv")]) return err(-15);
				add(e, "num", -NEED[lv - 1][e.getInt("lv")]);
				add(e, "lv", 1);
				r.put(map, e);
			}
			return r.put("sword", p.getInt("sword")).put("goodwill", p.getInt("goodwill"));
		});
	}

	/** A won level: the map's stamina, exp and goodwill by stars, one try less, the map's shards; -10 with no tries left */
	static JSONObject mission(Map<String, String> q) throws Exception {
		return on(q, p -> {
			JSONObject c = data.getJSONObject("mission").getJSONObject(q.get("mid")), all = p.getJSONObject("mission"), m = all.optJSONObject(q.get("mid"));
			int xin = num(q, "xin");
			if (m != null && m.getInt("times") <= 0) return err(-10);
			all.put(q.get("mid"), new JSONObject().put("xin", Math.max(xin, m == null ? 0 : m.getInt("xin")))
					.put("times", (m == null ? c.getInt("max") : m.getInt("times")) - 1));
			JSONObject r = ok().put("times", all.getJSONObject(q.get("mid")).getInt("times")).put("physical", add(p, "physical", -c.getInt("tl")))
					.put("exp", add(p, "exp_now", 10 * xin)).put("goodwill", add(p, "goodwill", xin)).put("mission", all);
			for (String[] kind : new String[][]{{"rand_item", "wardrobe", "item"}, {"rand_back", "background", "back"}}) {
				JSONArray ids = new JSONArray(), from = c.getJSONArray(kind[0]);
				for (int i = 0; i < from.length(); i++) {
					ids.put(from.getJSONObject(i).getInt("id"));
					give(p, kind[1], from.getJSONObject(i).getInt("id"), 1);
				}
				r.put(kind[2], ids);
			}
			return r;
		});
	}

	static JSONObject lottery(Map<String, String> q) throws Exception {
		return on(q, p -> {
			JSONArray prizes = data.getJSONArray("lottery");
			int t = p.getInt("lottery_time");
			if (t >= prizes.length()) return err(-10);
			int m = prizes.getJSONArray(t).getInt(0), d = prizes.getJSONArray(t).getInt(1);
			return ok().put("lottery_time", add(p, "lottery_time", 1)).put("money", add(p, "money", m)).put("diamond", add(p, "diamond", d))
					.put("add_m", m).put("add_d", d);
		});
	}

	/** key physical: 60 diamonds for 80 stamina; key money: 50 diamonds for 50000 money; tries a day by VIP */
	static JSONObject setVal(Map<String, String> q) throws Exception {
		return on(q, p -> {
			boolean tl = "physical".equals(q.get("key"));
			String times = tl ? "physical_time" : "money_time";
			int cost = tl ? 60 : 50;
			if (p.getInt(times) >= vip(p, tl ? 0 : 1, tl ? 1 : 2)) return err(-11);
			if (p.getInt("diamond") < cost) return err(-12);
			return ok().put(tl ? "tl" : "money", add(p, tl ? "physical" : "money", tl ? 80 : 50000)).put("diamond", add(p, "diamond", -cost))
					.put("times", add(p, times, 1));
		});
	}

	/** 50 stamina once each half day (before/after 16:00); -10 already */
	static JSONObject hi(Map<String, String> q) throws Exception {
		return on(q, p -> {
			String half = LocalDate.now() + (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 16 ? "am" : "pm");
			if (half.equals(p.optString("hi_half"))) return err(-10);
			p.put("hi_half", half);
			return ok().put("physical", add(p, "physical", 50)).put("hi_times", add(p, "hi_time", 1));
		});
	}

	static JSONObject face(Map<String, String> q) throws Exception {
		return on(q, p -> p.getInt("vip_lv") < 6 ? err(-10) : ok().put("face", p.put("face", 101).getInt("face")));
	}

	/** A redeem code of the data file, once; -10 bad code */
	static JSONObject exange(Map<String, String> q) throws Exception {
		return on(q, p -> {
			JSONObject c = data.getJSONObject("codes").optJSONObject(q.getOrDefault("num", ""));
			if (c == null) return err(-10);
			data.getJSONObject("codes").remove(q.get("num"));
			for (String[] kind : new String[][]{{"item", "wardrobe"}, {"back", "background"}})
				for (Iterator<String> i = c.getJSONObject(kind[0]).keys(); i.hasNext(); ) {
					String id = i.next();
					give(p, kind[1], Integer.parseInt(id), c.getJSONObject(kind[0]).getInt(id));
				}
			return wards(p, ok().put("money", add(p, "money", c.getInt("money"))).put("dim", add(p, "diamond", c.getInt("dim")))
					.put("tl", add(p, "physical", c.getInt("tl"))), "item", "back");
		});
	}

	/** type 0 goodwill, 1 sword, 2 diamond+money: the top three, a separator (-101) and the player's row (-500) */
	static JSONObject rank(Map<String, String> q) throws Exception {
		return on(q, p -> {
			String key = new String[]{"goodwill", "sword", "diamond"}[num(q, "type")];
			List<JSONObject> all = new ArrayList<>();
			JSONArray others = data.getJSONArray("rank"), rows = new JSONArray();
			for (int i = 0; i < others.length(); i++) all.add(others.getJSONObject(i));
			all.add(p);
			all.sort((a, b) -> b.optInt(key) * 1000 + b.optInt("money") / 1000 - a.optInt(key) * 1000 - a.optInt("money") / 1000);
			for (int i = 0; i < 3; i++) rows.put(row(all.get(i), i + 1));
			rows.put(new JSONObject().put("uid", -101).put("rank", 0).put("name", ""));
			return ok().put("rank", rows.put(row(p, all.indexOf(p) + 1).put("uid", -500)));
		});
	}

	static JSONObject row(JSONObject p, int rank) throws JSONException {
		JSONObject r = new JSONObject().put("uid", p.getInt("uid")).put("rank", rank).put("name", p.getString("name"));
		for (String k : new String[]{"goodwill", "sword", "diamond", "money"}) r.put(k, p.getInt(k));
		return r;
	}

	/** Today's gifts of the 7-day pack (day 0 is the first claim's day); -10 already claimed */
	static JSONObject dayPackage(Map<String, String> q) throws Exception {
		return on(q, p -> {
			JSONObject pk = p.getJSONObject("day_package");
			ZoneId zone = ZoneId.systemDefault();
			int start = pk.getInt("time") == 0 ? now() : pk.getInt("time");
			int day = (now() - (int) LocalDate.ofInstant(Instant.ofEpochSecond(start), zone).atStartOfDay(zone).toEpochSecond()) / 86400;
			JSONArray days = conf.getJSONArray("day_package"), sw = pk.getJSONArray("data");
			if (day >= days.length()) return err(-11);
			if (sw.getInt(day) == 1) return err(-10);
			for (int i = 0; i < days.getJSONArray(day).length(); i++) {
				JSONObject g = days.getJSONArray(day).getJSONObject(i);
				give(p, PACK[g.getInt("type")], g.getInt("id"), g.getInt("num"));
			}
			sw.put(day, 1);
			pk.put("time", start);
			return wards(p, ok().put("money", p.getInt("money")).put("diamond", p.getInt("diamond")).put("day_package", pk), "ward", "background");
		});
	}

	/** Claims milestone m of activity id; -10 recharge not reached, -11 already claimed */
	static JSONObject active(Map<String, String> q) throws Exception {
		return on(q, p -> {
			JSONObject a = conf.getJSONObject("active").getJSONObject(q.get("id")), mine = p.getJSONObject("active").getJSONObject(q.get("id"));
			JSONObject mf = a.getJSONArray("data").getJSONObject(num(q, "m"));
			JSONArray sw = mine.getJSONArray("sw");
			if (mine.getInt("num") < mf.getInt("m")) return err(-10);
			if (sw.optInt(num(q, "m")) == 1) return err(-11);
			give(p, ACTIVE[a.getInt("type")], mf.optInt("id"), mf.getInt("f"));
			sw.put(num(q, "m"), 1);
			return wards(p, ok().put("diamond", p.getInt("diamond")).put("active", p.getJSONObject("active")), "wardrobe", "background");
		});
	}

	/** type 0/1 gold once/ten times (10000/90000), 2/3 diamond once/ten (300/2700), 4 free gold (5 a day, 10 min apart), 5 free diamond (50 h apart) */
	static JSONObject card(Map<String, String> q) throws Exception {
		return on(q, p -> {
			int type = num(q, "type");
			JSONObject cm = p.getJSONObject("card_money"), cd = p.getJSONObject("card_dim");
			if (type == 4) {
				if (cm.getInt("num") >= 5 || now() < cm.getInt("time") + 600) return err(-11);
				add(cm, "num", 1);
				cm.put("time", now());
			} else if (type == 5) {
				if (now() < cd.getInt("time") + 50 * 3600) return err(-11);
				cd.put("time", now());
			} else {
				String pay = type < 2 ? "money" : "diamond";
				int cost = new int[]{10000, 90000, 300, 2700}[type];
				if (p.getInt(pay) < cost) return err(-10);
				add(p, pay, -cost);
			}
			JSONArray pool = data.getJSONArray("card_pool"), cards = new JSONArray();
			for (int i = type == 1 || type == 3 ? 10 : 1; i > 0; i--) {
				JSONObject c = pool.getJSONObject(add(p, "cards", 1) % pool.length());
				give(p, CARD[c.getInt("type")], c.getInt("id"), c.getInt("num"));
				cards.put(c);
			}
			return wards(p, ok().put("money", p.getInt("money")).put("dim", p.getInt("diamond")).put("card", cards)
					.put("card_money", cm).put("card_dim", cd), "wardrobe", "background");
		});
	}

	/** type 0 today's sign-in, type 1 make-up sign-in of day (VIP 3: -13); -10 already signed */
	static JSONObject sign(Map<String, String> q) throws Exception {
		return on(q, p -> {
			int day = num(q, "type") == 0 ? Calendar.getInstance().get(Calendar.DAY_OF_MONTH) : num(q, "day");
			if (num(q, "type") == 1 && p.getInt("vip_lv") < 3) return err(-13);
			JSONArray signs = p.getJSONArray("sign");
			if (signs.getInt(day - 1) >= 1) return err(-10);
			JSONObject s = conf.getJSONArray("signday").getJSONObject(day - 1);
			give(p, SIGN[s.getInt("type")], s.optInt("id"), s.getInt("num"));
			signs.put(day - 1, 1);
			return wards(p, ok().put("money", p.getInt("money")).put("dim", p.getInt("diamond")), "item", "back");
		});
	}

	/** Credits the orders that pay.php was notified of; -10 no such order (the stand-in player never paid) */
	static JSONObject pay(Map<String, String> q) throws Exception {
		return on(q, p -> {
			JSONArray orders = p.getJSONArray("orders");
			if (orders.length() == 0) return err(-10);
			for (int i = 0; i < orders.length(); i++) {
				JSONObject g = conf.getJSONArray("payConfig").getJSONObject(orders.getInt(i));
				add(p, "diamond", g.getInt("diamond"));
				add(p, "diamond_c", g.getInt("price"));
				if (g.getInt("cid") == 0) p.put("month_card", 30);
				for (Iterator<String> a = p.getJSONObject("active").keys(); a.hasNext(); ) add(p.getJSONObject("active").getJSONObject(a.next()), "num", g.getInt("price"));
			}
			p.put("orders", new JSONArray());
			JSONObject vip = conf.getJSONObject("vip_config");
			while (vip.has("" + (p.getInt("vip_lv") + 1)) && vip.getJSONObject("" + (p.getInt("vip_lv") + 1)).getInt("diamond") <= p.getInt("diamond_c")) add(p, "vip_lv", 1);
			return ok().put("diamond", p.getInt("diamond")).put("active", p.getJSONObject("active")).put("diamond_c", p.getInt("diamond_c"))
					.put("vip_lv", p.getInt("vip_lv"));
		});
	}
}
