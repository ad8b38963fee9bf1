#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
// Direction of this pass: (1, 0) horizontal or (0, 1) vertical.
uniform vec2 dir;
// Size of the texture in pixels.
uniform vec2 resolution;
// Blur radius in pixels.
uniform float radius;

void main() {
    // Nine-tap Gaussian along dir, taps spread over the radius.
    vec2 step = dir * radius / (4.0 * resolution);
    vec4 sum = texture2D(u_texture, v_texCoords) * 0.2270270270;
    sum += texture2D(u_texture, v_texCoords - 1.0 * step) * 0.1945945946;
    sum += texture2D(u_texture, v_texCoords + 1.0 * step) * 0.1945945946;
    sum += texture2D(u_texture, v_texCoords - 2.0 * step) * 0.1216216216;
    sum += texture2D(u_texture, v_texCoords + 2.0 * step) * 0.1216216216;
    sum += texture2D(u_texture, v_texCoords - 3.0 * step) * 0.0540540541;
    sum += texture2D(u_texture, v_texCoords + 3.0 * step) * 0.0540540541;
    sum += texture2D(u_texture, v_texCoords - 4.0 * step) * 0.0162162162;
    sum += texture2D(u_texture, v_texCoords + 4.0 * step) * 0.0162162162;
    gl_FragColor = v_color * sum;
}
