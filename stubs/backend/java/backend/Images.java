// Stand-in for the app's backend: placeholder images (frames, masks, stickers, categories, banners, flags) drawn on request.
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class Images {

    private static final Pattern PATH = Pattern.compile("/res/(\\w+)/(\\d+|[a-z_]+)(?:_(\\w+))?\\.(png|jpg)");

    private final Store store;
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    Images(Store store) {
        this.store = store;
    }

    /** PNG or JPEG bytes for a resource path, or null when there is no such image. */
    byte[] get(String path) throws IOException {
        byte[] b = cache.get(path);
        if (b == null) {
            BufferedImage img = draw(path);
            if (img == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, path.endsWith(".jpg") ? "jpg" : "png", out);
            b = out.toByteArray();
            cache.put(path, b);
        }
        return b;
    }

    private BufferedImage draw(String path) {
        Matcher m = PATH.matcher(path);
        if (!m.matches()) {
            return null;
        }
        String kind = m.group(1);
        String name = m.group(2);
        String variant = m.group(3) == null ? "" : m.group(3);
        boolean jpg = m.group(4).equals("jpg");
        int id = name.matches("\\d+") ? Integer.parseInt(name) : name.hashCode() & 0xffff;
        switch (kind) {
            case "frames": {
                JsonNode f = store.find("frames", id);
                JsonNode mask = f == null ? null : store.find("masks", f.path("mask").asInt());
                if (mask == null) {
                    return null;
                }
                Color c = color(id, 0f);
                if (variant.isEmpty()) {
                    return frame(mask, c, null, 1);
                } else if (variant.equals("thumb")) {
                    return frame(mask, c, new Color(225, 225, 225), 4);
                } else if (variant.equals("left")) {
                    return frame(mask, c, new Color(240, 240, 240), 2);
                } else if (variant.equals("right")) {
                    return frame(mask, c.darker(), new Color(240, 240, 240), 2);
                }
                return null;
            }
            case "masks": {
                JsonNode mask = store.find("masks", id);
                if (mask == null) {
                    return null;
                }
                if (variant.isEmpty()) {
                    BufferedImage img = image(mask.path("w").asInt(), mask.path("h").asInt(), false);
                    Graphics2D g = graphics(img, Color.WHITE);
                    for (JsonNode it : mask.path("items")) {
                        g.fill(slot(it, it.path("left").asInt(), it.path("top").asInt()));
                    }
                    g.dispose();
                    return img;
                }
                for (JsonNode it : mask.path("items")) {
                    if (variant.equals(it.path("id").asText())) {
                        BufferedImage img = image(it.path("width").asInt(), it.path("height").asInt(), false);
                        Graphics2D g = graphics(img, Color.WHITE);
                        g.fill(slot(it, 0, 0));
                        g.dispose();
                        return img;
                    }
                }
                return null;
            }
            case "stickers": {
                JsonNode s = store.find("stickers", id);
                if (s == null) {
                    return null;
                }
                int size = variant.equals("thumb") ? 96 : 300;
                return shape(size, size, s.path("shape").asText(), color(id, 0.33f), false);
            }
            case "categories": {
                JsonNode c = store.find("categories", id);
                if (c == null) {
                    c = store.find("sticker_categories", id);
                }
                if (c == null) {
                    return null;
                }
                return shape(c.path("avatar_width").asInt(300), c.path("avatar_height").asInt(300), "rounded",
                        color(id, 0.5f), true);
            }
            case "banners":
                return store.find("banners", id) == null ? null : shape(800, 400, "diamond", color(id, 0.7f), true);
            case "countries":
                if (store.find("countries", id) == null) {
                    return null;
                }
                if (variant.equals("flag")) {
                    return shape(120, 80, "star", color(id, 0.9f), true);
                }
                BufferedImage img = shape(300, 200, "circle", color(id, 0.15f), true);
                Graphics2D g = graphics(img, Color.BLACK);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
                String label = store.find("countries", id).path("name").asText();
                g.drawString(label, (300 - g.getFontMetrics().stringWidth(label)) / 2, 110);
                g.dispose();
                return img;
            case "images":
                return name.equals("banner_print") ? shape(800, 400, "triangle", color(7, 0.25f), true) : null;
            case "social":
                return shape(640, 480, "circle", color(id, 0.6f), true);
            default:
                return null;
        }
    }

    /** A coloured frame over the mask canvas with a window cut out where each slot is. */
    private BufferedImage frame(JsonNode mask, Color border, Color window, int scale) {
        int w = mask.path("w").asInt() / scale;
        int h = mask.path("h").asInt() / scale;
        BufferedImage img = image(w, h, window != null);
        Graphics2D g = graphics(img, border);
        g.fillRect(0, 0, w, h);
        if (window == null) {
            g.setComposite(AlphaComposite.Clear);
        } else {
            g.setColor(window);
        }
        g.scale(1.0 / scale, 1.0 / scale);
        for (JsonNode it : mask.path("items")) {
            g.fill(slot(it, it.path("left").asInt(), it.path("top").asInt()));
        }
        g.dispose();
        return img;
    }

    private BufferedImage shape(int w, int h, String shape, Color c, boolean opaque) {
        BufferedImage img = image(w, h, opaque);
        Graphics2D g = graphics(img, opaque ? Color.WHITE : c);
        if (opaque) {
            g.fillRect(0, 0, w, h);
            g.setColor(c);
        }
        int m = Math.min(w, h) / 10;
        g.fill(outline(shape, m, m, w - 2 * m, h - 2 * m));
        g.dispose();
        return img;
    }

    private static Shape slot(JsonNode it, int x, int y) {
        return outline(it.path("shape").asText("rect"), x, y, it.path("width").asInt(), it.path("height").asInt());
    }

    private static Shape outline(String shape, double x, double y, double w, double h) {
        Path2D p = new Path2D.Double();
        switch (shape) {
            case "ellipse":
            case "circle":
                return new Ellipse2D.Double(x, y, w, h);
            case "rounded":
                return new RoundRectangle2D.Double(x, y, w, h, Math.min(w, h) / 4, Math.min(w, h) / 4);
            case "diamond":
                p.moveTo(x + w / 2, y);
                p.lineTo(x + w, y + h / 2);
                p.lineTo(x + w / 2, y + h);
                p.lineTo(x, y + h / 2);
                p.closePath();
                return p;
            case "triangle":
                p.moveTo(x + w / 2, y);
                p.lineTo(x + w, y + h);
                p.lineTo(x, y + h);
                p.closePath();
                return p;
            case "star":
                for (int i = 0; i < 10; i++) {
                    double r = i % 2 == 0 ? 0.5 : 0.2;
                    double a = -Math.PI / 2 + i * Math.PI / 5;
                    double px = x + w / 2 + Math.cos(a) * w * r;
                    double py = y + h / 2 + Math.sin(a) * h * r;
                    if (i == 0) {
                        p.moveTo(px, py);
                    } else {
                        p.lineTo(px, py);
                    }
                }
                p.closePath();
                return p;
            default:
                return new Rectangle2D.Double(x, y, w, h);
        }
    }

    private static BufferedImage image(int w, int h, boolean opaque) {
        return new BufferedImage(Math.max(1, w), Math.max(1, h),
                opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
    }

    private static Graphics2D graphics(BufferedImage img, Color c) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(c);
        return g;
    }

    /** Distinct colours: the golden-ratio step around the hue circle, shifted per kind of image. */
    private static Color color(int id, float shift) {
        return Color.getHSBColor((float) ((id * 0.618033988749895 + shift) % 1.0), 0.65f, 0.9f);
    }
}
