/*
 * Drives the nickname change on the settings screen by overlaying an Android EditText on a
 * custom-drawn text view. createChangeName must run first: it finds the edit field, places it over
 * the given view, caps its length and attaches the listeners. showEditName and hideEditName toggle
 * the field on the activity handler's thread. When the user confirms, the typed text is queued as
 * an Act on settingMenu. That Act runs checkName, which applies the local word rules and then a
 * server duplicate check before handing the name to settingMenu.showNameRuby. changeName applies
 * an accepted name locally and then sends it to the server.
 */
package zennodex.atv.eldorado.menu.setting;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import zennodex.atv.eldorado.MainActivity;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.MenuController;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.MyRunnable;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class NameController {
    public static final String TAG = "NameController";
    /**
     * editNameLayout and editName stay null until the runnable posted by createChangeName has run.
     */
    public RelativeLayout editNameLayout;
    public EditText editName;
    public MainActivity activity;
    public MainController mainController;
    public SettingMenu settingMenu;
    public ServerController serverController;
    public MenuController menuController;
    /**
     * The drawn view the edit field covers; isEditing reads its visible flag.
     */
    public TextView nameBack;

    public NameController(MainController mainController) {
        this.mainController = mainController;
        activity = mainController.activity;
        // settingMenu is read from mainController.menuController, so that controller must already
        // hold its settingMenu when this constructor runs.
        settingMenu = mainController.menuController.settingMenu;
        serverController = mainController.serverController;
        menuController = mainController.menuController;
    }

    public void createChangeName(TextView nameBack) {
        this.nameBack = nameBack;
        // Native view lookups and listener setup are posted to activity.handler. Any call that
        // touches editName before this runnable runs would find it null.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                editNameLayout = (RelativeLayout) activity.findViewById(R.id.container_edit_name);
                editName = (EditText) editNameLayout.findViewById(R.id.edit_name);
                // Position and size are copied from nameBack so the native field sits exactly over
                // the drawn box.
                editName.setX(NameController.this.nameBack.x);
                editName.setY(NameController.this.nameBack.y);
                editName.setTypeface(menuController.font);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)NameController.this.nameBack.width, (int)NameController.this.nameBack.height);
                editName.setLayoutParams(lp);

                InputFilter[] FilterArray = new InputFilter[1];
                // The filter allows one character more than Define.nameMaxLength. This lets
                // afterTextChanged see the over-long text and decide whether to keep it.
                FilterArray[0] = new InputFilter.LengthFilter(Define.nameMaxLength+1);

                editName.setFilters(FilterArray);

                editName.addTextChangedListener(new TextWatcher() {
                    // Holds the last text at or under the maximum length; over-long input is
                    // reverted to it.
                    private String preText;

                    public void afterTextChanged(Editable s) {
                        String text = editName.getText().toString();
                        Log.e(TAG, "afterTextChanged:" + text + " : " + text.length());
                        // Over the limit, the extra character is kept only if it is the middle dot
                        // (char 183) and follows a consonant in ㄱ-ㅎ. Otherwise the text reverts to
                        // preText. Calling setText here fires the watcher again, but the reverted
                        // text is within the limit, so no further revert follows.
                        if (text.length() > Define.nameMaxLength) {
                            //자음 뒤에 특수문자 · 이 들어온 경우엔 더 입력할수있다.
                            if (text.charAt(text.length() - 1) == 183) {          //183 이 들어오는경우
                                String before = String.valueOf(text.charAt(text.length() - 2)); //그전 글자가
                                if (Pattern.matches("^[ㄱ-ㅎ]*$", before)) {           // 자음인 경우만 넘어감
                                } else {                                        //자음이 아닌경우 이전의 문자열로 되돌린다.
                                    editName.setText(preText);
                                    // The cursor is moved to the end of the restored text after a
                                    // 500 ms delay, through setLastSelection.
                                    setLastSelection(preText.length());
                                }
                            } else {
                                editName.setText(preText);
                                setLastSelection(preText.length());
                            }
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        Log.e(TAG, "beforeTextChanged:" + s + " : " + s.length());
                        // Recording only texts within the limit ensures preText never holds an
                        // over-long string.
                        if (s.toString().length() <= Define.nameMaxLength) {
                            preText = s.toString();
                        }
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        int length = s.length();
                        Log.e(TAG, "onTextChanged:" + s + " : " + length);
                    }
                });

                editName.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
                        // When a key event is present, only ACTION_DOWN is handled, so one key
                        // press triggers the action once rather than on both down and up.
                        if(event !=null && event.getAction()!= KeyEvent.ACTION_DOWN) {
                            return false;
                        }

                        // The field is hidden for any action that gets past the check above. The
                        // name is checked only for IME_NULL or IME_ACTION_DONE.
                        hideEditName();

                        Log.i(TAG, "actionId : " + actionId);

                        String tag = "name";
                        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                            // The text is read now and carried in the Act's tag. checkName later
                            // runs from settingMenu's event queue with this captured value,
                            // without reading the EditText again.
                            String name = editName.getText().toString();
                            Act act = new Act(settingMenu) {
                                @Override
                                public void run() {
                                    super.run();
                                    String name = (String) getTag(tag);
                                    checkName(name);
                                }
                            };

                            act.putTag(tag, name);
                            settingMenu.addEvent(act);
                        }
                        return true;
                    }
                });
            }
        });

    }

    /**
     * The target length travels in the runnable's tag, and setSelection runs on editName 500 ms
     * later.
     */
    public void setLastSelection(int length) {
        MyRunnable moveCursor = new MyRunnable() {
            @Override
            public void run() {
                int length = (int) getTag("length");
                editName.setSelection(length);
            }
        };

        moveCursor.putTag("length", length);
        editName.postDelayed(moveCursor, 500);
    }

    /**
     * Removes the last character. It does nothing if the field has not been created yet or is
     * empty.
     */
    public void delOneChar() {
        if (editName == null) {
            return;
        }

        String str = editName.getText().toString();
        if (str.isEmpty()) {
            return;
        }
        int i = editName.getText().toString().length() - 1;

        str = str.substring(0, i);
        editName.setText(str);
    }

    /**
     * A name that fails checkWrongWord gets the wrong-name message without any network call.
     * Otherwise the server answers: "overlap" means the name is taken, and any other result moves
     * on to showNameRuby. hideProgressDialog is reached on both the success and the network-error
     * path.
     */
    public void checkName(String name) {
        if (checkWrongWord(name)) {
            mainController.showProgressDialog();
            try {
                String result = serverController.checkSameName(name);
                if (result.equals("overlap")) {
                    menuController.showMessage(R.string.setting_duplicate_name);
                } else {
                    settingMenu.showNameRuby(name);
                }
            } catch (NetworkError e) {
                mainController.hideProgressDialog();
                menuController.showNetworkError(true);
            }
            mainController.hideProgressDialog();
        } else {
            menuController.showMessage(R.string.setting_wrong_name);
        }
    }

    public void changeName(String name) {
        // The static user info, the menu label and nameBack are updated before the server calls.
        // The new name therefore shows locally even if those calls throw NetworkError.
        ServerController.userInfo.name = name;
        settingMenu.setName(name);
        nameBack.setText(ServerController.userInfo.name, 30, Color.parseColor("#b75411"));
        settingMenu.showNameView(true);
        try {
            // Runs in order: if putRankingName throws, updateUserData and the success message are
            // skipped.
            serverController.putRankingName();
            serverController.updateUserData("이름 변경:" + name);
            // Every literal "name" in the completion string is replaced with the new name.
            String show = mainController.resources.getString(R.string.setting_name_change_complete).replace("name", name);
            menuController.showMessage(show);
        } catch (NetworkError e) {
            menuController.showNetworkError(true);
        }
        hideEditName();
    }


    public boolean isEditing() {
        // Requires createChangeName to have set nameBack first.
        return nameBack.visible;
    }

    /**
     * Clears the drawn label, then on the handler's thread empties the native field, shows it,
     * focuses it and forces the soft keyboard open.
     */
    public void showEditName() {
        nameBack.setText("", 30, Color.parseColor("#b75411"));

        settingMenu.showNameView(true);

        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                editName.setText("");
                editNameLayout.setVisibility(View.VISIBLE);
                editName.requestFocus();
                InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(editName, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    public void hideEditName() {
        settingMenu.showNameView(false);

        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // The keyboard is dismissed using the window token of the focused child. If no
                // child has focus, the layout's visibility is left unchanged.
                android.view.View v = editNameLayout.getFocusedChild();

                if (v != null) {
                    editNameLayout.setVisibility(View.GONE);
                    InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }

    //금지단어 체크하기
    public boolean checkWrongWord(String name) {
        // The rules are applied in order: null fails; spaces are stripped from a local copy only,
        // so callers keep the original; then only Latin letters, Hangul and digits may remain. The
        // regex also matches an empty string, which is why emptiness is tested separately. After
        // that, a name fails if it contains any exceptionNames entry as a substring.
        ArrayList<String> exceptions = Define.exceptionNames;
        if (name == null) {
            return false;
        }
        name = name.replace(" ", "");
        if (!Pattern.matches("^[a-zA-Zㄱ-ㅎ가-힣0-9]*$", name)) { //영문, 한글, 숫자만 허용
            return false;
        }

        if (name.length() == 0) { //이름이 비었을때
            return false;
        }

        for (int i = 0; i < exceptions.size(); i++) { //금지 단어 포함시 안된다
            if (name.contains(exceptions.get(i))) {
                return false;
            }
        }

        // A name also fails if every character of an exceptionNameContains entry appears anywhere
        // in it, in any order. For example, the entry "ab" rejects "bxa". Empty entries never
        // reject, because isWrong starts false for them.
        for (int i = 0; i < Define.exceptionNameContains.size(); i++) { //금지 단어의 글자가 모두 들어있으면 안된다
            String exception = Define.exceptionNameContains.get(i);
            boolean isWrong = exception.length() > 0;
            for (int k = 0; k < exception.length(); k++) {
                if (!name.contains(String.valueOf(exception.charAt(k)))) {
                    isWrong = false;
                    break;
                }
            }
            if (isWrong) {
                return false;
            }
        }

        return true;
    }
}
