/*
 * Plays looping music and sound effects at the volumes saved in the SettingsStore, and tunes some
 * effects to the chord the music is playing. Each SoundId pairs a sound taken from Resources,
 * passed through wrapSound, with either a fixed pitch or the ADAPTIVE marker. playSound turns
 * ADAPTIVE into a pitch by reading the music position, choosing a semitone offset from the chord
 * table and converting it to a frequency ratio. The volume setters write only when the value
 * changes, and a new music volume is applied at once if the music is playing.
 */
package com.jallenex.loginode;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.jallenex.loginode.storage.SettingsStore;

import java.util.function.Function;

public class AudioManager {
	/**
	 * A marker that is never used as a pitch: playSound checks for it and computes the pitch
	 * instead.
	 */
	private static final float ADAPTIVE = -1;
	private static final float NORMAL = 1;

	private final SettingsStore settingsStore;
	private final Music music;
	private final Resources resources;

	public enum SoundId {
		CLICK(r -> r.clickSound, NORMAL),
		WIN(r -> r.winSound, ADAPTIVE),
		CORRECT(r -> r.correctSound, ADAPTIVE),
		WRONG(r -> r.wrongSound, ADAPTIVE);

		private final Function<Resources, Sound> getInternal;
		final float pitch;
		private SoundId(Function<Resources, Sound> getInternal, float pitch) {
			this.getInternal = getInternal;
			this.pitch = pitch;
		}

		private Sound get(Resources resources) {
			return resources.wrapSound(getInternal.apply(resources));
		}
	}

	static final float CHORDS_IN_SONG = 12;
	/**
	 * In seconds, matching Music.getPosition; CHORD_OFFSET is the lead-in before the first chord.
	 */
	static final float CHORD_LENGTH = 16;
	static final float SONG_LENGTH = CHORDS_IN_SONG * CHORD_LENGTH;
	static final float CHORD_OFFSET = 1;

	public AudioManager(Resources resources, SettingsStore settingsStore) {
		this.resources = resources;
		this.settingsStore = settingsStore;
		music = resources.music();
	}

	public float getSoundVolume() {
		return settingsStore.soundVolume();
	}

	public void setSoundVolume(float volume) {
		if (volume != getSoundVolume())
			settingsStore.setSoundVolume(volume);
	}

	public float getMusicVolume() {
		return settingsStore.musicVolume();
	}

	public void setMusicVolume(float volume) {
		if (volume != getMusicVolume()) {
			settingsStore.setMusicVolume(volume);
			if (music.isPlaying()) music.setVolume(volume);
		}
	}

	public void startMusic() {
		if (music.isPlaying()) music.stop();
		music.setLooping(true);
		music.play();
		// The stored volume is applied after play, so a restart always uses the current setting.
		music.setVolume(getMusicVolume());
	}

	// Semitone offsets of the chords, cycled through as the music plays
	private static final int[] chords = {
			0,
			5,
			7,
			2
	};

	public void playSound(SoundId id) {
		Sound sound = id.get(resources);
		float pitch;
		if (id.pitch == ADAPTIVE) {
			int offset = getPitchOffset();
			pitch = offsetToPitch(offset);
		}
		else pitch = id.pitch;
		sound.play(getSoundVolume(), pitch, 0);
	}

	private int getPitchOffset() {
		// When the music is muted, the effects play at an offset of 0, which gives a pitch of 1.
		if (getMusicVolume() == 0) {
			return 0;
		}
		// For example, at 20 s: (20 - 1) / 16 = 1.19, truncated to 1, and 1 % 4 = 1, giving offset
		// 5. Before 1 s the quotient is slightly negative and truncates to 0, the first chord.
		int chord = (int) ((music.getPosition() - CHORD_OFFSET) / CHORD_LENGTH) % chords.length;
		return chords[chord];
	}

	static float offsetToPitch(int offset) {
		// Twelve semitones per octave: offset 0 gives 1, 12 gives 2, and 5 gives about 1.335.
		return (float)Math.pow(2, ((double)offset) / 12);
	}
}
