package com.jh.net;

import android.content.Context;

import com.jh.common.app.application.AddressConfig;
import com.jh.net.bean.DomainInfoCDTO;
import com.jh.net.bean.ResultDTO;
import com.jh.net.db.SwitchIpDBHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 域名切换：向服务端查询业务编码的可用域名并按用户保存
 */
public class SwitchIP {
	private static GetWebIP getIPservice;
	private static Set<Integer> running = new HashSet<Integer>();
	private Context context;

	public SwitchIP(Context context) {
		this.context = context;
	}

	public static void setGetIPservice(GetWebIP service) {
		getIPservice = service;
	}

	/**
	 * 在后台以配置中该编码的域名发起查询，保存服务端给出的域名；同一编码同时只查询一次
	 * （查询地址本身也要经过域名切换）
	 */
	public void saveToByCode(final int bizCode) {
		synchronized (running) {
			if (!running.add(bizCode)) {
				return;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<DomainInfoCDTO> domains = new ArrayList<DomainInfoCDTO>();
					for (String domain : AddressConfig.getInstance().getDomainsByCode(String.valueOf(bizCode))) {
						DomainInfoCDTO info = new DomainInfoCDTO();
						info.setDomain(domain);
						domains.add(info);
					}
					save(getIPservice.getAddresses(domains, bizCode));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					synchronized (running) {
						running.remove(bizCode);
					}
				}
			}
		}).start();
	}

	private void save(List<ResultDTO> results) {
		if (results == null) {
			return;
		}
		SwitchIpDBHelper db = SwitchIpDBHelper.getInstance(context);
		for (ResultDTO result : results) {
			db.saveDomain(String.valueOf(result.getBizCode()), result.getDomain(), getIPservice.getUserId());
		}
	}

	/**
	 * 记录该用户的域名已经保存
	 */
	public void setSaved(String userId) {
		context.getSharedPreferences("switchip", Context.MODE_PRIVATE).edit().putBoolean("saved_" + userId, true)
				.commit();
	}
}
