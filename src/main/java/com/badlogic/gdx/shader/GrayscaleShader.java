/*
 * Builds the grayscale ShaderProgram from the two GLSL sources below on first call, and hands back
 * that same program on every later call.
 */
package com.badlogic.gdx.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * The SpriteBatch shader with a fragment step that turns each pixel into its luminance. One
 * program is built on first use and shared.
 */
public class GrayscaleShader {
	/**
	 * Alpha is multiplied by 255/254, so a packed vertex alpha of 254/255 comes out as exactly
	 * 1.0.
	 */
	static final String VERTEX = "attribute vec4 " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
		+ "attribute vec4 " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
		+ "attribute vec2 " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
		+ "uniform mat4 u_projTrans;\n"
		+ "varying vec4 v_color;\n"
		+ "varying vec2 v_texCoords;\n"
		+ "void main() {\n"
		+ "   v_color = " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
		+ "   v_color.a = v_color.a * (255.0/254.0);\n"
		+ "   v_texCoords = " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
		+ "   gl_Position = u_projTrans * " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
		+ "}\n";

	/**
	 * The weights sum to 1, so white (1,1,1) stays 1.0 and pure red becomes 0.299, while alpha
	 * passes through unchanged.
	 */
	static final String FRAGMENT = "#ifdef GL_ES\n"
		+ "precision mediump float;\n"
		+ "#endif\n"
		+ "varying vec4 v_color;\n"
		+ "varying vec2 v_texCoords;\n"
		+ "uniform sampler2D u_texture;\n"
		+ "void main() {\n"
		+ "   vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
		+ "   float gray = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
		+ "   gl_FragColor = vec4(gray, gray, gray, c.a);\n"
		+ "}\n";

	private static ShaderProgram shader;

	public static ShaderProgram grayscaleShader() {
		// Only a compiled program is stored, so after a failed compile the next call tries again.
		if (shader == null) {
			ShaderProgram program = new ShaderProgram(VERTEX, FRAGMENT);
			if (!program.isCompiled()) {
				throw new GdxRuntimeException("Error compiling grayscale shader: " + program.getLog());
			}
			shader = program;
		}
		return shader;
	}
}
