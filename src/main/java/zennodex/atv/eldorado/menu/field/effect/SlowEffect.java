/*
 * Slow zone found by EffectController.checkSlowDown through its type. Its frames are stretched to
 * slowDelay entries, so the zone stays active for that many frame steps.
 */
package zennodex.atv.eldorado.menu.field.effect;

import zennodex.atv.eldorado.character.CharResourceManager;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;

// 감속 이펙트
public class SlowEffect extends Effect {

    public SlowEffect(Weapon weapon, String effectId, float virtualX, float virtualY, int virtualWidth, int virtualHeight, CharResourceManager charResourceManager) {
        super(weapon, effectId, virtualX, virtualY, virtualWidth, virtualHeight, charResourceManager);

        int[] srcArr = curArr;

        // slowDelay 길이로 늘리고, 앞/뒤 프레임 사이를 가운데 프레임으로 채움
        curArr = new int[weapon.design.slowDelay];
        for(int i=0;i<curArr.length;i++)
            curArr[i] = -1;

        // Example: source A B C D E with slowDelay 8 gives srcHalf 2, head A B, tail D E, and the
        // middle frame C fills the gap: A B C C C C D E.
        int srcHalf = srcArr.length/2;

        int headCount = srcHalf;
        for(int i=0;i<headCount;i++) {
            curArr[i] = srcArr[i];
        }

        int srcEnd = srcArr.length - 1;
        int dstIdx = curArr.length - 1;
        for(int i=srcEnd;i>srcHalf;i--) {
            curArr[dstIdx] = srcArr[i];
            dstIdx--;
        }

        for(int i=0;i<curArr.length;i++){
            if(curArr[i] == -1)
                curArr[i] = srcArr[srcHalf];
        }
        curIdx = 0;
        endIdx = curArr.length - 1;
    }
}
