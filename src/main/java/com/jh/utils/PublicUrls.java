/*
 * Builds full endpoint URLs for remote service calls. Each static method takes a base address and
 * appends a fixed service path and operation name. The base mostly comes from the AddressConfig
 * singleton, and in two methods from ILoginService. The class keeps no state, and the base is
 * looked up on every call rather than cached here.
 */
package com.jh.utils;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.login.ILoginService;

public class PublicUrls {
	
	
	/**
	 * 查询反馈信息列表
	 * 
	 */
	public static String GetFeedbackWithReplyInfo() {
		// The base and path are joined by plain concatenation with no separator added, so the
		// result is the feedback address followed directly by the service path.
		return AddressConfig.getInstance().getFeedBackAddress()
				+ "Jinher.AMP.UFM.SV.AppFeedbackSV.svc/GetFeedbackWithReplyInfo";
	}


	/**
	 * 提交用户反馈信息
	 * */
	public static String SubmitAppFeekback() {
		return AddressConfig.getInstance().getFeedBackAddress()
				+ "Jinher.AMP.UFM.SV.AppFeedbackSV.svc/SubmitAppFeekback";
	}
	
	/**
	 * 提交用户反馈信息
	 * */
	public static String CBCSubmitAppFeekback() {
		// Same operation name as SubmitAppFeekback, but the base is the CBC address and the path
		// names the App service instead of UFM.
		return AddressConfig.getInstance().getCBCAddress()
				+ "Jinher.AMP.App.SV.AppFeedbackSV.svc/SubmitAppFeekback";
	}
	
	/**
	 * 获取余额
	 * 
	 */
	public static String GetBalanceByOwnerId() {
		return AddressConfig.getInstance().getFinanceAddress()
				+ "Jinher.AMP.Finance.SV.AccountSV.svc/GetBalanceByOwnerId";
	}
	
	/**
	 * 获取用户行为记录列表
	 * */
	public static String GetBehaviourFrequency() {
		return AddressConfig.getInstance().getBRCAddress()
				+ "Jinher.AMP.BRC.SV.BehaviourManagerSV.svc/GetBehaviourFrequency";
	}
	
	
	/**
	 * 获取用户行为记录列表
	 * */
	public static String GetBehaviourFrequencyNew() {
		return AddressConfig.getInstance().getBRCAddress()
				+ "Jinher.AMP.BRC.SV.BehaviourManagerSV.svc/GetBehaviourFrequencyNew";
	}
	
	public static String publicDo(){
		// This and several methods below read the base by a string key instead of a named getter,
		// so the key must match an entry known to AddressConfig.
		return AddressConfig.getInstance().getAddress("ServerAddress")+"Jinher.AMP.NLB.SV.LoaddingSV.svc/Do";
	}
	public static String ResetPwdWithAuthCodePhone(){
		// This path begins with a slash while some others on the same CBC base do not, and the
		// returned string keeps exactly the form written here.
		return AddressConfig.getInstance().getCBCAddress()+"/Jinher.AMP.CBC.SV.UserSV.svc/ResetPwdWithAuthCodePhone";
	}
	public static String GetUserInterestInfoPhone(){
		return AddressConfig.getInstance().getAddress("PIPAddress")+"Jinher.AMP.PIP.SV.UserInterestSV.svc/GetUserInterestInfoPhone"; 
	}
	public static String SetUserInterests(){
		return AddressConfig.getInstance().getAddress("PIPAddress")+"Jinher.AMP.PIP.SV.UserInterestSV.svc/SetUserInterests"; 
	}
	public static String CheckFirst(){
		return AddressConfig.getInstance().getAddress("PIPAddress")+"Jinher.AMP.PIP.SV.UserInterestSV.svc/CheckFirst"; 
	}
	
	
	public static String SendMesToAppOwner(){
		return AddressConfig.getInstance().getINFOAddress()+"/Jinher.AMP.Info.SV.InfoManageSV.svc/SendMesToAppOwner";
	}
	public static String GetThirdBind(){
		return AddressConfig.getInstance().getCBCAddress()+"/Jinher.AMP.CBC.SV.UserSV.svc/GetThirdBind";
	}
	public static String ThirdUnBind(){
		return AddressConfig.getInstance().getCBCAddress()+"/Jinher.AMP.CBC.SV.UserSV.svc/ThirdUnBind";
	}
	
	public static String ChangeUserAccount(){

		// Joins three parts with slashes: the login service address, its package address, then the
		// operation name. For example, address "a" and package "b" give "a/b/ChangeUserAccount".
		return  ILoginService.getAddress()+"/"+ILoginService.getPackageAddress1()+"/"+"ChangeUserAccount";
	}
	public static String ChangeAccountGenAuthCode(){
		// Same three-part form as ChangeUserAccount, differing only in the final operation name.
		return ILoginService.getAddress()+"/"+ILoginService.getPackageAddress1()+"/"+"ChangeAccountGenAuthCode";
	
	}
	public static String ChangePwd(){
		return AddressConfig.getInstance().getCBCAddress()+"/Jinher.AMP.CBC.SV.UserSV.svc/ChangePwd";
	}
	
	//首页和apk检测更新使用
	public static String CheckUpdateApp(){
		return AddressConfig.getInstance().getCBCAddress()+"/Jinher.AMP.App.BP.AppManagerBP.svc/CheckUpdateApp";
	}
	//登陆的时候使用
	public static String RecordUserLogin(){
		return AddressConfig.getInstance().getBRCAddress()+"/Jinher.AMP.BRC.SV.BehaviourManagerSV.svc/RecordUserLogin";
	}
	//在认证和注册时调用
	public static String UserBindApp(){
		return AddressConfig.getInstance().getAPPAddress()+"Jinher.AMP.App.BP.UserAppBP.svc/UserBindApp";
	}
	public static String BindEmailAccount(){
		return AddressConfig.getInstance().getCBCAddress()+"Jinher.AMP.CBC.SV.UserSV.svc/BindEmailAccount";
	}
	public static String EmailResetPwdGenAuth(){
		return AddressConfig.getInstance().getCBCAddress()+"Jinher.AMP.CBC.SV.UserSV.svc/EmailResetPwdGenAuth";
	}
	public static String EmailPhoneRegister(){
		return AddressConfig.getInstance().getCBCAddress()+"Jinher.AMP.CBC.SV.UserSV.svc/EmailPhoneRegister";
	}
	public static String BindPhoneAccount(){
		return AddressConfig.getInstance().getCBCAddress()+"Jinher.AMP.CBC.SV.UserSV.svc/BindPhoneAccount";
	}
	public static String NewAccountGenAuthCode(){
		return AddressConfig.getInstance().getCBCAddress()+"Jinher.AMP.CBC.SV.UserSV.svc/NewAccountGenAuthCode";
	}

	public static String GetSMSRegisterChangePwdUser(){
		return AddressConfig.getInstance().getCBCAddress()+"Jinher.AMP.CBC.SV.UserSV.svc/GetSMSRegisterChangePwdUser";
	}

	public static String GetAppOwnerType(){
		// The base is read under the FaceShareUrl key rather than from the app address that
		// UserBindApp uses.
		return AddressConfig.getInstance().getAddress("FaceShareUrl")+"Jinher.AMP.App.SV.ShareInfoSV.svc/GetAppOwnerType";
	}
	public static String GetOrgInfoNewBySubId(){
		return AddressConfig.getInstance().getCBCAddress()+"Jinher.AMP.CBC.SV.OrganizationSV.svc/GetOrgInfoNewBySubId";
	}
	
	public static String GetOrgBaseInfoByOrgId(){
		// Both EBC organisation queries share this key and service path and differ only in the
		// operation name.
		return AddressConfig.getInstance().getAddress("EBCAddress")+"/Jinher.AMP.EBC.SV.OrganizationQuerySV.svc/GetOrgBaseInfoByOrgId";
	}
	public static String GetOrgForeignInfoById(){
		return AddressConfig.getInstance().getAddress("EBCAddress")+"/Jinher.AMP.EBC.SV.OrganizationQuerySV.svc/GetOrgForeignInfoById";
	}
	
	public static String GetValidateCode(){
		// The code endpoint sits under Register here, while GetValidateCodePwd below uses the same
		// operation under RetrievePwd.
		return AddressConfig.getInstance().getCBCAddress()+"/Register/GetValidateCode";
	}
	
	public static String GetValidateCodePwd(){
		return AddressConfig.getInstance().getCBCAddress()+"/RetrievePwd/GetValidateCode";
	}
	
	public static String NewAccountGenAuthCodePhoneWithPic(){
		return AddressConfig.getInstance().getCBCAddress()+"/Jinher.AMP.CBC.SV.UserSV.svc/NewAccountGenAuthCodePhoneWithPic";
	}
	public static String RegisterWithAuthCode(){
		return AddressConfig.getInstance().getCBCAddress()+"/Jinher.AMP.CBC.SV.UserSV.svc/RegisterWithAuthCode" ;
	}
	/**
	 * 获取距离次数
	 * */
	public static String GetBehaviourDistance() {
		// Third operation on the behaviour manager service, alongside GetBehaviourFrequency and
		// its New variant, all built on the BRC base.
		return AddressConfig.getInstance().getBRCAddress()
				+ "Jinher.AMP.BRC.SV.BehaviourManagerSV.svc/GetBehaviourDistance";
	}
}
