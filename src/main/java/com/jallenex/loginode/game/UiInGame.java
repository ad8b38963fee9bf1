/*
 * Builds the in-game screen from a level view and three groups of controls: ones shown while
 * playing, ones shown after completion, and ones shown throughout, laid out for landscape or
 * portrait. Guesses from the level view are applied to the State and answered with sound and
 * physics feedback, and each move or marking change is handed to pushProgress. Completion runs
 * once, either from a winning move or on the first update. It then swaps the playing controls for
 * the finished ones, or for click-to-continue levels it reveals the lower hint. Hint and restart
 * requests pass through confirmation dialogs first.
 */
package com.jallenex.loginode.game;

import com.jallenex.loginode.AudioManager;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.level.Progress;
import com.jallenex.loginode.level.State;
import com.jallenex.loginode.menu.UiSplashQuestion;
import com.jallenex.loginode.ui.Animator;
import com.jallenex.loginode.ui.FontManager;
import com.jallenex.loginode.ui.InputHandler;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.UiElement;
import com.jallenex.loginode.ui.UiLabel;
import com.jallenex.loginode.ui.Vec2;

/**
 * Top-level UI for an in-game screen which holds other UI elements depending
 * on the context/state.
 */
public class UiInGame extends UiElement {
	/**
	 * Fade time for the playing and finished wrappers; hint labels copy it from the playing
	 * wrapper.
	 */
	private static final float ANIMATION_TIME=0.3f;
	/**
	 * Base size of the hint, restart and settings buttons, before desktop scaling is applied in
	 * the constructor.
	 */
	private static final float BUTTON_WIDTH=0.15f;
	private static final float BUTTON_HEIGHT=0.075f;

	public final State state;
	private Callbacks callbacks;
	private final LevelMeta meta;
	/**
	 * Controls that fade out on completion: mistakes, upper hint, node descriptions, hint button,
	 * and the lower hint for click-to-continue levels.
	 */
	private UiElement playingControlsWrapper;
	/**
	 * Not attached in the constructor; complete() attaches it, so the level-complete box only
	 * exists on screen after completion.
	 */
	private UiElement finishedControlsWrapper;
	/**
	 * Never faded by this class, so the level name, restart and settings stay visible before and
	 * after completion.
	 */
	private UiElement alwaysControlsWrapper;
	public UiLevelView levelView;
	private UiNodeDescriptions nodeDescriptions=null;
	private UiLevelComplete levelComplete;
	private UiMistakes mistakes=null;
	private UiHintLabel hintAbove=null;
	private UiHintLabel hintBelow=null;
	private UiLevelName levelName=null;
	private UiHintButton hintButton=null;
	private UiRestartButton restartButton=null;
	private UiSettingsButton settingsButton=null;
	/**
	 * Makes complete() run only once and backs isComplete().
	 */
	private boolean completeCalled=false;
	/**
	 * Created only when level meta is given; it stays null otherwise.
	 */
	private UiElement levelCompleteContainer;

	/**
	 * Most children are built only when levelMeta is non-null; without it only the level view and
	 * empty wrappers exist.
	 */
	public UiInGame(Params params, State state, Callbacks callbacks, LevelMeta levelMeta) {
		super(params);
		this.state = state;
		this.callbacks = callbacks;
		this.meta=levelMeta;

		playingControlsWrapper=new UiElement(getParams());
		finishedControlsWrapper=new UiElement(getParams());
		alwaysControlsWrapper=new UiElement(getParams());
		playingControlsWrapper.setFadeTime(ANIMATION_TIME);
		finishedControlsWrapper.setFadeTime(ANIMATION_TIME);

		levelView=new UiLevelView(getParams(), state, levelMeta);
		// Each guess is applied to the state, the result drives the feedback, and progress is
		// saved afterwards.
		levelView.setNodeGuessListener((nodeI, colorType) -> {
			State.MoveResult result=state.makeMove(nodeI, colorType);
			// Copies the mistake count into the meta, because the mistakes display and the
			// complete box read meta.mistakes.
			if(levelMeta!=null)
				levelMeta.mistakes=state.getMistakes();
			if(result== State.MoveResult.CORRECT) {
				// A correct guess covers the node with particles and tells the physics field about
				// it.
				levelView.createCoverParticles(nodeI);
				levelView.nodePositioner.physicsField.correct(nodeI);
				// The winning move plays WIN instead of CORRECT, animates from the guessed node
				// and then runs completion.
				if(state.complete()) {
					getAudioManager().playSound(AudioManager.SoundId.WIN);
					levelView.animateComplete(nodeI);
					complete();
				}
				else
					getAudioManager().playSound(AudioManager.SoundId.CORRECT);
			}
			else if(result== State.MoveResult.INCORRECT) {
				// A wrong guess tells the physics field whether the guessed node is a COLORED
				// node.
				getAudioManager().playSound(AudioManager.SoundId.WRONG);
				levelView.nodePositioner.physicsField.wrong(nodeI,
						state.getNode(nodeI).type.colorType== NodeType.ColorType.COLORED);
			}
			// Progress is saved whatever the result, including results that are neither CORRECT
			// nor INCORRECT.
			pushProgress();
		});
		// Cycling markings changes the state too, so progress is saved after it.
		levelView.setMarkCycleListener(nodeI -> {
			state.cycleMarkings(nodeI);
			pushProgress();
		});
		if(levelMeta!=null) {
			// The mistakes counter is left out on click-to-continue levels or when the
			// showMistakes setting is off.
			if(!levelMeta.clickToContinue && getSettings().persistent.showMistakes()){
				this.mistakes=new UiMistakes(getParams(),levelMeta);
				playingControlsWrapper.attach(this.mistakes);
			}
			// The Next button raises COMPLETE_NEXT through the callbacks.
			levelComplete=new UiLevelComplete(getParams(), levelMeta,
					()->this.callbacks.callback(Callbacks.EventType.COMPLETE_NEXT));
			// Keeps the complete box at a 4:1 aspect ratio inside its container.
			levelComplete.setPositioning(new Positioning.Fit(new Vec2(4, 1)));

			levelCompleteContainer=new UiElement(getParams());
			levelCompleteContainer.attach(levelComplete);
			finishedControlsWrapper.attach(levelCompleteContainer);
			if(levelMeta.hintAbove!=null){
				hintAbove=new UiHintLabel(getParams(),levelMeta.hintAbove);
				playingControlsWrapper.attach(hintAbove);
			}
			// Created but not attached here; complete() attaches it only for click-to-continue
			// levels.
			if(levelMeta.hintBelow!=null){
				hintBelow=new UiHintLabel(getParams(),levelMeta.hintBelow);
			}
			if(levelMeta.showDescriptions) {
				this.nodeDescriptions=new UiNodeDescriptions(getParams(),levelMeta, true);
				playingControlsWrapper.attach(nodeDescriptions);
			}
			// On click-to-continue levels a left click on the level view advances only once the
			// state is complete; clicks before that are ignored.
			if(levelMeta.clickToContinue){
				levelView.setInputEventListener(evt->{
					if (evt.type== InputHandler.Event.Type.LEFT && state.complete())
						this.callbacks.callback(Callbacks.EventType.COMPLETE_NEXT);
				});
			}
			if(levelMeta.showName){
				this.levelName=new UiLevelName(getParams(),levelMeta.name);
				alwaysControlsWrapper.attach(levelName);
			}
			if(levelMeta.hintsAvailable){
				this.hintButton=new UiHintButton(getParams());
				playingControlsWrapper.attach(hintButton);
			}
			if(levelMeta.restartAvailable){
				this.restartButton=new UiRestartButton(getParams(), false);
				alwaysControlsWrapper.attach(restartButton);
			}
			// The settings button is only created with level meta, like the other controls.
			this.settingsButton=new UiSettingsButton(getParams());
			alwaysControlsWrapper.attach(settingsButton);
		}
		// finishedControlsWrapper is deliberately left out here and attached later by complete().
		attach(levelView);
		attach(alwaysControlsWrapper);
		attach(playingControlsWrapper);
		// Each size is scaled by a desktop factor; e.g. the buttons start at 0.15 by 0.075 and are
		// multiplied by scaleOnDesktop(0.7f).
		final Vec2 mistakesSize=new Vec2(0.2f,0.14f).scale(getSettings().scaleOnDesktop(0.7f));
		final Vec2 levelNameSize=new Vec2(0.3f,0.075f).scale(getSettings().scaleOnDesktop(0.6f));
		final Vec2 levelButtonSize=new Vec2(BUTTON_WIDTH,BUTTON_HEIGHT).scale(getSettings().scaleOnDesktop(0.7f));
		final float buttonMargin=0.01f* getSettings().scaleOnDesktop(0.7f);
		final float NODE_ENTRY_SIZE=0.04f*getSettings().scaleOnDesktop(0.7f);
		final float levelCompleteMargin=0.05f*getSettings().scaleOnDesktop(1.5f);
		final float levelCompleteHeight=0.2f*getSettings().scaleOnDesktop(0.7f);
		// Computed up front but applied at the end, since the container only exists when meta is
		// present.
		final Positioning.LandscapeOrPortrait LEVEL_COMPLETE_POS = getLevelCompleteContainerRelative(levelCompleteMargin, levelCompleteHeight);
		// All three wrappers share a 0.01 padding, measured against height in landscape and width
		// in portrait.
		Positioning.LandscapeOrPortrait buttonPos=new Positioning.LandscapeOrPortrait(new Positioning.Padded(Positioning.Relative.Scale.HEIGHT,0.01f), new Positioning.Padded(Positioning.Relative.Scale.WIDTH, 0.01f));
		playingControlsWrapper.setPositioning(buttonPos);
		finishedControlsWrapper.setPositioning(buttonPos);
		alwaysControlsWrapper.setPositioning(buttonPos);

		// The descriptions panel grows with its entry count; e.g. three entries at 0.04 each give
		// a height of 0.12 before desktop scaling.
		if(nodeDescriptions!=null)
			nodeDescriptions.setPositioning(
					new Positioning.LandscapeOrPortrait(
							new Positioning.Relative()
									.setScale(Positioning.Relative.Scale.HEIGHT)
									.setOffsetY2(nodeDescriptions.numEntries()*NODE_ENTRY_SIZE, Positioning.Relative.Anchor.LOW)
									.setOffsetX2(0.7f, Positioning.Relative.Anchor.LOW),
							new Positioning.Relative().setScale(Positioning.Relative.Scale.WIDTH)
									.setOffsetY2(NODE_ENTRY_SIZE*nodeDescriptions.numEntries(), Positioning.Relative.Anchor.LOW)
									.setOffsetX2(0.5f, Positioning.Relative.Anchor.LOW))
			);

		// Puts the mistakes box in the bottom-right corner: its left edge sits one box width in
		// from the high X edge, and its top is one box height up from the low Y edge.
		if(mistakes!=null) {
			mistakes.setPositioning(
					new Positioning.LandscapeOrPortrait(
							new Positioning.Relative()
									.setScale(Positioning.Relative.Scale.HEIGHT)
									.setOffsetY2(mistakesSize.y, Positioning.Relative.Anchor.LOW)
									.setOffsetX1(-mistakesSize.x, Positioning.Relative.Anchor.HIGH),
							new Positioning.Relative().setScale(Positioning.Relative.Scale.WIDTH)
									.setOffsetY2(mistakesSize.y, Positioning.Relative.Anchor.LOW)
									.setOffsetX1(-mistakesSize.x, Positioning.Relative.Anchor.HIGH))
			);
		}
		// Centres the name at the top: the left edge sits half a width left of the middle, the X2
		// offset is the full width against the OTHER anchor, and the box hangs one height below
		// the top.
		if(levelName!=null)
			levelName.setPositioning(new Positioning.LandscapeOrPortrait(
					new Positioning.Relative()
							.setScale(Positioning.Relative.Scale.HEIGHT)
							.setOffsetY1(-levelNameSize.y, Positioning.Relative.Anchor.HIGH)
							.setOffsetX1(-levelNameSize.x/2, Positioning.Relative.Anchor.MIDDLE)
							.setOffsetX2(levelNameSize.x, Positioning.Relative.Anchor.OTHER),
					new Positioning.Relative()
							.setScale(Positioning.Relative.Scale.WIDTH)
							.setOffsetY1(-levelNameSize.y, Positioning.Relative.Anchor.HIGH)
							.setOffsetX1(-levelNameSize.x/2, Positioning.Relative.Anchor.MIDDLE)
							.setOffsetX2(levelNameSize.x, Positioning.Relative.Anchor.OTHER)
			));
		// The settings button takes the top-right corner, one button size in from the high edges.
		if(settingsButton!=null)
			settingsButton.setPositioning(new Positioning.LandscapeOrPortrait(
					new Positioning.Relative()
							.setScale(Positioning.Relative.Scale.HEIGHT)
							.setOffsetY1(-levelButtonSize.y, Positioning.Relative.Anchor.HIGH)
							.setOffsetX1(-levelButtonSize.x, Positioning.Relative.Anchor.HIGH),
					new Positioning.Relative()
							.setScale(Positioning.Relative.Scale.WIDTH)
							.setOffsetY1(-levelButtonSize.y, Positioning.Relative.Anchor.HIGH)
							.setOffsetX1(-levelButtonSize.x, Positioning.Relative.Anchor.HIGH)
			));
		// Restart sits one slot below settings; e.g. unscaled, Y1 is -(2×0.075+0.01) = -0.16 from
		// the top, with a height of 0.075.
		if(restartButton!=null)
			restartButton.setPositioning(new Positioning.LandscapeOrPortrait(
					new Positioning.Relative()
							.setScale(Positioning.Relative.Scale.HEIGHT)
							.setOffsetY2(levelButtonSize.y, Positioning.Relative.Anchor.OTHER)
							.setOffsetY1(-2*levelButtonSize.y-buttonMargin, Positioning.Relative.Anchor.HIGH)
							.setOffsetX1(-levelButtonSize.x, Positioning.Relative.Anchor.HIGH),
					new Positioning.Relative()
							.setScale(Positioning.Relative.Scale.WIDTH)
							.setOffsetY2(levelButtonSize.y, Positioning.Relative.Anchor.OTHER)
							.setOffsetY1(-2*levelButtonSize.y-buttonMargin, Positioning.Relative.Anchor.HIGH)
							.setOffsetX1(-levelButtonSize.x, Positioning.Relative.Anchor.HIGH)
			));
		// Hint is the third slot down; e.g. unscaled, Y1 is -(3×0.075+2×0.01) = -0.245 from the
		// top.
		if (hintButton != null)
			hintButton.setPositioning(new Positioning.LandscapeOrPortrait(
					new Positioning.Relative()
							.setScale(Positioning.Relative.Scale.HEIGHT)
							.setOffsetY2(levelButtonSize.y, Positioning.Relative.Anchor.OTHER)
							.setOffsetY1(-3*levelButtonSize.y-2*buttonMargin, Positioning.Relative.Anchor.HIGH)
							.setOffsetX1(-levelButtonSize.x, Positioning.Relative.Anchor.HIGH),
					new Positioning.Relative()
							.setScale(Positioning.Relative.Scale.WIDTH)
							.setOffsetY2(levelButtonSize.y, Positioning.Relative.Anchor.OTHER)
							.setOffsetY1(-3*levelButtonSize.y-2*buttonMargin, Positioning.Relative.Anchor.HIGH)
							.setOffsetX1(-levelButtonSize.x, Positioning.Relative.Anchor.HIGH)
			));
		// levelCompleteContainer is null without meta, hence the guard.
		if(levelMeta!=null)
			levelCompleteContainer.setPositioning(LEVEL_COMPLETE_POS);
	}

	/**
	 * Without meta there are no buttons, mistakes, hints or complete box, no progress is saved,
	 * and callbacks.completed is never called.
	 */
	public UiInGame(Params params, State state, Callbacks callbacks) {
		this(params, state, callbacks, null);
	}

	/**
	 * Spans the width minus a margin on each side, starts one margin above the bottom, and is h2
	 * high through the OTHER anchor.
	 */
	private Positioning.LandscapeOrPortrait getLevelCompleteContainerRelative(float margin, float h2) {
		return new Positioning.LandscapeOrPortrait(
				new Positioning.Relative()
						.setScale(Positioning.Relative.Scale.HEIGHT)
						.setOffsetX1(margin, Positioning.Relative.Anchor.LOW)
						.setOffsetX2(-margin, Positioning.Relative.Anchor.HIGH)
						.setOffsetY1(margin, Positioning.Relative.Anchor.LOW)
						.setOffsetY2(h2, Positioning.Relative.Anchor.OTHER)
				,
				new Positioning.Relative()
						.setScale(Positioning.Relative.Scale.WIDTH)
						.setOffsetX1(margin, Positioning.Relative.Anchor.LOW)
						.setOffsetX2(-margin, Positioning.Relative.Anchor.HIGH)
						.setOffsetY1(margin, Positioning.Relative.Anchor.LOW)
						.setOffsetY2(h2, Positioning.Relative.Anchor.OTHER)
		);
	}

	@Override
	protected void firstUpdate() {
		// Saves progress once, then completes at once if the state is already solved or the
		// autoComplete setting is on.
		pushProgress();
		if(state.complete() || getSettings().autoComplete())
			complete();
	}
	@Override
	protected void update(float dt) {
		// The hint labels follow the node layout, so their positioning is fetched from the node
		// positioner every frame.
		if(hintAbove!=null)
			hintAbove.setPositioning(levelView.nodePositioner.getHintAbovePositioning());
		if(hintBelow!=null)
			hintBelow.setPositioning(levelView.nodePositioner.getHintBelowPositioning());
	}

	public boolean isComplete() {
		return completeCalled;
	}

	/**
	 * Later calls return early, so a winning move and firstUpdate cannot both run completion.
	 */
	private void complete(){
		if(completeCalled)
			return;
		// After completion the restart button restarts without asking for confirmation.
		if(restartButton!=null)
			restartButton.confident=true;
		pushProgress();
		completeCalled =true;
		// The completed callback only fires for screens built with level meta.
		if(meta!=null)
			callbacks.completed(state.getMistakes());
		// Normal levels fade the playing controls out and fade the finished controls in; the
		// finished wrapper is attached here for the first time.
		if(meta==null || !meta.clickToContinue){
			playingControlsWrapper.fadeOut();
			attach(finishedControlsWrapper);
			finishedControlsWrapper.fadeIn();
		}
		else {
			// Click-to-continue levels keep the playing controls and add the lower hint. It fades
			// in only when the wrapper's fade value is exactly 0.
			if(hintBelow!=null) {
				playingControlsWrapper.attach(hintBelow);
				if(playingControlsWrapper.getFade()==0f)
					hintBelow.fadeIn();
			}
		}
	}

	private void showHint() {
		// On confirmation the level view shows a hint; declining does nothing.
		UiSplashQuestion hintConfirm=new UiSplashQuestion(getParams(), "A hint will highlight a node that can\nbe deduced using only the currently\nrevealed information. It will NOT reveal\nwhether the node is blank or colorful.\nDo you want a hint?", confirmed -> {
			if (confirmed) {
				levelView.showHint();
			}
		});
		attach(hintConfirm);
		hintConfirm.fadeIn();
	}

	private void maybeRestart() {
		// On confirmation the owner restarts the level; declining does nothing.
		UiSplashQuestion restartConfirm=new UiSplashQuestion(getParams(), "Do you really want to restart\nthis level?", confirmed -> {
			if (confirmed) {
				callbacks.restart();
			}
		});
		attach(restartConfirm);
		restartConfirm.fadeIn();
	}

	/**
	 * Nothing is saved without meta or a group index. Otherwise a Progress is built from the
	 * group, level and current state and handed to the owner.
	 */
	void pushProgress() {
		if(meta==null || meta.levelGroupIndex==null) return;
		Progress progress=new Progress(
				meta.levelGroupIndex.group,
				meta.levelGroupIndex.level,
				state);
		callbacks.saveProgress(progress);
	}


	/**
	 * Hooks the owner supplies for navigation, saving, completion, settings and restart.
	 */
	public interface Callbacks {
		enum EventType{QUIT, COMPLETE_MENU, COMPLETE_NEXT }
		void callback(EventType type);
		void saveProgress(Progress progress);
		void completed(int mistakes);
		void settings();
		void restart();
	}

	/**
	 * Uses the playing wrapper's fade time so it fades along with the other playing controls.
	 */
	private class UiHintLabel extends UiLabel {
		public UiHintLabel(Params params, String s) {
			super(params, s);
			scale=FontManager.Scale.prefer(0.11f);
			color=GameSettings.STANDARD_BLACK;
			setFadeTime(playingControlsWrapper.getFadeTime());
			setAnimator(Animator.RADIAL);
		}
	}

	private class UiHintButton extends UiInGameButton{
		public UiHintButton(Params params) {
			super(params,"hint");
			fixHeight();
			setAnimator(Animator.RADIAL);
			setButtonClickedListener(()->{
				showHint();
			});
		}

	}

	/**
	 * confident starts false and is set true by complete(). Until then a click opens the
	 * confirmation dialog; after that it restarts at once.
	 */
	private class UiRestartButton extends UiInGameButton{
		boolean confident;
		public UiRestartButton(Params params, boolean confident) {
			super(params,"restart");
			fixHeight();
			setAnimator(Animator.RADIAL);
			this.confident=confident;
			setButtonClickedListener(()->{
				if(getConfident())
					callbacks.restart();
				else
					maybeRestart();
			});
		}

		boolean getConfident() {
			return confident;
		}
	}
	/**
	 * Clicks are forwarded straight to callbacks.settings().
	 */
	private class UiSettingsButton extends UiInGameButton {
		public UiSettingsButton(Params params) {
			super(params,"settings");
			fixHeight();
			setAnimator(Animator.RADIAL);
			setButtonClickedListener(callbacks::settings);
		}
	}
}
