#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D u_texture_face;
uniform sampler2D u_texture_mask;
uniform float u_xs;
uniform float u_ys;
uniform float u_off_x;
uniform float u_sin_r;
uniform float u_cos_r;
uniform float u_baseP;
uniform float u_appendP;

void main() {
	vec4 b = texture2D(u_texture, v_texCoords);
	// the face scrolls by u_off_x and turns by the angle, scaled to the ball
	vec2 c = v_texCoords - 0.5;
	vec2 r = vec2(c.x * u_cos_r - c.y * u_sin_r, c.x * u_sin_r + c.y * u_cos_r) + 0.5;
	vec4 f = texture2D(u_texture_face, vec2(r.x * u_xs + u_off_x, r.y * u_ys));
	float m = texture2D(u_texture_mask, v_texCoords).a;
	vec3 rgb = mix(b.rgb, f.rgb, f.a * m * u_baseP) * (1.0 + u_appendP);
	gl_FragColor = v_color * vec4(rgb, b.a);
}
