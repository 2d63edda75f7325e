package com.bridazo.afterwork.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.TalenkrApp;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.enums.UserTypes;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.commons.codec.digest.DigestUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class AppUtils {

    /** Server times, tried in this order; the first that parses wins. */
    private static final String[] TIME_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static long lastClickTime;

    /**
     * Starts the launcher screen in a new task and ends this process.
     */
    public static void restartApp() {
        Context context = TalenkrApp.getInstance();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK only works together with NEW_TASK, and NEW_TASK is also required to start
        // from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // The launch has already been handed to the system, so the screen comes back up in a new
        // process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toasts the message and answers true when the value is empty.
     */
    public static boolean showToastIfEmpty(Context context, String value, String message) {
        if (TextUtils.isEmpty(value)) {
            showToast(context, message);
            return true;
        }
        return false;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1. Toasts the reason when it is not.
     */
    public static boolean validatePhoneNumber(Context context, String phone) {
        if (showToastIfEmpty(context, phone, context.getString(R.string.phone_account_hint))) {
            return false;
        }
        // matches needs the whole string to fit: a 1 and then exactly ten digits, with no spaces
        // or country prefix.
        if (!phone.matches("1\\d{10}")) {
            showToast(context, context.getString(R.string.bad_phone_number));
            return false;
        }
        return true;
    }

    public static boolean validatePassword(Context context, String password) {
        return !showToastIfEmpty(context, password, context.getString(R.string.please_input_password));
    }

    /**
     * The SMS code is digits only.
     */
    public static boolean validateVerifyCode(Context context, String code) {
        // isDigitsOnly is true for an empty string, so the emptiness check cannot be dropped. The
        // same applies to isNumeric.
        if (TextUtils.isEmpty(code) || !TextUtils.isDigitsOnly(code)) {
            showToast(context, context.getString(R.string.please_input_verify_code));
            return false;
        }
        return true;
    }

    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean isValidEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isValidUrl(String text) {
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text).matches();
    }

    /**
     * An amount in cents, shown in yuan.
     */
    public static String formatPrice(float cents) {
        // For example, 1999 cents becomes 19.99 before price_format formats it.
        return TalenkrApp.getInstance().getString(R.string.price_format, cents / 100f);
    }

    /**
     * Epoch milliseconds of a server time (one of TIME_PATTERNS, or epoch seconds or
     * milliseconds as digits); 0 when empty or unreadable.
     */
    public static long parseDateTimeMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        if (TextUtils.isDigitsOnly(time)) {
            long value = Long.parseLong(time);
            // Ten digits or fewer are read as seconds, so 1700000000 becomes 1700000000000 ms;
            // longer strings are taken as milliseconds.
            return time.length() <= 10 ? value * 1000 : value;
        }
        // Order matters. parse accepts text whose start matches and ignores the rest, so a shorter
        // pattern tried first would drop the time or the offset. Patterns without XXX read the
        // time in the device's zone.
        for (String pattern : TIME_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return 0;
    }

    /**
     * The server time in the given pattern; an unreadable time is returned as it is.
     */
    private static String formatServerTime(String time, String pattern) {
        long millis = parseDateTimeMillis(time);
        // A time that parses to exactly epoch 0 also ends up here and is returned unchanged.
        if (millis == 0) {
            // Null becomes an empty string, so the result is never null.
            return time == null ? "" : time;
        }
        // The output uses the device's locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDateTime(String time) {
        return formatServerTime(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatTime(String time) {
        return formatServerTime(time, "HH:mm");
    }

    public static String formatYearMonth(String time) {
        return formatServerTime(time, "yyyy.MM");
    }

    /**
     * How long ago: just now, minutes or hours ago within a day, else the date.
     */
    public static String getDisplayTime(String time) {
        long millis = parseDateTimeMillis(time);
        long ago = System.currentTimeMillis() - millis;
        // Unreadable times, future times and anything a day or older show as the date. Unreadable
        // ones come back as they were given.
        if (millis == 0 || ago < 0 || ago >= 24 * 3600 * 1000L) {
            return formatServerTime(time, "yyyy-MM-dd");
        }
        if (ago < 60 * 1000L) {
            return "刚刚";
        }
        if (ago < 3600 * 1000L) {
            // Whole units, rounded down: an ago of 150000 ms shows 2 minutes.
            return ago / 60000 + "分钟前";
        }
        return ago / 3600000 + "小时前";
    }

    public static String getWeekdayName(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting one gives index 0 to 6
        // into the seven characters, with Sunday first.
        return "周" + "日一二三四五六".charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }

    /**
     * False for an empty or unreadable time.
     */
    public static boolean isTimeReached(String time) {
        long millis = parseDateTimeMillis(time);
        // Unreadable times never count as reached; a time equal to now does.
        return millis != 0 && millis <= System.currentTimeMillis();
    }

    /**
     * True when called again within half a second of the last call that was let through.
     */
    public static synchronized boolean isRapidRepeatClick() {
        long now = SystemClock.elapsedRealtime();
        // lastClickTime 0 means no call has been let through yet. elapsedRealtime ignores
        // wall-clock changes. A rejected call does not move the window, so steady rapid taps still
        // pass once every half second.
        if (lastClickTime != 0 && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * The first IPv4 address of this device that is not the loopback, else the loopback.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> faces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces returns null when the device has no interfaces, so an empty
            // list is used instead.
            for (NetworkInterface face : faces == null ? new ArrayList<NetworkInterface>() : Collections.list(faces)) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // Four address bytes means IPv4; IPv6 addresses have sixteen.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // and becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A link to share: the base URL with the id and the time as query, signed (MD5) with the app
     * key that ApiClient also signs with.
     */
    public static String signParams(String baseUrl, String id, String timestamp) {
        String query = "id=" + id + "&timestamp=" + timestamp;
        return baseUrl + query + "&sign=" + DigestUtils.md5Hex(query + "12345678");
    }

    /**
     * A black on white QR code of the text, size pixels square; null when it can't be encoded.
     */
    public static Bitmap createQrCode(String text, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone, narrower than the encoder's default.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            // One int per pixel in row order: pixel (x, y) is at y * size + x.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Null or already recycled bitmaps are skipped, so calling this twice does nothing more.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, never null, when the package is not found.
            return "";
        }
    }

    /**
     * Sends a guest (or a signed-out user) to the login screen and answers true; false for a
     * signed-in user. The screen is named by class name so that these utilities do not depend on
     * the screens.
     */
    public static boolean redirectIfGuest(Context context) {
        // Both checks must pass: a signed-in guest is still sent to the login screen.
        if (UserPreferences.isLoggedIn() && UserPreferences.getUserType() != UserTypes.UserType.UserTypeGuest.getCode()) {
            return false;
        }
        Intent intent = new Intent().setClassName(context, "com.bridazo.afterwork.module.login.LoginActivity");
        // Starting an activity from a context that is not an Activity needs NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
