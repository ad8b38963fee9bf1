/*
 * Scales and positions text to fit a Rect using bitmap fonts. Each FontType gets one Font: DEFAULT
 * uses libGDX's built-in BitmapFont, and the others load one pre-generated .fnt/.png pair per
 * FONT_SIZES entry. getScaledFont measures the text with the smallest font at scale 1, works out a
 * target scale from the Scale mode and an aligned position, then picks the smallest loaded size
 * whose scale reaches the target and keeps only the remaining factor. The BitmapFont instances and
 * the GlyphLayout are shared and their scale is changed in place, so TextParameters.getFont should
 * be called right before drawing.
 */
package com.jallenex.loginode.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FontManager implements Disposable {
    public static final String FONT_BITMAP_DIR = "fonts_bitmap";
    public static final String FONT_TTF_DIR = "fonts_ttf";

    /**
     * Must stay in ascending size order: the first entry is the reference every other size is
     * measured against, and getRightFont takes the first that is large enough.
     */
    public static final FontSize[] FONT_SIZES = new FontSize[]{
            new FontSize(24, 256),
            new FontSize(48, 512),
            new FontSize(96, 1024)
    };

    Map<Integer, Font> fonts = new HashMap<>();
    private final String rootDir;
    private GlyphLayout layout = new GlyphLayout();

    public FontManager(String rootDir) {
        this.rootDir = rootDir;
        for (FontType font : FontType.values()) {
            this.fonts.put(font.ordinal(), new Font(font));
        }
    }

    /**
     * For NICE at size 24 this gives "SourceSansPro-Regular.ttf24", the base name of the .fnt and
     * .png files.
     */
    public static String ttfToBitmapName(String ttfFontName, int size) {
        return ttfFontName + size;
    }

    public TextParameters getScaledFont(String text, Rect window) {
        return this.getScaledFont(text, window, Scale.MAX, AlignX.CENTER, AlignY.MIDDLE, FontType.NICE);
    }

    public TextParameters getScaledFont(String text, Rect window, Scale mode, AlignX x, AlignY y, FontType fontType) {
        Font font = this.fonts.get(fontType.ordinal());
        return font.getScaled(text, window, mode, x, y);
    }

    @Override
    public void dispose() {
        for (Font font : this.fonts.values()) {
            font.dispose();
        }
    }

    public enum FontType {
        DEFAULT("DEFAULT"),
        NICE("SourceSansPro-Regular.ttf");

        public final String name;

        FontType(String name) {
            this.name = name;
        }
    }

    public enum AlignY {
        TOP, BOTTOM, MIDDLE,
    }

    public enum AlignX {
        LEFT, RIGHT, CENTER,
    }

    public static class Scale {
        /**
         * The -1 preferredScale is never read for MAX and HEIGHT; only PREFER and FIXED use it.
         */
        public static final Scale MAX = new Scale(ScaleType.MAX, -1);
        public static final Scale HEIGHT = new Scale(ScaleType.HEIGHT, -1);

        final ScaleType scaleType;
        final float preferredScale;

        private Scale(ScaleType scaleType, float preferredScale) {
            this.scaleType = scaleType;
            this.preferredScale = preferredScale;
        }

        /**
         * The scale is the wanted font pixel height as a fraction of the window height, capped by
         * the MAX fit.
         */
        public static Scale prefer(float scale) {
            return new Scale(ScaleType.PREFER, scale);
        }

        public static Scale fixed(float scale) {
            return new Scale(ScaleType.FIXED, scale);
        }

        public enum ScaleType {
            MAX, HEIGHT, PREFER, FIXED
        }
    }

    static class TextParameters {
        private final BitmapFont font;
        private final Vec2 pos;
        private final float scale;

        public TextParameters(BitmapFont font, Vec2 pos, float scale) {
            this.font = font;
            this.pos = pos;
            this.scale = scale;
        }

        public Vec2 getPos() {
            return this.pos;
        }

        public BitmapFont getFont() {
            // Scale is set at each call because other users of the same BitmapFont change it; the
            // 0.01 floor keeps a zero target scale from reaching setScale, which BitmapFont
            // rejects.
            this.font.getData().setScale(Math.max(this.scale, 0.01f));
            return this.font;
        }
    }

    public static class FontSize {
        public final int size;
        public final int resolution;

        public FontSize(int size, int resolution) {
            this.size = size;
            this.resolution = resolution;
        }
    }

    private class Font implements Disposable {
        ArrayList<BitmapFont> sizes = new ArrayList<>();
        private final float referencePixelSize;
        final FontType type;

        public Font(FontType fontType) {
            this.type = fontType;
            if (fontType == FontType.DEFAULT) {
                this.sizes.add(new BitmapFont());
                // Height of the first loaded size at scale 1, the unit FIXED and PREFER divide by.
                this.referencePixelSize = this.pixelSize(getReference());
            } else {
                for (FontSize size : FONT_SIZES) {
                    String pathName = String.format("%s%s/%s", FontManager.this.rootDir, FontManager.FONT_BITMAP_DIR, ttfToBitmapName(fontType.name, size.size));
                    try {
                        BitmapFont font = new BitmapFont(Gdx.files.internal(pathName + ".fnt"), Gdx.files.internal(pathName + ".png"), false);
                        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                        this.sizes.add(font);
                    } catch (GdxRuntimeException e) {
                        System.err.println("Font perhaps not found, did you run pregen?");
                        // Rethrown after the hint, so a missing font file stops construction.
                        throw e;
                    }
                }

                this.referencePixelSize = this.pixelSize(getReference());
            }
        }

        private BitmapFont getReference() {
            BitmapFont default_size = this.sizes.get(0);
            // Reset to 1 because getFont may have left another scale on this shared instance.
            default_size.getData().setScale(1.0f);
            return default_size;
        }

        private int getRightFont(float minScale) {
            for (int i = 0; i < this.sizes.size(); i++) {
                // If the loaded sizes measure 1, 2 and 4 times the reference, a target of 1.5
                // picks index 1; a target of 5 passes none and falls back to the largest.
                if (this.getScale(i) >= minScale) return i;
            }
            return this.sizes.size() - 1;
        }

        private float pixelSize(BitmapFont font) {
            return font.getAscent() - font.getDescent();
        }

        private float getScale(int i) {
            BitmapFont font = this.sizes.get(i);
            // Ascent and descent change with the font's scale, so it is reset before measuring.
            font.getData().setScale(1.0f);
            return this.pixelSize(font) / this.pixelSize(getReference());
        }

        TextParameters getScaled(String text, Rect window, Scale mode, AlignX x, AlignY y) {
            if (text.equals("")) {
                return new TextParameters(getReference(), Vec2.ZERO, 1);
            }

            // Measured with the reference font at scale 1, so text_dim and targetScale are both in
            // reference units.
            FontManager.this.layout.setText(this.getReference(), text);
            Vec2 text_dim = new Vec2(FontManager.this.layout.width, FontManager.this.layout.height);
            float targetScale = 0.0f;

            switch (mode.scaleType) {
                case FIXED:
                    // For a window 100 high, preferred 0.5 and reference height 20, the scale is
                    // 100 * 0.5 / 20 = 2.5.
                    targetScale = window.size.y * mode.preferredScale / this.referencePixelSize;
                    break;
                case MAX:
                    targetScale = new Positioning.Fit(text_dim).getWindow(window).size.y / text_dim.y;
                    break;
                case HEIGHT:
                    // Fits the height only; wide text can run past the window's sides.
                    targetScale = window.size.y / text_dim.y;
                    break;
                case PREFER: {
                    targetScale = new Positioning.Fit(text_dim).getWindow(window).size.y / text_dim.y;
                    targetScale = Math.min(targetScale, window.size.y * mode.preferredScale / this.referencePixelSize);
                    break;
                }
            }

            float xPos = window.pos.x;
            switch (x){
                case CENTER:
                    xPos += (window.size.x - text_dim.x * targetScale) / 2;
                    break;
                case RIGHT:
                    xPos += window.size.x - text_dim.x * targetScale;
                    break;
                default:
                    break;
            }

            float yPos = window.pos.y;
            switch (y){
                case BOTTOM:
                    // BitmapFont draws with y at the top of the text, so each case places that
                    // top; BOTTOM puts the text's lower edge on the window's lower edge.
                    yPos += text_dim.y * targetScale;
                    break;
                case MIDDLE:
                    // A window at y 0 with height 100 and a scaled text height of 20 gives a top
                    // of 60, so the text spans 40 to 60.
                    yPos += (window.size.y + text_dim.y * targetScale) / 2;
                    break;
                case TOP:
                    yPos += window.size.y;
                default:
                    break;
            }


            Vec2 position = new Vec2(xPos, yPos);
            int rightFont = getRightFont(targetScale);
            BitmapFont font = this.sizes.get(rightFont);
            // The chosen size is already larger than the reference, so its own scale is divided
            // out; a target of 1.5 on a size measuring 2 draws at 0.75.
            targetScale /= this.getScale(rightFont);

            return new TextParameters(font, position, targetScale);
        }

        @Override
        public void dispose() {
            for (BitmapFont font : this.sizes) {
                font.dispose();
            }
        }
    }
}
