/*
 * Boots the Android launcher under Robolectric, with the GL check shadowed, and takes the LogiNode
 * it created. It reads private fields by reflection to check the edition, the premium state, the
 * price and the message a failed purchase queues.
 */
package com.jallenex.loginode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
	/**
	 * Finds only fields declared by the object's runtime class, since getDeclaredField does not
	 * search superclasses; a missing name throws NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Android starts LogiNode as the release edition, unpaid, and a failed purchase is reported in game. */
	@Test
	public void startsUnpaidAndReportsAFailedPurchase() throws Exception {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().get();
		LogiNode logiNode = (LogiNode) launcher.getApplicationListener();
		Natives natives = (Natives) field(logiNode, "natives");
		assertEquals(Natives.Edition.ANDROID_RELEASE, natives.getEdition());
		assertFalse(natives.isPremium());
		// An unpaid release build with no billing connection reports an empty price.
		assertEquals("", natives.price());

		natives.buyPremium();
		// poll takes the head of the queue, so this must be the first message queued after
		// buyPremium.
		assertEquals("Failed to contact android billing", ((Queue<?>) field(logiNode, "pendingMessages")).poll());
	}
}
