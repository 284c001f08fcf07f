package com.jh.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jh.component.getImpl.ImplConfigLoader;
import com.jh.sample.SampleComponent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

	@Test
	public void appStartInitsConfiguredComponents() throws Exception {
		assertEquals(true, Components.ComponentsHas.get("sample"));
		assertEquals("news", new JSONObject(SampleComponent.initLines).getString("channel"));
		assertTrue(ImplConfigLoader.getImpl("com.jh.component.AppInit") instanceof SampleComponent);
	}

	@Test
	public void componentWithoutItsClassIsAbsent() {
		Component component = new Component();
		component.setName("missing");
		component.setInitClass("com.jh.sample.Missing");
		Configuration configuration = new Configuration();
		configuration.setComponents(Arrays.asList(component));
		configuration.initApp(RuntimeEnvironment.getApplication(), null);
		assertEquals(false, Components.ComponentsHas.get("missing"));
	}
}
