package zennodex.atv.eldorado.menu;

import java.util.HashMap;

/**
 * Key/value parameters handed from one menu to the next. A put overwrites, and entries stay until
 * clear().
 */
public class MenuParam extends HashMap<String, Object> {
}
