/*
 * Stand-in for the phone's built-in 3D renderer (no registry serves it): a texture. It opens its
 * resource, as the loading code expects, but does not decode it.
 */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class Texture {
	public Texture(String name, boolean forModel) throws IOException {
		Figure.open(name);
	}

	public void dispose() {
	}
}
