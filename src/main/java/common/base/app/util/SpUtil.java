/*
 * One shared instance that reads and writes booleans through SPUtils' default store, so tests can
 * reset it with SPUtils.getInstance().clear().
 */
package common.base.app.util;

import com.blankj.utilcode.util.SPUtils;

/**
 * The app's preferences, the same store that AppInfo uses.
 */
public class SpUtil {
    private static final SpUtil INSTANCE = new SpUtil();

    public static SpUtil getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return SPUtils.getInstance().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        SPUtils.getInstance().put(key, value);
    }
}
