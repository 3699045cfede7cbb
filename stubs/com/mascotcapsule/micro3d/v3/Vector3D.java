/*
 * Stand-in for the phone's built-in 3D API (no registry serves it): a vector in fixed point,
 * where 4096 is 1.0. Only the members the game calls.
 */
package com.mascotcapsule.micro3d.v3;

public class Vector3D {
	public int x;
	public int y;
	public int z;

	public Vector3D() {
	}

	public Vector3D(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	// Scales the vector to length 4096. A zero vector stays zero.
	public void unit() {
		long len = (long) Math.sqrt((double) x * x + (double) y * y + (double) z * z);
		if (len == 0) {
			return;
		}
		x = (int) ((long) x * 4096 / len);
		y = (int) ((long) y * 4096 / len);
		z = (int) ((long) z * 4096 / len);
	}

	// The plain dot product, in int as the callers expect.
	public int innerProduct(Vector3D v) {
		return x * v.x + y * v.y + z * v.z;
	}
}
