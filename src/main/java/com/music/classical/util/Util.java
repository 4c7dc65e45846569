package com.music.classical.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

import com.music.classical.model.WhiteNoiseModel;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Util {

    public static int convertDPToPixels(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Seconds since the epoch.
     */
    public static int getTimeStamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example 950 gives "950", 1234 gives "1.2k" and 3400000 gives "3.4M".
     */
    public static String withSuffix(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        int exp = (int) (Math.log(count) / Math.log(1000));
        double value = count / Math.pow(1000, exp);
        // 999,999 would otherwise round up to "1000.0k".
        if (value >= 999.95 && exp < 6) {
            exp++;
            value = count / Math.pow(1000, exp);
        }
        return String.format(Locale.US, "%.1f%c", value, "kMGTPE".charAt(exp - 1));
    }

    /**
     * Runtime permissions exist from API 23.
     */
    public static boolean shouldAskForPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * MD5 hex of type, limit and page joined by "|", sent with the trap list request.
     */
    public static String generateHashTrap(String type, int limit, int page) {
        return md5(type + "|" + limit + "|" + page);
    }

    /**
     * MD5 hex of the playlist id, limit and page joined by "|", sent with the trap track request.
     */
    public static String generateHashTrapTrack(String id, int limit, int page) {
        return md5(id + "|" + limit + "|" + page);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * For example 65000 gives "01:05" and 3725000 gives "1:02:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Percent (0 to 100) of the total played; 0 while the total is unknown.
     */
    public static double getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return currentDuration * 100.0 / totalDuration;
    }

    /**
     * The position in milliseconds for a progress of 0 to 100.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }

    /**
     * The white-noise effects, in the order of image_white_noise_1..6. Each name is a sound in
     * res/raw and each drawable an icon_whitenoise_N drawable.
     */
    public static List<WhiteNoiseModel> getAllWhiteNoise() {
        List<WhiteNoiseModel> list = new ArrayList<>();
        list.add(new WhiteNoiseModel("white_noise_1", "icon_whitenoise_1")); // Rain
        list.add(new WhiteNoiseModel("white_noise_2", "icon_whitenoise_2")); // Ocean waves
        list.add(new WhiteNoiseModel("white_noise_3", "icon_whitenoise_3")); // Forest birds
        list.add(new WhiteNoiseModel("white_noise_4", "icon_whitenoise_4")); // Thunderstorm
        list.add(new WhiteNoiseModel("white_noise_5", "icon_whitenoise_5")); // Campfire
        list.add(new WhiteNoiseModel("white_noise_6", "icon_whitenoise_6")); // Wind
        return list;
    }
}
