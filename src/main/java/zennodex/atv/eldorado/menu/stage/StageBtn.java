/*
 * A stage-grid button whose texture, number label, medal and enabled flag follow a one-letter
 * state code. setDesign fills the number label from a StageDesign, and setState switches the look.
 * "X" is locked and disabled, "T" is the playable stage, and any other code is drawn as cleared.
 * StageMenu reads the state and stageDesign fields back when the button is pressed.
 */
package zennodex.atv.eldorado.menu.stage;

import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class StageBtn extends View {
    public static final String STAGE_IMG_LOCK = "ss_stagebt_lock.png";
    public static final String STAGE_IMG_CLEAR = "ss_stagebt.png";
    public static final String STAGE_IMG_TRY = "ss_stageSbt.png";
    public TextView textNum;
    public View imgMedal;

    /**
     * Last code passed to setState. StageMenu.checkPass compares it with "T".
     */
    public String state;
    public StageDesign stageDesign;

    public StageBtn(float x, float y, int width, int height, MainController mMainController) {
        super(STAGE_IMG_LOCK, x, y, width, height, mMainController);

        setFocusBorder("ss_stagebt_focus.png");

        // The number label covers the whole button, so its text sits over the button image.
        textNum = new TextView(0,0,width,height, mMainController);
        addView(textNum);

        imgMedal = new View(-1, 38, 14, 38, 37, mMainController);
        addView(imgMedal);
    }

    public void setDesign(StageDesign design){
        this.stageDesign = design;
        textNum.setText(""+stageDesign.stageNum,30);
    }

    /**
     * state must not be null, since a switch on a null String throws NullPointerException. Calling
     * setDesign is not needed first, because no branch reads stageDesign.
     */
    public void setState(String state){
        this.state = state;

        switch (state){
            case "X": {
                setImg(STAGE_IMG_LOCK);

                textNum.setVisible(false);
                imgMedal.setVisible(false);

                // A locked button is drawn without its number and marked disabled.
                enable = false;
                break;
            }
            case "T": {
                setImg(STAGE_IMG_TRY);

                textNum.setVisible(true);
                imgMedal.setVisible(false);
                enable = true;
                break;
            }
            default:{
                setImg(STAGE_IMG_CLEAR);

                // Only "A", "B" and "C" set a medal texture and show it. Any other cleared code
                // hides the medal.
                textNum.setVisible(true);
                imgMedal.setVisible(true);
                if(state.equals("A")){
                    imgMedal.setHandle(TextureManager.handleMap.get("ss_medal1.png"));
                }else if(state.equals("B")){
                    imgMedal.setHandle(TextureManager.handleMap.get("ss_medal2.png"));
                }else if(state.equals("C")){
                    imgMedal.setHandle(TextureManager.handleMap.get("ss_medal3.png"));
                }else{
                    imgMedal.setVisible(false);
                }

                enable = true;
            }
        }
    }

    /**
     * Resolves the file name to an already loaded texture handle through TextureManager's shared
     * map, without loading anything.
     */
    public void setImg(String str){
        setHandle(TextureManager.handleMap.get(str));
    }
}
