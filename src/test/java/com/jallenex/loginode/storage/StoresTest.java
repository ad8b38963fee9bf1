/*
 * Checks the key:value file format of DataStore, and the defaults and files of SettingsStore and
 * ProgressStore. Before each test, Gdx.files is set to the LWJGL3 desktop backend and the local
 * LogiNode folder is deleted, so every store starts with no file and tests do not see each other's
 * writes. Reads go through new store objects to show that values come back from disk.
 */
package com.jallenex.loginode.storage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.files.FileHandle;
import com.jallenex.loginode.ResolutionHandler;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class StoresTest {
	@Before
	public void files() {
		// Without this, Gdx.files is unset when no application is running, and the stores could
		// not reach their files.
		Gdx.files = new Lwjgl3Files();
		Gdx.files.local("LogiNode").deleteDirectory();
	}

	/** Rows are "key:value", split at the first ':'; keys with ':' and rows with a newline are refused. */
	@Test
	public void dataStoreRows() {
		FileHandle file = Gdx.files.local("LogiNode/test.data");
		DataStore store = new DataStore("LogiNode/test.data");
		store.set("a", "x:y");
		assertEquals("a:x:y" + System.lineSeparator(), file.readString());
		// The value's own ':' survives because a row is split only at its first ':'.
		assertEquals("x:y", new DataStore("LogiNode/test.data").get("a"));

		// Overwrites the file. "b:" gives an empty value, and the row without ':' is skipped, so
		// its text is no key.
		file.writeString("b:\n:\nno delimiter\nc:1\n", false);
		DataStore read = new DataStore("LogiNode/test.data");
		assertEquals("", read.get("b"));
		assertEquals("1", read.get("c"));
		assertNull(read.get("no delimiter"));

		// Each refused write uses its own file name, so neither case depends on the other.
		assertThrows(IllegalStateException.class, () -> new DataStore("LogiNode/key.data").set("k:1", "v"));
		assertThrows(IllegalStateException.class, () -> new DataStore("LogiNode/newline.data").set("k", "a\nb"));
	}

	/** A new player's settings, and the two files under LogiNode/ in the working folder. */
	@Test
	public void settingsDefaultsAndFiles() {
		SettingsStore settings = new SettingsStore();
		assertTrue(settings.devModeEnabled());
		assertEquals(1, settings.soundVolume(), 0);
		assertEquals(1, settings.musicVolume(), 0);
		assertFalse(settings.darkMode());
		assertTrue(settings.showMistakes());
		assertTrue(settings.shadowsEnabled());
		assertTrue(settings.highQualityGraphics());
		assertFalse(settings.wasPremium());
		assertEquals(SettingsStore.TierMode.NATIVE, settings.tierMode());
		assertEquals(SettingsStore.DeviceMode.NATIVE, settings.deviceMode());
		assertFalse(settings.hasProgress());
		assertEquals(ResolutionHandler.ResolutionConfig.DEFAULT, settings.getResolutionConfig());

		// A volume above 1 is stored as 1.
		settings.setMusicVolume(3);
		assertEquals(1, settings.musicVolume(), 0);
		settings.setDarkMode(true);
		// A setter writes settings.data at once, with no separate save call.
		assertTrue(Gdx.files.local("LogiNode/settings.data").readString().contains("darkmode:true"));
		// Only constructing ProgressStore is enough to create progress.data.
		new ProgressStore();
		assertTrue(Gdx.files.local("LogiNode/progress.data").exists());
	}
}
