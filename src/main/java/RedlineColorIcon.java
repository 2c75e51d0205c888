/*
 * Paints a solid rectangle in one color at the set size, optionally outlined in a second color.
 * StartEditMarkupAction uses it at the default 16 pixels to show each redline layer's color on
 * that layer's menu item.
 */
import com.cimmetry.gui.CIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Simple color icon implementation, used for menu items with redline colors.
 */
public class RedlineColorIcon implements CIcon {
    public static final int SMALL_SIZE = 10;
    public static final int MEDIUM_SIZE = 14;
    public static final int DEFAULT_SIZE = 16;

    /**
     * Black stays in use when a constructor is given a null color, because setColor ignores null.
     */
    private Color color = java.awt.Color.black;
    private Color borderColor = null;
    private int width = DEFAULT_SIZE;
    private int height = DEFAULT_SIZE;

    public RedlineColorIcon(Color color) {
        this (color, DEFAULT_SIZE);
    }

    public RedlineColorIcon(Color color, int size) {
        setColor(color);

        height = size;
        width = size;
    }

    public RedlineColorIcon(Color color, Color borderColor, int size) {
        this(color, size);
        this.borderColor = borderColor;
    }

    public void setColor(Color color) {
        if (color == null) {
            return;
        }
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIconWidth() {
        return width;
    }
    public int getIconHeight() {
        return height;
    }

    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        graphics.setColor(color);

        graphics.fillRect(x, y, width, height);

        if (borderColor == null) {
            return;
        }

        graphics.setColor(borderColor);
        // One pixel comes off each dimension because drawRect spans width+1 pixels. With size 16,
        // the fill covers x to x+15, and drawRect(x, y, 15, 15) outlines exactly those pixels.
        graphics.drawRect(x, y, width - 1, height - 1);
    }
}
