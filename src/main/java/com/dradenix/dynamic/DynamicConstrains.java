/*
 * Maps each resource type, and for native libraries the CPU architecture, to three fixed values:
 * the archive's download address, the checksum its unpacked content must have, and the path where
 * the unpacked result is kept on the device. The downloader reads all three to fetch, verify and
 * install a resource. The manager reads the checksum and path to decide whether an installed copy
 * is still good. A combination with no entry yields a sentinel: "UNKNOWN" for strings, and -1 (or
 * 0 for one type) for checksums. Callers treat these sentinels as unusable, so the address and
 * checksum tables must be edited together.
 */
package com.dradenix.dynamic;

import android.content.Context;

import java.io.File;

final class DynamicConstrains {
    /**
     * Each address carries the archive's expected MD5 as its only query parameter, in the form
     * md5=<32 characters>. The downloader parses that parameter and refuses to install when it is
     * missing or does not match the downloaded bytes, so a new address must keep that exact form.
     */
    static String getDownloadUrl(DynamicLoadType type, CPUArch arch) {
        // Stays "UNKNOWN" for any pair without an entry, for example ERROR, or the x86
        // architecture with a per-architecture type; the downloader stops when it sees this value.
        String downloadUrl = "UNKNOWN";
        switch (type) {
            case IJKPLAYER:
                switch (arch) {
                    case ARMv7:
                        downloadUrl = "https://files.example/2018/09/03/libijkplayer_v0.3_armv7.zip?md5=ceb81bd3e28af64319d2ba58a1d90334";
                        break;
                    case ARM:
                        downloadUrl = "https://files.example/2018/09/03/libijkplayer_v0.3_armv5.zip?md5=a5f8f91388d7692cedf6a096a70229ad";
                        break;
                    case ARM64:
                        downloadUrl = "https://files.example/2018/09/03/libijkplayer_v0.3_64.zip?md5=9286be1181e73dafb68a2c9cd2a0b5b9";
                        break;
                    default:
                        break;
                }
                break;
            case IJKSDL:
                switch (arch) {
                    case ARMv7:
                        downloadUrl = "https://files.example/2018/09/03/libijksdl_v0.3_armv7.zip?md5=8b51867e6f30b125e0d33b9ccf2f8d5c";
                        break;
                    case ARM:
                        downloadUrl = "https://files.example/2018/09/03/libijksdl_v0.3_armv5.zip?md5=2fa7f0ca45d5ff8fe48d5837ce0db10d";
                        break;
                    case ARM64:
                        downloadUrl = "https://files.example/2018/09/03/libijksdl_v0.3_64.zip?md5=e556bf885cee9f3ab2a5d63103dcba9a";
                        break;
                    default:
                        break;
                }
                break;
            case FFMPEG:
                switch (arch) {
                    case ARMv7:
                        downloadUrl = "https://files.example/2018/09/03/libijkffmpeg_v0.3_armv7.zip?md5=d760fe249bbbbfeb7038475646923352";
                        break;
                    case ARM:
                        downloadUrl = "https://files.example/2018/09/03/libijkffmpeg_v0.3_armv5.zip?md5=f6e48e185cb1938e61cf9d6fe0bff148";
                        break;
                    case ARM64:
                        downloadUrl = "https://files.example/2018/09/03/libijkffmpeg_v0.3_64.zip?md5=523f33b758a4d39d7fe0f91d75ab0f80";
                        break;
                    default:
                        break;
                }
                break;
            // The city database, alert icons and weather animation icons use one archive for every
            // architecture, so arch is ignored for them.
            case CITY_DB:
                downloadUrl = "https://files.example/citydb/20190509_citydb.zip?md5=552d1f58b3cb6832b7f66dec51711aba";
                break;
            case MAPBOX:
                switch (arch) {
                    case ARMv7:
                        downloadUrl = "https://files.example/20190115/libmapbox-gl-v7-v6.7.8.zip?md5=b9f02ff5ba3e9c37d18231677fce587a";
                        break;
                    case ARM:
                        downloadUrl = "https://files.example/2018/05/24/libmapbox-gl-v6.1.3.zip?md5=ac5b085320d1aad79def290ed2ccff45";
                        break;
                    case ARM64:
                        downloadUrl = "https://files.example/20190215/libmapbox-gl-arm64-v6.7.8.zip?md5=0eb14b4260eb07f3fe7854671752fdd9";
                        break;
                    default:
                        break;
                }
                break;
            case ALERT_ICON:
                downloadUrl = "https://files.example/2018/07/24/alert_icons.zip?md5=205be5f297d06ecee137ff17a96bc4e5";
                break;
            case WEATHER_LOTTIE_ICON:
                downloadUrl = "https://files.example/weather_lottie_icon_v1.zip?md5=f91e60b1f4561b3c99cb2ce94fb28ea5";
                break;
            default:
                break;
        }
        return downloadUrl;
    }

    /**
     * The expected value is compared after unzipping and again whenever an installed copy is
     * checked. A single unpacked file is checked alone, and several files are checked together as
     * one value. It must belong to the archive at the address above for the same type and
     * architecture.
     */
    static long getExpectedChecksum(DynamicLoadType type, CPUArch arch) {
        // -1 marks a missing entry, e.g. x86 with a library type. Both the downloader and
        // hasMatchingChecksum reject -1 and 0, so such a pair can never become ready.
        long checkSum = -1;
        switch (type) {
            case IJKPLAYER:
                switch (arch) {
                    case ARMv7:
                        checkSum = 2742123690L;
                        break;
                    case ARM:
                        checkSum = 1908065946L;
                        break;
                    case ARM64:
                        checkSum = 3557175902L;
                        break;
                    default:
                        break;
                }
                break;
            case IJKSDL:
                switch (arch) {
                    case ARMv7:
                        checkSum = 3775784788L;
                        break;
                    case ARM:
                        checkSum = 3185572343L;
                        break;
                    case ARM64:
                        checkSum = 3884325201L;
                        break;
                    default:
                        break;
                }
                break;
            case FFMPEG:
                switch (arch) {
                    case ARMv7:
                        checkSum = 2850449258L;
                        break;
                    case ARM:
                        checkSum = 1350438891L;
                        break;
                    case ARM64:
                        checkSum = 660118275L;
                        break;
                    default:
                        break;
                }
                break;
            case CITY_DB:
                checkSum = 476005336L;
                break;
            case MAPBOX:
                switch (arch) {
                    case ARMv7:
                        checkSum = 2617892462L;
                        break;
                    case ARM:
                        checkSum = 261180960L;
                        break;
                    case ARM64:
                        checkSum = 3367781377L;
                        break;
                    default:
                        // Unlike the other library types, an unmatched architecture here yields 0
                        // rather than -1; callers reject both values the same way.
                        checkSum = 0;
                        break;
                }
                break;
            case ALERT_ICON:
                checkSum = 3901398845L;
                break;
            case WEATHER_LOTTIE_ICON:
                checkSum = 404857333L;
                break;
            default:
                break;
        }
        return checkSum;
    }

    /**
     * 获取本地文件存储位置(绝对路径)
     */
    static String getLocalPath(Context context, DynamicLoadType type, CPUArch arch) {

        // Without a context no directory can be resolved, so the same sentinel as an unmatched
        // type is returned. The path depends only on type, because arch is not used, so every
        // architecture installs to the same place.
        if (context == null) {
            return "UNKNOWN";
        }
        String absolutePath = "UNKNOWN";
        switch (type) {
            case IJKPLAYER:
                // Native libraries go under the app-private "libs" directory, which getDir creates
                // if it is absent, with a fixed file name; the downloader deletes whatever is
                // there before copying.
                absolutePath = context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath()
                        + File.separator + "libijkplayer.so";
                break;
            case IJKSDL:
                absolutePath = context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath()
                        + File.separator + "libijksdl.so";
                break;
            case FFMPEG:
                absolutePath = context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath()
                        + File.separator + "libijkffmpeg.so";
                break;
            case CITY_DB:
                // The database is placed at the location getDatabasePath gives for that name.
                absolutePath = context.getDatabasePath("mojicity15_big.db").getAbsolutePath();
                break;
            case MAPBOX:
                absolutePath = context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath()
                        + File.separator + "libmapbox-gl.so";
                break;
            case ALERT_ICON:
                // These two paths name an entry under the private "img" directory. When an archive
                // unpacks to more than one file, the downloader copies the whole unpacked folder
                // to such a path.
                absolutePath = context.getDir("img", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "alert_icons";
                break;
            case WEATHER_LOTTIE_ICON:
                absolutePath = context.getDir("img", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "weather_lottie_icons";
                break;
            default:
                break;
        }


        return absolutePath;
    }
}
