/*
 * Holds a banner's id and the file names of its Korean and English images.
 */
package zennodex.atv.eldorado.menu.main;

public class Banner {
    public String fileKor;
    public String fileEng;
    public String id;

    public Banner(String id, String fileKor, String fileEng){
        this.id = id;
        this.fileKor = fileKor;
        this.fileEng = fileEng;
    }
}
