/*
 * Mutable pair of a display name and an int resource value.
 */
package solvalio.com.vn.frame.model;

public class ChoosePicItem {
    public String Name;
    public int resource;
}
