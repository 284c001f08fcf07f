package com.jh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * STAND-IN for the domain service (Jinher.AMP.NLB.SV.LoaddingSV.svc/Do). Do is sent
 * {"dto":{UserId, AppId, DomainInfo, BizCode}} and answers [{BizCode, Domain}] with the domains that
 * address.json lists for the BizCode ("{port}" is this server's port; none listed: []). A UserId that
 * address.json lists under "signedOut" gets 401, the answer for an invalid session.
 */
class AddressEndpoints {

	static void register(StubServer server) {
		server.on("Do", AddressEndpoints::domains);
	}

	static void domains(HttpExchange exchange, byte[] body) throws IOException {
		JsonObject dto = StubServer.json(body).getAsJsonObject().getAsJsonObject("dto");
		JsonObject data = StubServer.data("address").getAsJsonObject();
		JsonElement userId = dto.get("UserId");
		if (userId != null && data.getAsJsonArray("signedOut").contains(userId)) {
			StubServer.reply(exchange, 401, "text/plain", "session invalid: " + userId.getAsString());
			return;
		}
		int bizCode = dto.get("BizCode").getAsInt();
		JsonArray domains = data.getAsJsonObject("domains").getAsJsonArray(String.valueOf(bizCode));
		JsonArray answer = new JsonArray();
		for (JsonElement domain : domains == null ? new JsonArray() : domains) {
			JsonObject result = new JsonObject();
			result.addProperty("BizCode", bizCode);
			result.addProperty("Domain", domain.getAsString().replace("{port}", String.valueOf(StubServer.port())));
			answer.add(result);
		}
		StubServer.replyJson(exchange, answer);
	}
}
