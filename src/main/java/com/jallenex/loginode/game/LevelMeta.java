/*
 * Collects the display flags and texts the game screen needs for one level, built from a level
 * state and its name. The constructor sets each flag to its default. It stores in maxNodeCount the
 * largest type count among the level's nodes and copies the state's mistake count. Four specific
 * level names also get a fixed hint shown above the level.
 */
package com.jallenex.loginode.game;

import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.State;
import com.jallenex.loginode.levelgroup.LevelGroupStore;

public class LevelMeta {
	public final int maxNodeCount;
	public int mistakes;
	
	public LevelGroupStore.LevelGroupIndex levelGroupIndex;
	public int levelIndex;
	public String name;
	public String hintAbove;
	public String hintBelow;
	public boolean restartAvailable;
	public boolean hintsAvailable;
	public boolean showName;
	public boolean showDescriptions;
	public boolean colorTypeInsteadOfNumber;
	public boolean drawEdges;
	
	public boolean hasNextLevel = false;
	public boolean clickToContinue = false;
	
	public LevelMeta(State state, String name) {
		drawEdges = true;
		colorTypeInsteadOfNumber = false;
		showDescriptions = true;
		showName = true;
		hintsAvailable = true;
		restartAvailable = true;
		hintAbove = null;
		hintBelow = null;
		this.name = "";
		levelIndex = -1;
		
		// Starting at 1 keeps maxNodeCount at least 1 even when the level has no nodes.
		int mnc = 1;
		for(Level.Node node : state.level.nodes) {
			mnc = Math.max(mnc, node.type.count);
		}
		maxNodeCount = mnc;
		mistakes = state.getMistakes();
		
		this.name = name;
		// Hints match on the exact name string, so any other name leaves hintAbove null.
		if(name.equals("Level 3")) {
			hintAbove = "Don't worry about mistakes, there is no limit.";
		}
		if(name.equals("Level 4")) {
			hintAbove = "You can always replay levels.";
		}
		if(name.equals("Level 12")) {
			hintAbove = "You never have to guess.";
		}
		if(name.equals("Level 14")) {
			hintAbove = "There is no penalty for\nusing the hint button.";
		}
	}
	
	public int getMistakes() {
		return mistakes;
	}
}
