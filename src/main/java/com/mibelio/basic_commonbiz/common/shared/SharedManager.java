/*
 * Stores and reads small settings in Android shared preferences. init opens one preferences file
 * per environment and keeps it in a static field, and every flag setter, getter and clear goes
 * through that field, so init must run first. saveData, getData and clearData skip that field:
 * they take a context and a file name, turn an object into Base64 text with Java serialization,
 * and read it back. All writes use apply(), so memory updates at once and the disk write happens
 * in the background with no result returned.
 */
package com.mibelio.basic_commonbiz.common.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.mibelio.basic_commonbiz.common.environment.EnvironmentType;
import com.mibelio.basic_commonbiz.common.util.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedManager {

    /**
     * Set only by init; every flag method dereferences it, so calling one before init throws
     * NullPointerException.
     */
    private static SharedPreferences sSharePreference;

    private static final String PREFERENCE_NAME = "setting_flags";

    public static void init(final Context context, final EnvironmentType type) {
        String preferenceName = PREFERENCE_NAME;
        // Release builds use "setting_flags"; any other environment gets a prefixed file, e.g.
        // getName() returning "test" gives "test_setting_flags", so each environment keeps
        // separate values.
        if (!type.equals(EnvironmentType.RELEASE_ENVIRONMENT)) {
            preferenceName = type.getName() + "_" + preferenceName;
        }
        sSharePreference = context.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE);
    }

    /**
     * Writing a key again replaces its value even if the old value had another type; reading it
     * later with a getter of a different type throws ClassCastException.
     */
    public static void setFlag(final String flag, final String value) {
        sSharePreference.edit().putString(flag, value).apply();
    }

    public static void setFlag(final String flag, final int value) {
        sSharePreference.edit().putInt(flag, value).apply();
    }

    public static void setFlag(final String flag, final boolean value) {
        sSharePreference.edit().putBoolean(flag, value).apply();
    }

    public static void setFlag(final String flag, final long value) {
        sSharePreference.edit().putLong(flag, value).apply();
    }

    public static boolean containsFlag(final String flag) {
        return sSharePreference.contains(flag);
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static int getIntFlag(final String flag) {
        return getIntFlag(flag, 0);
    }

    public static int getIntFlag(final String flag, int defaultValue) {
        return sSharePreference.getInt(flag, defaultValue);
    }

    public static long getLongFlag(final String flag) {
        return getLongFlag(flag, 0);
    }

    public static long getLongFlag(final String flag, long defaultValue) {
        return sSharePreference.getLong(flag, defaultValue);
    }

    public static boolean getBooleanFlag(final String flag) {
        return getBooleanFlag(flag, false);
    }

    public static boolean getBooleanFlag(final String flag, boolean defaultValue) {
        return sSharePreference.getBoolean(flag, defaultValue);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getStringFlag(final String flag) {
        return getStringFlag(flag, null);
    }

    public static String getStringFlag(final String flag, String defaultValue) {
        return sSharePreference.getString(flag, defaultValue);
    }

    public static void clearFlag(final String flag) {
        sSharePreference.edit().remove(flag).apply();
    }

    /**
     * Removes every key in the file chosen by init only; files written by saveData are untouched.
     */
    public static void clear() {
        sSharePreference.edit().clear().apply();
    }

    /**
     * The object must be Serializable; otherwise writeObject throws NotSerializableException, an
     * IOException caught below, and the key keeps its previous value.
     */
    public static void saveData(Context context, String name, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        ObjectOutputStream objectOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            // Base64.DEFAULT may insert line breaks, and getData decodes with the same flag, which
            // accepts them.
            String string = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            editor.putString(key, string);
            editor.apply();
        } catch (IOException e) {
            Log.getStackTraceString(e);
        } finally {
            IOUtil.safeClose(objectOutputStream);
            IOUtil.safeClose(byteArrayOutputStream);
        }
    }

    public static Object getData(Context context, String name, String key) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        Object data = null;
        ObjectInputStream objectInputStream = null;
        // A missing key yields "", which decodes to an empty array. The ObjectInputStream
        // constructor then hits end of stream and throws, the exception is caught, and null is
        // returned.
        byte[] base64Bytes = Base64.decode(sp.getString(key, "").getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(base64Bytes);
        try {
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // The caller must cast the result. Null means a missing key, corrupt text or a class
            // that cannot be loaded.
            data = objectInputStream.readObject();
        } catch (ClassNotFoundException e) {
            Log.getStackTraceString(e);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        } finally {
            IOUtil.safeClose(objectInputStream);
            IOUtil.safeClose(byteArrayInputStream);
        }
        return data;
    }

    /**
     * Empties only the named file, the same one saveData and getData use for that name.
     */
    public static void clearData(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

}
