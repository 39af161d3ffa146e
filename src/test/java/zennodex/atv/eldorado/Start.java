/*
 * Runs the game headlessly from a list of remote-key steps taken from system properties and prints
 * the game's state at the start and after every step. Steps from the script file come first, then
 * those from the keys property. The model and the user record are applied before GameDriver.start.
 * Each step advances the clock (WAIT), enters text (TYPE) or sends one key code. The loop stops
 * early once the activity is finishing, and the game is always stopped at the end.
 */
package zennodex.atv.eldorado;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the game under Robolectric and plays a script of remote keys, printing what can be seen
 * of the game after each step. -Dscript=FILE (one step a line) or -Dkeys="OK,DOWN,WAIT 500" (steps
 * separated by commas); -Duser=FILE begins as the user of that get_user_data record; -Dmodel=NAME
 * sets the device model. Steps: a key name or code, WAIT ms, TYPE text. Named Start so that a
 * plain mvn test leaves it out: run it with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Step words mapped to Android key codes. A word not found here is parsed as a number, so a
     * step "66" sends code 66 as it is. NUM_0 to NUM_9 map to 7 to 16.
     */
    static final Map<String, Integer> KEYS = new HashMap<>();
    static {
        KEYS.put("OK", 23); KEYS.put("UP", 19); KEYS.put("DOWN", 20); KEYS.put("LEFT", 21);
        KEYS.put("RIGHT", 22); KEYS.put("BACK", 4); KEYS.put("EXIT", 142); KEYS.put("RED", 89);
        KEYS.put("GREEN", 86); KEYS.put("YELLOW", 85); KEYS.put("BLUE", 90);
        for (int i = 0; i <= 9; i++) KEYS.put("NUM_" + i, 7 + i);
    }

    /**
     * Lets the class run outside Maven: exits with 0 when the one test passes and with 1
     * otherwise.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        List<String> steps = new ArrayList<>();
        String script = System.getProperty("script");
        // Script lines are added before the comma-separated keys, so both properties can be given
        // and run in that order.
        if (script != null) steps.addAll(Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8));
        String keys = System.getProperty("keys");
        if (keys != null) steps.addAll(Arrays.asList(keys.split(",")));
        String model = System.getProperty("model");
        // Set before GameDriver.start, so the model is already in place when the game starts.
        if (model != null) ShadowBuild.setModel(model);
        String user = System.getProperty("user");
        // trim drops a trailing newline from the file so it is not handed to start as part of the
        // record; with no user property the record is null.
        String record = user == null ? null : new String(Files.readAllBytes(new File(user).toPath()), StandardCharsets.UTF_8).trim();

        GameDriver game = new GameDriver().start(record);
        System.out.println("[start] " + game.state());
        for (String line : steps) {
            String step = line.trim();
            // Blank lines and lines beginning with # are skipped, so a script can carry notes.
            if (step.isEmpty() || step.startsWith("#")) continue;
            // Splits into at most two parts, so TYPE text keeps its inner spaces: "TYPE a b" types
            // "a b".
            String[] parts = step.split("\\s+", 2);
            String word = parts[0].toUpperCase();
            if (word.equals("WAIT")) {
                // A WAIT with no number or a non-numeric one throws and ends the run.
                game.run(Long.parseLong(parts[1]));
            } else if (word.equals("TYPE")) {
                game.type(parts.length > 1 ? parts[1] : "");
            } else {
                // A word that is neither in KEYS nor a number throws NumberFormatException.
                game.key(KEYS.containsKey(word) ? KEYS.get(word) : Integer.parseInt(word));
            }
            System.out.println("[" + step + "] " + game.state());
            // Stops sending steps once an exit has been confirmed.
            if (game.activity.isFinishing()) break;
        }
        game.stop();
    }
}
