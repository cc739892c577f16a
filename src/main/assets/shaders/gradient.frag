#ifdef GL_ES
precision mediump float;
#endif
uniform float time;
uniform vec2 resolution;
uniform vec2 mouse;
varying vec4 v_color;

void main() {
    vec2 p = gl_FragCoord.xy / resolution;
    float glow = 0.5 + 0.5 * sin(time + distance(gl_FragCoord.xy, mouse) / 40.0);
    gl_FragColor = vec4(v_color.rgb * (0.5 + 0.5 * glow) * vec3(p, 1.0), v_color.a);
}
