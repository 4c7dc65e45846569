/*
 * Keeps the app's saved settings and player state in one private SharedPreferences file, shared by
 * the whole process through a single instance. Callers get the instance with getInstance and must
 * call init with a Context once before any other method, because every getter reads pref and every
 * setter writes through the one editor that init creates. Each setter puts one value under a fixed
 * key and commits it at once. Each getter reads that key back, with its own fallback for when
 * nothing has been stored. Every accessor is synchronized on the instance, so a put and its commit
 * never interleave with another thread's use of the shared editor.
 */
package com.music.classical.helper.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {

    //PreferencesHelper
    private static final String PREF_NAME = "edmTrapNationPref";
    /**
     * MODE_PRIVATE limits access to the file to this app's own user ID.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Null until init runs. Every getter dereferences it, so calling any getter before init throws
     * a NullPointerException.
     */
    SharedPreferences pref;
    /**
     * One editor reused by every setter. Puts build up on it, and each commit writes whatever has
     * been put since the previous commit.
     */
    SharedPreferences.Editor editor;

    /**
     * Created lazily by getInstance and never reset, so the whole process shares one pref and one
     * editor.
     */
    private static PreferencesHelper defaultInstance;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from building two
     * instances.
     */
    public static PreferencesHelper getInstance() {
        if (defaultInstance == null) {
            synchronized (PreferencesHelper.class) {
                if (defaultInstance == null) {
                    defaultInstance = new PreferencesHelper();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Binds the helper to the preferences file on the first call; later calls with another Context
     * change nothing because pref and editor are already set. It returns this, so calls can be
     * chained, for example getInstance().init(ctx).getCat().
     */
    public PreferencesHelper init(Context mContext) {
        if (pref == null) {
            // Any Context of the same app opens the same named file, so it does not matter for the
            // stored data which Context reaches init first.
            pref = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        }
        if (editor == null) {
            // Built from pref, so this step relies on the block above having set pref.
            editor = pref.edit();
        }
        return this;
    }

    //Rawfile
    public synchronized void setRawFile(String value) {
        // Every setter in this class follows this put-then-commit pattern on the shared editor.
        editor.putString("helperRawFile", value);
        // commit writes to disk synchronously before returning, so the value is persisted when the
        // call ends. Its boolean success result is discarded. A call from the main thread waits
        // for the write.
        editor.commit();
    }

    public synchronized String getRawFile() {
        // Returns an empty string when no raw file has been stored, so callers cannot tell "never
        // set" from "set to empty".
        return pref.getString("helperRawFile", "");
    }

    //Repeat
    public synchronized void setPlayerRepeat(Boolean value) {
        // The parameter is a boxed Boolean. Passing null throws a NullPointerException when it is
        // unboxed for putBoolean, before anything is stored.
        editor.putBoolean("helperPlayerRepeat", value);
        editor.commit();
    }

    /**
     * Defaults to false. The primitive result is boxed on return, so this getter never returns
     * null.
     */
    public synchronized Boolean getPlayerRepeat() {
        return pref.getBoolean("helperPlayerRepeat", false);
    }

    //Shuffle
    public synchronized void setPlayerShuffle(Boolean value) {
        // Shuffle and repeat use separate keys, so storage lets both be true at once.
        editor.putBoolean("helperPlayerShuffle", value);
        editor.commit();
    }

    public synchronized Boolean getPlayerShuffle() {
        return pref.getBoolean("helperPlayerShuffle", false);
    }

    //Title
    public synchronized void setPlayerTitle(String value) {
        // Title, artwork URL and stream URL are each committed on their own. A process that dies
        // between these calls can leave them describing different tracks.
        editor.putString("helperPlayerTitle", value);
        editor.commit();
    }

    public synchronized String getPlayerTitle() {
        return pref.getString("helperPlayerTitle", "");
    }

    //ArtWorkUrl
    public synchronized void setPlayerArtWorkUrl(String value) {
        editor.putString("helperPlayerArtWorkUrl", value);
        editor.commit();
    }

    public synchronized String getPlayerArtWorkUrl() {
        return pref.getString("helperPlayerArtWorkUrl", "");
    }

    //UrlStream
    public synchronized void setPlayerUrlStream(String value) {
        editor.putString("helperPlayerUrlStream", value);
        editor.commit();
    }

    public synchronized String getPlayerUrlStream() {
        return pref.getString("helperPlayerUrlStream", "");
    }

    //Keywords
    public synchronized void setKeywordSearch(String value) {
        // Holds a single search string; each call replaces the previous one.
        editor.putString("helperKeywordSearch", value);
        editor.commit();
    }

    public synchronized String getKeywordSearch() {
        return pref.getString("helperKeywordSearch", "");
    }

    //Switch Setting 1: Pause when drawing headset
    public synchronized void setSwitchSettingPauseWhenDrawingHeadset(boolean value) {
        // Each switch key is independent. The Default variants further down use separate keys, so
        // writing one never changes its counterpart.
        editor.putBoolean("helperSwitchSettingPauseWhenDrawingHeadset", value);
        editor.commit();
    }

    public synchronized Boolean getSwitchSettingPauseWhenDrawingHeadset() {
        return pref.getBoolean("helperSwitchSettingPauseWhenDrawingHeadset", false);
    }

    // Switch Setting 2: Continue with headset
    public synchronized void setSwitchSettingContinueWithHeadset(boolean value) {
        editor.putBoolean("helperSwitchSettingContinueWithHeadset", value);
        editor.commit();
    }

    public synchronized Boolean getSwitchSettingContinueWithHeadset() {
        return pref.getBoolean("helperSwitchSettingContinueWithHeadset", false);
    }

    // Switch Setting 3: Shake to transfer the song
    public synchronized void setSwitchSettingShakeToTranferTheSong(boolean value) {
        editor.putBoolean("helperSwitchSettingShakeToTranferTheSong", value);
        editor.commit();
    }

    public synchronized Boolean getSwitchSettingShakeToTranferTheSong() {
        return pref.getBoolean("helperSwitchSettingShakeToTranferTheSong", false);
    }

    // Switch Setting 4
    public synchronized void setSwitchSetting4(boolean value) {
        editor.putBoolean("helperSwitchSetting4", value);
        editor.commit();
    }

    public synchronized Boolean getSwitchSetting4() {
        // Reads false until setSwitchSetting4 stores a value.
        return pref.getBoolean("helperSwitchSetting4", false);
    }

    // Switch Setting 5: When the call comes, stop the music
    public synchronized void setSwitchSettingIncomingCallStopMusic(boolean value) {
        // This key begins with "helperSetting" rather than "helperSwitchSetting". Its getter uses
        // the identical string, so any rename must change both, or the getter stops finding the
        // stored value.
        editor.putBoolean("helperSettingIncomingCallStopMusic", value);
        editor.commit();
    }

    public synchronized Boolean getSwitchSettingIncomingCallStopMusic() {
        return pref.getBoolean("helperSettingIncomingCallStopMusic", false);
    }

    // Switch Setting 6: End call conintue music playback
    public synchronized void setSwitchSettingEndCallConinueMusicPlayback(boolean value) {
        editor.putBoolean("helperSwitchSettingEndCallConinueMusicPlayback", value);
        editor.commit();
    }

    public synchronized Boolean getSwitchSettingEndCallConinueMusicPlayback() {
        return pref.getBoolean("helperSwitchSettingEndCallConinueMusicPlayback", false);
    }

    //------------------------------------
    // Default setting
    //------------------------------------
    //Switch Setting 1: Pause when drawing headset(Default)
    public synchronized void setSwitchSettingPauseWhenDrawingHeadsetDefault(boolean value) {
        // The Default-setting keys hold a second copy of switch state, stored apart from the live
        // switch keys above.
        editor.putBoolean("helperSwitchSettingPauseWhenDrawingHeadsetDefault", value);
        editor.commit();
    }

    public synchronized Boolean getSwitchSettingPauseWhenDrawingHeadsetDefault() {
        return pref.getBoolean("helperSwitchSettingPauseWhenDrawingHeadsetDefault", false);
    }

    // Switch Setting 2: continue with headset(Default)
    public synchronized void setSwitchSettingContinueWithHeadsetDefault(boolean value) {
        editor.putBoolean("helperSwitchSettingContinueWithHeadsetDefault", value);
        editor.commit();
    }

    public synchronized Boolean getSwitchSettingContinueWithHeadsetDefault() {
        return pref.getBoolean("helperSwitchSettingContinueWithHeadsetDefault", false);
    }

    // Switch Setting 5: When the call comes, stop the music(Default)
    public synchronized void setSwitchSettingIncomingCallStopMusicDefault(boolean value) {
        editor.putBoolean("helperSettingIncomingCallStopMusicDefault", value);
        editor.commit();
    }

    public synchronized Boolean getSwitchSettingIncomingCallStopMusicDefault() {
        return pref.getBoolean("helperSettingIncomingCallStopMusicDefault", false);
    }

    // Switch Setting 6: End call conintue music playback(Default)
    public synchronized void setSwitchSettingEndCallConinueMusicPlaybackDefault(boolean value) {
        editor.putBoolean("helperSwitchSettingEndCallConinueMusicPlaybackDefault", value);
        editor.commit();
    }

    public synchronized Boolean getSwitchSettingEndCallConinueMusicPlaybackDefault() {
        return pref.getBoolean("helperSwitchSettingEndCallConinueMusicPlaybackDefault", false);
    }

    // Switch Setting 7: Pause focus lost
    public synchronized void setSwitchSettingPauseFocusLost(boolean value) {
        // Stored under the key ending in "Default". getSwitchSettingPauseFocusLost reads that same
        // key, so this pair reads back its own writes.
        editor.putBoolean("helperSwitchSettingPauseFocusLostDefault", value);
        editor.commit();
    }

    public synchronized Boolean getSwitchSettingPauseFocusLost() {
        return pref.getBoolean("helperSwitchSettingPauseFocusLostDefault", false);
    }

    // Switch Setting 7: Pause focus lost(Default)
    public synchronized void setSwitchSettingPauseFocusLostDefault(boolean value) {
        // Stored under the key without the "Default" suffix, which
        // getSwitchSettingPauseFocusLostDefault reads. The two pause-on-focus-lost pairs never
        // share a key.
        editor.putBoolean("helperSwitchSettingPauseFocusLost", value);
        editor.commit();
    }

    public synchronized Boolean getSwitchSettingPauseFocusLostDefault() {
        return pref.getBoolean("helperSwitchSettingPauseFocusLost", false);
    }

    // =========================================
    // Play when Online
    // =========================================
    public synchronized void setPlayTimes(int value) {
        editor.putInt("helper_play_online_times", value);
        editor.commit();
    }

    public synchronized int getPlayTimes() {
        // The count and rate getters in this part default to 1 rather than 0, so on a fresh
        // install the first read returns 1.
        return pref.getInt("helper_play_online_times", 1);
    }

    // =========================================
    // Ad Rate when Pause
    // =========================================
    public synchronized void setPauseAdRate(int value) {
        editor.putInt("helper_pause_ad_rate", value);
        editor.commit();
    }

    public synchronized int getPauseAdRate() {
        // Returns 1 when no pause rate has been stored, the same fallback as the other rates.
        return pref.getInt("helper_pause_ad_rate", 1);
    }

    // =========================================
    // Ad Rate when add playlist Favorite
    // =========================================
    public synchronized void setFavoriteAdRate(int value) {
        editor.putInt("helper_favorite_ad_rate", value);
        editor.commit();
    }

    public synchronized int getFavoriteAdRate() {
        return pref.getInt("helper_favorite_ad_rate", 1);
    }

    // =========================================
    // Ad Rate when choose playlist
    // =========================================
    public synchronized void setChoosePlaylistAdRate(int value) {
        editor.putInt("helper_choose_playlist_ad_rate", value);
        editor.commit();
    }

    public synchronized int getChoosePlaylistAdRate() {
        return pref.getInt("helper_choose_playlist_ad_rate", 1);
    }

    // =========================================
    // App launch
    // =========================================
    public synchronized void setAppLaunch(int value) {
        editor.putInt("helper_app_launch", value);
        editor.commit();
    }

    public synchronized int getAppLaunch() {
        // Returns 1 when no launch count has been stored.
        return pref.getInt("helper_app_launch", 1);
    }

    // =========================================
    // Client ID
    // =========================================
    public synchronized String getClientID() {
        // Returns the literal "YOUR_CLIENT_ID" until setClientID stores a value.
        return pref.getString("helperClientID", "YOUR_CLIENT_ID");
    }

    public synchronized void setClientID(String value) {
        editor.putString("helperClientID", value);
        editor.commit();
    }

    // =========================================
    // Palette
    // =========================================
    public synchronized void setPalette(int value) {
        editor.putInt("helper_Palette", value);
        editor.commit();
    }

    public synchronized int getPalette() {
        // Palette defaults to 0 when unset.
        return pref.getInt("helper_Palette", 0);
    }

    // =========================================
    // IsFirstDownload
    // =========================================
    public synchronized void setIsFirstDownload(boolean value) {
        editor.putBoolean("helperIsFirstDownload", value);
        editor.commit();
    }

    public synchronized Boolean getIsFirstDownload() {
        // Defaults to false, so a fresh install reads as not yet first-downloaded.
        return pref.getBoolean("helperIsFirstDownload", false);
    }

    // =========================================
    // IsDownload
    // =========================================
    public synchronized int getISDownload() {
        // Download state is kept as an int that defaults to 0, not as a boolean.
        return pref.getInt("helperIsDownload", 0);
    }

    public synchronized void setISDownload(int value) {
        editor.putInt("helperIsDownload", value);
        editor.commit();
    }

    // =========================================
    // ISRandomThumb
    // =========================================
    public synchronized int getISRandomThumb() {
        return pref.getInt("helperISRandomThumb", 0);
    }

    public synchronized void setISRandomThumb(int value) {
        editor.putInt("helperISRandomThumb", value);
        editor.commit();
    }

    // =========================================
    // PushLocalTimeDay
    // =========================================
    public synchronized int getPushLocalTimeDay() {
        // Day and hour both default to 1 when unset.
        return pref.getInt("helperPushLocalTimeDay", 1);
    }

    public synchronized void setPushLocalTimeDay(int value) {
        editor.putInt("helperPushLocalTimeDay", value);
        editor.commit();
    }

    // =========================================
    // PushLocalTimeHour
    // =========================================
    public synchronized int getPushLocalTimeHour() {
        return pref.getInt("helperPushLocalTimeHour", 1);
    }

    public synchronized void setPushLocalTimeHour(int value) {
        editor.putInt("helperPushLocalTimeHour", value);
        editor.commit();
    }

    // =========================================
    // PushLocalTitle
    // =========================================
    public synchronized String getPushLocalTitle() {
        return pref.getString("helperPushLocalTitle", "");
    }

    public synchronized void setPushLocalTitle(String value) {
        editor.putString("helperPushLocalTitle", value);
        editor.commit();
    }

    // =========================================
    // PushLocalContent
    // =========================================
    public synchronized String getPushLocalContent() {
        // This getter sits apart from its setter further down. Both use the key
        // helperPushLocalContent.
        return pref.getString("helperPushLocalContent", "");
    }

    // =========================================
    // PushLocalStatus
    // =========================================
    public synchronized void setPushLocalStatus(String value) {
        editor.putString("helperPushLocalStatus", value);
        editor.commit();
    }

    public synchronized String getPushLocalStatus() {
        // Push status is free text and defaults to an empty string.
        return pref.getString("helperPushLocalStatus", "");
    }

    // =========================================
    // PushLocalContent
    // =========================================
    public synchronized void setPushLocalContent(String value) {
        // Uses the same key as getPushLocalContent above.
        editor.putString("helperPushLocalContent", value);
        editor.commit();
    }

    // =========================================
    // AlarmManager
    // =========================================
    public synchronized void setIsAlarmManager(boolean value) {
        editor.putBoolean("helperIsAlarmManager", value);
        editor.commit();
    }

    public synchronized Boolean getIsAlarmManager() {
        // Defaults to false when nothing has been stored.
        return pref.getBoolean("helperIsAlarmManager", false);
    }

    // =========================================
    // TimeMillisPushLocal
    // =========================================
    public synchronized void setTimeMillisPushLocal(long value) {
        editor.putLong("helperTimeMillisPushLocal", value);
        editor.commit();
    }

    public synchronized long getTimeMillisPushLocal() {
        // Stored as a long so millisecond time values fit. Returns 0 when unset.
        return pref.getLong("helperTimeMillisPushLocal", 0);
    }

    // =========================================
    // SimilarApp
    // =========================================
    public synchronized void setSimilarApp(String value) {
        editor.putString("helperSimilarApp", value);
        editor.commit();
    }

    public synchronized String getSimilarApp() {
        return pref.getString("helperSimilarApp", "");
    }

    // =========================================
    // SCAppVersion
    // =========================================
    public synchronized String getSCAppVersion() {
        // Returns the fixed string "1574421710" when unset. The value is kept as a String, not a
        // number.
        return pref.getString("helperSCAppVersion", "1574421710");
    }

    public synchronized void setSCAppVersion(String value) {
        editor.putString("helperSCAppVersion", value);
        editor.commit();
    }

    // =========================================
    // OldURLStream
    // =========================================
    public synchronized String getSCOldStreamUrl() {
        // Returns an empty string when no old stream URL has been stored.
        return pref.getString("helperSCOldStreamUrl", "");
    }

    public synchronized void setSCOldStreamUrl(String value) {
        editor.putString("helperSCOldStreamUrl", value);
        editor.commit();
    }

    // =========================================
    // Cat
    // =========================================
    public synchronized void setCat(String value) {
        editor.putString("helperCat", value);
        editor.commit();
    }

    public synchronized String getCat() {
        // Falls back to "classical" when no category has been stored.
        return pref.getString("helperCat", "classical");
    }

    // =========================================
    // AppName
    // =========================================
    public synchronized void setAppName(String value) {
        editor.putString("helperAppName", value);
        editor.commit();
    }

    public synchronized String getAppName() {
        return pref.getString("helperAppName", "");
    }

    // =========================================
    // IsCopyRawToSDCard
    // =========================================
    public synchronized void setIsCopyRawToSDCard(boolean value) {
        editor.putBoolean("helperIsCopyRawToSDCard", value);
        editor.commit();
    }

    public synchronized Boolean getIsCopyRawToSDCard() {
        // Defaults to false, so the copy step reads as not done until the setter stores true.
        return pref.getBoolean("helperIsCopyRawToSDCard", false);
    }

    // =========================================
    // UrlRandomThumb
    // =========================================
    public synchronized void setUrlRandomThumb(String value) {
        editor.putString("helperUrlRandomThumb", value);
        editor.commit();
    }

    public synchronized String getUrlRandomThumb() {
        return pref.getString("helperUrlRandomThumb", "");
    }

    // =========================================
    // Current White Noise Index
    // =========================================
    public synchronized void setCurrentWhiteNoiseIndex(int value) {
        editor.putInt("helper_CurrentWhiteNoiseIndex", value);
        editor.commit();
    }

    public synchronized int getCurrentWhiteNoiseIndex() {
        // Returns 0 when unset. Nothing here checks the stored index against a list, so callers
        // must check its range themselves.
        return pref.getInt("helper_CurrentWhiteNoiseIndex", 0);
    }

    // =========================================
    // Current setCurrentEffectIcon
    // =========================================
    public synchronized void setCurrentEffectIcon(String value) {
        editor.putString("helperCurrentEffectIcon", value);
        editor.commit();
    }

    public synchronized String getCurrentEffectIcon() {
        // Returns an empty string when no effect icon has been stored.
        return pref.getString("helperCurrentEffectIcon", "");
    }

    // =========================================
    // PopupStatus
    // =========================================
    public synchronized void setPopupStatus(String value) {
        editor.putString("helperPopupStatus", value);
        editor.commit();
    }

    public synchronized String getPopupStatus() {
        return pref.getString("helperPopupStatus", "");
    }

    // =========================================
    // PopupDuration
    // =========================================
    public synchronized void setPopupDuration(int value) {
        editor.putInt("helperPopupDuration", value);
        editor.commit();
    }

    public synchronized int getPopupDuration() {
        // Popup duration and popup number both default to 300 when unset.
        return pref.getInt("helperPopupDuration", 300);
    }

    // =========================================
    // Setpopupnumber
    // =========================================
    public synchronized void setPopupNumber(int value) {
        editor.putInt("helperPopupNumber", value);
        editor.commit();
    }

    public synchronized int getPopupNumber() {
        return pref.getInt("helperPopupNumber", 300);
    }

    // =========================================
    // PopupURLBanner
    // =========================================
    public synchronized void setPopupUrlBanner(String value) {
        editor.putString("helperPopupUrlBanner", value);
        editor.commit();
    }

    public synchronized String getPopupUrlBanner() {
        return pref.getString("helperPopupUrlBanner", "");
    }

    // =========================================
    // PopupUrl
    // =========================================
    public synchronized void setPopupUrl(String value) {
        editor.putString("helperPopupUrl", value);
        editor.commit();
    }

    public synchronized String getPopupUrl() {
        return pref.getString("helperPopupUrl", "");
    }

    // =========================================
    // Is not show today
    // =========================================
    public synchronized void setIsNotShowToday(String url, boolean value) {
        // The key is built from the url, so each url gets its own flag: url "abc" writes
        // helper_is_not_show_today_abc. Java string concatenation turns a null url into the text
        // "null", giving helper_is_not_show_today_null.
        editor.putBoolean("helper_is_not_show_today_" + url, value);
        editor.commit();
    }

    public synchronized Boolean getIsNotShowToday(String url) {
        // Builds the key the same way as the setter. A url never passed to the setter reads false.
        return pref.getBoolean("helper_is_not_show_today_" + url, false);
    }

    // =========================================
    // Remain time alert
    // =========================================
    public synchronized void setRemainTimeAlert(Long value) {
        // The parameter is a boxed Long. Passing null throws a NullPointerException on unboxing
        // before anything is written.
        editor.putLong("helper_remain_time_alert", value);
        editor.commit();
    }

    public synchronized Long getRemainTimeAlert() {
        // Boxes the primitive read into a Long, so this never returns null. Returns 0 when unset.
        return pref.getLong("helper_remain_time_alert", 0);
    }

    // =========================================
    // Number alert
    // =========================================
    public synchronized void setNumberAlert(int value) {
        editor.putInt("helper_number_alert", value);
        editor.commit();
    }

    public synchronized int getNumberAlert() {
        // The alert count defaults to 0 when unset.
        return pref.getInt("helper_number_alert", 0);
    }



}
