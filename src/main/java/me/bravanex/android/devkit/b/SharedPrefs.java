/*
 * Wraps one private SharedPreferences file with string and long reads, plus a chained Editor whose
 * puts take effect only when apply is called.
 */
package me.bravanex.android.devkit.b;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写.
 */
public class SharedPrefs {

    private final SharedPreferences sp;

    public SharedPrefs(Context ctx, String name) {
        sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Returns null when the key is missing.
        return sp.getString(key, null);
    }

    public long getLong(String key) {
        // Returns 0 when the key is missing, so a stored 0 and a missing key read the same.
        return sp.getLong(key, 0L);
    }

    /**
     * Each call starts a new editor, and its puts are lost unless apply is called on that editor.
     */
    public Editor edit() {
        return new Editor(sp.edit());
    }

    /**
     * 编辑器.
     */
    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Editor putLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public void apply() {
            // The change is visible in memory at once, and the file is written in the background.
            editor.apply();
        }
    }
}
