/*
 * Holder pairing a reward type string with its integer amount or character index.
 */
package zennodex.atv.eldorado.menu.attendance;

public class Reward {
    public String type;
    public int value;
    public Reward(String type, int value){
        this.type = type;
        this.value = value;
    }
}
