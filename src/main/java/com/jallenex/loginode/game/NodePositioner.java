/*
 * Maps a level's node and hex coordinates into a screen window and back. From the level's padded
 * bounding area it decides whether to give the level a quarter turn so it fills more of the
 * window. It then scales by the fitted window's width. Node positions come from PhysicsField and
 * are shifted sideways by a fade value, staggered per node by a priority: the x+y of the node's
 * rotated position, normalized across the level. updateWindow must run whenever the window
 * changes, because scale, rotation and priorities all derive from it.
 */
package com.jallenex.loginode.game;

import com.jallenex.loginode.Settings;
import com.jallenex.loginode.Util;
import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.level.NodeType;
import com.jallenex.loginode.level.State;
import com.jallenex.loginode.ui.Positioning;
import com.jallenex.loginode.ui.Rect;
import com.jallenex.loginode.ui.Vec2;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class NodePositioner {
	private final State state;
	private final Settings settings;
	
	public final float MARGIN;
	public final float TEXT_MARGIN;
	public final float MIN_BOUNDING_SIZE;
	public final Rect boundingArea;
	public final PhysicsField physicsField;
	private boolean allowFlip = true;
	private boolean flipped; // whether the boundingArea is transposed
	private Rect realWindow; // actualArea fitted into the window
	private Rect actualArea; // boundingArea or transposed
	private Rect window;
	private float scale;
	private float fade = 0;
	
	/**
	 * Range of x+y over the rotated node positions. nodePriority holds each node's value within
	 * that range, and prioritiesFlipped records which orientation the values were computed for.
	 */
	private float minPriority, maxPriority;
	private float[] nodePriority;
	private boolean prioritiesFlipped;
	
	public NodePositioner(State state, Settings settings) {
		this.state = state;
		this.settings = settings;
		MARGIN = 0.7f;
		TEXT_MARGIN = 0.1f;
		MIN_BOUNDING_SIZE = settings.scaleOnDesktop(1.5f) * 3f;
		// Must follow the MARGIN and MIN_BOUNDING_SIZE assignments above, because
		// levelBoundingArea reads both.
		boundingArea = levelBoundingArea(state.level);
		physicsField = new PhysicsField(state.level);
		// A unit window gives scale, realWindow and flipped defined values before the first real
		// window arrives.
		updateWindow(new Rect(0, 0, 1, 1));
		updatePriorities();
	}
	
	public void updateWindow(Rect window) {
		this.window = window;
		// Compares the fitted area of the level as is and transposed. The level flips only when
		// flipping is allowed and the transposed fit is strictly larger, so a tie keeps the
		// original orientation.
		float fs = new Positioning.Fit(boundingArea.size).getWindow(window).area();
		float fst = new Positioning.Fit(boundingArea.size.transpose()).getWindow(window).area();
		flipped = allowFlip && fst > fs;
		actualArea = flipped ? boundingArea.transpose() : boundingArea;
		realWindow = getViewPositioning().getWindow(window);
		// Window units per level unit, taken from the fitted width.
		scale = realWindow.size.x / actualArea.size.x;
		// Priorities depend on orientation, so they are recomputed only when the flip state
		// differs from the one they were built for.
		if(flipped != prioritiesFlipped) {
			updatePriorities();
		}
	}
	
	public void updatePriorities() {
		prioritiesFlipped = flipped;
		minPriority = 1e9f;
		maxPriority = -1e9f;
		for(Level.Node node : state.level.nodes) {
			float pf = priorityFunction(maybeRotate(node.coors.toVec2()));
			minPriority = Math.min(minPriority, pf);
			maxPriority = Math.max(maxPriority, pf);
		}
		// If every node has the same x+y (e.g. a single node), the range is widened by 1 on each
		// side so focusInterval gets a nonzero span.
		if(maxPriority == minPriority) {
			minPriority -= 1;
			maxPriority += 1;
		}
		nodePriority = new float[state.nodeCount()];
		for(int i = 0; i < state.nodeCount(); i++) {
			nodePriority[i] = Util.focusInterval(priorityFunction(maybeRotate(state.getNode(i).coors.toVec2())),
					minPriority, maxPriority);
		}
		
	}
	
	public void updateFade(float fade) {
		this.fade = fade;
	}
	
	public void setAllowFlip(boolean allow) {
		this.allowFlip = allow;
	}
	
	public boolean isFlipped() {
		return flipped;
	}
	
	public Positioning getViewPositioning() {
		return new Positioning.Fit(actualArea.size);
	}
	
	private Vec2 getPos(int nodeIndex) {
		// With a nonzero fade, a node slides along screen x by a per-node term from its staggered
		// fade plus a small global term. signedSquare keeps the sign, so a negative fade moves
		// nodes the other way. Zero fade means no offset.
		float fadeX = fade != 0
				? -Util.signedSquare(getNodeFade(nodeIndex) * 0.4f) - Util.signedSquare(fade) * 0.05f
				: 0;
		Vec2 sd = Vec2.X.scale(fadeX);
		// The physics position is taken relative to the shown area's corner, rotated into window
		// orientation, then the fade shift is added and the result scaled.
		Vec2 r = maybeRotate(physicsField.getPos(nodeIndex).diff(actualArea.pos));
		return r.sum(sd).scale(scale);
	}
	
	/**
	 * Inverse of getPos without the fade shift: subtract the fitted window's origin, divide by
	 * scale, undo the rotation, then add the area's corner back.
	 */
	public Vec2 toLocal(Vec2 global) {
		return maybeRotateReverse(global.diff(realWindow.pos).scale(1f / scale)).sum(actualArea.pos);
	}
	
	public Positioning getHintAbovePositioning() {
		return getHintPositioning(true);
	}
	
	public Positioning getHintBelowPositioning() {
		return getHintPositioning(false);
	}
	
	private Positioning getHintPositioning(boolean attachTop) {
		// Height is 1.5 × (MARGIN − 0.2) = 0.75 level units. Width is the fitted window minus
		// TEXT_MARGIN on each side, and the box is centered horizontally.
		float textHeight = scale * (MARGIN - 0.2f) * 1.5f;
		float textWidth = realWindow.size.x - scale * TEXT_MARGIN * 2;
		// On desktop without large text, hints sit 0.8 level units in from the top or bottom edge;
		// otherwise they touch it.
		float top = scale * (settings.getDeviceType() == Settings.DeviceType.DESKTOP && !settings.persistent.largeText()
				? 0.8f
				: 0);
		// The returned positioning ignores the rectangle passed to it and reads realWindow when
		// evaluated, while size and offset are fixed when it is created.
		return (rect) -> new Rect(realWindow.pos.x + (realWindow.size.x - textWidth) / 2f, attachTop
				? realWindow.y2() - textHeight - top
				: realWindow.y1() + top, textWidth, textHeight);
	}
	
	private Vec2 getHexPos(int nodeIndex) {
		return maybeRotate(state.getHex(nodeIndex).coors.toVec2().diff(actualArea.pos)).scale(scale);
	}
	
	private Vec2 maybeRotate(Vec2 input) {
		// Quarter turn: (x, y) becomes (H − y, x), where H is the bounding height, and
		// maybeRotateReverse maps it back. E.g. with H = 4, (1, 3) becomes (1, 1) and back to (1,
		// 3).
		return !flipped
				? input
				: new Vec2(boundingArea.size.y - input.y, input.x);
	}
	
	private Vec2 maybeRotateReverse(Vec2 input) {
		return !flipped
				? input
				: new Vec2(input.y, boundingArea.size.y - input.x);
	}
	
	private float priorityFunction(Vec2 pos) {
		return pos.x + pos.y;
	}
	
	/**
	 * The base radius is scaled by the node's animated physics size.
	 */
	private float getRadius(int nodeIndex) {
		return scale * GameSettings.NODE_RADIUS * physicsField.getSize(nodeIndex);
	}
	
	/**
	 * Hexes have no physics entry, so they use the base radius without size animation.
	 */
	private float getHexRadius(int j) {
		return scale * GameSettings.NODE_RADIUS;
	}
	
	public float getScale() {
		return scale;
	}
	
	public float getNodeFade(int nodeIndex) {
		// A negative fade is shifted up by 1 before staggering and the result shifted back down by
		// 1. Both signs therefore pass through the same 0.2–0.8 window, e.g. fade −0.5 is
		// processed as 0.5.
		float vFade = (fade < 0 ? 1 : 0) + fade;
		float nodePrt = Util.focusInterval(vFade, 0.2f, .8f);
		nodePrt = Util.focusInterval2(nodePrt, nodePriority[nodeIndex], 0.6f);
		return fade >= 0
				? nodePrt
				: nodePrt - 1;
	}
	
	public Positioning getNodePositioning(int nodeIndex) {
		return new Positioning.CenterAt(getPos(nodeIndex), getRadius(nodeIndex));
	}
	
	public Positioning getHexPositioning(int nodeIndex) {
		return new Positioning.CenterAt(getHexPos(nodeIndex), getHexRadius(nodeIndex));
	}
	
	public List<EdgePosition> getEdges() {
		// Edge opacity drops as the overall fade moves away from zero. It is then multiplied by
		// how far the first endpoint's own fade is from zero.
		float mainPrt = 1 - Math.abs(fade);
		mainPrt = Util.focusInterval(mainPrt, 0.5f, 1f);
		List<EdgePosition> ret = new LinkedList<>();
		for(int a = 0; a < state.nodeCount(); a++) {
			for(int b : state.getNode(a).getNeighbors()) {
				// a <= b skips the reverse direction, so a pair listed from both ends gives a
				// single edge. Edges touching an impassable node are not drawn.
				if(a <= b
						&& state.getNode(a).type.passable != NodeType.Passable.IMPASSABLE
						&& state.getNode(b).type.passable != NodeType.Passable.IMPASSABLE) {
					ret.add(new EdgePosition(GameSettings.EDGE_WIDTH * scale,
									getPos(a),
									getPos(b),
									mainPrt * (1 - Math.abs(getNodeFade(a)))));
				}
			}
		}
		return ret;
	}
	
	/**
	 * Bounding box of all node and hex positions, padded by MARGIN on each side. If a side is
	 * below MIN_BOUNDING_SIZE, both sides grow by the larger shortfall plus a tenth of their own,
	 * keeping the box centered. E.g. with a minimum of 4.5, w 2 and h 5, the shortfalls are 2.5
	 * and 0, so width grows by 2.75 and height by 2.5.
	 */
	private Rect levelBoundingArea(Level level) {
		List<Vec2> locations = level.nodes.stream()
				.map(n -> n.coors.toVec2())
				.collect(Collectors.toList());
		locations.addAll(
				level.hexes.stream()
						.map(n -> n.coors.toVec2())
						.collect(Collectors.toList()));
		
		float minx = 1e9f;
		float miny = 1e9f;
		float maxx = -1e9f;
		float maxy = -1e9f;
		for(Vec2 loc : locations) {
			minx = Math.min(minx, loc.x - MARGIN);
			miny = Math.min(miny, loc.y - MARGIN);
			maxx = Math.max(maxx, loc.x + MARGIN);
			maxy = Math.max(maxy, loc.y + MARGIN);
		}
		float w = maxx - minx;
		float h = maxy - miny;
		float extraWidth = Math.max(0, MIN_BOUNDING_SIZE - w);
		float extraHeight = Math.max(0, MIN_BOUNDING_SIZE - h);
		float max = Math.max(extraWidth, extraHeight);
		float finalExtraW = max + extraWidth / 10f;
		float finalExtraH = max + extraHeight / 10f;
		return new Rect(minx - finalExtraW / 2f, miny - finalExtraH / 2f, w + finalExtraW, h + finalExtraH);
	}
	
	/**
	 * Drawable edge in window units: line width, the two endpoints from getPos, and the alpha
	 * computed in getEdges.
	 */
	static class EdgePosition {
		private EdgePosition(float width, Vec2 v1, Vec2 v2, float alpha) {
			this.width = width;
			this.v1 = v1;
			this.v2 = v2;
			this.alpha = alpha;
		}
		
		public final float width;
		public final Vec2 v1, v2;
		public final float alpha;
		
	}
	
	
}
