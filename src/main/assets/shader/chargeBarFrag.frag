#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_time;
uniform float u_wavePercent;
uniform float u_showPercent;
uniform float u_diffLen;

void main() {
	// the top u_showPercent of the bar is empty, its edge a wave moving with u_time
	float edge = u_showPercent + u_wavePercent * sin(v_texCoords.x * u_diffLen + u_time * 6.0);
	vec4 c = v_color * texture2D(u_texture, v_texCoords);
	gl_FragColor = v_texCoords.y < edge ? vec4(c.rgb, 0.0) : c;
}
