package com.jh.component;

import java.util.ArrayList;
import java.util.List;

/**
 * skinset.xml 中的皮肤：每个皮肤有类型和若干组件的主题
 */
public class SkinList {
	private List<Skin> skins = new ArrayList<Skin>();

	public List<Skin> getSkins() {
		return skins;
	}

	public void addSkin(Skin skin) {
		skins.add(skin);
	}

	public static class Skin {
		private String type;
		private List<SkinComponent> components = new ArrayList<SkinComponent>();

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public List<SkinComponent> getComponents() {
			return components;
		}

		public void addComponent(SkinComponent component) {
			components.add(component);
		}
	}

	public static class SkinComponent {
		private String processClass;
		private String constructMethod;
		private String themeName;

		public String getProcessClass() {
			return processClass;
		}

		public void setProcessClass(String processClass) {
			this.processClass = processClass;
		}

		public String getConstructMethod() {
			return constructMethod;
		}

		public void setConstructMethod(String constructMethod) {
			this.constructMethod = constructMethod;
		}

		public String getThemeName() {
			return themeName;
		}

		public void setThemeName(String themeName) {
			this.themeName = themeName;
		}
	}
}
