/*
 * Stand-in for the phone's built-in 3D renderer (no registry serves it): a model. It opens its
 * resource, as the loading code expects, but does not decode it.
 */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;
import java.io.InputStream;

public class Figure {
	public Figure(String name) throws IOException {
		open(name);
	}

	// Opens and closes a resource, as the renderer's loaders do; IOException if it is missing.
	static void open(String name) throws IOException {
		InputStream in = Figure.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException(name + " not found");
		}
		in.close();
	}

	public void setTexture(Texture texture) {
	}

	public void dispose() {
	}
}
