/*
 * Builds folder paths and file names for voice packs from the voice in use, as stored by
 * VoiceDataManager. Each folder getter calls FileTool.makeDirs on its path before returning it.
 */
package com.dradenix.mjweather.assshop.voice;

import com.dradenix.mjweather.assshop.voice.modle.VoiceDataManager;
import com.dradenix.mjweather.voice.VoiceConstants;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.FileTool;

import java.io.File;

public class VoicePathManger {
    /**
     * Adds "f_" for voice sex 0 and "m_" otherwise, e.g. "a.mp3" becomes "f_a.mp3"; the name stays
     * unchanged when the voice language is not "CN" and voice 1 is in use.
     */
    public String generateFileNameWithPrefix(String originalName) {
        String fileName;
        if (!SettingCenter.getInstance().getVoicetLanguage().name().equals("CN") && new VoiceDataManager().getUsingVoiceId() == 1) {
            fileName = originalName;
        } else {
            if (new VoiceDataManager().getUsingVoiceSex() == 0) {
                fileName = "f_" + originalName;
            } else {
                fileName = "m_" + originalName;
            }
        }
        return fileName;
    }

    public String getDefaultVoiceFolder() {
        String defaultPath = VoiceConstants.PATH_DEFAULT_FEMALE;
        if (new VoiceDataManager().getUsingVoiceSex() != 0) {
            defaultPath = VoiceConstants.PATH_DEFAULT_MALE;
        }
        FileTool.makeDirs(defaultPath);
        return defaultPath;
    }

    /**
     * Points at voice_trail.mp3 inside that voice's folder; the file itself is not checked.
     */
    public String getTrailVoicePath(int voiceId) {
        String voicePath = getVoiceFolderById(voiceId);
        File trailVoiceFile = new File(voicePath, "voice_trail.mp3");
        return trailVoiceFile.getAbsolutePath();
    }

    public String getUsingVoiceFolder() {
        VoiceDataManager voiceDataManager = new VoiceDataManager();
        int usingVoiceId = voiceDataManager.getUsingVoiceId();
        return getVoiceFolderById(usingVoiceId);
    }

    public String getUsingVoiceHandleFolder() {
        VoiceDataManager voiceDataManager = new VoiceDataManager();
        int usingVoiceId = voiceDataManager.getUsingVoiceId();
        return getVoiceHandleFolderById(usingVoiceId);
    }

    public String getVoiceFolderById(int id) {
        // Folders are numbered by voice id with a trailing slash, e.g. id 3 gives PATH_SD_VOICE +
        // "3/".
        String voicePath = VoiceConstants.PATH_SD_VOICE + String.valueOf(id) + "/";
        FileTool.makeDirs(voicePath);
        return voicePath;
    }

    public String getVoiceHandleFolderById(int id) {
        String voiceHandleFolder = VoiceConstants.PATH_SD_HANDLE_VOICE + String.valueOf(id) + "/";
        FileTool.makeDirs(voiceHandleFolder);
        return voiceHandleFolder;
    }
}
