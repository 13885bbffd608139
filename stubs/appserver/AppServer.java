// Stand-in for the app's server (the /app/... calls of utils/GugongManager), which is not
// available: a small working one, in memory, with announcements read from a JSON file
// (an array of {"title","content","pushTime"}; pushTime in epoch ms, by default the file's time).
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppServer implements HttpHandler {

	private final HttpServer server;
	private int seq;// 编号
	private final List<JSONObject> users = new ArrayList<JSONObject>();// 用户
	private final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();// 好友
	private final List<JSONObject> invites = new ArrayList<JSONObject>();// 好友申请
	private final List<JSONObject> notifies = new ArrayList<JSONObject>();// 寻人信息
	private final List<JSONObject> announcements = new ArrayList<JSONObject>();// 公告

	public AppServer(int port, File announcementFile) throws Exception {
		this("127.0.0.1", port, announcementFile);
	}

	public AppServer(String host, int port, File announcementFile) throws Exception {
		if (announcementFile != null && announcementFile.exists()) {
			JSONArray array = new JSONArray(new String(Files.readAllBytes(announcementFile.toPath()),
					StandardCharsets.UTF_8));
			for (int i = 0; i < array.length(); i++) {
				JSONObject a = array.getJSONObject(i);
				announcements.add(new JSONObject().put("id", String.valueOf(i + 1)).put("title", a.getString("title"))
						.put("content", a.getString("content"))
						.put("pushTime", a.optLong("pushTime", announcementFile.lastModified())));
			}
			// 最新的在前
			Collections.sort(announcements, (a, b) -> Long.compare(b.optLong("pushTime"), a.optLong("pushTime")));
		}
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/app/", this);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JSONObject reply = null;
		try {
			Map<String, String> p = new HashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), p);
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			reply = answer(exchange.getRequestURI().getPath().substring(5), p);
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject answer(String call, Map<String, String> p) throws Exception {
		String userId = p.get("userId");
		JSONObject u;
		switch (call) {
		case "registerUser":
			if (user("login", p.get("login")) != null) {
				return reply(null, "register.fail.exists");
			}
			String id = next();
			users.add(new JSONObject().put("id", id).put("proxyId", "P" + id).put("login", p.get("login"))
					.put("password", p.get("password")).put("nickname", p.get("nickname")).put("loginTime", 0));
			return reply(new JSONObject().put("id", id), null);
		case "loginUser":
			u = user("login", p.get("login"));
			if (u == null) {
				return reply(null, "login.fail.user");
			}
			if (!u.getString("password").equals(p.get("password"))) {
				return reply(null, "login.fail.password");
			}
			// 回复上次登录的时间(第一次登录为本次)
			long last = u.getLong("loginTime");
			u.put("loginTime", System.currentTimeMillis());
			return reply(new JSONObject(u, new String[] { "id", "nickname" }).put("loginTime", last == 0 ? u.getLong("loginTime") : last), null);
		case "searchUser":
			u = user("login", p.get("search"));
			return reply(u == null ? null : new JSONObject(u, new String[] { "nickname", "login", "proxyId" }), null);
		case "sendMessage":
			// 接收人: 好友申请给 proxyId, 寻人信息给手机号
			JSONObject sender = user("id", p.get("senerdId"));
			u = user("proxyId", p.get("reciverProxyId"));
			if (u == null) {
				u = user("login", p.get("reciverProxyId"));
			}
			if (sender == null || u == null) {
				return reply(null, null);
			}
			JSONObject m = new JSONObject().put("id", next()).put("sender", sender.getString("id"))
					.put("receiver", u.getString("id")).put("senderName", sender.getString("nickname"))
					.put("createtime", System.currentTimeMillis());
			if ("true".equals(p.get("friendInvite"))) {
				invites.add(m.put("inviteAccepted", false));
			} else {
				notifies.add(m.put("message", p.get("message")).put("locLong", Double.parseDouble(p.get("locLong")))
						.put("locLat", Double.parseDouble(p.get("locLat"))));
			}
			return reply(new JSONObject().put("id", m.getString("id")), null);
		case "getFriends":
			JSONArray list = new JSONArray();
			for (String f : friendsOf(userId)) {
				u = user("id", f);
				list.put(new JSONObject().put("toUserName", u.getString("nickname"))
						.put("toUserLogin", u.getString("login")).put("toUserProxyId", u.getString("proxyId")));
			}
			return reply(list, null);
		case "getFriendInviteList":
			return reply(page(inbox(invites, userId), p, "senderName", "createtime", "inviteAccepted", "id"), null);
		case "acceptFriend":
			for (JSONObject invite : invites) {
				if (invite.getString("id").equals(p.get("inviteMessageId")) && invite.getString("receiver").equals(userId)) {
					invite.put("inviteAccepted", true);
					friendsOf(userId).add(invite.getString("sender"));
					friendsOf(invite.getString("sender")).add(userId);
					return reply(new JSONObject(invite, new String[] { "id", "inviteAccepted" }), null);
				}
			}
			return reply(null, null);
		case "removeFriend":
			u = user("proxyId", p.get("removeProxyId"));
			if (u != null) {
				friendsOf(userId).remove(u.getString("id"));
				friendsOf(u.getString("id")).remove(userId);
			}
			return reply(true, null);
		case "getLogNotifyList":
			return reply(page(inbox(notifies, userId), p, "senderName", "createtime", "message", "id", "locLong",
					"locLat"), null);
		case "clearLocNotifyInbox":
			notifies.removeAll(inbox(notifies, userId));
			return reply(true, null);
		case "announcementList":
			return reply(page(announcements, p, "pushTime", "title", "content", "id"), null);
		}
		return null;
	}

	// 回复: {"error":..., "result":...}
	private static JSONObject reply(Object result, String error) throws Exception {
		return new JSONObject().put("error", error == null ? JSONObject.NULL : error)
				.put("result", result == null ? JSONObject.NULL : result);
	}

	// 分页, page 从 0 开始
	private static JSONObject page(List<JSONObject> all, Map<String, String> p, String... names) throws Exception {
		int page = Integer.parseInt(p.getOrDefault("page", "0"));
		int size = Math.max(1, Integer.parseInt(p.getOrDefault("size", "10")));
		int total = all.size();
		int totalPages = (int) (((long) total + size - 1) / size);
		JSONArray content = new JSONArray();
		for (long i = (long) page * size; i < Math.min(total, (long) page * size + size); i++) {
			content.put(new JSONObject(all.get((int) i), names));
		}
		return new JSONObject().put("content", content).put("totalElements", total).put("totalPages", totalPages).put("firstPage", page == 0)
				.put("lastPage", page >= totalPages - 1);
	}

	// 收给某用户的, 最新的在前
	private static List<JSONObject> inbox(List<JSONObject> all, String userId) throws Exception {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject m : all) {
			if (m.getString("receiver").equals(userId)) {
				mine.add(0, m);
			}
		}
		return mine;
	}

	private JSONObject user(String key, String value) {
		for (JSONObject u : users) {
			if (value != null && value.equals(u.optString(key))) {
				return u;
			}
		}
		return null;
	}

	private Set<String> friendsOf(String userId) {
		return friends.computeIfAbsent(userId, k -> new LinkedHashSet<String>());
	}

	private String next() {
		return String.valueOf(++seq);
	}

	private static void parse(String s, Map<String, String> p) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	// 参数: 端口 [公告文件 [地址]]
	public static void main(String[] args) throws Exception {
		AppServer server = new AppServer(args.length > 2 ? args[2] : "127.0.0.1",
				args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? new File(args[1]) : null);
		server.start();
		System.out.println("AppServer on " + server.server.getAddress());
	}
}
