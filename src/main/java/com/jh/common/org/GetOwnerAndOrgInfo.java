/*
 * Fetches owner and organization data synchronously in execute: GetOwerTypeTask resolves the owner
 * id and type, the owner type then chooses which lookup request to send, and the reply is parsed
 * into OrgInfoDto. Callers must run execute before using the getters, which return null until
 * then.
 */
package com.jh.common.org;

import android.text.TextUtils;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;

public class GetOwnerAndOrgInfo {
	protected AppIdOwnerIdTypeDTO ownerInfo;
	protected OrgInfoDto orgInfo;
	/**
	 * Raw reply text, kept alongside the parsed object; it stays null if no request completes.
	 */
	private String orgString = null;

	public AppIdOwnerIdTypeDTO getOwnerInfo() {
		return ownerInfo;
	}

	public OrgInfoDto getOrgInfo() {
		return orgInfo;
	}
	
	public String getOrgString() {
		return orgString;
	}
	
	public void execute(){
		try {
			GetOwerTypeTask typeTask = new GetOwerTypeTask(); 
			typeTask.doTask();
			ownerInfo = typeTask.getTypeDTO();
			
			JHHttpClient client = ContextDTO.getWebClient();
			// 获取机构名称，电话，地址
			if(ownerInfo.getOwnerType() == 0){
				orgString = client.request(
						PublicUrls.GetOrgInfoNewBySubId(), 
								"{\"SubId\":\"" + ownerInfo.getOwnerId() + "\"}");
			}else{
				orgString = client.request(
						PublicUrls.GetOrgBaseInfoByOrgId(), 
								"{\"orgId\":\"" + ownerInfo.getOwnerId() + "\"}");
			}
			if(!TextUtils.isEmpty(orgString)){
				
				orgInfo = GsonUtil.parseMessage(orgString,OrgInfoDto.class);
				// Records which kind of id produced this data; GetOrgInfoActivity uses
				// getOwnerType to pick the detail page.
				orgInfo.setOwnerType(ownerInfo.getOwnerType());
				String logoUrl = orgInfo.getLogoUrl();
				// A relative logo path such as "a/b.png" becomes a 100x100 thumbnail URL on the
				// file server; absolute http or https URLs are kept unchanged.
				if(!TextUtils.isEmpty(logoUrl) && !logoUrl.startsWith("http://") && !logoUrl.startsWith("https://")){
					orgInfo.setLogoUrl(new StringBuilder().append(AddressConfig.getInstance().getFileServerAddress())
					.append("Jinher.JAP.BaseApp.FileServer.UI/FileManage//GetImageThumbnail?imgURL=")
					.append(orgInfo.getLogoUrl()).append("&width=100&height=100")
					.toString());
				}
			}
		} catch (Exception e) {
			// 失败
			e.printStackTrace();
			// Every exception, including a parse failure, becomes JHException; ownerInfo may
			// already be set while orgInfo is still null.
			throw new JHException();
		}
	}

}
