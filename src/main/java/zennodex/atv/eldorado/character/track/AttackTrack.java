/*
 * Base attack track bound to one character; getMoveX always returns 0, so it adds no horizontal
 * movement.
 */
package zennodex.atv.eldorado.character.track;

import zennodex.atv.eldorado.character.Char;

public class AttackTrack {

    public Char aChar;

    public AttackTrack(Char aChar) {
        this.aChar = aChar;
    }

    public float getMoveX() {return 0.0f;}
}
