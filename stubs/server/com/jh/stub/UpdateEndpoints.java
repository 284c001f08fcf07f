package com.jh.stub;

/**
 * STAND-IN endpoints (see StubServer).
 */
class UpdateEndpoints {

	static void register(StubServer server) {
	}
}
