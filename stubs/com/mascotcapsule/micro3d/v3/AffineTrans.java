/*
 * Stand-in for the phone's built-in 3D API (no registry serves it): a 3x4 affine matrix in fixed
 * point, where 4096 is 1.0 and an angle of 4096 is a full turn. Only the members the game calls.
 */
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
	public int m00, m01, m02, m03;
	public int m10, m11, m12, m13;
	public int m20, m21, m22, m23;

	public void setIdentity() {
		m00 = m11 = m22 = 4096;
		m01 = m02 = m03 = m10 = m12 = m13 = m20 = m21 = m23 = 0;
	}

	// The rotations set the 3x3 part only; the translation stays.
	public void rotationX(int a) {
		int s = Util3D.sin(a), c = Util3D.cos(a);
		setRotation(4096, 0, 0, 0, c, -s, 0, s, c);
	}

	public void rotationY(int a) {
		int s = Util3D.sin(a), c = Util3D.cos(a);
		setRotation(c, 0, s, 0, 4096, 0, -s, 0, c);
	}

	public void rotationZ(int a) {
		int s = Util3D.sin(a), c = Util3D.cos(a);
		setRotation(c, -s, 0, s, c, 0, 0, 0, 4096);
	}

	private void setRotation(int a00, int a01, int a02, int a10, int a11, int a12, int a20, int a21, int a22) {
		m00 = a00; m01 = a01; m02 = a02;
		m10 = a10; m11 = a11; m12 = a12;
		m20 = a20; m21 = a21; m22 = a22;
	}

	// this = a * b. Either argument may be this, so the result is built before it is stored.
	public void mul(AffineTrans a, AffineTrans b) {
		int n00 = dot(a.m00, a.m01, a.m02, b.m00, b.m10, b.m20);
		int n01 = dot(a.m00, a.m01, a.m02, b.m01, b.m11, b.m21);
		int n02 = dot(a.m00, a.m01, a.m02, b.m02, b.m12, b.m22);
		int n03 = dot(a.m00, a.m01, a.m02, b.m03, b.m13, b.m23) + a.m03;
		int n10 = dot(a.m10, a.m11, a.m12, b.m00, b.m10, b.m20);
		int n11 = dot(a.m10, a.m11, a.m12, b.m01, b.m11, b.m21);
		int n12 = dot(a.m10, a.m11, a.m12, b.m02, b.m12, b.m22);
		int n13 = dot(a.m10, a.m11, a.m12, b.m03, b.m13, b.m23) + a.m13;
		int n20 = dot(a.m20, a.m21, a.m22, b.m00, b.m10, b.m20);
		int n21 = dot(a.m20, a.m21, a.m22, b.m01, b.m11, b.m21);
		int n22 = dot(a.m20, a.m21, a.m22, b.m02, b.m12, b.m22);
		int n23 = dot(a.m20, a.m21, a.m22, b.m03, b.m13, b.m23) + a.m23;
		m00 = n00; m01 = n01; m02 = n02; m03 = n03;
		m10 = n10; m11 = n11; m12 = n12; m13 = n13;
		m20 = n20; m21 = n21; m22 = n22; m23 = n23;
	}

	// A row times a column in fixed point, summed in long and shifted down by 12.
	private static int dot(int a0, int a1, int a2, int b0, int b1, int b2) {
		return (int) (((long) a0 * b0 + (long) a1 * b1 + (long) a2 * b2) >> 12);
	}

	// Returns a new vector: the rotated v shifted down by 12, plus the translation.
	public Vector3D transform(Vector3D v) {
		return new Vector3D(dot(m00, m01, m02, v.x, v.y, v.z) + m03, dot(m10, m11, m12, v.x, v.y, v.z) + m13,
				dot(m20, m21, m22, v.x, v.y, v.z) + m23);
	}

	// A view matrix for a camera at position, looking along look with up as its up direction:
	// the rows are the camera's x, y and z axes.
	public void lookAt(Vector3D position, Vector3D look, Vector3D up) {
		Vector3D z = new Vector3D(look.x, look.y, look.z);
		z.unit();
		Vector3D x = cross(up, z);
		x.unit();
		Vector3D y = cross(z, x);
		setRotation(x.x, x.y, x.z, y.x, y.y, y.z, z.x, z.y, z.z);
		m03 = m13 = m23 = 0;
		Vector3D t = transform(position);
		m03 = -t.x;
		m13 = -t.y;
		m23 = -t.z;
	}

	private static Vector3D cross(Vector3D a, Vector3D b) {
		return new Vector3D(
				(int) (((long) a.y * b.z - (long) a.z * b.y) >> 12),
				(int) (((long) a.z * b.x - (long) a.x * b.z) >> 12),
				(int) (((long) a.x * b.y - (long) a.y * b.x) >> 12));
	}
}
