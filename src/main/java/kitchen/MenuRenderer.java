/*
 * Drawing helpers for titles, soft keys, text lines and menu boxes, using the screen size, bar
 * position and fonts its caller passes in. Lists of entries come as one '&'-separated string,
 * which item splits. reset stores a start time that elapsedMillis measures from. The score table
 * in scores is read from and written to PersistentStore's int settings, one key per rank, made of
 * a name plus the rank digit.
 */
package kitchen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the menu screens, times the splash and intro states and keeps the top ten scores.
 */
public class MenuRenderer {
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Top of the soft-key bar; drawSoftKeys fills from here down to screenHeight.
     */
    protected int bottomY;
    protected Font largeFont;
    protected Font mediumFont;
    protected Font smallFont;
    /**
     * Set by reset, which the constructor also calls, so elapsedMillis counts from construction
     * until the next reset.
     */
    long startTime;
    // The top ten, highest first.
    public int[] scores;

    public MenuRenderer(int screenWidth, int screenHeight, int bottomY, Font largeFont, Font mediumFont, Font smallFont) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.bottomY = bottomY;
        this.largeFont = largeFont;
        this.mediumFont = mediumFont;
        this.smallFont = smallFont;
        // All zeros until loadScores runs; an empty slot holds 0.
        this.scores = new int[10];
        this.reset();
    }

    public void reset() {
        this.startTime = System.currentTimeMillis();
    }

    public long elapsedMillis() {
        return System.currentTimeMillis() - this.startTime;
    }

    /**
     * Loads the ten scores kept under the name, one setting a rank.
     */
    public void loadScores(String name) {
        for(int i = 0; i < 10; ++i) {
            // The keys are name plus 0 to 9, for example "Kitchen0" for the top rank;
            // PersistentStoreTest shows that a key never written reads as 0.
            this.scores[i] = PersistentStore.getIntSetting(name + i);
        }
    }

    /**
     * Puts the score in at its place, moving the lower ones down and dropping the last, then saves
     * the table. A score below all ten changes and saves nothing. The third value is not used.
     */
    public void addScore(String name, int score, int unused) {
        for(int i = 0; i < 10; ++i) {
            // Strictly greater, so a score equal to a kept one goes below it, and a score of 0
            // never enters a table of zeros. Example: with 100 down to 10 kept, 55 first beats
            // scores[5]=50, so ranks 5 to 8 shift down one, 10 is dropped, and 55 takes rank 5.
            if (score > this.scores[i]) {
                for(int j = 9; j > i; --j) {
                    this.scores[j] = this.scores[j - 1];
                }

                this.scores[i] = score;
                // Saves all ten ranks, not only those that moved.
                for(int k = 0; k < 10; ++k) {
                    PersistentStore.setIntSetting(name + k, this.scores[k]);
                }

                return;
            }
        }
    }

    public void drawTitle(Graphics g, String title) {
        // 0x404040, dark grey, behind white (0xFFFFFF) text.
        g.setColor(4210752);
        g.fillRect(0, 0, this.screenWidth, 24);
        g.setColor(16777215);
        // Centres the text vertically in the 24 px bar with the current font, which the caller
        // sets. Example: a 16 px font gives y = 4.
        g.drawString(title, this.screenWidth / 2, (24 - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
    }

    public void drawSoftKeys(Graphics g, String left, String right, int color) {
        // The game screen leaves a small clip behind, so the labels set their own. They stand on a
        // dark bar like the title's, as the screens behind them may have their colour.
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(4210752);
        g.fillRect(0, this.bottomY, this.screenWidth, this.screenHeight - this.bottomY);
        g.setFont(this.mediumFont);
        g.setColor(color);
        if (left != null) {
            // Both labels hang from bottomY, 2 px in from each edge. A null label is simply left
            // out.
            g.drawString(left, 2, this.bottomY, Graphics.TOP | Graphics.LEFT);
        }

        if (right != null) {
            g.drawString(right, this.screenWidth - 2, this.bottomY, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Draws the '&'-separated entries one a line, the first at (x, y).
     */
    public void drawEntries(Graphics g, String text, int x, int y, int anchor, int lineHeight) {
        String entry;
        // Stops at the first index item gives null for. Text without '&' draws as one line, and
        // "a&b" with lineHeight 12 draws at y and y + 12.
        for(int i = 0; (entry = this.item(text, i)) != null; ++i) {
            g.drawString(entry, x, y + i * lineHeight, anchor);
        }
    }

    /**
     * Draws count of the '&'-separated items from first on as a column of boxes in the middle of
     * the screen, the selected one in the selected colours.
     */
    public void drawMenuItems(Graphics g, String items, int selected, int first, int count, int boxColor, int borderColor, int textColor, int selectedTextColor, int selectedBorderColor, int selectedBoxColor) {
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.setFont(this.mediumFont);
        int boxWidth = 90;
        // Boxes are 90 px wide, and each is 4 px taller than the medium font.
        int boxHeight = this.mediumFont.getHeight() + 4;
        int x = (this.screenWidth - boxWidth) / 2;
        // Centres the whole column, counting a 2 px gap after each box. Example: height 208, count
        // 6 and boxHeight 18 give y = (208 - 6 * 20) / 2 = 44.
        int y = (this.screenHeight - count * (boxHeight + 2)) / 2;

        // first and count pick which part of the list is shown. If selected lies outside that
        // part, no box is highlighted.
        for(int i = first; i < first + count; ++i) {
            boolean chosen = i == selected;
            g.setColor(chosen ? selectedBoxColor : boxColor);
            g.fillRect(x, y, boxWidth, boxHeight);
            g.setColor(chosen ? selectedBorderColor : borderColor);
            g.drawRect(x, y, boxWidth, boxHeight);
            g.setColor(chosen ? selectedTextColor : textColor);
            g.drawString(this.item(items, i), this.screenWidth / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
            y += boxHeight + 2;
        }
    }

    // The index-th '&'-separated entry of list, or null past the last one.
    String item(String list, int index) {
        int start = 0;
        for(int i = 0; i < index; ++i) {
            // indexOf gives -1 once no '&' remains, so start becomes 0, which no found '&' can
            // yield. Example: "Start&Help" gives "Help" for index 1 and null for index 2.
            start = list.indexOf('&', start) + 1;
            if (start == 0) {
                return null;
            }
        }

        int end = list.indexOf('&', start);
        return end < 0 ? list.substring(start) : list.substring(start, end);
    }
}
