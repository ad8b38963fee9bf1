/*
 * Loads and owns the game's textures, sounds and music, and releases them in dispose. Files are
 * read from internal storage under rootDir followed by textures/ or audio/. Every texture and
 * sound created through loadTexture, loadSound or the solid pixel is recorded so dispose can free
 * it; the music, font manager and blurrer are freed individually. The constructor loads everything
 * eagerly, so all asset fields are set once it returns.
 */
package com.jallenex.loginode;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;
import com.jallenex.loginode.game.CombinedTextures;
import com.jallenex.loginode.ui.Blurrer;
import com.jallenex.loginode.ui.FontManager;

import java.util.LinkedList;
import java.util.List;

public class Resources implements Disposable {
    public static final String TEXTURES_DIR = "textures";
    public static final String AUDIO_DIR = "audio";

    /**
     * Everything in these lists is disposed in dispose; an asset created some other way is freed
     * only if it is added here too.
     */
    private List<Texture> textures = new LinkedList<>();
    private List<Sound> sounds = new LinkedList<>();

    private final String rootDir;
    public final Blurrer blurrer;

    public final FontManager fontManager;
    public final Texture coverDots;
    public final Texture coverGrid;
    public final Texture coverSquares;
    public final Texture coverTris;
    public final Texture question;
    public final Texture logo;
    public final Texture logo_dark;

    private final Texture leftClick;
    private final Texture rightClick;
    private final Texture leftArrow;
    private final Texture rightArrow;
    public final Texture star;
    public final Texture cursor;
    public final Texture greenNode;
    public final Texture blueNode;
    public final Texture redNode;
    public final Texture purpleNode;
    public final Texture blankNode;
    public final Texture questionNode;
    public final Texture solid;

    public final CombinedTextures combinedTextures;

    public final Sound clickSound;
    public final Sound correctSound;
    public final Sound wrongSound;
    public final Sound winSound;
    private final Music music;

    /**
     * Uses an empty root, so paths start at textures/ or audio/, and a new Blurrer that this
     * instance disposes.
     */
    public Resources(boolean loadCombinedTextures) {
        this(loadCombinedTextures, "", new Blurrer());
    }

    /**
     * rootDir is prefixed with no separator added, so it must be empty or end in a slash; data/
     * yields data/textures/star.png.
     */
    public Resources(boolean loadCombinedTextures, String rootDir, Blurrer blurrer) {
        this.rootDir = rootDir;
        this.blurrer = blurrer;
        fontManager = new FontManager(rootDir);

        coverDots = loadTexture("coverdots.png");
        coverGrid = loadTexture("covergrid.png");
        coverSquares = loadTexture("coversquares.png");
        coverTris = loadTexture("covertris.png");
        question = loadTexture("question.png");
        logo = loadTexture("logo.png");
        logo_dark = loadTexture("logo_dark.png");

        leftClick = loadTexture("leftclick.png");
        rightClick = loadTexture("rightclick.png");
        leftArrow = loadTexture("leftarrow.png");
        rightArrow = loadTexture("rightarrow.png");
        star = loadTexture("star.png");
        cursor = loadTexture("cursor.png");

        greenNode = loadTexture("green256.png");
        blueNode = loadTexture("blue256.png");
        redNode = loadTexture("red256.png");
        purpleNode = loadTexture("purple256.png");
        blankNode = loadTexture("blank256.png");
        questionNode = loadTexture("question256.png");

        // A 1x1 opaque white texture, added to the tracked list by hand because it does not go
        // through loadTexture.
        Pixmap pm = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pm.setColor(Color.WHITE);
        pm.fill();
        solid = new Texture(pm);
        textures.add(solid);

        // Built after every texture field is assigned but before the sounds, so the instance
        // passed in has its textures set and its sound fields still null.
        if (loadCombinedTextures) {
            combinedTextures = new CombinedTextures(this);
        } else {
            combinedTextures = null;
        }

        clickSound = loadSound("click.wav");
        correctSound = loadSound("correct.wav");
        wrongSound = loadSound("wrong.wav");
        winSound = loadSound("win.wav");

        FileHandle musicFile =
                Gdx.files.internal(String.format("%s%s/%s", rootDir, AUDIO_DIR, "music.ogg"));
        // Music is kept out of the sounds list and disposed on its own in dispose.
        music = Gdx.audio.newMusic(musicFile);
    }

    /**
     * Returns the given sound unchanged.
     */
    public Sound wrapSound(Sound in) {
        return in;
    }

    public Music music() {
        return music;
    }

    /**
     * Mouse input maps primary to the left-click image and secondary to right-click; any other
     * input type gets the arrow images.
     */
    public Texture getActionTexture(Settings.InputType inputType, boolean isPrimary) {
        if (inputType == Settings.InputType.MOUSE) {
            return isPrimary ? leftClick : rightClick;
        } else {
            return isPrimary ? leftArrow : rightArrow;
        }
    }

    /**
     * Forwards the new screen size to the blurrer.
     */
    public void resize(int width, int height) {
        blurrer.resize(width, height);
    }

    public Texture loadTexture(String texturePath) {
        FileHandle file =
                Gdx.files.internal(String.format("%s%s/%s", rootDir, TEXTURES_DIR, texturePath));
        Texture t = new Texture(file);
        // Linear filtering for both minification and magnification, so scaled textures are
        // interpolated.
        t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        textures.add(t);
        return t;
    }

    public Sound loadSound(String soundPath) {
        FileHandle file =
                Gdx.files.internal(String.format("%s%s/%s", rootDir, AUDIO_DIR, soundPath));
        Sound s = Gdx.audio.newSound(file);
        sounds.add(s);
        return s;
    }

    @Override
    public void dispose() {
        fontManager.dispose();
        blurrer.dispose();
        music.dispose();
        // Frees every tracked texture and sound; none of these fields may be used afterwards.
        for (Texture t : textures) {
            t.dispose();
        }
        for (Sound s : sounds) {
            s.dispose();
        }
    }
}
