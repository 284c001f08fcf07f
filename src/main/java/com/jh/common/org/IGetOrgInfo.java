/*
 * Result callback for GetOwnerTask: data, failure, or an empty result.
 */
package com.jh.common.org;

public interface IGetOrgInfo {
	void success(OrgInfoDto result);

	void fail();

	void noContent();
}
