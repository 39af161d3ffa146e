/*
 * Plain holder for the server's notice fields, all kept as strings. value is left unparsed, so
 * callers convert it according to type.
 */
package zennodex.rgui.notice;

/**
 * One notice from the server: its id, reward type ("RUBY", "GOLD", "CHAR", "BP" or "SIMPLE"),
 * reward value and the image file for Korean and for other languages.
 */
public class Notice {

    public String id;
    public String type;
    public String value;
    public String fileKor;
    public String fileEng;

    public Notice(String id, String type, String value, String fileKor, String fileEng) {
        this.id = id;
        this.type = type;
        this.value = value;
        this.fileKor = fileKor;
        this.fileEng = fileEng;
    }
}
