/*
 * Simulates each level node as a damped spring pulled back to its level position, with a second
 * damped spring driving its size toward 1. Game events disturb the nodes: drag applies forces,
 * wrong shakes a node sideways, and correct shrinks a node while pulling the others toward it.
 * animateComplete starts a ring that expands from a node and kicks each node once as the ring
 * passes it. update advances that ring and integrates every node; forces last one step, while
 * impulses change velocity at once.
 */
package com.jallenex.loginode.game;

import com.jallenex.loginode.level.Level;
import com.jallenex.loginode.ui.Vec2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class PhysicsField {
	/**
	 * The ring's radius grows by this many level units per second of dt.
	 */
	static final float ANIMATION_SPEED = 8;
	static final float ANIMATION_IMPULSE = 3.0f;
	static final float FRICTION_FACTOR = 20;
	static final float SPRING_FACTOR = 300;
	static final float SIZE_SPRING_FACTOR = 400;
	static final float SIZE_FRICTION_FACTOR = 20;
	
	/**
	 * Orientation passed in by update; wrong uses it to keep the shake horizontal on screen.
	 */
	private boolean flipped = false;
	private Vec2 animationOrigin = null;
	private float animationProgress = 0;
	/**
	 * Indices already kicked by the ring; a node in this set is skipped by later steps.
	 */
	private Set<Integer> animatedNodes = new HashSet<>();
	private Consumer<Integer> animatedNodeCallback = null;
	
	List<PhysicsNode> nodes;
	
	public PhysicsField(Level level) {
		nodes = level.nodes.stream()
				.map(n -> n.coors.toVec2())
				.map(PhysicsNode::new)
				.collect(Collectors.toList());
	}
	
	public void update(float dt, boolean flipped) {
		this.flipped = flipped;
		if(animationOrigin != null) {
			animationProgress += dt * ANIMATION_SPEED;
			for(int i = 0; i < nodes.size(); i++) {
				if(!animatedNodes.contains(i)) {
					PhysicsNode node = nodes.get(i);
					Vec2 v = node.pos.diff(animationOrigin);
					float d = v.length();
					if(d < animationProgress) {
						// Dividing by the distance gives an outward impulse of length
						// ANIMATION_IMPULSE whatever the distance.
						node.addImpulse(v.scale(ANIMATION_IMPULSE/d));
						node.addSizeImpulse(ANIMATION_IMPULSE * 2f);
						animatedNodes.add(i);
						if(animatedNodeCallback != null) {
							animatedNodeCallback.accept(i);
						}
					}
				}
			}
		}
		for(PhysicsNode node : nodes) {
			node.update(dt);
		}
	}
	
	public void drag(Vec2 point, Vec2 vel) {
		// Strength grows with the distance between the two arguments. Each node is pushed toward
		// vel, more strongly when its anchor lies near point, and the distance is clamped to 0.5
		// so nodes at point get a bounded force.
		float strength = vel.diff(point).length() * 30;
		for(PhysicsNode node : nodes) {
			float distance = node.anchor.diff(point).length();
			node.addForce(vel.diff(node.pos).scale(strength / Math.max(distance, 0.5f)));
		}
	}
	
	public void hover(int nodeIndex) {
		nodes.get(nodeIndex).addSizeForce(10);
	}
	
	public void wrong(int nodeIndex, boolean left) {
		nodes.get(nodeIndex)
				.addImpulse((flipped ? Vec2.Y : Vec2.X).scale((left ^ flipped ? -1 : 1) * 4));
	}
	
	public void correct(int nodeIndex) {
		PhysicsNode node = nodes.get(nodeIndex);
		node.addSizeImpulse(-10);
		for(PhysicsNode node2 : nodes) {
			if(node2 == node) continue;
			Vec2 diff = node2.pos.diff(node.pos);
			float dist = diff.length();
			// The impulse −0.9 · diff / dist² points toward the corrected node with magnitude 0.9
			// / dist, e.g. 0.45 at distance 2.
			node2.addImpulse(diff.scale(-0.9f / (dist * dist)));
		}
	}
	
	public void setAnimatedNodeCallback(Consumer<Integer> animatedNodeCallback) {
		this.animatedNodeCallback = animatedNodeCallback;
	}
	
	public void animateComplete(int triggerNodeIndex) {
		// The ring starts at the node's current position. The trigger node is marked and reported
		// right away, so update never kicks it.
		animationOrigin = getPos(triggerNodeIndex);
		animatedNodes.add(triggerNodeIndex);
		if(animatedNodeCallback != null) {
			animatedNodeCallback.accept(triggerNodeIndex);
		}
	}
	
	public Vec2 getPos(int nodeIndex) {
		return nodes.get(nodeIndex).pos;
	}
	
	public float getSize(int nodeIndex) {
		return nodes.get(nodeIndex).size;
	}
	
	class PhysicsNode {
		final Vec2 anchor;
		Vec2 pos;
		Vec2 force = Vec2.ZERO;
		Vec2 vel = Vec2.ZERO;
		float size = 1;
		float sizeForce = 0;
		float sizeVel = 0;
    
    	public PhysicsNode(Vec2 anchor) {
			this.anchor = anchor;
    		pos = anchor;
    	}
		
		void addForce(Vec2 f) {
			force = force.sum(f);
		}
		
		void addImpulse(Vec2 s) {
			vel = vel.sum(s);
		}
		
		void addSizeImpulse(float s) {
			sizeVel += s;
		}
		
		void addSizeForce(float s) {
			sizeForce += s;
		}
		
		/**
		 * Semi-implicit Euler: velocity changes first from the spring toward the anchor, friction
		 * and the accumulated force, then position moves by the new velocity. Size uses the same
		 * scheme toward 1. Both forces are then cleared, so hover only has an effect while it is
		 * called every step.
		 */
		void update(float dt) {
    		Vec2 ad = anchor.diff(pos);
    		Vec2 t = ad.scale(SPRING_FACTOR).sum(vel.scale(-FRICTION_FACTOR)).sum(force);
    		vel = vel.sum(t.scale(dt));
    		pos = pos.sum(vel.scale(dt));
    
    		force = Vec2.ZERO;
    
    		float sizeTarget = 1;
    		float sizeDiff = sizeTarget - size;
    		float sizeAcc = SIZE_SPRING_FACTOR * sizeDiff - SIZE_FRICTION_FACTOR * sizeVel + sizeForce;
    		sizeVel += sizeAcc * dt;
    		size += sizeVel * dt;
    
    		sizeForce = 0;
    	}
	}
}
