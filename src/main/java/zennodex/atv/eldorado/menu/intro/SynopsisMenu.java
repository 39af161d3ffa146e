/*
 * Runs the intro synopsis screen. Story lines scroll upward over a background that changes on a
 * fixed timetable. The screen moves on when the timetable runs out or when the single skip button
 * is pressed. init fills the line texts before createBase, because createBase builds one TextView
 * per entry; it then builds the button, starts the intro music and lets the menu controller check.
 * Each update frame advances the background clock and the scroll, and draw paints the layers back
 * to front.
 */
package zennodex.atv.eldorado.menu.intro;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class SynopsisMenu extends Menu {

    /**
     * One entry per scrolled line; the empty strings and single dots give blank or dotted lines
     * that space out the story paragraphs.
     */
    String[] introText;
    public ArrayList<TextView> introTextList;

    /**
     * Elapsed milliseconds, counted from the first update, at which the next background change
     * happens; always taken from the head of changePointArr.
     */
    public long changePoint;
    public ArrayList<Long> changePointArr;

    public View firstBack;
    /**
     * Backgrounds still waiting to be shown, taken from the front in step with changePointArr.
     */
    public ArrayList<View> backList;

    public TextView title;
    public View curBack;

    public View btnSkip;

    public SynopsisMenu(MainController mainController) {
        super(mainController);
        this.dirName = "17_synopsis";
    }

    @Override
    public void init(MenuParam param) {
        super.init(param);
        introText = new String[]{
                resources.getString(R.string.str_intro_01),
                resources.getString(R.string.str_intro_02),
                "",
                resources.getString(R.string.str_intro_03),
                "",
                resources.getString(R.string.str_intro_04),
                resources.getString(R.string.str_intro_05),
                resources.getString(R.string.str_intro_06),
                "",
                resources.getString(R.string.str_intro_07),
                resources.getString(R.string.str_intro_08),
                resources.getString(R.string.str_intro_09),
                "",
                resources.getString(R.string.str_intro_10),
                ".",
                ".",
                ".",
                resources.getString(R.string.str_intro_11),
                "",
                resources.getString(R.string.str_intro_12)
        };
        createBase();
        createBtn();
        playBGM();
        menuController.initCheck();
    }

    public void playBGM() {
        mainController.soundController.playBGM("bgm_intro.mp3");
    }

    public void createBtn() {
        // Skipping goes through the same startMenu path as the timetable running out.
        btnSkip = new View("intro_skipbt.png", 1107, 616, 136, 62, mainController);
        btnSkip.setFocusBorder("intro_skipbt_focus.png");
        btnSkip.setAct(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                SynopsisMenu.this.startMenu();
            }
        });

        View[][] btnArr = new View[][] {
                {btnSkip}
        };

        // The skip button is the only cell of a one-cell group, so it gets focus at once and OK
        // selects it.
        focusOn(btnHandler.createGroup(btnArr).getCur());
    }

    public void createBase() {
        title = new TextView(481, 70, 318, 39, mainController);
        title.setText(R.string.app_name, 28);

        // elapsed times (ms) at which the background changes
        changePointArr = new ArrayList<>();
        changePointArr.add(11000L);
        changePointArr.add(16000L);
        changePointArr.add(21000L);
        changePointArr.add(26000L);
        changePointArr.add(31000L);
        changePointArr.add(76000L);

        backList = new ArrayList<>();
        int firstBackHandle = textureManager.loadImage("image/menu/2_map/sm_bg.jpg");
        firstBack = new View(firstBackHandle, 0, 0, 1280, 720, mainController);
        backList.add(firstBack);
        // Five intro images follow the map background, giving six backgrounds for the six change
        // points.
        for (int i = 0; i < 5; i++) {
            View view = new View("intro_" + (i + 1) + ".jpg", 0, 0, 1280, 720, mainController);
            backList.add(view);
        }
        // The first background and first change point are taken here, leaving five of each, so
        // every later change at 11, 16, 21, 26 and 31 seconds has a background; after 31 s the
        // last one stays until 76 s.
        curBack = backList.remove(0);
        changePoint = changePointArr.remove(0).longValue();

        introTextList = new ArrayList<TextView>();
        for(int i = 0; i < introText.length; i++) {
            String textData = introText[i];
            // Lines start low on the 720-high screen at 600 and sit 60 apart, so the last of the
            // 20 lines starts at y 1740 and scrolls into view much later.
            TextView textView = new TextView(100, 600 + (i * 60), 1000, 50, mainController);
            textView.setAlign(Paint.Align.LEFT);
            textView.setTextColor(103, 43, 14);
            textView.setShadow(Color.WHITE);
            textView.setText(textData, 30);
            introTextList.add(textView);
        }

    }

    public void changeTextColor(int r, int g, int b) {
        for (int i = 0; i < introTextList.size(); i++) {
            TextView text = introTextList.get(i);
            text.setShadow(Color.BLACK);
            text.setTextColor(r, g, b);
        }
    }

    /**
     * Zero means not started; the first updateBack stamps it, so the timetable counts from the
     * first frame rather than from init.
     */
    long startTime = 0;
    @Override
    public void update() {
        super.update();
        updateBack();
        updateText();
    }

    public void updateBack() {
        long currentTime = System.currentTimeMillis();
        if(startTime == 0) startTime = currentTime;

        // Trace: once more than 11000 ms have passed, five points remain, so the text turns yellow
        // with a black shadow, the title hides, the next point becomes 16000 and intro_1 shows.
        // Past 76000 ms the list is empty and startMenu runs instead.
        if(currentTime - startTime > changePoint) {
            int count = changePointArr.size();
            if(count == 0) {
                startMenu();
            } else {
                if(count == 5) {
                    changeTextColor(255, 225, 59);
                    title.setVisible(false);
                }
                changePoint = changePointArr.remove(0).longValue();
                curBack = backList.remove(0);
            }
        }
    }

    public void startMenu() {
        // The screen change is queued through addEvent instead of being made directly.
        addEvent(new Act(thisMenu) {
            @Override
            public void run() {
                super.run();
                // preParam must hold a "date" string, or the cast or replace throws; hyphens are
                // stripped only for the attendance check, while startAttendance receives the date
                // as passed.
                String startDate = (String) SynopsisMenu.this.preParam.get("date");

                if(ServerController.userInfo.isAttendance(startDate.replace("-", ""))) {
                    SynopsisMenu.this.menuController.startAttendance(startDate);
                } else {
                    SynopsisMenu.this.menuController.startMain();
                }

            }
        });
    }

    /**
     * Scroll step in virtual units per update call, so scroll speed follows the frame rate, unlike
     * the millisecond timetable.
     */
    float moveTextY = 0.8f;
    public void updateText() {
        for(int i = 0; i < introTextList.size(); i++) {
            TextView text = introTextList.get(i);
            text.setVirtualPositionY(text.virtualY - moveTextY);
        }
    }

    @Override
    public void draw(float[] vPMatrix) {
        // Back to front: background, title, scrolling lines, button, then the focus border over
        // everything.
        super.draw(vPMatrix);
        curBack.draw(vPMatrix);
        title.draw(vPMatrix);
        drawText(vPMatrix);
        btnSkip.draw(vPMatrix);
        drawFocus();
    }

    public void drawText(float[] vPMatrix) {
        for (int i = 0; i < introTextList.size(); i++) {
            TextView text = introTextList.get(i);
            text.draw(vPMatrix);
        }
    }

    @Override
    public void check() {
        super.check();
    }

    @Override
    public void loadTextures() {
        super.loadTextures();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public boolean setOnBack() {
        return false;
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        Log.i("KeyListener", "keyCode" + keyCode);
        // With one button the arrow keys only move within a one-cell group; BLUE, RED and BACK do
        // nothing, and EXIT calls showFinish.
        if(Define.curKeyMap.OK == keyCode) {
            btnHandler.select();
        } else if(Define.curKeyMap.UP == keyCode) {
            btnHandler.up();
        } else if(Define.curKeyMap.DOWN == keyCode) {
            btnHandler.down();
        } else if(Define.curKeyMap.LEFT == keyCode) {
            btnHandler.left();
        } else if(Define.curKeyMap.RIGHT == keyCode) {
            btnHandler.right();
        } else if(Define.curKeyMap.BLUE == keyCode) {

        } else if(Define.curKeyMap.RED == keyCode) {

        } else if(Define.curKeyMap.BACK == keyCode) {

        } else if(Define.curKeyMap.EXIT == keyCode) {
            menuController.showFinish();
        }
    }

}
