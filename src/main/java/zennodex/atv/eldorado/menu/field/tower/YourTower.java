/*
 * The opponent's tower. In PVP it takes HP, missile power and missile tier from the opponent
 * account pvpUser, using the same formulas as OurTower. Otherwise HP and power come from the stage
 * design. Its missiles arc the other way, with negated angles and a mirrored clash point. fire
 * aims at the first unit from getFirstOur.
 */
package zennodex.atv.eldorado.menu.field.tower;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.account.data01.UpgradeData;
import zennodex.atv.eldorado.character.Char;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.atv.eldorado.menu.field.Field;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.field.weapon.Weapon;
import zennodex.rgui.define.Define;

public class YourTower extends Tower {

    public YourTower(String file, float x, float y, int width, int height, Field field) {
        super(file, x, y, width, height, field);
    }

    @Override
    public void setDesign(CharDesign design) {
        super.setDesign(design);

        if (FieldMenu.isPVP()) {
            int yourTowerLevel = field.fieldMenu.pvpUser.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_TOWER_HP);
            // PVP reuses the player-side HP formula, so both towers scale the same way from their
            // owners' upgrade levels.
            curHp = CalDefine.getTowerHpOur(yourTowerLevel);
            ap = CalDefine.getMissilePower(field.fieldMenu.pvpUser);
        } else {
            curHp = CalDefine.getTowerHpYour(field.stageDesign);
            ap = CalDefine.getYourMissileAp(field.stageDesign.stageNum);
        }
        maxHp = curHp;
        halfHp = maxHp / 2;

        createHP(design.hpBarX, design.hpBarY);

        // The bar is hidden in ranking mode, where Tower.beaten also sets damage to 0 for towers
        // that isYourTower reports.
        if (FieldMenu.isRanking()){
            hpBar.setVisible(false);
        }
    }

    @Override
    public void fire() {
        attack(mainController.menuController.fieldMenu.field.getFirstOur());
    }

    @Override
    public Weapon createWeapon(String id) {
        TowerMissile weapon;

        if (FieldMenu.isPVP()){
            int yourTowerMissileLevel = field.fieldMenu.pvpUser.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_MISSILE_POWER);
            // Same tier rule as OurTower: (level + 10) / 20 + 1, capped at 5.
            int towerImageIdx = (yourTowerMissileLevel + 10) / 20 + 1;
            if (towerImageIdx > 5) {
                towerImageIdx = 5;
            }

            weaponDesign = Define.weaponMap.get("tower_" + towerImageIdx);

            // Like OurTower, this writes into the design object held in Define.weaponMap.
            weaponDesign.trackMaxHeight = design.trackMaxHeight;
            weaponDesign.trackSlope = design.trackSlope;
            weaponDesign.trackTopFrame = design.trackTopFrame;

            float weaponX = virtualX + design.weaponX;
            float weaponY = virtualY + design.weaponY;

            weapon = new TowerMissile(weaponDesign, weaponX, weaponY, this);
            // Negative angles, with relClashX measured from the far edge, mirror the player's
            // missile: a design width of 80 and relClashX 20 give 60.
            weapon.setMissileDegree(-30, -135);
            weapon.setFrameDelay(delayMax);
            weapon.relClashX = weaponDesign.width - weaponDesign.relClashX;
            weapon.clashX = (int) weapon.virtualLeft + weapon.relClashX;
            weapon.createClashLine();

        } else if (FieldMenu.isStage()){
            // A map index of 0 or less means this stage's tower fires nothing, so no weapon is
            // built.
            int idx = CalDefine.getYourMissileNum(field.mapNum);
            if(idx <= 0){
                return null;
            }

            weaponDesign = Define.weaponMap.get("tower_enemy_" + idx);

            weaponDesign.trackMaxHeight = design.trackMaxHeight;
            weaponDesign.trackSlope = design.trackSlope;
            weaponDesign.trackTopFrame = design.trackTopFrame;

            float weaponX = virtualX + design.weaponX;
            float weaponY = virtualY + design.weaponY;

            weapon = new TowerMissile(weaponDesign, weaponX, weaponY, this);
            weapon.setMissileDegree(-30, -135);
            weapon.setFrameDelay(delayMax);
            weapon.relClashX = weaponDesign.width - weaponDesign.relClashX;
            weapon.clashX = (int) weapon.virtualLeft + weapon.relClashX;
            weapon.createClashLine();

        } else {
            // Modes other than PVP and stage get no tower missile, so null is returned.
            weapon = null;
        }

        return weapon;
    }

    @Override
    public boolean attack(Char obj) {
        return super.attack(obj);
    }
}
