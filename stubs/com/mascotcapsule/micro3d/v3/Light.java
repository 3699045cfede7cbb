/*
 * Stand-in for the phone's built-in 3D renderer (no registry serves it): the light. It keeps
 * nothing, since the renderer draws nothing.
 */
package com.mascotcapsule.micro3d.v3;

public class Light {
	public void setParallelLightDirection(Vector3D direction) {
	}

	public void setParallelLightIntensity(int intensity) {
	}

	public void setAmbientIntensity(int intensity) {
	}
}
