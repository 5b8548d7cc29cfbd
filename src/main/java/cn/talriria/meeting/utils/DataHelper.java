/*
 * Stores a HashMap under a preference key: the map is Java-serialized, Base64-encoded and saved as
 * one string in the private "meeting" file. Reading reverses these steps.
 */
package cn.talriria.meeting.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * 以键保存一组值（HashMap，值的类型不变）到 SharedPreferences
 */
public class DataHelper {

    private static final String FILE = "meeting";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * 没有该键时返回空的 HashMap
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> getPreferencesData(String key, Context context) {
        // The null default marks an absent key, which falls through to the empty map.
        String saved = preferences(context).getString(key, null);
        if (saved != null) {
            try {
                // Any decode or deserialization error is printed and also yields an empty map, so
                // callers cannot tell a corrupt entry from a missing one.
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)));
                return (HashMap<String, Object>) in.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new HashMap<>();
    }

    public static void savePreferencesData(String key, HashMap<String, Object> map, Context context) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Every value in the map must be Serializable; otherwise this throws and nothing is
            // stored.
            out.writeObject(map);
            out.close();
            // apply writes to disk asynchronously, but later reads in the same process already see
            // the new string.
            preferences(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearPreferencesData(String key, Context context) {
        preferences(context).edit().remove(key).apply();
    }
}
