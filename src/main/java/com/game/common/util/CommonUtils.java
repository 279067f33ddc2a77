/*
 * Static helpers shared across the game: error-code constants with a text lookup, a sleep that
 * keeps the thread's interrupt status, a build-version check, gzip-plus-Base64 packing of text
 * such as chat lists, a timestamp string, and initials taken from a name. The only state is the
 * error-text map, which is filled once when the class loads. unzipDecodeBase64 reverses
 * zipEncodeBase64, but a round trip drops line breaks.
 */
package com.game.common.util;

import android.util.Base64;

import com.game.common.multiplayer.Chat;
import com.game.common.multiplayer.Version;
import com.game.ludo.main.BuildConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CommonUtils
{
    public static final int UNKNOWN_ERROR = -999;
    public static final int OPERATION_FAILED = -2;
    public static final int NETWORK_ERROR = -24;
    public static final int PERMISSION_DENIED = -3;
    public static final int DISCONNECTED = -4;
    public static final int EXPIRED_TOKEN = -6;
    public static final int INVALID_TOKEN = -7;
    public static final int MAX_RETRIES = -8;
    public static final int OVERRIDDEN_BY_SET = -9;
    public static final int UNAVAILABLE = -10;
    public static final int USER_CODE_EXCEPTION = -11;
    public static final int WRITE_CANCELED = -25;
    public static final int DATA_STALE = -1;
    /**
     * Only PERMISSION_DENIED gets text, in the static block below, so every other code falls
     * through to the default in mapToError.
     */
    private static Map<Integer, String> error = new HashMap<>();

    static
    {
        error.put(PERMISSION_DENIED, "Permission Denied");
    }

    /**
     * Example: mapToError(-3) returns "Permission Denied", while mapToError(-24) finds no entry
     * and gets the fallback text.
     */
    public static String mapToError(int errCode)
    {
        String s = error.get(errCode);
        if(s == null)
            s = "Unkown error.";
        return s;
    }

    public static void sleepThread(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch(InterruptedException e){
            // Catching InterruptedException clears the thread's flag, so setting it again lets
            // code further up the stack still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    public static void sleepThread()
    {
        sleepThread(500);
    }

    public static boolean isVersionCompatible(Version version)
    {
        int versionCode = BuildConfig.VERSION_CODE;
        // The build counts as compatible when its version code is at least the required minimum; a
        // minimum above this build's code returns false.
        return (versionCode >= version.getMinVersionCode());
    }

    public static String zipEncodeBase64(List<Chat> chats) throws IOException
    {
        // Packs the list's toString() text, so the result holds the list brackets plus whatever
        // Chat.toString renders, not a structured format.
        return zipEncodeBase64(chats.toString());
    }

    public static String zipEncodeBase64(String str) throws IOException
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gos = new GZIPOutputStream(os);
        // getBytes() uses the platform default charset, which is UTF-8 on Android, matching the
        // UTF-8 reader in unzipDecodeBase64.
        gos.write(str.getBytes());
        // Closing the gzip stream writes the final block and the trailer; reading the buffer
        // before this would give truncated data.
        gos.close();
        byte[] compressed = os.toByteArray();
        os.close();
        // Base64.DEFAULT wraps the output with line breaks, and Base64.decode skips them, so
        // unzipDecodeBase64 accepts this output as is.
        return Base64.encodeToString(compressed, Base64.DEFAULT);
    }

    public static String unzipDecodeBase64(String base64) throws IOException
    {
        byte[] compressed = Base64.decode(base64, Base64.DEFAULT);
        ByteArrayInputStream bis = new ByteArrayInputStream(compressed);
        GZIPInputStream gis = new GZIPInputStream(bis);
        BufferedReader br = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        // readLine strips line terminators, and the loop appends without adding them back, so the
        // two lines "a" and "b" come back as "ab".
        while ((line = br.readLine()) != null)
        {
            sb.append(line);
        }
        br.close();
        gis.close();
        bis.close();
        return sb.toString();
    }

    public static String getCurrentTime()
    {
        String currentDateTime;
        try
        {
            Date currentTime = new Date();
            // The pattern gives day-month-year, a literal T, 24-hour time and the zone as a signed
            // four-digit offset, using the device locale.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss Z", Locale.getDefault());
            currentDateTime = df.format(currentTime);
        }
        catch (Exception e)
        {
            // Any formatting failure yields the literal "unknown" instead of throwing.
            currentDateTime = "unknown";
        }
        return currentDateTime;
    }

    public static String getInitials(String name)
    {
        String initial = "";
        // Matches a letter at the start of the string or right after a space, and trim drops the
        // captured space. Example: "red blue  green" gives "r", "b" and "g", so the result is
        // "RBG". A word that starts with a digit or punctuation adds nothing, and an empty name
        // gives "".
        Pattern p = Pattern.compile("((^| )[A-Za-z])");
        Matcher m = p.matcher(name);
        while(m.find()) {
            initial += m.group().trim();
        }
        return initial.toUpperCase();
    }
}
