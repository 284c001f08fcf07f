package com.jh.stub;

/**
 * STAND-IN endpoints (see StubServer).
 */
class FeedbackEndpoints {

	static void register(StubServer server) {
	}
}
