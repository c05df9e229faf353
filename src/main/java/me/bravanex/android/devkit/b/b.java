package me.bravanex.android.devkit.b;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写: d 读字符串, c 读长整数, a 取编辑器.
 */
public class b {

    private final SharedPreferences sp;

    public b(Context ctx, String name) {
        sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String d(String key) {
        return sp.getString(key, null);
    }

    public long c(String key) {
        return sp.getLong(key, 0L);
    }

    public Editor a() {
        return new Editor(sp.edit());
    }

    /**
     * 编辑器: d 写字符串, c 写长整数, a 保存.
     */
    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor d(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Editor c(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public void a() {
            editor.apply();
        }
    }
}
