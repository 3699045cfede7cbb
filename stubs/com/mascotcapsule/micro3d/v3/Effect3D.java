/*
 * Stand-in for the phone's built-in 3D renderer (no registry serves it): drawing effects. It
 * keeps nothing, since the renderer draws nothing.
 */
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
	public void setLight(Light light) {
	}

	public void setTransparency(boolean on) {
	}
}
