// Stand-in for the video SDK's OpenGlUtils: no GL runs here, so frame buffers are plain ids
// and the buffers are ordinary float buffers.
package com.zalsaza.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Keeps quad coordinates in direct native-order float buffers; frame buffer and texture ids come
 * from one counter starting at 1, and release only zeroes the arrays.
 */
public class OpenGlUtils {
    public static final float[] VERTEXCOORD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] VERTEXCOORD_UPDOWN = {-1f, 1f, 1f, 1f, -1f, -1f, 1f, -1f};
    public static final float[] TEXTURECOORD = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    public static final FloatBuffer VERTEXCOORD_BUFFER = createFloatBuffer(VERTEXCOORD);
    public static final FloatBuffer VERTEXCOORD_BUFFER_UPDOWN = createFloatBuffer(VERTEXCOORD_UPDOWN);
    public static final FloatBuffer TEXTURECOORD_BUFFER = createFloatBuffer(TEXTURECOORD);
    public static final float[] TEXTURECOORD_IDENTITY_MATRIX = {1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};
    private static int nextId = 1;

    public static void checkGlError(String op) {
    }

    public static FloatBuffer createFloatBuffer(int count) {
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer fb = createFloatBuffer(coords.length);
        fb.put(coords).position(0);
        return fb;
    }

    public static void updateFloatBuffer(FloatBuffer buffer, float[] values) {
        buffer.position(0);
        buffer.put(values).position(0);
    }

    public static synchronized void createFrameBuffer(int width, int height, int[] frameBuffers, int[] textures, int count) {
        for (int i = 0; i < count; i++) {
            frameBuffers[i] = nextId++;
            textures[i] = nextId++;
        }
    }

    public static void releaseFrameBuffer(int count, int[] textures, int[] frameBuffers) {
        for (int i = 0; i < count; i++) {
            textures[i] = 0;
            frameBuffers[i] = 0;
        }
    }
}
