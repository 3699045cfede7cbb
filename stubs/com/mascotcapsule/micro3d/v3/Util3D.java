/*
 * Stand-in for the phone's built-in 3D API (no registry serves it): fixed-point trigonometry,
 * where an angle of 4096 is a full turn and results are scaled by 4096.
 */
package com.mascotcapsule.micro3d.v3;

public class Util3D {
	public static int sin(int a) {
		return (int) Math.round(Math.sin(a * Math.PI / 2048) * 4096);
	}

	public static int cos(int a) {
		return (int) Math.round(Math.cos(a * Math.PI / 2048) * 4096);
	}

	// The integer square root.
	public static int sqrt(int a) {
		return (int) Math.sqrt(a);
	}
}
