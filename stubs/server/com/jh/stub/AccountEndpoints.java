package com.jh.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the maker's account, organisation and finance services (see StubServer). It answers
 * from account.json and from what it was sent:
 * - GetAppOwnerType: the app's owner from "owners" by appId (an unknown app is an error);
 * - GetOrgInfoNewBySubId / GetOrgBaseInfoByOrgId: the owner's organisation from "orgs", empty when
 *   there is none; its LogoUrl is turned into this server's GetFile address of that stored file;
 * - NewAccountGenAuthCode: issues a six-digit code for the phone and remembers it; the SMS that
 *   would carry it is written to target/stub-sms/PHONE (the stand-in's SMS gateway). A phone that
 *   is already bound (in this run, or under "bound" in account.json) gets no code;
 * - BindPhoneAccount: binds the phone to the user when the code is the one issued for it and the
 *   phone is not bound to someone else;
 * - GetSMSRegisterChangePwdUser: the SMS centre number from "smsCenter" by type (1 register, 2 password);
 * - GetBalanceByOwnerId: the gold balance from "balances" by owner id.
 */
class AccountEndpoints {
	static final File SMS = new File("target/stub-sms");
	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> bindings = new ConcurrentHashMap<String, String>();

	static void register(StubServer server) {
		server.on("GetAppOwnerType", AccountEndpoints::ownerType);
		server.on("GetOrgInfoNewBySubId", (exchange, body) -> org(exchange, param(body, "SubId")));
		server.on("GetOrgBaseInfoByOrgId", (exchange, body) -> org(exchange, param(body, "orgId")));
		server.on("NewAccountGenAuthCode", AccountEndpoints::genAuthCode);
		server.on("BindPhoneAccount", AccountEndpoints::bindPhone);
		server.on("GetSMSRegisterChangePwdUser", AccountEndpoints::smsCenter);
		server.on("GetBalanceByOwnerId", AccountEndpoints::balance);
	}

	static void ownerType(HttpExchange exchange, byte[] body) throws IOException {
		String appId = param(body, "appId");
		JsonElement owner = data("owners").get(appId);
		if (owner == null) {
			StubServer.reply(exchange, 404, "text/plain", "no such app: " + appId);
		} else {
			StubServer.replyJson(exchange, owner);
		}
	}

	static void org(HttpExchange exchange, String ownerId) throws IOException {
		JsonElement org = data("orgs").get(ownerId);
		if (org == null) {
			StubServer.reply(exchange, 200, "application/json; charset=utf-8", "");
			return;
		}
		JsonObject answer = org.getAsJsonObject().deepCopy();
		if (answer.has("LogoUrl")) {
			answer.addProperty("LogoUrl", "http://" + exchange.getRequestHeaders().getFirst("Host")
					+ "/Jinher.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL=" + answer.get("LogoUrl").getAsString());
		}
		StubServer.replyJson(exchange, answer);
	}

	static void genAuthCode(HttpExchange exchange, byte[] body) throws IOException {
		String phone = StubServer.json(body).getAsJsonObject().getAsJsonObject("changeAccountDTO").get("NewAccount").getAsString();
		if (boundTo(phone) != null) {
			StubServer.replyJson(exchange, result(false, "该手机号已绑定其他账号"));
			return;
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		SMS.mkdirs();
		Files.write(new File(SMS, phone).toPath(), code.getBytes(StandardCharsets.UTF_8));
		StubServer.replyJson(exchange, result(true, "验证码已发送"));
	}

	static void bindPhone(HttpExchange exchange, byte[] body) throws IOException {
		String phone = param(body, "Account");
		String userId = param(body, "UserId");
		String bound = boundTo(phone);
		if (bound != null && !bound.equals(userId)) {
			StubServer.replyJson(exchange, result(false, "该手机号已绑定其他账号"));
		} else if (phone == null || !param(body, "AuthCode").equals(codes.get(phone))) {
			StubServer.replyJson(exchange, result(false, "验证码错误"));
		} else {
			codes.remove(phone);
			bindings.put(phone, userId);
			StubServer.replyJson(exchange, result(true, "绑定成功"));
		}
	}

	static void smsCenter(HttpExchange exchange, byte[] body) throws IOException {
		JsonElement number = data("smsCenter").get(param(body, "type"));
		StubServer.replyJson(exchange, number == null ? result(false, "未知类型") : result(true, number.getAsString()));
	}

	static void balance(HttpExchange exchange, byte[] body) throws IOException {
		JsonElement gold = data("balances").get(param(body, "ownerId"));
		JsonObject answer = new JsonObject();
		answer.addProperty("IsSuccess", gold != null);
		answer.addProperty("Info", gold == null ? "账户不存在" : "");
		answer.add("Data", gold);
		StubServer.replyJson(exchange, answer);
	}

	private static String boundTo(String phone) throws IOException {
		JsonElement seeded = data("bound").get(phone);
		return bindings.containsKey(phone) ? bindings.get(phone) : seeded == null ? null : seeded.getAsString();
	}

	private static JsonObject data(String part) throws IOException {
		return StubServer.data("account").getAsJsonObject().getAsJsonObject(part);
	}

	private static String param(byte[] body, String name) {
		JsonElement value = StubServer.json(body).getAsJsonObject().get(name);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static JsonObject result(boolean success, String message) {
		JsonObject result = new JsonObject();
		result.addProperty("IsSuccess", success);
		result.addProperty("Message", message);
		return result;
	}
}
