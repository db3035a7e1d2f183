/*
 * Holds one static constant, the directory name string "dcim".
 */
package info.priririo.barcodereader;

public class Config {

    public static final String IMAGE_DIRECTORY_NAME = "dcim";

}
