/*
 * Stand-in: the pictures a stand-in camera "sees" (snapshots, alarm pictures). A plain JPEG whose colour follows the
 * channel and whose bar follows the time, so two pictures of different channels or seconds differ.
 */
package devicesim;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Pictures {

    static final int WIDTH = 352;
    static final int HEIGHT = 288;

    private Pictures() {
    }

    static byte[] jpeg(int channel, long timeMs) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((channel * 0.17f) % 1f, 0.5f, 0.8f));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        long second = timeMs / 1000;
        g.setColor(Color.DARK_GRAY);
        g.fillRect((int) (second % 60) * (WIDTH - 16) / 59, HEIGHT / 3, 16, HEIGHT / 3);
        g.setColor(Color.WHITE);
        g.fillRect(0, HEIGHT - 12, (int) ((second / 60) % 60) * WIDTH / 59, 12);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
