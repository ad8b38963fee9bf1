/*
 * Checks that AudioManager loops the music and sets the pitch of sounds by the music's current
 * position. It uses proxy fakes for Music and Sound that record the calls. Resources is overridden
 * so that every sound is the fake and the music is the fake track.
 */
package com.jallenex.loginode;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import org.junit.Test;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.BiFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AudioTest {
	@SuppressWarnings("unchecked")
	static <T> T fake(Class<T> type, BiFunction<Method, Object[], Object> answer) {
		// Every interface call goes to answer. When answer gives null for a method with a
		// primitive return, the proxy returns false for boolean, 0L for long and 0f otherwise,
		// because a null there would fail on unboxing.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
			Object result = answer.apply(method, args);
			if (result != null || !method.getReturnType().isPrimitive()) return result;
			return method.getReturnType() == boolean.class ? (Object) false
					: method.getReturnType() == long.class ? (Object) 0L : (Object) 0f;
		});
	}

	/** The music loops, and adaptive sounds play at the pitch of the chord under the music position. */
	@Test
	public void soundsFollowTheMusicChord() {
		Harness.run(h -> {
			float[] position = {0};
			float[] played = {0, 0};
			boolean[] looping = {false};
			Music music = fake(Music.class, (m, a) -> {
				if (m.getName().equals("setLooping")) looping[0] = (Boolean) a[0];
				// Only getPosition reports a value, read from position[0], which the test moves
				// between plays.
				return m.getName().equals("getPosition") ? position[0] : null;
			});
			Sound sound = fake(Sound.class, (m, a) -> {
				// Only the three-argument play overload is recorded; its first argument is the
				// volume and its second the pitch.
				if (m.getName().equals("play") && a.length == 3) {
					played[0] = (Float) a[0];
					played[1] = (Float) a[1];
				}
				return null;
			});
			Resources resources = new Resources(false) {
				@Override
				public Sound wrapSound(Sound in) {
					return sound;
				}

				@Override
				public Music music() {
					return music;
				}
			};
			AudioManager audio = new AudioManager(resources, h.settings.persistent);
			audio.startMusic();
			assertTrue(looping[0]);

			audio.setSoundVolume(0.5f);
			// Each pair holds a music position in seconds and the expected chord offset in
			// semitones. The pitch is 2^(semitones/12), so 5 gives about 1.335, 7 about 1.498 and
			// 0 gives 1.
			float[][] positionAndSemitones = {{0.5f, 0}, {20, 5}, {40, 7}, {55, 2}, {70, 0}};
			for (float[] c : positionAndSemitones) {
				position[0] = c[0];
				audio.playSound(AudioManager.SoundId.CORRECT);
				assertEquals(0.5f, played[0], 0);
				assertEquals((float) Math.pow(2, c[1] / 12), played[1], 1e-5);
			}
			position[0] = 20;
			// At position 20, where CORRECT was raised 5 semitones, CLICK still plays at pitch 1.
			audio.playSound(AudioManager.SoundId.CLICK);
			assertEquals(1, played[1], 0);
			// With the music volume at zero, WIN at the same position also plays at pitch 1.
			audio.setMusicVolume(0);
			audio.playSound(AudioManager.SoundId.WIN);
			assertEquals(1, played[1], 0);
		});
	}
}
