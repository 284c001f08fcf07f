package com.jh.net;

import com.jh.net.bean.DomainInfoCDTO;
import com.jh.net.bean.ResultDTO;

import java.util.List;

/**
 * 向服务端查询业务编码对应的可用域名
 */
public interface GetWebIP {
	List<ResultDTO> getAddresses(List<DomainInfoCDTO> domianInfos, int bizCode);

	List<ResultDTO> getAddresses(String domain, int responseCode, int bizCode);

	String getUserId();
}
