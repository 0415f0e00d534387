/*
 * Holds one horizontal strip of equal-width animation frames, plus position, current frame and
 * timing state. setFrames derives frameCount from the image width: a 96-pixel-wide image with size
 * 32 gives 3 frames, and size 0 leaves frameCount unchanged.
 */
package kitchen;

import javax.microedition.lcdui.Image;

public class SpriteSheet {

    Image image;
    int posX;
    int posY;
    int frameIndex;
    int frameSize;
    int imageHeight;
    int frameCount;
    int rows;
    int frameTick;
    boolean finished;

    public SpriteSheet() {
    }

    public void setFrames(int size, Image img) {
        image = img;
        frameSize = size;
        if (frameSize != 0) {
            frameCount = image.getWidth() / frameSize;
        } else {
            System.out.println("Wrong SetParm");
        }

        imageHeight = image.getHeight();
    }

    public void resetAnimation(int index) {
        frameIndex = index;
        finished = false;
        frameTick = 0;
    }

    public void setPosition(int x, int y, int tick) {
        posX = x;
        posY = y;
        frameTick = tick;
    }
}
