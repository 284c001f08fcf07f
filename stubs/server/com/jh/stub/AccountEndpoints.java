package com.jh.stub;

/**
 * STAND-IN endpoints (see StubServer).
 */
class AccountEndpoints {

	static void register(StubServer server) {
	}
}
