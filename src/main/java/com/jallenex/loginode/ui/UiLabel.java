/*
 * Draws a text string fitted into its window, in a light-mode or dark-mode colour. In direct mode
 * the font manager fits the text every frame. With renderToTexture set, the text is drawn once in
 * white into a square frame buffer during firstUpdate, and each frame then only draws that texture
 * tinted with the colour. The frame buffer is disposed when faded() is called.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

public class UiLabel extends UiElement implements UiElement.FadeOutListener
{
  public String text = "";
  public FontManager.AlignX alignX = FontManager.AlignX.CENTER;
  public FontManager.AlignY alignY = FontManager.AlignY.MIDDLE;
  public FontManager.Scale scale = FontManager.Scale.MAX;
  public Color color = Color.WHITE;
  public Color colorDark = Color.WHITE;

  private FrameBuffer frameBuffer = null;
  private TextureRegion textureRegion = null;
  public boolean renderToTexture = false;

  public UiLabel(Params params)
  {
    this(params, "");
  }

  public UiLabel(Params params, String text)
  {
    super(params);
    this.text = text;
    setAnimator(Animator.FADE_DIAGONAL);
  }

  FrameBuffer createTexture()
  {
    int sq = 64;
    while (sq < getWindow().size.x && sq < 2048) sq *= 2;

    FrameBuffer f = getMockables().frameBuffer(Pixmap.Format.RGBA8888, sq, sq, false);

    // Create a camera looking at [0, 0] in the frame buffer
    OrthographicCamera cam = new OrthographicCamera();
    cam.setToOrtho(false, sq, sq);
    PolygonSpriteBatch pb = getMockables().polygonSpriteBatch();
    pb.setProjectionMatrix(cam.combined);

    // Scales the layout rectangle so its longer side nearly fills the square. For a 300×100 window
    // and sq 512, the factor is about 1.70.
    float whLongProportion = sq / (Math.max(getWindow().size.x, getWindow().size.y) + 1.0f);
    f.begin();

    // Clears to transparent white, and the ONE / ONE_MINUS_SRC_ALPHA blend stores the glyphs
    // premultiplied, so the texture can be tinted later.
    Gdx.gl.glClearColor(1, 1, 1, 0);
    int coverageBufferBit = Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0;
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | coverageBufferBit);

    pb.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
    pb.begin();
    FontManager.TextParameters textParams = getResources().fontManager.getScaledFont(
      text, new Rect(Vec2.ZERO, getWindow().size.scale(whLongProportion)),
      scale, alignX, alignY, FontManager.FontType.NICE
    );
    BitmapFont font = textParams.getFont();
    // Drawn in white so the batch colour in render alone decides the final colour.
    font.setColor(Color.WHITE);
    font.draw(pb, text, textParams.getPos().x, textParams.getPos().y);
    pb.end();
    // The temporary batch is disposed here. The frame buffer is returned and owned by the label
    // until faded().
    pb.dispose();

    f.end();

    return f;
  }

  @Override
  protected void firstUpdate()
  {
    if (renderToTexture)
    {
      frameBuffer = createTexture();
      textureRegion = getMockables().textureRegion(frameBuffer.getColorBufferTexture());
      // Flipped because frame-buffer textures are stored bottom-up.
      textureRegion.flip(false, true);
    }
  }

  @Override
  protected void render()
  {
    if (text.equals("")) return;

    getProfiler().beginSection("label");
    Batch batch = getBatch();

    batchBegin();

    if (renderToTexture)
    {
      if (textureRegion != null)
      {
        batch.setColor(alphify(getSettings().lightOrDark(color, colorDark)));
        // The texture is drawn as a square as wide as the window, matching the square it was
        // rendered into. It keeps the size measured at firstUpdate.
        final float r = getWindow().size.x;
        batch.draw(textureRegion, getWindow().pos.x, getWindow().pos.y, r, r);
      }
    }
    else
    {
      FontManager.TextParameters textParams = getResources().fontManager
        .getScaledFont(text, getWindow(), scale, alignX, alignY, FontManager.FontType.NICE);
      BitmapFont font = textParams.getFont();
      font.setColor(alphify(getSettings().lightOrDark(color, colorDark)));
      font.draw(batch, text, textParams.getPos().x, textParams.getPos().y);
    }

    batchEnd();
    getProfiler().endSection("label");
  }

  @Override
  public void faded()
  {
    // Disposes the frame buffer only when renderToTexture created one.
    if (frameBuffer != null) frameBuffer.dispose();
  }
}
