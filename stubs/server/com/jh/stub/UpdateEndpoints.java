package com.jh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;

/**
 * STAND-IN for the update service (Jinher.AMP.App.SV.CheckUpdateSV.svc/CheckUpdate). CheckUpdate is
 * sent {"updateReq":{AppId, CurrentVersion (versionCode), ...}}; update.json lists each app's versions
 * (VersionCode, VersionName, File, Description), oldest first. The answer names the newest version
 * above CurrentVersion: NewVersion, DownLoadUrl (this server's GetFile for File), PackageSize (MB of
 * File under StubServer.FILES) and Description (the descriptions of all newer versions, one a line);
 * no newer version: no NewVersion. IsValidApp is always 0: this stand-in never licenses the app. An
 * AppId that update.json does not list gets 404.
 */
class UpdateEndpoints {

	static void register(StubServer server) {
		server.on("CheckUpdate", UpdateEndpoints::checkUpdate);
	}

	static void checkUpdate(HttpExchange exchange, byte[] body) throws IOException {
		JsonObject req = StubServer.json(body).getAsJsonObject().getAsJsonObject("updateReq");
		JsonElement appId = req.get("AppId");
		JsonArray versions = appId == null ? null
				: StubServer.data("update").getAsJsonObject().getAsJsonObject("apps").getAsJsonArray(appId.getAsString());
		if (versions == null) {
			StubServer.reply(exchange, 404, "text/plain", "no such app: " + appId);
			return;
		}
		int current = Integer.parseInt(req.get("CurrentVersion").getAsString());
		JsonObject answer = new JsonObject();
		answer.addProperty("IsSuccess", true);
		answer.addProperty("IsValidApp", 0);
		StringBuilder description = new StringBuilder();
		for (JsonElement element : versions) {
			JsonObject version = element.getAsJsonObject();
			if (version.get("VersionCode").getAsInt() <= current) {
				continue;
			}
			String file = version.get("File").getAsString();
			description.append(description.length() > 0 ? "\n" : "").append(version.get("Description").getAsString());
			answer.addProperty("NewVersion", version.get("VersionName").getAsString());
			answer.addProperty("DownLoadUrl", "http://" + exchange.getRequestHeaders().getFirst("Host")
					+ "/Jinher.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL=" + file);
			answer.addProperty("PackageSize", new File(StubServer.FILES, file).length() / 1024f / 1024f);
			answer.addProperty("Description", description.toString());
		}
		StubServer.replyJson(exchange, answer);
	}
}
