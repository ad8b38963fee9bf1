/*
 * Emits a pulse every interval seconds, ages each pulse over lifetime seconds while its value
 * climbs at speed, and drops it when its life reaches zero. Pulses take tags 0..tags − 1 in turn.
 * The constructor pre-runs 1.5 s, so pulses are already in flight.
 */
package com.jallenex.loginode.game;

import java.util.ArrayList;
import java.util.List;

public class Pulser {
	float untilNext = 0;
	float interval = 0.2f;
	float speed = 1;
	float lifetime = 0.7f;
	float initialValue = 0.999f;
	
	int nextTag = 0;
	int tags = 2;
	
	List<Pulse> pulses = new ArrayList<>();
	
	Pulser(int tags) {
		this.tags = tags;
		for(int i = 0; i < 30; i++) {
			update(0.05f);
		}
	}
	
	void update(float dt) {
		// Removing shifts later pulses down, so i steps back to avoid skipping one.
		for(int i = 0; i < pulses.size(); i++) {
			if(pulses.get(i).update(dt)) {
				pulses.remove(i);
				i--;
			}
		}
		untilNext -= dt;
		if(untilNext <= 0) {
			untilNext = interval;
			pulses.add(new Pulse());
		}
	}
	
	class Pulse {
		int tag;
		float life;
		float value;
		
		Pulse() {
			life = 1;
			value = initialValue;
			tag = nextTag++;
			if(nextTag >= tags) {
				nextTag = 0;
			}
		}
		
		boolean update(float dt) {
			life -= dt / lifetime;
			value += dt * speed;
			return life <= 0;
		}
	}
}
