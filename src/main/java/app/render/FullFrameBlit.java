package app.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport with a ShaderProgram.
 */
public class FullFrameBlit {
    private static final float[] FULL_RECTANGLE_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final FloatBuffer VERTEX_BUFFER = floatBuffer(FULL_RECTANGLE_COORDS);
    private static final FloatBuffer TEX_BUFFER = floatBuffer(FULL_RECTANGLE_TEX_COORDS);

    private final ShaderProgram program;

    public FullFrameBlit(ShaderProgram program) {
        this.program = program;
    }

    public void draw(float[] mvpMatrix, float[] texMatrix, int textureId) {
        if (program != null) {
            program.draw(mvpMatrix, VERTEX_BUFFER, texMatrix, TEX_BUFFER, textureId, FULL_RECTANGLE_COORDS.length / 2);
        }
    }

    private static FloatBuffer floatBuffer(float[] coords) {
        FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(coords).position(0);
        return fb;
    }
}
