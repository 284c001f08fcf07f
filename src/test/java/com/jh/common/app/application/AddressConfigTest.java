/*
 * Checks how AddressConfig and ApprovalAddress form service URLs for the local test server. Base
 * addresses are the loopback host, the server's port and a trailing slash, and the public URL
 * helpers append service paths to them. The approval URLs must come out the same with the approval
 * flag off or on, and asking for an id the configuration lacks throws.
 */
package com.jh.common.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.jh.AppRun;
import com.jh.common.constans.Constants;
import com.jh.stub.StubServer;
import com.jh.utils.PublicUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AddressConfigTest {

	@Test
	public void addressesComeFromIpfile() throws Exception {
		AppRun.startServer();
		// Each expected address is built from the running server's port, so the values hold
		// whichever port it picked.
		String base = "http://127.0.0.1:" + StubServer.port() + "/";
		AddressConfig config = AddressConfig.getInstance();
		// first lookups answer ipfile.xml (the server has domains for ServerAddress and PIPAddress
		// only, so those two are asked once, before their fetch stores one)
		assertEquals(base + "Jinher.AMP.NLB.SV.LoaddingSV.svc/Do", PublicUrls.publicDo());
		assertEquals(base + "Jinher.AMP.PIP.SV.UserInterestSV.svc/CheckFirst", PublicUrls.CheckFirst());
		for (String address : new String[] { config.getCBCAddress(), config.getBRCAddress(), config.getAPPAddress(),
				config.getFinanceAddress(), config.getFileServerAddress(), config.getFeedBackAddress(),
				config.getGoldAddress(), config.getGameAddress(), config.getPortalAddress(), config.getINFOAddress() }) {
			// All ten of these addresses resolve to the same base.
			assertEquals(base, address);
		}
		// The message address is a bare host, with no scheme, port or slash.
		assertEquals("127.0.0.1", config.getMessageAddress());
		assertEquals(base + "Jinher.AMP.CBC.SV.UserSV.svc/Login", Constants.LOGIN());
		assertEquals(base + "Jinher.AMP.App.SV.ShareInfoSV.svc/GetAppOwnerType", PublicUrls.GetAppOwnerType());
		// EBCAddress has no trailing slash: its paths start with one
		assertEquals(base + "Jinher.AMP.EBC.SV.OrganizationQuerySV.svc/GetOrgBaseInfoByOrgId",
				PublicUrls.GetOrgBaseInfoByOrgId());
	}

	@Test
	public void approvalUrlsWithFlagZeroAndOne() throws Exception {
		String base = "http://127.0.0.1:" + StubServer.port() + "/";
		ApprovalAddress approval = ApprovalAddress.getInstance();
		assertFalse(approval.isApprovalFlag());
		// flag 1 reads the paths of approvaladdress.xml (the shipped file has flag 0)
		Field flag = ApprovalAddress.class.getDeclaredField("approvalFlag");
		flag.setAccessible(true);
		try {
			// Both flag values must give identical URLs, so the configuration paths and the
			// default paths have to agree.
			for (boolean on : new boolean[] { false, true }) {
				flag.set(approval, on);
				assertEquals(base + "Jinher.AMP.App.SV.CheckUpdateSV.svc/CheckUpdate", approval.getUpdateUrl());
				assertEquals(base + "Jinher.AMP.App.SV.ShareInfoSV.svc/GetAppShareContentInfos", approval.getGetShareUrl());
				assertEquals(base + "Jinher.AMP.App.SV.StartImgSV.svc/GetOldAppFaceAndStartImg", approval.getGetFaceUrl());
			}
		} finally {
			// The singleton is shared across tests, so the flag goes back to false even if an
			// assertion above fails.
			flag.set(approval, false);
		}
	}

	@Test
	public void idMissingFromIpfileThrows() {
		// The expected NullPointerException comes from the lookup of an id missing from the
		// configuration.
		assertThrows(NullPointerException.class, () -> AddressConfig.getInstance().getAddress("NoSuchAddress"));
	}
}
