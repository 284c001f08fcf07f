/*
 * Checks Configuration's wiring. At app start, configured components are initialised and
 * registered. Packets passed to handleMessage are acknowledged and destroyed through
 * jni_socket_api exactly once each. A component whose init class cannot be loaded is recorded as
 * absent.
 */
package com.jh.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jh.common.messagecenter.MessagePacket;
import com.jh.component.getImpl.ImplConfigLoader;
import com.jh.sample.SampleComponent;
import com.jh.socketc.jni_socket_api;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

	@Test
	public void appStartInitsConfiguredComponents() throws Exception {
		// sample was registered during app start, its init lines are JSON carrying channel news,
		// and the AppInit implementation resolves to SampleComponent.
		assertEquals(true, Components.ComponentsHas.get("sample"));
		assertEquals("news", new JSONObject(SampleComponent.initLines).getString("channel"));
		assertTrue(ImplConfigLoader.getImpl("com.jh.component.AppInit") instanceof SampleComponent);
	}

	@Test
	public void parsedPacketIsAcknowledgedAndDestroyedOnce() {
		// three processors take type 3, the last with a class that is missing; none takes type 4
		MessageProcessor[] processors = { new MessageProcessor(), new MessageProcessor(), new MessageProcessor() };
		String[] classes = { SampleComponent.class.getName(), SampleComponent.class.getName(), "com.jh.sample.Missing" };
		for (int i = 0; i < processors.length; i++) {
			processors[i].parseType("3");
			processors[i].setMessageClass(classes[i]);
		}
		Configuration configuration = new Configuration();
		configuration.setMessageProcessors(Arrays.asList(processors));
		// Whether several processors take a packet (301) or none does (302), with reback "1" each
		// id must appear exactly once among the acknowledged ids and once among the destroyed ids.
		for (long id = 301; id <= 302; id++) {
			MessagePacket packet = new MessagePacket();
			packet.setType(id == 301 ? "3" : "4");
			packet.setPacketId(id);
			packet.setReback("1");
			configuration.handleMessage(packet);
			assertEquals(1, Collections.frequency(jni_socket_api.acknowledged, id));
			assertEquals(1, Collections.frequency(jni_socket_api.destroyed, id));
		}
	}

	@Test
	public void componentWithoutItsClassIsAbsent() {
		Component component = new Component();
		component.setName("missing");
		component.setInitClass("com.jh.sample.Missing");
		Configuration configuration = new Configuration();
		configuration.setComponents(Arrays.asList(component));
		configuration.initApp(RuntimeEnvironment.getApplication(), null);
		// The failed class load leaves an entry of false rather than no entry, since get returns
		// false and not null.
		assertEquals(false, Components.ComponentsHas.get("missing"));
	}
}
