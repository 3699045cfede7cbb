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

	// this = a * b. Either argument may be this.
	public void mul(AffineTrans a, AffineTrans b) {
		int[] r = new int[12];
		int[] ma = a.toArray(), mb = b.toArray();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				long v = (long) ma[i * 4] * mb[j] + (long) ma[i * 4 + 1] * mb[4 + j] + (long) ma[i * 4 + 2] * mb[8 + j];
				r[i * 4 + j] = (int) (v >> 12) + (j == 3 ? ma[i * 4 + 3] : 0);
			}
		}
		m00 = r[0]; m01 = r[1]; m02 = r[2]; m03 = r[3];
		m10 = r[4]; m11 = r[5]; m12 = r[6]; m13 = r[7];
		m20 = r[8]; m21 = r[9]; m22 = r[10]; m23 = r[11];
	}

	private int[] toArray() {
		return new int[] { m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23 };
	}

	// Returns a new vector: the rotated v shifted down by 12, plus the translation.
	public Vector3D transform(Vector3D v) {
		return new Vector3D(
				(int) (((long) m00 * v.x + (long) m01 * v.y + (long) m02 * v.z) >> 12) + m03,
				(int) (((long) m10 * v.x + (long) m11 * v.y + (long) m12 * v.z) >> 12) + m13,
				(int) (((long) m20 * v.x + (long) m21 * v.y + (long) m22 * v.z) >> 12) + m23);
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
