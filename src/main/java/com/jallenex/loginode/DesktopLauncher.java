/*
 * Starts the game on the desktop through libGDX's LWJGL3 backend. It builds a titled window
 * configuration and a Natives that reports the desktop development edition and reads each
 * monitor's native handle, then runs LogiNode with both.
 */
package com.jallenex.loginode;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;

public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("LogiNode");

		Natives natives = new PartialDevNatives() {
			@Override
			public ResolutionHandler.MonitorHandleExtractor getMonitorHandleExtractor() {
				// The cast holds only for monitors that the LWJGL3 backend supplies.
				return monitor -> ((Lwjgl3Graphics.Lwjgl3Monitor) monitor).getMonitorHandle();
			}

			@Override
			public Natives.Edition getEdition() {
				return Natives.Edition.DESKTOP_DEV;
			}
		};

		new Lwjgl3Application(new LogiNode(natives), config);
	}
}
