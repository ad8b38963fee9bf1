package com.jallenex.loginode;

/** Natives for the tests, made from PartialDevNatives as the desktop launcher makes its own. */
public class Editions extends PartialDevNatives {
	private final Natives.Edition edition;

	public Editions(Natives.Edition edition) {
		this.edition = edition;
	}

	@Override
	public Natives.Edition getEdition() {
		return edition;
	}

	@Override
	public ResolutionHandler.MonitorHandleExtractor getMonitorHandleExtractor() {
		return monitor -> ((com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics.Lwjgl3Monitor) monitor).getMonitorHandle();
	}
}
