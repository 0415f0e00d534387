/*
 * Runs a falling-food shooting game on a MIDP canvas, along with its splash, loading, title, menu,
 * help, ranking and sound screens. A background thread started by startGame ticks about every 100
 * ms and acts on the integer state: it advances splash timers, image loading and game movement,
 * then calls repaint. paint draws the current state into a 176 by 208 back buffer and copies it to
 * the screen, while keyPressed sends translated keys to a handler for the current state.
 * changeState keeps a two-deep history, so state 11 returns to the previous screen. initDishes
 * must run before startNewRound, because only initDishes creates the dish sprites that
 * startNewRound and the tick code move.
 */
package kitchen;

import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class KitchenGameCanvas extends Canvas implements Runnable {
    protected int dishCount;
    protected Font largeFont;
    protected Font mediumFont;
    protected Font smallFont;
    protected MenuRenderer menu;
    protected Image[] images;
    /**
     * mapKeyCode turns soft-key codes into these two values. They lie far above the small MIDP
     * game-action constants such as UP, DOWN and FIRE, so handlers can compare an action against
     * both kinds without a clash.
     */
    static final int KEY_SELECT = 90000001;
    static final int KEY_BACK = 90000002;
    protected int screenHeight;
    protected int screenWidth;
    protected int bottomY;
    /**
     * Graphics of backBuffer; paint builds each frame here before copying it to the screen.
     */
    Graphics backGraphics;
    protected boolean rowReady;
    protected boolean scoreRecorded;
    protected boolean shooting;
    protected boolean introDone;
    int lineCount;
    String[] lines;
    protected Graphics bufGraphics;
    int linesPerPage;
    /**
     * This surface is twice the screen height. paintGame and the game-over screen build the play
     * field here first, then copy it onto the back buffer.
     */
    protected Image gameBuffer;
    /**
     * This is the stored record value read at start, with -1 turned into 0. Running out of
     * countdown ends play only when this value is 0.
     */
    int savedLevel;
    boolean soundOn;
    /**
     * Counts paint frames since firing, capped at 8. paintGame raises it, and the tick loop waits
     * for it to pass 1 before it moves or tests the shot.
     */
    protected int shotTicks;
    protected int playerX;
    protected int playerY;
    /**
     * Holds the image indices of the dishes the player must hit, entry 0 drawn lowest. Only the
     * first rowLength entries count, and rowIndex points at the entry needed next. Six slots cover
     * the longest generated row.
     */
    protected int[] sequence;
    protected int completedRows;
    /**
     * Generated rows are 3 to 6 long. rowIndex moves up by one on each correct hit, and clearing
     * rowReady makes the tick loop build a new row.
     */
    protected int rowLength;
    protected int rowIndex;
    protected int lives;
    /**
     * Current screen: -1 and -2 are splash pictures, 1 the logo, 2 loading, 3 title, 4 main menu,
     * 5 play, 6 game over, 7 help, 8 about, 9 ranking, 12 in-game menu and 13 sound settings.
     * Value 11 is never stored, because changeState treats it as going back.
     */
    protected int state;
    /**
     * This is the index of the next image for loadImage. It starts at -2 in startGame, goes up
     * after every load attempt and sets the fill of the loading bar.
     */
    protected int loadProgress;
    protected int menuIndex;
    /**
     * prevState and earlierState hold the last two screens, and changeState shifts them so that
     * going back restores them in order.
     */
    protected int prevState;
    protected int shotX;
    protected int shotY;
    protected int score;
    protected int centerX;
    protected int centerY;
    protected int earlierState;
    boolean pageReset;
    boolean noClip = false;
    /**
     * Holds the padded text last given to wrapText. Lines are rebuilt only when the text differs,
     * so scrollOffset survives leaving and reopening the same text screen.
     */
    String lastText = "";
    /**
     * Goes down once per paint of the play field, which includes paints under the in-game menu. It
     * is loaded from the store, set to 3000 when the store gives -1, and saved on exit.
     */
    int countdown;
    PersistentStore store;
    MusicPlayer music;
    /**
     * Index of the first wrapped line on screen; paging moves it one line at a time.
     */
    int scrollOffset;
    protected MainMIDlet midlet;
    protected Random random;
    Thread gameThread;
    Image backBuffer;
    private SpriteSheet[] dishes;

    /**
     * Sets up the buffers, fonts, menu renderer and stored settings. Images and dish sprites stay
     * empty until the loader thread fills them. Music starts at once if the stored setting is on.
     */
    public KitchenGameCanvas(MainMIDlet midlet) {
        this.setFullScreenMode(true);
        this.backBuffer = Image.createImage(176, 208);
        this.backGraphics = this.backBuffer.getGraphics();
        this.music = new MusicPlayer();
        this.store = new PersistentStore();
        this.soundOn = this.store.isMusicOn();
        if (this.soundOn) {
            this.music.play();
        }
        // A value of -1 from the store is treated as nothing saved, so a fresh countdown of 3000
        // begins.
        this.countdown = this.store.loadRemainTime();
        if (this.countdown == -1) {
            this.countdown = 3000;
        }

        this.savedLevel = this.store.loadPayRecode();
        if (this.savedLevel == -1) {
            this.savedLevel = 0;
        }

        this.screenWidth = 176;
        this.screenHeight = 208;
        this.loadProgress = 0;
        this.centerX = this.screenWidth / 2;
        this.centerY = this.screenHeight / 2;
        this.bottomY = this.screenHeight - 15;
        this.dishCount = 10;
        this.largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        this.mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        this.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.random = new Random();
        this.menu = new MenuRenderer(this.screenWidth, this.screenHeight, this.bottomY, this.largeFont, this.mediumFont, this.smallFont);
        this.images = new Image[22];
        this.sequence = new int[6];
        this.menuIndex = 0;
        this.lives = 5;
        this.gameBuffer = Image.createImage(this.screenWidth, this.screenHeight * 2);
        this.bufGraphics = this.gameBuffer.getGraphics();
        this.midlet = midlet;
    }

    /**
     * Stays true while the window of linesPerPage lines does not reach the last line. With 25
     * lines and 10 per page, it is true until scrollOffset reaches 15.
     */
    public boolean hasNextPage() {
        if (this.lines == null) {
            return false;
        } else {
            return this.scrollOffset + this.linesPerPage < this.lines.length;
        }
    }

    public boolean hasPrevPage() {
        if (this.lines == null) {
            return false;
        } else {
            return this.scrollOffset > 0;
        }
    }

    public void nextPage() {
        // Does nothing until wrapText has made the lines.
        if (this.hasNextPage()) {
            ++this.scrollOffset;
        }

    }

    /**
     * Draws from scrollOffset one line more than linesPerPage, so a partly visible line can show
     * at the bottom. The clip set here cuts whatever passes maxHeight.
     */
    public void drawPagedText(Graphics g, String text, int startX, int startY, int maxWidth, int maxHeight) {
        this.wrapText(g, text, startX, startY, maxWidth, maxHeight);
        if (!this.noClip) {
            g.setClip(startX, startY, maxWidth, maxHeight);
        }

        for(int i = this.scrollOffset; i < this.lines.length && i < this.scrollOffset + this.linesPerPage + 1; ++i) {
            g.drawString(this.lines[i], startX, startY, Graphics.TOP | Graphics.LEFT);
            startY += g.getFont().getHeight() + 1;
        }

        // Restores a clip wider than the 176-pixel screen, so later drawing on g is not held to
        // the text box.
        g.setClip(0, 0, 220, 220);
    }

    /**
     * wrapText calls this when the text changes, so new text always opens at its first line.
     */
    public void resetPaging() {
        this.pageReset = true;
        this.scrollOffset = 0;
        this.lineCount = 0;
    }

    /**
     * Returns early when the padded text equals lastText, which leaves lines and scrollOffset as
     * they were. Otherwise it rebuilds lines and resets paging.
     */
    public void wrapText(Graphics g, String text, int startX, int startY, int maxWidth, int maxHeight) {
        // With a 13-pixel font and maxHeight 154, linesPerPage is 154 / 15 = 10.
        this.linesPerPage = maxHeight / (g.getFont().getHeight() + 2);
        String inputText;
        // Two spaces are added because the last-character branch leaves out the final character.
        // It drops one padding space, and the real text is kept whole.
        if (text == null) {
            inputText = "  ";
        } else {
            inputText = text + "  ";
        }

        if (this.lastText != null) {
            if (this.lastText.compareTo(inputText) == 0) {
                return;
            }

            this.resetPaging();
            this.lastText = inputText;
        } else {
            this.lastText = inputText;
        }

        // '^' forces a line break; other lines break when they reach maxWidth
        String[] tempLines = new String[100];
        int sliceStart = 0;
        int lineIndex = 0;

        // At most 99 lines are made; text past that is not wrapped.
        for(int ci = 0; ci < inputText.length() && lineIndex <= 98; ++ci) {
            String fragment;
            if (inputText.charAt(ci) == '^') {
                fragment = inputText.substring(sliceStart, ci);
                sliceStart = ci + 1;
                tempLines[lineIndex++] = fragment;
            } else if (ci == inputText.length() - 1) {
                fragment = inputText.substring(sliceStart, ci);
                tempLines[lineIndex++] = fragment;
                break;
            } else {
                // The fragment runs up to, but not including, ci. Once it reaches maxWidth, the
                // line is cut one character earlier and the next line starts there. Example: if
                // chars 0 to 9 first measure 164 or more, chars 0 to 8 form the line and the next
                // line starts at char 9.
                fragment = inputText.substring(sliceStart, ci);
                int fragmentWidth = g.getFont().stringWidth(fragment);
                if (fragmentWidth >= maxWidth) {
                    String overflow = inputText.substring(sliceStart, ci - 1);
                    sliceStart = ci - 1;
                    tempLines[lineIndex++] = overflow;
                }
            }
        }

        int i;
        // The old array is cleared and replaced by one sized exactly to the new line count.
        if (this.lines != null) {
            for(i = 0; i < this.lines.length; ++i) {
                this.lines[i] = null;
            }

            this.lines = null;
        }

        if (this.lines == null) {
            this.lines = new String[lineIndex];

            for(i = 0; i < this.lines.length; ++i) {
                this.lines[i] = tempLines[i];
            }
        }

        this.lineCount = lineIndex;
        if (tempLines != null) {
            for(i = 0; i < tempLines.length; ++i) {
                tempLines[i] = null;
            }

            tempLines = null;
        }

    }

    public void prevPage() {
        if (this.scrollOffset > 0) {
            --this.scrollOffset;
        }

    }

    /**
     * Resets the clip to the full screen first, because earlier drawing may have left a smaller
     * clip on the same Graphics.
     */
    void fillBackground(Graphics g, int rgb) {
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(rgb);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    }

    /**
     * Saves the remaining countdown before ending the MIDlet, so the next start continues from it
     * instead of from 3000.
     */
    void exitGame() {
        this.store.saveRemainTime(this.countdown);
        this.midlet.destroyApp(false);
        this.midlet.notifyDestroyed();
    }

    /**
     * Item order matches the '&'-separated labels in paintMainMenu. Index 0 sets up a fresh round
     * before switching to play. Index 4 asks the platform to open a web page and ignores failure.
     */
    void onMainMenuSelect(int index) {
        switch (index) {
            case 0:
                this.startNewRound();
                this.changeState(5);
                break;
            case 1:
                this.changeState(7);
                break;
            case 2:
                this.changeState(9);
                break;
            case 3:
                this.changeState(13);
                break;
            case 4:
                try {
                    this.midlet.platformRequest("http://wap.publisher.example");
                } catch (ConnectionNotFoundException e) {
                }
                break;
            case 5:
                this.changeState(8);
        }

    }

    /**
     * Runs the main-menu actions without the start item, each shifted down by one; index 5 leaves
     * the application through exitGame. The order matches the labels in paintGameMenu.
     */
    void onGameMenuSelect(int index) {
        switch (index) {
            case 0:
                this.changeState(7);
                break;
            case 1:
                this.changeState(9);
                break;
            case 2:
                this.changeState(13);
                break;
            case 3:
                try {
                    this.midlet.platformRequest("http://wap.publisher.example");
                } catch (ConnectionNotFoundException e) {
                }
                break;
            case 4:
                this.changeState(8);
                break;
            case 5:
                this.exitGame();
        }

    }

    /**
     * Resets score, lives and the row, and creates a new SpriteSheet for each of the dishCount
     * dishes. It runs once when loading ends, and startNewRound depends on these objects existing.
     */
    void initDishes() {
        this.score = 0;
        this.completedRows = 0;
        this.lives = 5;
        this.rowReady = false;
        this.rowLength = 2;

        for(int j = 0; j < 5; ++j) {
            this.sequence[j] = 0;
        }

        this.dishes = new SpriteSheet[this.dishCount];

        for(int j = 0; j < this.dishCount; ++j) {
            this.dishes[j] = new SpriteSheet();
        }

        this.scoreRecorded = false;
    }

    /**
     * Stacks the dishes in one column at x 70: the first at y 10, each next one higher by 15
     * pixels plus its own height, so most start above the screen. Each gets an image index from 6
     * to 19, because nextInt() % 14 lies in -13..13, the sign is dropped and 6 is added.
     */
    void startNewRound() {
        this.score = 0;
        this.completedRows = 0;
        this.lives = 5;
        this.rowReady = false;
        this.rowLength = 2;
        this.rowIndex = 0;

        for(int j = 0; j < this.dishCount; ++j) {
            int idx = this.random.nextInt() % 14;
            if (idx < 0) {
                idx *= -1;
            }

            idx += 6;
            this.dishes[j].setFrames(1, this.images[idx]);
            this.dishes[j].frameIndex = idx;
            this.dishes[j].posX = 70;
            if (j == 0) {
                this.dishes[j].posY = 10;
            } else {
                this.dishes[j].posY = this.dishes[j - 1].posY - 15 - this.dishes[j].imageHeight;
            }
        }

        // playerX is set only here, so only playerY moves during play.
        this.playerX = 150;
        this.playerY = this.screenHeight / 2;
        this.shotTicks = 0;
        this.shooting = false;
        this.scoreRecorded = false;
        // While introDone is false, play keys and falling dishes stay still until the tick loop
        // sees 500 ms pass after changeState(5) resets the timer.
        this.introDone = false;
    }

    protected void keyPressed(int keyCode) {
        // States with no handler ignore keys, and play keys wait for introDone.
        int action = this.mapKeyCode(keyCode);
        if (this.state == 3) {
            this.onTitleKey(action);
        } else if (this.state == 4) {
            this.onMainMenuKey(action);
        } else if (this.state == 5 && this.introDone) {
            this.onGameKey(action);
        } else if (this.state == 9) {
            this.onScrollKey(action);
        } else if (this.state == 8) {
            this.onScrollKey(action);
        } else if (this.state == 7) {
            this.onScrollKey(action);
        } else if (this.state == 12) {
            this.onGameMenuKey(action);
        } else if (this.state == 13) {
            this.onSoundKey(action);
        }

    }

    /**
     * Up and down wrap through items 0 to 5. No repaint is called here because the tick loop
     * repaints this state every 100 ms.
     */
    protected void onMainMenuKey(int action) {
        if (action == UP) {
            if (this.menuIndex > 0) {
                --this.menuIndex;
            } else {
                this.menuIndex = 5;
            }
        } else if (action == DOWN) {
            if (this.menuIndex < 5) {
                ++this.menuIndex;
            } else {
                this.menuIndex = 0;
            }
        } else if (action == KEY_SELECT || action == FIRE) {
            this.onMainMenuSelect(this.menuIndex);
        } else if (action == KEY_BACK) {
            this.exitGame();
        }

    }

    /**
     * Serves the help, about and ranking screens. Up and down move the text one line, and back or
     * fire go through state 11 to the screen that opened it.
     */
    protected void onScrollKey(int action) {
        if (action == UP) {
            this.prevPage();
        } else if (action == DOWN) {
            this.nextPage();
        } else if (action == KEY_BACK || action == FIRE) {
            this.changeState(11);
        }

    }

    /**
     * Shares menuIndex with the main menu, so the highlight starts where it was last left. Back
     * restarts the menu timer and resumes play. introDone is already true here, so the start
     * picture does not return.
     */
    protected void onGameMenuKey(int action) {
        if (action == UP) {
            if (this.menuIndex > 0) {
                --this.menuIndex;
            } else {
                this.menuIndex = 5;
            }

            this.repaint();
        } else if (action == DOWN) {
            if (this.menuIndex < 5) {
                ++this.menuIndex;
            } else {
                this.menuIndex = 0;
            }

            this.repaint();
        } else if (action == KEY_SELECT || action == FIRE) {
            this.onGameMenuSelect(this.menuIndex);
        } else if (action == KEY_BACK) {
            this.menu.reset();
            this.changeState(5);
        }

    }

    /**
     * Select toggles music and stores the choice at once. Back goes through state 11 to whichever
     * menu opened the settings.
     */
    private void onSoundKey(int key) {
        if (key == KEY_SELECT || key == FIRE) {
            this.soundOn = !this.soundOn;
            this.store.setMusicOn(this.soundOn);
            if (this.soundOn) {
                this.music.play();
            } else {
                this.music.stop();
            }

            this.repaint();
        } else if (key == KEY_BACK) {
            this.changeState(11);
        }

    }

    /**
     * Each press moves 9 pixels. Up works only from 35 or more, and down only from 180 or less.
     * From the start at 104, the player can reach 32 at the top and 185 at the bottom.
     */
    protected void onGameKey(int action) {
        if (action == UP) {
            if (this.playerY >= 35) {
                this.playerY -= 9;
            }
        } else if (action == DOWN) {
            if (this.playerY <= 180) {
                this.playerY += 9;
            }
        } else if ((action == KEY_SELECT || action == FIRE) && !this.shooting) {
            // shotY fixes the shot's row at fire time. Firing again is ignored while a shot is in
            // flight.
            this.shotY = this.playerY;
            this.shooting = true;
        } else if (action == KEY_BACK) {
            this.changeState(12);
        }

    }

    /**
     * Select opens the main menu; back skips it and starts a round directly.
     */
    protected void onTitleKey(int key) {
        if (key == KEY_SELECT || key == FIRE) {
            this.changeState(4);
        } else if (key == KEY_BACK) {
            this.startNewRound();
            this.changeState(5);
        }

    }

    /**
     * Advances loadProgress after every attempt, even after an exception, so a failing file does
     * not halt loading. Indices -2, -1 and 0 all write slot 0, so each splash and logo picture
     * replaces the one before. An index of 22 or more returns true without advancing, which tells
     * the state 2 loop that slots 1 to 21 are done.
     */
    boolean loadImage(int index) {
        try {
            if (index >= 22) {
                return true;
            }

            if (index == -2) {
                this.images[0] = Image.createImage("/res/monternet.png");
            } else if (index == -1) {
                this.images[0] = Image.createImage("/res/mocoo.png");
            } else if (index == 0) {
                this.images[0] = Image.createImage("/res/logo.png");
            } else if (index == 1) {
                this.images[1] = Image.createImage("/res/background.png");
            } else if (index == 2) {
                this.images[2] = Image.createImage("/res/bow.png");
            } else if (index == 3) {
                this.images[3] = Image.createImage("/res/row.png");
            } else if (index == 4) {
                this.images[4] = Image.createImage("/res/start.png");
            } else if (index == 5) {
                this.images[5] = Image.createImage("/res/over.png");
            } else if (index == 6) {
                this.images[6] = Image.createImage("/res/11.png");
            } else if (index == 7) {
                this.images[7] = Image.createImage("/res/13.png");
            } else if (index == 8) {
                this.images[8] = Image.createImage("/res/12.png");
            } else if (index == 9) {
                this.images[9] = Image.createImage("/res/14.png");
            } else if (index == 10) {
                this.images[10] = Image.createImage("/res/21.png");
            } else if (index == 11) {
                this.images[11] = Image.createImage("/res/22.png");
            } else if (index == 12) {
                this.images[12] = Image.createImage("/res/31.png");
            } else if (index == 13) {
                this.images[13] = Image.createImage("/res/32.png");
            } else if (index == 14) {
                this.images[14] = Image.createImage("/res/41.png");
            } else if (index == 15) {
                this.images[15] = Image.createImage("/res/42.png");
            } else if (index == 16) {
                this.images[16] = Image.createImage("/res/51.png");
            } else if (index == 17) {
                this.images[17] = Image.createImage("/res/52.png");
            } else if (index == 18) {
                this.images[18] = Image.createImage("/res/61.png");
            } else if (index == 19) {
                this.images[19] = Image.createImage("/res/62.png");
            } else if (index == 20) {
                this.images[20] = Image.createImage("/res/pause.png");
            } else if (index == 21) {
                this.images[21] = Image.createImage("/res/rowdi.png");
            }
        } catch (Exception e) {
            System.err.print(e.toString());
        }

        ++this.loadProgress;
        return false;
    }

    // soft key codes become KEY_SELECT / KEY_BACK, others become game actions
    public int mapKeyCode(int keyCode) {
        // Codes 22, -22 and -6 give KEY_SELECT, and 21, -21 and -7 give KEY_BACK. Any other code
        // goes through getGameAction, so keys map to UP, DOWN, FIRE and others as the device
        // defines them.
        if (keyCode != 22 && keyCode != -22 && keyCode != -6) {
            return keyCode != 21 && keyCode != -21 && keyCode != -7 ? this.getGameAction(keyCode) : KEY_BACK;
        } else {
            return KEY_SELECT;
        }
    }

    /**
     * Draws the current state into backBuffer, then copies it to the screen 6 pixels down. Before
     * the copy it fills a 220 by 220 area white, so nothing old shows around the picture.
     */
    protected void paint(Graphics g) {
        if (this.state != -1 
        && this.state != -2 && this.state != 1) {
            if (this.state == 2) {
                // The bar is 96 pixels wide and fills to loadProgress * 96 / 20, capped at 96. At
                // loadProgress 10 it is 48 pixels, and from 20 on it is full while loading counts
                // on to 22.
                int barWidth = this.screenWidth - 80;
                int progress = this.loadProgress * barWidth / 20;
                if (progress > barWidth) {
                    progress = barWidth;
                }

                this.backGraphics.setColor(4210752);
                this.backGraphics.fillRect((this.screenWidth - barWidth) / 2 - 1, this.screenHeight - 38, barWidth + 2, 11);
                this.backGraphics.setColor(16777215);
                this.backGraphics.fillRect((this.screenWidth - barWidth) / 2, this.screenHeight - 37, barWidth, 9);
                this.backGraphics.setColor(12632256);
                this.backGraphics.fillRect((this.screenWidth - barWidth) / 2, this.screenHeight - 37, progress, 9);
            } else if (this.state == 3) {
                this.backGraphics.drawImage(this.images[0], this.centerX, (this.screenHeight - this.images[0].getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
                this.menu.drawSoftKeys(this.backGraphics, "选择", "确认", 9231100);
            } else if (this.state == 4) {
                this.paintMainMenu(this.backGraphics);
                this.menu.drawSoftKeys(this.backGraphics, "选择", "退出", 9231100);
            } else if (this.state == 5) {
                this.fillBackground(this.backGraphics, 16777215);
                this.paintGame(this.backGraphics);
            } else if (this.state == 6) 
            {
                // Game over: the background and the centred end picture, clipped to its own size,
                // go into gameBuffer, which is then copied. Drawing the background first covers
                // the play field left from earlier frames.
                this.bufGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                this.bufGraphics.drawImage(this.images[1], this.centerX, (this.screenHeight - this.images[1].getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
                this.bufGraphics.setClip((this.screenWidth - this.images[5].getWidth()) / 2, (this.screenHeight - this.images[5].getHeight()) / 2, this.images[5].getWidth(), this.images[5].getHeight());
                this.bufGraphics.drawImage(this.images[5], this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                this.backGraphics.drawImage(this.gameBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            } else if (this.state == 9) 
            {
                this.paintRanking(this.backGraphics);
                this.menu.drawSoftKeys(this.backGraphics, null, "返回", 9231100);
            } else if (this.state == 8) {
                this.paintAbout(this.backGraphics);
                this.menu.drawSoftKeys(this.backGraphics, null, "返回", 9231100);
            } else if (this.state == 7) 
            {
                this.paintHelp(this.backGraphics);
                this.menu.drawSoftKeys(this.backGraphics, null, "返回", 9231100);
            } else if (this.state == 12) {
                this.paintGameMenu(this.backGraphics);
                this.menu.drawSoftKeys(this.backGraphics, "选择", "继续", 9231100);
            } else if (this.state == 13) {
                this.paintSoundSettings(this.backGraphics);
                this.menu.drawSoftKeys(this.backGraphics, "更改", "返回", 9231100);
            }
        } else {
            // States -1, -2 and 1 all show whatever images[0] holds at the moment, and loadImage
            // swaps it between steps.
            this.fillBackground(this.backGraphics, 16777215);
            this.backGraphics.drawImage(this.images[0], this.centerX, (this.screenHeight - this.images[0].getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        }

        g.setClip(0, 6, 220, 220);
        g.setColor(16777215);
        g.fillRect(0, 0, 220, 220);
        g.setClip(0, 6, this.screenWidth, this.screenHeight);
        g.drawImage(this.backBuffer, 0, 6, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Line breaks use '^', which wrapText handles, inside a 164 by 154 box below the title.
     */
    protected void paintAbout(Graphics g) {
        String text = "开发商：^示例游戏工作室^更多精彩请访问:^wap.publisher.example 和 www.developer.example^非常感谢您的使用。";
        this.fillBackground(g, 9231100);
        g.setColor(0);
        g.setFont(this.mediumFont);
        this.menu.drawTitle(g, "关于");
        g.setColor(0);
        g.setFont(this.smallFont);
        this.drawPagedText(g, text, 6, 27, 164, 154);
    }

    protected void paintHelp(Graphics g) {
        String text = "<<免费自助餐>>是一款平和的休闲游戏,场景精美细致,玩法丰富,特别适合女生,对于玩惯了大众游戏其他玩家来说,也是一款非常不错的调味剂.游戏中,玩家身临于一家自助餐馆,既然是自助,就需要玩家自己动手做食物,拿起手中的餐具,赶紧品尝下自己做的汉堡吧.^场景中会不停的下落组合大餐的各种食品,玩家要控制手中的工具,根据图示的提示,判断时间和位置,射中需要的单部分食品即可,如果能够完全组合出要求的大餐,即成功.^操作说明:^左右软键--功能菜单^2键/方向键上-上移动^8键/方向键下-下移动^5键/方向中键-确定/发射";
        this.fillBackground(g, 9231100);
        g.setFont(this.mediumFont);
        this.menu.drawTitle(g, "游戏帮助");
        g.setFont(this.smallFont);
        g.setColor(0);
        this.drawPagedText(g, text, 6, 27, 164, 154);
    }

    /**
     * Joins the ten stored scores held by the menu renderer, with '&' between entries, and passes
     * the string to drawEntries along with the medium font height.
     */
    protected void paintRanking(Graphics g) {
        this.fillBackground(g, 9231100);
        this.menu.drawTitle(g, "前十名");
        g.setFont(this.smallFont);
        String info = "第一名:" + this.menu.scores[0] + "分&";
        info = info + "第二名:" + this.menu.scores[1] + "分&";
        info = info + "第三名:" + this.menu.scores[2] + "分&";
        info = info + "第四名:" + this.menu.scores[3] + "分&";
        info = info + "第五名:" + this.menu.scores[4] + "分&";
        info = info + "第六名:" + this.menu.scores[5] + "分&";
        info = info + "第七名:" + this.menu.scores[6] + "分&";
        info = info + "第八名:" + this.menu.scores[7] + "分&";
        info = info + "第九名:" + this.menu.scores[8] + "分&";
        info = info + "第十名:" + this.menu.scores[9] + "分";
        g.setColor(0);
        this.menu.drawEntries(g, info, 6, 30, Graphics.TOP | Graphics.LEFT, this.mediumFont.getHeight());
    }

    /**
     * Labels are '&'-separated, their order matches onMainMenuSelect, and menuIndex picks the
     * highlighted one.
     */
    protected void paintMainMenu(Graphics g) {
        this.fillBackground(g, 16777215);
        g.drawImage(this.images[0], this.centerX, (this.screenHeight - this.images[0].getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        this.menu.drawMenuItems(g, "开始游戏&游戏帮助&排行榜&音乐设置&更多下载&关于我们", this.menuIndex, 0, 6, 9231100, 4210752, 4210752, 16777215, 0, 8421631);
    }

    /**
     * Draws the paused play field underneath, which also lowers countdown on every paint while
     * this menu is open.
     */
    protected void paintGameMenu(Graphics g) {
        this.paintGame(g);
        this.menu.drawMenuItems(g, "游戏帮助&排行榜&音乐设置&更多下载&关于我们&退出游戏", this.menuIndex, 0, 6, 9231100, 4210752, 4210752, 16777215, 0, 8421631);
    }

    /**
     * Builds the play field in gameBuffer, copies it to g, and then draws the lives straight onto
     * g. countdown goes down here and shotTicks goes up here, so both follow paints, not the tick
     * loop.
     */
    protected void paintGame(Graphics g) {
        --this.countdown;
        int y;
        // time is up: save it and switch to the midlet's loader screen
        if (this.countdown <= 0 && this.savedLevel == 0) {
            this.countdown = 0;
            this.store.saveRemainTime(this.countdown);
            Display.getDisplay(this.midlet).setCurrent(this.midlet.loader);
        }

        this.bufGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        this.bufGraphics.drawImage(this.images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
        this.bufGraphics.setColor(0);
        this.bufGraphics.setFont(this.mediumFont);
        String text = " " + this.score;
        this.bufGraphics.setClip(10, 139, this.mediumFont.stringWidth(text) + 3, this.mediumFont.getHeight());
        this.bufGraphics.drawString(text, 10, 139, Graphics.TOP | Graphics.LEFT);
        text = " " + this.completedRows;
        this.bufGraphics.setClip(10, 182, this.mediumFont.stringWidth(text) + 3, this.mediumFont.getHeight());
        this.bufGraphics.drawString(text, 10, 182, Graphics.TOP | Graphics.LEFT);

        int i;
        // Draws the target row from the bottom up. Entry 0 sits at y 90, and each later entry sits
        // above the one before by its own height plus 2. The entry at rowIndex gets a rectangle
        // one pixel outside its image.
        for(y = 90, i = 0; i < this.rowLength; ++i) {
            if (i == this.rowIndex) {
                this.bufGraphics.setColor(16711680);
                this.bufGraphics.setClip(10, y - 2, this.images[this.sequence[i]].getWidth() + 5, this.images[this.sequence[i]].getHeight() + 5);
                this.bufGraphics.drawRect(11, y - 1, this.images[this.sequence[i]].getWidth(), this.images[this.sequence[i]].getHeight());
            }

            this.bufGraphics.setClip(11, y, this.images[this.sequence[i]].getWidth(), this.images[this.sequence[i]].getHeight());
            this.bufGraphics.drawImage(this.images[this.sequence[i]], 11, y, Graphics.TOP | Graphics.LEFT);
            if (i != this.rowLength - 1) {
                y -= this.images[this.sequence[i + 1]].getHeight() + 2;
            }
        }

        for(i = 0; i < this.dishCount; ++i) {
            // Dishes above y 10 are not drawn, so those stacked above the top stay hidden until
            // they fall into view.
            if (this.dishes[i].posY > 10 || this.dishes[i].posY == 10) {
                this.bufGraphics.setClip(this.dishes[i].posX, this.dishes[i].posY, this.images[this.dishes[i].frameIndex].getWidth(), this.images[this.dishes[i].frameIndex].getHeight());
                this.bufGraphics.drawImage(this.images[this.dishes[i].frameIndex], this.dishes[i].posX, this.dishes[i].posY, Graphics.TOP | Graphics.LEFT);
            }
        }

        // images[2] is a strip of four equal frames side by side. The clip is one quarter wide,
        // and drawing the strip k quarters further left shows frame k.
        this.bufGraphics.setClip(this.playerX, this.playerY - this.images[2].getHeight() / 2, this.images[2].getWidth() / 4, this.images[2].getHeight());
        if (!this.shooting) {
            this.bufGraphics.drawImage(this.images[2], this.playerX, this.playerY, Graphics.VCENTER | Graphics.LEFT);
        } else {
            // shotTicks stops at 8. Tick 1 shows the middle frame and every later tick the last
            // one.
            if (this.shotTicks < 8) {
                ++this.shotTicks;
            }

            if (this.shotTicks < 1) {
                this.bufGraphics.drawImage(this.images[2], this.playerX - this.images[2].getWidth() / 4, this.playerY, Graphics.VCENTER | Graphics.LEFT);
            } else {
                if (this.shotTicks == 1) {
                    // On the first shot tick the shot starts one pixel left of the player.
                    this.shotX = this.playerX - 1;
                }

                if (this.shotTicks < 2) {
                    this.bufGraphics.drawImage(this.images[2], this.playerX - this.images[2].getWidth() / 2, this.playerY, Graphics.VCENTER | Graphics.LEFT);
                } else {
                    this.bufGraphics.drawImage(this.images[2], this.playerX - this.images[2].getWidth() * 3 / 4, this.playerY, Graphics.VCENTER | Graphics.LEFT);
                }

                this.bufGraphics.setClip(this.shotX, this.shotY - this.images[3].getHeight() / 2, this.images[3].getWidth(), this.images[3].getHeight());
                this.bufGraphics.drawImage(this.images[3], this.shotX, this.shotY, Graphics.VCENTER | Graphics.LEFT);
            }
        }

        // The start picture covers the field until introDone, which comes at least 500 ms after
        // play begins.
        if (!this.introDone) {
            this.bufGraphics.setClip((this.screenWidth - this.images[4].getWidth()) / 2, (this.screenHeight - this.images[4].getHeight()) / 2, this.images[4].getWidth(), this.images[4].getHeight());
            this.bufGraphics.drawImage(this.images[4], this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        // The pause picture in the bottom-right corner is left out while the in-game menu is over
        // the field.
        if (this.state != 12) {
            this.bufGraphics.setClip(this.screenWidth - this.images[20].getWidth() - 1, this.screenHeight - this.images[20].getHeight() - 1, this.images[20].getWidth(), this.images[20].getHeight());
            this.bufGraphics.drawImage(this.images[20], this.screenWidth - this.images[20].getWidth() - 1, this.screenHeight - this.images[20].getHeight() - 1, Graphics.TOP | Graphics.LEFT);
        }

        g.drawImage(this.gameBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        y = 5;

        // Draws one icon for each life beyond the current one, left to right at y 160, stepping by
        // the height of images[3]. With 5 lives, four icons show.
        for(i = 0; i < this.lives - 1; ++i) {
            g.setClip(y, 160, this.images[3].getHeight(), this.images[3].getWidth() / 2);
            g.drawImage(this.images[21], y, 160, Graphics.TOP | Graphics.LEFT);
            y += this.images[3].getHeight();
        }

    }

    /**
     * The two texts differ, so each toggle makes wrapText rebuild the lines and reset
     * scrollOffset.
     */
    private void paintSoundSettings(Graphics g) {
        this.fillBackground(g, 9231100);
        g.setFont(this.mediumFont);
        this.menu.drawTitle(g, "音乐设置");
        g.setFont(this.smallFont);
        g.setColor(0);
        if (this.soundOn) {
            this.drawPagedText(g, "音乐   开", 6, 27, 164, 154);
        } else {
            this.drawPagedText(g, "音乐   关", 6, 27, 164, 154);
        }

    }

    /**
     * Waits until the canvas is first shown, then loops for good at about one tick per 100 ms.
     * Each splash state waits on the menu timer, which changeState resets. State 2 loads one image
     * per tick; after the last one it loads the score table, creates the dishes and shows the
     * title.
     */
    public void run() {
        while(true) {
            this.sleepMillis(100);
            if (this.isShown()) {
                while(true) {
                    this.sleepMillis(100);
                    if (this.state == -1) {
                        this.repaint();
                        if (this.menu.elapsedMillis() > 1000L) {
                            // loadProgress is -1 here because startGame already loaded -2, so this
                            // puts the second splash picture into slot 0.
                            this.loadImage(this.loadProgress);
                            this.changeState(-2);
                        }
                    } else if (this.state == -2) {
                        this.repaint();
                        if (this.menu.elapsedMillis() > 1000L) {
                            // loadProgress is now 0, so the logo takes slot 0 for states 1 and 3.
                            this.loadImage(this.loadProgress);
                            this.changeState(1);
                        }
                    } else if (this.state == 1) {
                        this.repaint();
                        if (this.menu.elapsedMillis() > 200L) {
                            this.changeState(2);
                        }
                    } else if (this.state == 2) {
                        this.repaint();
                        if (this.loadImage(this.loadProgress)) {
                            this.menu.loadScores("Kitchen");
                            this.initDishes();
                            this.changeState(3);
                        }
                    } else if (this.state == 5) {
                        int idx;
                        int newKind;
                        // changeState(5) restarts the timer, so the intro lasts at least 500 ms.
                        // Leaving for the in-game menu and coming back restarts it too, but
                        // introDone stays true.
                        if (!this.introDone && this.menu.elapsedMillis() > 500L) {
                            this.introDone = true;
                        }

                        // The shot is tested from its second tick on, after shotX has been set
                        // from playerX. It moves 6 px left per tick: from 149 it is at 71 after 13
                        // ticks and passes 70 on the 14th.
                        if (this.shooting && this.shotTicks > 1) {
                            // A hit is only possible in the band just right of the dish column at
                            // x 70. The first dish in array order whose vertical span contains
                            // shotY wins.
                            if (this.shotX > 70 && this.shotX <= 70 + this.dishes[0].frameCount) {
                                // A hit on the needed dish advances rowIndex. On the row's last
                                // entry it adds rowLength times 10 to the score (40 for a
                                // four-dish row) and asks for a new row. A wrong dish costs a life
                                // and a new row. With no dish at shotY, the shot keeps moving
                                // left.
                                boolean hit = false;
                                newKind = 0;

                                for(idx = 0; idx < this.dishCount; ++idx) {
                                    if (this.shotY >= this.dishes[idx].posY && this.shotY <= this.dishes[idx].imageHeight + this.dishes[idx].posY) {
                                        hit = true;
                                        newKind = this.dishes[idx].frameIndex;
                                        break;
                                    }
                                }

                                if (hit) {
                                    if (newKind == this.sequence[this.rowIndex]) {
                                        if (this.rowIndex == this.rowLength - 1) {
                                            this.score += this.rowLength * 10;
                                            ++this.completedRows;
                                            this.shooting = false;
                                            this.shotTicks = 0;
                                            this.rowReady = false;
                                        } else {
                                            ++this.rowIndex;
                                            this.shooting = false;
                                            this.shotTicks = 0;
                                        }
                                    } else {
                                        this.shooting = false;
                                        this.shotTicks = 0;
                                        this.rowReady = false;
                                        // Losing the last life switches to game over, and lives
                                        // still drops to 0 after that.
                                        if (this.lives == 1) {
                                            this.changeState(6);
                                        }

                                        --this.lives;
                                    }
                                } else {
                                    this.shotX -= 6;
                                }
                            } else if (this.shotX <= 70) {
                                this.shooting = false;
                                this.shotTicks = 0;
                                this.rowReady = false;
                                if (this.lives == 1) {
                                    this.changeState(6);
                                }

                                --this.lives;
                            } else {
                                this.shotX -= 6;
                            }
                        }

                        if (!this.rowReady) {
                            // New row: nextInt() % 5 lies in -4..4; negatives are flipped and 0
                            // becomes 1, so rowLength is 3 to 6. Entry 0 is image 8, the last
                            // entry is image 6, and each middle entry is 10, 12, 14, 16 or 18.
                            newKind = this.random.nextInt() % 5;
                            if (newKind < 0) {
                                newKind *= -1;
                            } else if (newKind == 0) {
                                newKind = 1;
                            }

                            this.rowLength = newKind + 2;

                            for(newKind = 0; newKind < this.rowLength; ++newKind) {
                                if (newKind == 0) {
                                    this.sequence[newKind] = 8;
                                } else if (newKind == this.rowLength - 1) {
                                    this.sequence[newKind] = 6;
                                } else {
                                    idx = this.random.nextInt() % 5;
                                    if (idx < 0) {
                                        idx *= -1;
                                    }

                                    this.sequence[newKind] = 10 + idx * 2;
                                }
                            }

                            this.rowIndex = 0;
                            this.rowReady = true;
                        }

                        // Dishes fall 2 pixels per tick. A dish that passes y 190 gets a random
                        // image from 6 to 19 and is placed above its predecessor in array order,
                        // with index 0 wrapping to 9, so the 15-pixel gaps carry on in a cycle.
                        if (this.introDone) {
                            for(idx = 0; idx < this.dishCount; ++idx) {
                                this.dishes[idx].posY += 2;
                                int kind;
                                if (this.dishes[idx].posY > 190) {
                                    kind = this.random.nextInt() % 14;
                                    if (kind < 0) {
                                        kind *= -1;
                                    }

                                    kind += 6;
                                    this.dishes[idx].setFrames(1, this.images[kind]);
                                    this.dishes[idx].frameIndex = kind;
                                    newKind = idx - 1;
                                    if (newKind < 0) {
                                        newKind = 9;
                                    }

                                    this.dishes[idx].posY = this.dishes[newKind].posY - 15 - this.dishes[idx].imageHeight;
                                } else if (this.dishes[idx].posY < 0) {
                                    kind = this.random.nextInt() % 2;
                                    newKind = this.sequence[this.rowIndex] + kind;
                                    int frameIdx;
                                    if (newKind < 6) {
                                        frameIdx = 6;
                                    } else if (newKind > 19) {
                                        frameIdx = newKind - 2 * kind;
                                    } else {
                                        frameIdx = newKind;
                                    }

                                    this.dishes[idx].setFrames(1, this.images[frameIdx]);
                                    this.dishes[idx].frameIndex = frameIdx;
                                    newKind = idx - 1;
                                    if (newKind < 0) {
                                        newKind = 9;
                                    }

                                    this.dishes[idx].posY = this.dishes[newKind].posY - 15 - this.dishes[idx].imageHeight;
                                }
                            }
                        }

                        this.repaint();
                    } else if (this.state == 6) {
                        this.repaint();
                        if (!this.scoreRecorded) {
                            this.menu.addScore("Kitchen", this.score, 0);
                            this.menu.reset();
                            this.scoreRecorded = true;
                        } else if (this.menu.elapsedMillis() > 500L) {
                            this.changeState(3);
                        }
                    } else {
                        this.repaint();
                    }
                }
            }
        }
    }

    // state 11 goes back to the previous screen
    void changeState(int newState) {
        // Going back moves prevState into state and earlierState into prevState, so only two
        // earlier screens are kept. Example: main menu 4, then sound 13, gives prevState 4, and
        // going back from 13 restores 4.
        if (newState == 11) {
            this.state = this.prevState;
            this.prevState = this.earlierState;
        } else {
            this.earlierState = this.prevState;
            this.prevState = this.state;
            this.state = newState;
        }

        // The menu timer restarts on entering the splash, logo and play states, because their
        // waits and the intro count from it.
        if (newState == -1 
        || newState == -2 
        || newState == 1) {
            this.menu.reset();
        } else if (newState == 5) {
            this.menu.reset();
        }

        this.repaint();
    }

    /**
     * If the sleep is interrupted, the exception is ignored and the call returns early.
     */
    void sleepMillis(int ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
        }

    }

    /**
     * Only the first call starts the thread. It loads the first splash image at once, which moves
     * loadProgress to -1 for the tick loop, then enters state -1 with a fresh timer.
     */
    void startGame() {
        if (this.gameThread == null) {
            this.gameThread = new Thread(this);
            this.loadProgress = -2;
            this.loadImage(this.loadProgress);
            this.changeState(-1);
            this.gameThread.start();
        }

    }
}
