package com.jh.stub;

/**
 * STAND-IN endpoints (see StubServer).
 */
class AddressEndpoints {

	static void register(StubServer server) {
	}
}
