/*
 * Collects remote-key presses and other log strings into one comma-separated buffer for listed
 * users, and sends it to the server once it reaches a length limit. init must run first, because
 * it takes the shared server, date and file helpers from the MainController and decides whether
 * recording is active. Each batch starts and ends with a "||"-prefixed timestamp. When the network
 * is down, batches are appended to a file and sent ahead of the next batch that goes out.
 */
package zennodex.atv.eldorado.record;

import zennodex.rgui.FileHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.DateHandler;

public class KeyRecorder {

    public MainController mainController;
    public ServerController serverController;
    public DateHandler dateHandler;
    public FileHandler fileHandler;
    public boolean active;
    public StringBuffer logList;

    public KeyRecorder(MainController mainController) {
        this.mainController = mainController;
    }

    public void init() {
        this.serverController = mainController.serverController;
        this.dateHandler = mainController.dateHandler;
        this.fileHandler = mainController.fileHandler;
        // Recording happens only when the current user's id is in the configured list; addLog,
        // addKey, getKeyString and sendLog return early otherwise.
        active = Define.recInfo.userList.contains(ServerController.userInfo.id);
        clearLog();
    }

    public void clearLog() {
        logList = new StringBuffer();
        stampDate();
    }

    public void stampDate() {
        String curTime = dateHandler.getCurrentTime();
        logList.append("||").append(curTime);
    }

    public void addLog(String log) {
        if(!active) return;
        logList.append(",").append(log);
        // The length counts the whole buffer, opening timestamp included; with maxLength 100, the
        // add that brings it to 100 characters or more triggers an upload and a fresh buffer.
        if(logList.length() >= Define.recInfo.maxLength) {
            sendLog();
        }
    }

    public void addKey(int keyCode) {
        if(!active) return;
        String key = getKeyString(keyCode);
        addLog(key);
    }

    public String getKeyString(int keyCode) {
        if(!active) return "";
        String key = "";

        if(Define.curKeyMap.OK == keyCode) key = "OK";
        else if(Define.curKeyMap.UP == keyCode) key = "↑";
        else if(Define.curKeyMap.DOWN == keyCode) key = "↓";
        else if(Define.curKeyMap.LEFT == keyCode) key = "←";
        else if(Define.curKeyMap.RIGHT == keyCode) key = "→";
        else if(Define.curKeyMap.BLUE == keyCode) key = "BLUE";
        else if(Define.curKeyMap.RED == keyCode) key = "RED";
        else if(Define.curKeyMap.BACK == keyCode) key = "BACK";
        else if(Define.curKeyMap.EXIT == keyCode) key = "EXIT";
        else {
            // Keys outside the mapped set are logged as their decimal code, so key code 66 becomes
            // "66".
            key = keyCode + "";
        }

        return key;
    }

    public void sendLog() {
        if(!active) return;
        stampDate();
        String log = logList.toString();

        if(serverController.checkNetwork(mainController.activity)) {
            // Batches saved while offline are sent in front of the current one, and the file is
            // then emptied so they are not sent twice.
            String serverLog = fileHandler.loadValue(FileHandler.PATH_KEY_LOG);
            serverController.putUserKey(serverLog + log);
            fileHandler.saveValue(FileHandler.PATH_KEY_LOG, "");
        } else {
            fileHandler.appendValue(FileHandler.PATH_KEY_LOG, log);
        }

        // The new buffer opens with a fresh timestamp, so a batch such as "||t1,OK,↑||t2" brackets
        // its keys with start and send times.
        clearLog();
    }
}
