// Stand-in for com.umeng.message.PushAgent (Umeng's push SDK is not served by any registry and no
// push service runs here), written from the app's calls. It keeps the push state as the SDK does,
// in the app's preferences (file "umeng_push"): "enabled" (true until disable()) and, per alias
// type, the set of aliases under "alias_<type>".
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PushAgent {

    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", true);
    }

    public void enable() {
        prefs.edit().putBoolean("enabled", true).apply();
    }

    public void disable() {
        prefs.edit().putBoolean("enabled", false).apply();
    }

    /** Adds alias to the aliases of that type. */
    public boolean setAlias(String alias, String type) {
        Set<String> aliases = aliases(type);
        aliases.add(alias);
        return saveAliases(type, aliases);
    }

    /** Makes alias the only alias of that type. */
    public boolean setExclusiveAlias(String alias, String type) {
        Set<String> aliases = new HashSet<>();
        aliases.add(alias);
        return saveAliases(type, aliases);
    }

    public boolean deleteAlias(String alias, String type) {
        Set<String> aliases = aliases(type);
        return aliases.remove(alias) && saveAliases(type, aliases);
    }

    private Set<String> aliases(String type) {
        return new HashSet<>(prefs.getStringSet("alias_" + type, new HashSet<String>()));
    }

    private boolean saveAliases(String type, Set<String> aliases) {
        return prefs.edit().putStringSet("alias_" + type, aliases).commit();
    }
}
