/*
 * Pairs a File with a public boolean check flag, both set directly.
 */
package solvalio.com.vn.frame.model;

import java.io.File;

public class FileGallery {
    public File file;
    public boolean ischeck;
}
