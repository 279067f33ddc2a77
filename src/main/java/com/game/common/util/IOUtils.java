/*
 * Singleton over an Android Context that loads resources (dimensions, strings, fonts, colours,
 * sprite sheets), converts between dp and pixels, and keeps small records in the private
 * "LUDO_PREF" preferences file. Those records are users as Gson JSON keyed by user id, one saved
 * game-state string, and arbitrary string keys. A separate preferences file holds a lazily created
 * device id, and the static image methods store PNGs in a private app directory. initialize must
 * be called before any method that uses the stored context, while the user-detail, id and image
 * methods take a Context argument instead. Every preference write uses commit, so it finishes
 * before the method returns.
 */
package com.game.common.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.core.content.res.ResourcesCompat;

import com.game.common.multiplayer.User;
import com.game.ludo.main.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class IOUtils
{
    int defIndex = -1;
    static int gameStateSaves = 0;
    private Context context;
    public final static IOUtils instance = new IOUtils();
    String LUDO_PREF = "LUDO_PREF", COIN_SET_TYPE = "COIN_SET_TYPE";

    public void initialize(Context context)
    {
        this.context = context;
    }

    public int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the screen's horizontal dpi over the 160-dpi baseline and rounds to the
        // nearest pixel: at xdpi 320, 5 dp gives 10 px, and at xdpi 240, 3 dp gives 4.5, which
        // rounds to 5 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    public int pxToDp(int px)
    {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Inverse of dpToPx with its own rounding: at xdpi 240, 5 px gives 3.33, which rounds to 3
        // dp.
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    public float loadDimension(int resId)
    {
        return context.getResources().getDimension(resId);

    }

    public int loadInteger(int resId)
    {
        return context.getResources().getInteger(resId);

    }

    public float loadStringAsFloat(int resId)
    {
        // Throws NumberFormatException if the string resource is not a number.
        return Float.parseFloat(context.getResources().getString(resId));
    }

    public TypedArray loadTypedArray(int resId)
    {
        return context.getResources().obtainTypedArray(resId);
    }

    public String loadString(int resId)
    {
        return context.getResources().getString(resId);
    }

    public Typeface loadFont()
    {
        return ResourcesCompat.getFont(context, R.font.custom_font);
    }

    public int loadColor(int resId)
    {
        return context.getResources().getColor(resId);
    }

    public SpriteInfo loadSprite(int resId, float side)
    {
        // Expects a typed array of name, drawable id, row count and column count, and missing
        // counts default to 1. The sheet is scaled to colCnt×side by rowCnt×side, so 4 columns of
        // side 50 make it 200 px wide. ImageCache keys only on the drawable id, so a sheet already
        // cached at another size is returned at that size.
        TypedArray typedArray = context.getResources().obtainTypedArray(resId);
        String name = typedArray.getString(0);
        int imageResId = typedArray.getResourceId(1, defIndex);
        int rowCnt = typedArray.getInteger(2, 1);
        int colCnt = typedArray.getInteger(3, 1);
        Bitmap bmp = ImageCache.instance.getCachedImage(imageResId, colCnt * side, rowCnt * side);
        // Recycling hands the typed array back to the system, so no typedArray call may follow.
        typedArray.recycle();
        SpriteInfo spriteInfo = new SpriteInfo(bmp, rowCnt, colCnt, side);
        return spriteInfo;
    }

    public void savePref()
    {
        // Commits an editor that holds no changes, which leaves the stored file as it is.
        context.getSharedPreferences(LUDO_PREF, Context.MODE_PRIVATE).edit().commit();
    }

    public void loadPref()
    {
    }

    public void saveUserDetails(Context ctx, User user)
    {
        SharedPreferences pref = ctx.getSharedPreferences(LUDO_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        Gson gson = new Gson();
        String userJson = gson.toJson(user);
        // Keyed by user id, so saving the same user again overwrites the earlier JSON.
        edit.putString(user.getUserId(), userJson);
        edit.commit();
    }

    public User loadUserDetails(Context ctx, String key)
    {
        SharedPreferences pref = ctx.getSharedPreferences(LUDO_PREF, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String userStr = pref.getString(key, null);
        // Returns null when no entry exists for the key.
        if(userStr == null)
            return null;
        User user = gson.fromJson(userStr, User.class);
        return user;
    }

    public void deleteUserDetails(Context ctx, String key)
    {
        SharedPreferences pref = ctx.getSharedPreferences(LUDO_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(key);
        edit.commit();
    }

    public void saveGameState(String gameState)
    {
        SharedPreferences pref = context.getSharedPreferences(LUDO_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // Uses a single fixed key, so each save replaces the previous game state.
        edit.putString("gamestate", gameState);
        // Counts only the saves made in this process; the count is static and is not persisted.
        gameStateSaves ++;
        edit.commit();
    }

    public String loadGameState()
    {
        SharedPreferences pref = context.getSharedPreferences(LUDO_PREF, Context.MODE_PRIVATE);
        String resp = pref.getString("gamestate", null);
        return resp;
    }

    public void restoreGameState()
    {
    }

    public List<String> readFile()
    {
        return null;
    }

    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static String uniqueID = null;

    /**
     * Reads the id into the static field once per process, and on the very first call creates a
     * random UUID and stores it. The method is synchronized, so concurrent first calls cannot
     * create two ids. The id lasts until the app's data is cleared.
     */
    public synchronized static String id(Context context)
    {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.commit();
            }
        }
        return uniqueID;
    }

    public void storeKey(Context context, String key, String value)
    {
        SharedPreferences pref = context.getSharedPreferences(LUDO_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // Writes into the same LUDO_PREF file as the user records and "gamestate", so a key equal
        // to a user id or to "gamestate" replaces that entry.
        edit.putString(key, value);
        edit.commit();
    }

    public String loadKey(String key)
    {
        SharedPreferences pref = context.getSharedPreferences(LUDO_PREF, Context.MODE_PRIVATE);
        String resp = pref.getString(key, null);
        return resp;
    }

    static final String DIR = "ludo";
    static final String EXTN = ".png";

    public static Uri saveImage(Context ctx, Bitmap image, String name)
    {
        File pictureFile = buildPath(ctx, name);

        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality value 100 is ignored.
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        catch (Exception error)
        {
            error.printStackTrace();
        }
        finally
        {
            try
            {
                if (fos != null)
                    fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // Points at the target path whether or not the write succeeded.
        return Uri.fromFile(pictureFile);
    }

    public static Bitmap loadImage(Context ctx, String name)
    {
        File f = buildPath(ctx, name);
        Bitmap b = null;
        try (FileInputStream in = new FileInputStream(f))
        {
            // A missing file lands in the catch and yields null; decodeStream also returns null
            // for data it cannot decode.
            b = BitmapFactory.decodeStream(in);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return b;
    }

    public static boolean imageExists(Context ctx, String name)
    {
        return buildPath(ctx, name).exists();
    }

    public static File buildPath(Context ctx, String name)
    {
        ContextWrapper cw = new ContextWrapper(ctx);
        // getDir creates the private directory on first use, and ".png" is appended to the name,
        // so "avatar" maps to avatar.png in that directory.
        File directory = cw.getDir(DIR, Context.MODE_PRIVATE);
        File picturePath = new File(directory, name + EXTN);
        return picturePath;
    }
}
