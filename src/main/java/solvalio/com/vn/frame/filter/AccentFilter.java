/*
 * Runs its own fragment shader on the GPU, blending each pixel between its grey level and its own
 * colour by how far red exceeds green and blue.
 */
package solvalio.com.vn.frame.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

// Keeps the red tones and turns the rest grey.
public class AccentFilter extends GPUImageFilter {
    private static final String SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float gray = dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "    lowp float keep = smoothstep(0.05, 0.25, color.r - max(color.g, color.b));\n"
            + "    gl_FragColor = vec4(mix(vec3(gray), color.rgb, keep), color.a);\n"
            + "}";

    public AccentFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
    }
}
