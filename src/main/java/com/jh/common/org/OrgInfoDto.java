/*
 * Organisation details as returned by the server, with capitalised field names. Every field can be
 * read, but only the logo url and owner type can be changed after parsing.
 */
package com.jh.common.org;

/**
 * 机构信息
 */
public class OrgInfoDto {
	private String Name;
	private String CompanyPhone;
	private String Address;
	private String Description;
	private String DetailContent;
	private String LogoUrl;
	private String HomePage;
	private String Telephone;
	private String SubId;
	private String OrgId;
	private int OwnerType;

	public String getName() {
		return Name;
	}

	public String getCompanyPhone() {
		return CompanyPhone;
	}

	public String getAddress() {
		return Address;
	}

	public String getDescription() {
		return Description;
	}

	public String getDetailContent() {
		return DetailContent;
	}

	public String getLogoUrl() {
		return LogoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		LogoUrl = logoUrl;
	}

	public String getHomePage() {
		return HomePage;
	}

	public String getTelephone() {
		return Telephone;
	}

	public String getSubId() {
		return SubId;
	}

	public String getOrgId() {
		return OrgId;
	}

	public int getOwnerType() {
		return OwnerType;
	}

	public void setOwnerType(int ownerType) {
		OwnerType = ownerType;
	}
}
