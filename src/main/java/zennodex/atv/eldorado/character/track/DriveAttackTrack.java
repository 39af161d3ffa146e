/*
 * Attack track that returns a fixed sequence of 23 horizontal offsets, one per getMoveX call.
 */
package zennodex.atv.eldorado.character.track;

import zennodex.atv.eldorado.character.Char;

public class DriveAttackTrack extends AttackTrack {

    public int attackSize;
    public float[] attackMoveArr;

    public int attackCnt;

    public DriveAttackTrack(Char aChar) {
        super(aChar);
        attackSize = aChar.attackMap.size();

        attackMoveArr = new float[] {
            -50, -40, -30, -20, -10, -8, -6, -4, 0,
            5, 10, 10, 20, 25, 30, 55, 65, 55,
            50, -70, -45, -25, -17
        };
    }

    public float getMoveX() {
        // attackCnt is not reset here, so the first call gives -50 and the second -40.
        int index = attackCnt++;

        return attackMoveArr[index];
    }
}
