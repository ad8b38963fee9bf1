/*
 * Blurs whatever is drawn into an offscreen frame buffer and keeps a backup copy of it. blur()
 * copies the frame buffer into a downsampled buffer, ping-pongs it through horizontal then
 * vertical passes of the blur shader between two swap buffers, and copies the result back into the
 * frame buffer; backup() copies the frame buffer into the backup buffer. All passes share one
 * SpriteBatch and camera. The constructor sizes every buffer to 1x1, so resize must be called with
 * the real size before drawing.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class Blurrer implements Disposable {
    public static final String FRAG_PATH = "shaders/blur.frag";
    public static final String VERT_PATH = "shaders/blur.vert";

    /**
     * Divisor applied to width and height for the swap buffers where the blur passes run.
     */
    public int downsampling = 1;
    public int iterations = 3;
    public float radius = 0.001f;
    public Vec2 offset = new Vec2(1.0f, 1.0f);

    private final SpriteBatch batch = new SpriteBatch();
    /**
     * Captured before any setShader call so the plain copy passes can switch back to the batch's
     * own shader.
     */
    private final ShaderProgram defaultShader = this.batch.getShader();
    private final OrthographicCamera camera = new OrthographicCamera();
    private final ShaderProgram blurShader;

    private FrameBuffer frameBuffer;

    private FrameBuffer backupBuffer;

    private FrameBuffer swap1;
    private FrameBuffer swap2;

    private TextureRegion frameTextureRegion;
    private TextureRegion backupTextureRegion;

    public Blurrer() {
        String vertexShader = Gdx.files.internal(VERT_PATH).readString();
        String fragmentShader = Gdx.files.internal(FRAG_PATH).readString();

        this.blurShader = new ShaderProgram(vertexShader, fragmentShader);

        if (!this.blurShader.isCompiled()) {
            throw new GdxRuntimeException("Couldn't compile shader: " + this.blurShader.getLog());
        }

        // Gives every buffer and texture region a value so the getters and setParams can be used
        // right after construction.
        this.resize(1, 1);
    }

    public void setParams(int downsampling, int iterations, float radius, Vec2 offset) {
        if (downsampling != this.downsampling) {
            this.downsampling = downsampling;
            // Rebuilding at the current frame size is needed because the swap buffers' size
            // depends on downsampling; all buffer contents are lost.
            this.resize(this.frameBuffer.getWidth(), this.frameBuffer.getHeight());
        }
        this.iterations = iterations;
        this.radius = radius;
        this.offset = offset;
    }

    private int downsampled(int size) {
        // For example 801 with downsampling 2 gives 400, and 1 with downsampling 4 gives 0, raised
        // to the minimum of 1.
        return Math.max(1, size / this.downsampling);
    }

    private float scaleOf(FrameBuffer buffer) {
        return new Vec2(buffer.getWidth(), buffer.getHeight()).greater();
    }

    private void transfer(FrameBuffer src, FrameBuffer dst, ShaderProgram shader, float radius, Vec2 direction, Vec2 offset) {
        dst.begin();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling?GL20.GL_COVERAGE_BUFFER_BIT_NV:0));
        // Blend with premultiplied alpha so transparent pixels carry no color into the cleared
        // target.
        batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // The camera is matched to the target so a draw of the target's own width and height fills
        // it exactly.
        camera.setToOrtho(false, dst.getWidth(), dst.getHeight());
        float scale = this.scaleOf(dst);
        if (shader == this.blurShader) {
            this.blurShader.begin();
            this.blurShader.setUniformf("dir", direction.x, direction.y);
            // Both swap buffers have the same size, so swap1's size serves as the resolution for
            // passes in either direction.
            this.blurShader.setUniformf("resolution", this.swap1.getWidth(), this.swap1.getHeight());
            // Radius is stored relative to the buffer's scaleOf value, so the blur looks the same
            // at any resolution or downsampling.
            this.blurShader.setUniformf("radius", radius * scale);
            this.blurShader.end();
        }
        batch.setProjectionMatrix(camera.combined);
        batch.setShader(shader);
        batch.setColor(Color.WHITE);
        batch.begin();
        TextureRegion region = new TextureRegion(src.getColorBufferTexture());
        // Frame buffer textures come out upside down in libGDX, so each copy flips vertically to
        // keep the image upright.
        region.flip(false, true);
        // The offset is also relative to scaleOf(dst); blur passes it only on the first copy, so
        // the whole blurred image is shifted once.
        batch.draw(region, offset.x * scale, offset.y * scale, dst.getWidth(), dst.getHeight());
        batch.end();

        dst.end();
    }

    public void backup() {
        this.backupBuffer.begin();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling?GL20.GL_COVERAGE_BUFFER_BIT_NV:0));
        batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

        camera.setToOrtho(false, this.backupBuffer.getWidth(), this.backupBuffer.getHeight());
        // No shader is set here; the batch still has its default shader because every blur() ends
        // with a defaultShader pass.
        batch.setProjectionMatrix(camera.combined);
        batch.setColor(Color.WHITE);
        batch.begin();
        batch.draw(this.getFrameBufferTexture(), 0.0f, 0.0f, backupBuffer.getWidth(), backupBuffer.getHeight());
        batch.end();

        this.backupBuffer.end();
    }

    public void blur() {
        transfer(this.frameBuffer, this.swap1, this.defaultShader, 0.0f, Vec2.ZERO, this.offset);
        for (int i = 0; i < this.iterations; i++) {
            // Each iteration runs at a reduced radius; with the default 3 iterations and radius
            // 0.001 each pass uses 0.001 / sqrt(4) = 0.0005.
            float it_radius = this.radius / (float) Math.sqrt(this.iterations + 1);
            transfer(this.swap1, this.swap2, this.blurShader, it_radius, new Vec2(1, 0), Vec2.ZERO);
            transfer(this.swap2, this.swap1, this.blurShader, it_radius, new Vec2(0, 1), Vec2.ZERO);
        }
        transfer(this.swap1, this.frameBuffer, this.defaultShader, 0.0f, Vec2.ZERO, Vec2.ZERO);
    }

    public void resize(int width, int height) {
        if (this.frameBuffer != null) this.frameBuffer.dispose();
        if (this.backupBuffer != null) this.backupBuffer.dispose();
        if (this.swap1 != null) this.swap1.dispose();
        if (this.swap2 != null) this.swap2.dispose();
        // The frame and backup buffers keep the full size while the two swap buffers are
        // downsampled.
        this.frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, true);
        this.backupBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, true);
        this.swap1 = new FrameBuffer(Pixmap.Format.RGBA8888, this.downsampled(width), this.downsampled(height), true);
        this.swap2 = new FrameBuffer(Pixmap.Format.RGBA8888, this.downsampled(width), this.downsampled(height), true);

        this.frameTextureRegion = new TextureRegion(this.frameBuffer.getColorBufferTexture());
        // Regions are flipped once here so the getters hand out upright views of the buffer
        // textures.
        this.frameTextureRegion.flip(false, true);
        this.backupTextureRegion = new TextureRegion(this.backupBuffer.getColorBufferTexture());
        this.backupTextureRegion.flip(false, true);
    }

    public FrameBuffer getFrameBuffer() {
        return frameBuffer;
    }

    public FrameBuffer getBackupBuffer() {
        return backupBuffer;
    }

    public TextureRegion getFrameBufferTexture() {
        return this.frameTextureRegion;
    }

    public TextureRegion getBackupTextureRegion() {
        return this.backupTextureRegion;
    }

    @Override
    public void dispose() {
        // defaultShader is not disposed here since it came from the batch, which disposes its own
        // shader.
        this.frameBuffer.dispose();
        this.backupBuffer.dispose();
        this.swap1.dispose();
        this.swap2.dispose();
        this.batch.dispose();
        this.blurShader.dispose();
    }
}
