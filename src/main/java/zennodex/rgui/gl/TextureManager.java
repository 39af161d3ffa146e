/*
 * Owns every GL texture name the UI creates and records who may free it. bindMenu puts names into
 * handleMap, keyed by image file name and grouped per folder in menuImages so that deleteMenu can
 * undo one folder. Dynamic names come from getDynamicHandle and are tracked in dynamicMap by
 * handle number. Every delete path checks one of these maps first, so a name already freed is not
 * passed to glDeleteTextures again. All texture calls need the GL thread, while init only lists
 * assets. The static maps are shared by every instance, and destroy clears them.
 */
package zennodex.rgui.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import zennodex.atv.eldorado.menu.MenuController;
import zennodex.rgui.MainController;
import zennodex.rgui.utility.BitmapHandler;
import zennodex.rgui.utility.Size;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Turns asset images into GL textures. Menu folders are bound whole into handleMap under bare file
 * names; single images are loaded as dynamic handles that the current menu or popup frees in its
 * destroy. The char, effect and weapon maps list the frame files of each asset folder.
 */
public class TextureManager {
    private static final String menuPath = "image/menu";
    private static final String charPath = "image/char";
    private static final String effectPath = "image/effect";
    private static final String weaponPath = "image/weapon";

    /**
     * Static, so names bound through one TextureManager stay visible to another until destroy
     * clears them. Keys are bare file names, so equal names in two menu folders share the texture
     * of whichever folder was bound first.
     */
    public static HashMap<String, Integer> handleMap = new HashMap<>();
    /**
     * Folder name -> frame file names sorted by naturalOrder, filled by init.
     */
    public static HashMap<String, String[]> charMap = new HashMap<>();
    public static HashMap<String, String[]> effectMap = new HashMap<>();
    public static HashMap<String, String[]> weaponMap = new HashMap<>();

    public MainController mainController;
    // Bound folder -> the names it put into handleMap.
    private HashMap<String, ArrayList<String>> menuImages;
    // Live dynamic handles by texture name. GL reuses deleted names, so a DynamicHandle counts as
    // live only while it is the object stored here.
    private HashMap<Integer, DynamicHandle> dynamicMap;

    /**
     * No GL context exists yet, so nothing is loaded here.
     */
    public TextureManager(MainController mainController) {
        this.mainController = mainController;
        menuImages = new HashMap<>();
        dynamicMap = new HashMap<>();
    }

    /**
     * Lists the frame files of every folder under image/char, image/effect and image/weapon. Only
     * names are read; no texture is made, so no menu is needed yet.
     */
    public void init() {
        putFolders(charMap, charPath);
        putFolders(effectMap, effectPath);
        putFolders(weaponMap, weaponPath);
    }

    /**
     * A device lists the folder names; Robolectric lists every file below path instead
     * ("ally_1/move_1.png"), so the folder is the part before the first slash.
     */
    private void putFolders(HashMap<String, String[]> map, String path) {
        String[] entries = listAssets(path);
        for(int i = 0; i < entries.length; i++) {
            String folder = entries[i];
            int slash = folder.indexOf('/');
            if(slash != -1) {
                folder = folder.substring(0, slash);
            }
            // Robolectric lists one entry per file, so the same folder turns up many times; this
            // check lists each folder only once.
            if(!map.containsKey(folder)) {
                map.put(folder, listImages(path + "/" + folder));
            }
        }
    }

    private String[] listAssets(String path) {
        try {
            return mainController.context.getAssets().list(path);
        } catch (IOException e) {
            e.printStackTrace();
            // A listing that cannot be read counts as empty, so callers loop over nothing instead
            // of handling null.
            return new String[0];
        }
    }

    /**
     * The .png and .jpg names of a folder in natural order: attack_2.png comes before
     * attack_10.png, so neighbouring entries are neighbouring frames of one motion.
     */
    private String[] listImages(String path) {
        String[] names = listAssets(path);
        ArrayList<String> images = new ArrayList<>();
        for(int i = 0; i < names.length; i++) {
            // The suffix test is case-sensitive, so .PNG and .JPG files are left out.
            if(names[i].endsWith(".png") || names[i].endsWith(".jpg")) {
                images.add(names[i]);
            }
        }
        String[] sorted = images.toArray(new String[0]);
        Arrays.sort(sorted, naturalOrder);
        return sorted;
    }

    /**
     * Runs of digits compare by their value, everything else by character.
     */
    private static final Comparator<String> naturalOrder = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            int i = 0;
            int j = 0;
            while(i < a.length() && j < b.length()) {
                char charA = a.charAt(i);
                char charB = b.charAt(j);
                // When both sides are at a digit, the whole digit run on each side is consumed and
                // compared as a number, so "10" sorts after "2" even though '1' < '2'.
                if(Character.isDigit(charA) && Character.isDigit(charB)) {
                    int startA = i;
                    int startB = j;
                    while(i < a.length() && Character.isDigit(a.charAt(i))) i++;
                    while(j < b.length() && Character.isDigit(b.charAt(j))) j++;
                    // Long.parseLong throws NumberFormatException for a digit run too long for a
                    // long, that is, one over 19 digits.
                    int cmp = Long.compare(Long.parseLong(a.substring(startA, i)),
                            Long.parseLong(b.substring(startB, j)));
                    // Equal values such as "02" and "2" fall through and comparison continues
                    // after both runs, so "a_02.png" and "a_2.png" compare as equal.
                    if(cmp != 0) {
                        return cmp;
                    }
                } else {
                    if(charA != charB) {
                        // A digit against a non-digit also lands here, so "a1" against "ab"
                        // compares '1' with 'b'.
                        return charA - charB;
                    }
                    i++;
                    j++;
                }
            }
            // Reached when one string has run out: the one with characters left is greater, so
            // "move" < "move_1" (0 - 2 = -2). If both have run out, the result is 0.
            return (a.length() - i) - (b.length() - j);
        }
    };

    /**
     * Loads every image of image/menu/dirName into handleMap. A folder already bound adds nothing,
     * and a name already in handleMap keeps its texture and its folder, so 99_pop can be bound
     * again while a popup is open.
     */
    public void bindMenu(String dirName) {
        // Without this guard, a second call would find every name already in handleMap, record an
        // empty list, and deleteMenu would then free nothing.
        if(menuImages.containsKey(dirName)) {
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        String path = menuPath + "/" + dirName;
        String[] images = listImages(path);
        for(int i = 0; i < images.length; i++) {
            String name = images[i];
            // A name owned by another folder is skipped and not added to names, so deleting this
            // folder leaves that texture alone.
            if(handleMap.containsKey(name)) {
                continue;
            }
            // A missing asset still gets a texture name, left empty, so every listed image has an
            // entry in handleMap.
            handleMap.put(name, loadTexture(genTexture(), path + "/" + name));
            names.add(name);
        }
        menuImages.put(dirName, names);
    }

    /**
     * Frees the names dirName added, except those in remainImages; kept names stay in handleMap.
     * A later bindMenu loads the folder again.
     */
    public void deleteMenu(String dirName, ArrayList<String> remainImages) {
        // remove, not get: the folder counts as unbound from here on, even for the names that
        // remainImages keeps.
        ArrayList<String> names = menuImages.remove(dirName);
        if(names == null) {
            return;
        }
        for(int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            // A kept name leaves handleMap holding a texture that no folder owns any more. Only
            // deleteHandles or destroy frees it, and later bindMenu calls skip that name.
            if(remainImages.contains(name)) {
                continue;
            }
            // The name leaves handleMap before its texture is deleted, so a later bindMenu loads
            // it afresh.
            Integer handle = handleMap.remove(name);
            if(handle != null) {
                deleteTexture(handle);
            }
        }
    }

    /**
     * path is a full asset path. Every call makes its own dynamic handle.
     */
    public int loadImage(String path) {
        // Who owns the new texture, popup or menu, is decided by getDynamicHandle.
        return loadTexture(getDynamicHandle().handle, path);
    }

    /**
     * One frame per file; size gets this bitmap's pixel size.
     */
    public int loadWeapon(String path, Size size) {
        // path must name an existing asset; getWidth on the null returned for a missing one
        // throws.
        Bitmap bitmap = BitmapHandler.getAssetImage(mainController.context, path);
        size.width = bitmap.getWidth();
        size.height = bitmap.getHeight();
        // Uploading comes before recycle because texImage2D copies the pixels into GL.
        int handle = bindTexture(getDynamicHandle().handle, bitmap);
        bitmap.recycle();
        return handle;
    }

    /**
     * Cuts one sheet into cnt frames side by side, as LoadingView cuts its strip: a 400-pixel
     * sheet with cnt 4 gives 100-pixel frames, left to right. size gets one frame's size.
     */
    public int[] loadWeapon(String path, int cnt, Size size) {
        Bitmap bitmap = BitmapHandler.getAssetImage(mainController.context, path);
        // Integer division: a sheet 402 pixels wide cut into 4 gives 100-pixel frames and leaves 2
        // pixels unused at the right. A cnt of 0 throws ArithmeticException.
        int width = bitmap.getWidth() / cnt;
        int height = bitmap.getHeight();
        int[] handles = new int[cnt];
        for(int i = 0; i < cnt; i++) {
            // Frame i starts at x = width * i, so with 100-pixel frames, frame 2 covers 200 to
            // 299.
            Bitmap frame = Bitmap.createBitmap(bitmap, width * i, 0, width, height);
            // Each frame gets its own dynamic handle, so cnt names go to the current owner.
            handles[i] = bindTexture(getDynamicHandle().handle, frame);
            frame.recycle();
        }
        bitmap.recycle();
        size.width = width;
        size.height = height;
        return handles;
    }

    /**
     * A new texture name owned by the open popup, else by the current menu. Before
     * MenuController.init makes itself the current menu there is neither, and
     * MainController.addDynamicHandle would throw; such a handle stays with this manager until
     * destroy.
     */
    public DynamicHandle getDynamicHandle() {
        DynamicHandle dynamicHandle = new DynamicHandle(genTexture());
        // The handle is registered before its owner is chosen, so deleteDynamicHandle finds it
        // whether or not a menu took it.
        dynamicMap.put(dynamicHandle.handle, dynamicHandle);

        MenuController menuController = mainController.menuController;
        if(menuController.curPop != null || menuController.curMenu != null) {
            mainController.addDynamicHandle(dynamicHandle);
        }
        return dynamicHandle;
    }

    /**
     * Linear filtering and clamped edges, which non-power-of-two textures need in GLES2. The
     * bitmap is uploaded as it is (premultiplied) and is not recycled here. A null bitmap, as
     * BannerView passes when decoding fails, leaves the texture empty.
     */
    public int bindTexture(int handle, Bitmap bitmap) {
        // Leaves the handle bound to GL_TEXTURE_2D on the active unit after returning.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        if(bitmap != null) {
            // Only level 0 is uploaded, with no mipmaps, which the GL_LINEAR min filter allows; a
            // mipmapped min filter would leave the texture incomplete.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        return handle;
    }

    /**
     * Views pass whatever handle they hold, handleMap textures included; only a live dynamic
     * handle is deleted.
     */
    public void deleteDynamicHandle(int handle) {
        // A handle already freed, or one from handleMap, is not in dynamicMap and is ignored, so a
        // second call has no effect.
        if(dynamicMap.remove(handle) != null) {
            deleteTexture(handle);
        }
    }

    /**
     * Skips handles already freed by number elsewhere, even when GL has given their name out
     * again.
     */
    public void deleteDynamicHandles(ArrayList<DynamicHandle> handles) {
        for(int i = 0; i < handles.size(); i++) {
            DynamicHandle dynamicHandle = handles.get(i);
            if(dynamicMap.get(dynamicHandle.handle) == dynamicHandle) {
                dynamicMap.remove(dynamicHandle.handle);
                deleteTexture(dynamicHandle.handle);
            }
        }
    }

    public void deleteHandles(int[] handles) {
        for(int i = 0; i < handles.length; i++) {
            deleteHandle(handles[i]);
        }
    }

    public void deleteHandles(ArrayList<Integer> handles) {
        for(int i = 0; i < handles.size(); i++) {
            deleteHandle(handles.get(i));
        }
    }

    /**
     * Deletes a live dynamic handle or handleMap texture, with the handleMap names that point at
     * it. A repeated handle is no longer live the second time and is skipped.
     */
    private void deleteHandle(int handle) {
        // Both maps are always checked, so a handle listed in both leaves both before its single
        // delete.
        boolean live = dynamicMap.remove(handle) != null;
        // Removing through the values view edits handleMap itself; the call returns true if at
        // least one entry matched.
        if(handleMap.values().removeAll(Collections.singleton(handle))) {
            live = true;
        }
        if(live) {
            deleteTexture(handle);
        }
    }

    /**
     * Frees every texture still held and empties the maps.
     */
    public void destroy() {
        // The handles are copied into a list first because deleteHandle edits both maps. A handle
        // in both maps is deleted once, since the first deleteHandle removes it from both.
        ArrayList<Integer> handles = new ArrayList<>(handleMap.values());
        handles.addAll(dynamicMap.keySet());
        deleteHandles(handles);

        handleMap.clear();
        // Clearing the static maps also empties them for every other reference, so init must run
        // again before frames can be listed.
        charMap.clear();
        effectMap.clear();
        weaponMap.clear();
        menuImages.clear();
        dynamicMap.clear();
    }

    private int genTexture() {
        int[] textures = new int[1];
        // glGenTextures gives a name that is unused at this moment, which may be one that was just
        // deleted.
        GLES20.glGenTextures(1, textures, 0);
        return textures[0];
    }

    /**
     * A missing asset leaves the texture empty.
     */
    private int loadTexture(int handle, String path) {
        Bitmap bitmap = BitmapHandler.getAssetImage(mainController.context, path);
        bindTexture(handle, bitmap);
        // The bitmap is recycled only after bindTexture has uploaded it.
        if(bitmap != null) {
            bitmap.recycle();
        }
        return handle;
    }

    private void deleteTexture(int handle) {
        GLES20.glDeleteTextures(1, new int[]{handle}, 0);
    }
}
