package com.jh.component;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件是否存在，以组件名为键
 */
public class Components {
	public static Map<String, Boolean> ComponentsHas = new HashMap<String, Boolean>();
}
