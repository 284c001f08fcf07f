package com.jh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * STAND-IN endpoints (see StubServer): the feedback service. GetFeedbackWithReplyInfo answers the
 * records of data/feedback.json (questions with an empty ParentId, replies with their question's
 * id) that belong to the questionId it was sent: the question and its replies.
 */
class FeedbackEndpoints {

	static void register(StubServer server) {
		server.on("GetFeedbackWithReplyInfo", (exchange, body) -> {
			String questionId = StubServer.json(body).getAsJsonObject().get("questionId").getAsString();
			JsonArray rows = new JsonArray();
			for (JsonElement e : StubServer.data("feedback").getAsJsonArray()) {
				JsonObject row = e.getAsJsonObject();
				if (questionId.equals(row.get("Id").getAsString()) || questionId.equals(row.get("ParentId").getAsString())) {
					rows.add(row);
				}
			}
			StubServer.replyJson(exchange, rows);
		});
	}
}
