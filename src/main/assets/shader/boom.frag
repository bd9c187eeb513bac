#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_pos;
uniform float u_power;
uniform vec2 u_range;
uniform float u_yScale;

void main() {
	// texels in the ring u_range.x..u_range.y around u_pos are pushed outwards by u_power
	vec2 d = v_texCoords - u_pos;
	d.y *= u_yScale;
	float len = length(d);
	float k = step(u_range.x, len) * step(len, u_range.y) * u_power * 0.1;
	vec2 dir = len > 0.0 ? d / len : vec2(0.0);
	dir.y /= u_yScale;
	gl_FragColor = v_color * texture2D(u_texture, v_texCoords - dir * k);
}
