/*
 * Mutable rectangle made of four public ints: left, top, width and height.
 */
package solvalio.com.vn.frame.model;

public class Coordinate {
    /**
     * x
     */
    public int left;

    /**
     * y
     */
    public int top;
    /**
     * w
     */
    public int width;
    /**
     * h
     */
    public int height;
}
