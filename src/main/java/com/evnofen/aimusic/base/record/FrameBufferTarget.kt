/*
 * Makes an offscreen RGBA render target: one texture attached as colour buffer 0 of a new
 * framebuffer. The constructor, bind, unbind and release all make GL calls, so they have to run on
 * a thread with the same current GL context.
 */
package com.evnofen.aimusic.base.record

import android.opengl.GLES20
import render.GlUtils

/**
 * An offscreen RGBA texture with its framebuffer: draw into it between bind and unbind, then
 * read it as a 2D texture.
 */
class FrameBufferTarget(val width: Int, val height: Int) {
    private val textureId: Int = GlUtils.createTexture(GLES20.GL_TEXTURE_2D)
    private val frameBufferId: Int

    init {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // Null data allocates width x height pixels without filling them, so the content is
        // undefined until something draws into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
        val ids = IntArray(1)
        GLES20.glGenFramebuffers(1, ids, 0)
        frameBufferId = ids[0]
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId)
        // Attaching mip level 0 of the texture as the colour buffer makes drawing while bound land
        // in the texture.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, textureId, 0)
        // Both bindings go back to 0 so that building the target leaves no framebuffer or texture
        // bound for the caller.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    fun bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId)
    }

    fun unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    fun getTextureId(): Int = textureId

    /**
     * Deletes the framebuffer and then the texture; neither id is usable after this.
     */
    fun release() {
        GLES20.glDeleteFramebuffers(1, intArrayOf(frameBufferId), 0)
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
    }
}
