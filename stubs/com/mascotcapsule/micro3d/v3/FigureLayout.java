/*
 * Stand-in for the phone's built-in 3D renderer (no registry serves it): where a figure is drawn.
 * It keeps nothing, since the renderer draws nothing.
 */
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
	public void setAffineTrans(AffineTrans trans) {
	}

	public void setCenter(int x, int y) {
	}

	public void setParallelSize(int width, int height) {
	}

	public void setPerspective(int near, int far, int angle) {
	}
}
