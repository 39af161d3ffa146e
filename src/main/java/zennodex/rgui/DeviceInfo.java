/*
 * Reports the device model and a "|"-separated description. Only constructing a DeviceInfo sets
 * MODEL and Define.modelName, so makeData called before that puts "null" in the model field.
 */
package zennodex.rgui;

import android.os.Build;

import zennodex.rgui.define.Define;

/**
 * The device's model and its description for the server. Each new DeviceInfo reads the model
 * again and hands it to Define.modelName, which picks the model's key map.
 */
public class DeviceInfo {

    public static String MODEL;

    public DeviceInfo() {
        MODEL = Build.MODEL;
        Define.modelName = MODEL;
    }

    /**
     * Maker, model, Android release and API level, separated by "|".
     */
    public static String makeData() {
        return Build.MANUFACTURER + "|" + MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT;
    }

    @Override
    public String toString() {
        return makeData();
    }
}
