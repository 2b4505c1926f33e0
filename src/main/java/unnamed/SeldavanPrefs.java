/*
 * Keeps string values in the private SharedPreferences file named seldavan, writing them with
 * apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SeldavanPrefs
{

    public SharedPreferences preferences;

    public SeldavanPrefs(Context context)
    {
        preferences = context.getSharedPreferences("seldavan", Context.MODE_PRIVATE);
    }


    public void remove(String key)
    {
        if (key != null)
            preferences.edit().remove(key).apply();
    }

    /**
     * First removes any entry whose key equals the value string, then stores the value under key;
     * a null key writes nothing.
     */
    public void putString(String key, String value)
    {
        if (key != null)
        {
            remove(value);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(key, value);
            edit.apply();
        }
    }

    public String getString(String key)
    {
        // Absent keys and read failures both yield the empty string.
        String res = "";
        try
        {
            if (preferences.contains(key))
                res = preferences.getString(key, "");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return res;
    }
}
