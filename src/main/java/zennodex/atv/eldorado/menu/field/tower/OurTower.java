/*
 * The player's own tower. setDesign sizes its HP and missile power from the local account's
 * upgrades. fire aims at the first opposing unit from getFirstYour, and createWeapon builds an
 * upward-arcing TowerMissile whose image tier follows the missile-power upgrade. The remaining
 * overrides only defer to Tower.
 */
package zennodex.atv.eldorado.menu.field.tower;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.account.data01.UpgradeData;
import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.atv.eldorado.menu.field.Field;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

public class OurTower extends Tower {

    public OurTower(String file, float x, float y, int width, int height, Field field) {
        super(file, x, y, width, height, field);
    }

    @Override
    public void setDesign(CharDesign design) {
        super.setDesign(design);

        int ourTowerLevel = ServerController.userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_TOWER_HP);
        curHp = CalDefine.getTowerHpOur(ourTowerLevel);
        maxHp = curHp;
        halfHp = maxHp / 2;

        ap = CalDefine.getMissilePower(ServerController.userInfo);

        // createHP runs last because the HpBar is built with maxHp, which only holds the upgraded
        // value from this point on.
        createHP(design.hpBarX, design.hpBarY);
    }

    @Override
    public void fire() {
        attack(mainController.menuController.fieldMenu.field.getFirstYour());
    }

    @Override
    public Weapon createWeapon(String id) {
        int towerMissileLevel = ServerController.userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MISSILE_POWER);
        // The image tier rises every 20 levels, shifted by 10: level 0 or 9 gives 1, 10 gives 2,
        // 30 gives 3, and 70 or more reaches the cap of 5.
        int towerImageIdx = (towerMissileLevel + 10) / 20 + 1;
        if (towerImageIdx > 5) {
            towerImageIdx = 5;
        }

        weaponDesign = Define.weaponMap.get("tower_" + towerImageIdx);

        // These writes change the design object held in Define.weaponMap, so the track values stay
        // on that entry for any later use of it.
        weaponDesign.trackMaxHeight = design.trackMaxHeight;
        weaponDesign.trackSlope = design.trackSlope;
        weaponDesign.trackTopFrame = design.trackTopFrame;

        float weaponX = virtualX + design.weaponX;
        float weaponY = virtualY + design.weaponY;

        TowerMissile weapon = new TowerMissile(weaponDesign,
                weaponX, weaponY, this);
        // The missile sprite turns from 30 to 135 degrees over its flight.
        weapon.setMissileDegree(30, 135);
        weapon.setFrameDelay(delayMax);
        weapon.relClashX = weaponDesign.relClashX;
        // clashX depends on relClashX, so it is set after it and before createClashLine.
        weapon.clashX = (int) weapon.virtualLeft + weapon.relClashX;
        weapon.createClashLine();
        return weapon;
    }

    @Override
    public boolean attack(Char obj) {
        return super.attack(obj);
    }

    @Override
    public void setMotion(int ani) {
        super.setMotion(ani);
    }

    @Override
    public void updateState() {
        super.updateState();
    }

    @Override
    public void updateAttack() {
        super.updateAttack();
    }

    @Override
    public boolean draw(float[] matViewProjection) {
        return super.draw(matViewProjection);
    }
}
