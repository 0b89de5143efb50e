// Stands in for the app's own servers: the weather voice broadcast's clips and voice package
// (cdn.weather-app.example/voice/) and the voices of the avatar suits.
package example.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * The weather voice broadcast as VoiceContentMgr plays it: the weather answer's voice part names the clips that
 * say, in the voice language the request names, the greeting, the time (the alarm's group), the city, the day's
 * weather and its low and high temperatures; each clip is a short silent MP3 (the plainest placeholder sound),
 * served here for each name a sequence can carry (with the voice's "f_" or "m_" prefix or without), other names
 * refused. The voice package VoiceRes.zip holds every clip but the cities' (those are fetched when a sequence
 * names them) under default/female/ and default/male/; a suit's voice.zip holds its clips, its trial one clip.
 */
final class VoicePages {
    static final String HOST = "cdn.weather-app.example";
    /** where the clips lie: the weather answer's domain list holds it first, which the voice part names "d0" */
    static final String DOMAIN = "http://" + HOST + "/voice/clips/";
    private static final String BACKGROUND = "background.mp3";
    /** the day's sky as WeatherData.Day gives it (0 sunny to 4 light snow) */
    private static final String[] SKIES = {"sunny", "cloudy", "overcast", "light_rain", "light_snow"};
    /** the voice languages (the request's voice.lang), their clips' ending and the hours that they say in a word of their own */
    private static final String[][] LANGUAGES = {{"CN", "_zh_1.mp3", "hour2"}, {"HK", "_hk_1.mp3"},
            {"TW", "_tw_1.mp3", "hour2", "hour5", "hour9", "hour200", "hour500", "hour900"}};
    /** the words said in each language: the greetings and time words that VoiceContentMgr adds, and the forecast's */
    private static final String[] WORDS = {"good_morning", "good_morning2", "good_afternoon", "good_evening", "morning", "morning2",
            "forenoon", "noon", "afternoon", "evening", "evening2", "night", "hour", "hour00", "minute", "now", "today", "temperature",
            "minus", "to", "degree"};
    /** one frame of silence: MPEG-1 layer III, 32 kbit/s, 32 kHz, mono (144 bytes, 36 ms); zero side info and data */
    private static final byte[] FRAME = new byte[144];
    private static byte[] voicePackage;

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = 0x18;
        FRAME[3] = (byte) 0xC0;
    }

    private VoicePages() {
    }

    static Object answer(LocalServer.Request request) throws IOException {
        if (!request.host.equals(HOST)) {
            return null;
        } else if (request.path.equals("/voice/VoiceRes.zip")) {
            return voicePackage();
        } else if (request.path.startsWith("/voice/clips/")) {
            String name = request.path.substring("/voice/clips/".length()).replaceFirst("^[fm]_", "");
            return clips(true).contains(name) ? clip() : null;
        }
        return null;
    }

    /**
     * The weather answer's voice part of a city today (Detail's Voice: sequence, background, domain) in the voice
     * language asked (CN when none): the greeting, the alarm's group of the time, the city, today's weather,
     * its low and high.
     */
    static WeatherData.Pb voice(Object[] c, JSONObject voice, long now) throws IOException {
        String end = LANGUAGES[0][1];
        for (String[] language : LANGUAGES) {
            end = voice != null && language[0].equals(voice.optString("lang")) ? language[1] : end;
        }
        WeatherData.Day day = new WeatherData.Day(c, Math.floorDiv(now + WeatherData.ZONE * WeatherData.HOUR, WeatherData.DAY));
        String sequence = "{bless}" + end + ",#now" + end + ";{time}#,city_" + c[0] + end + ",today" + end + "," + SKIES[day.sky] + end
                + ",temperature" + end + degrees(day.low, end) + ",to" + end + degrees(day.high, end) + ",degree" + end;
        return new WeatherData.Pb().str(1, sequence).str(2, BACKGROUND).str(3, "d0");
    }

    private static String degrees(double value, String end) {
        long degrees = Math.round(value);
        return (degrees < 0 ? ",minus" + end : "") + "," + Math.abs(degrees) + end;
    }

    /** The names of the clips that a sequence can carry, the cities' with them or not. */
    private static Set<String> clips(boolean cities) {
        Set<String> names = new LinkedHashSet<>();
        for (String[] language : LANGUAGES) {
            for (String word : WORDS) {
                names.add(word + language[1]);
            }
            for (String sky : SKIES) {
                names.add(sky + language[1]);
            }
            for (int i = 2; i < language.length; i++) {
                names.add(language[i] + language[1]);
            }
            for (int n = 0; n < 60; n++) {
                names.add(n + language[1]);
            }
            for (Object[] c : cities ? WeatherData.CITIES : new Object[0][]) {
                names.add("city_" + c[0] + language[1]);
            }
        }
        names.add(BACKGROUND);
        return names;
    }

    /** A clip: about a second of silence (28 frames), as a short spoken word. */
    static byte[] clip() {
        byte[] mp3 = new byte[FRAME.length * 28];
        for (int i = 0; i < mp3.length; i += FRAME.length) {
            System.arraycopy(FRAME, 0, mp3, i, FRAME.length);
        }
        return mp3;
    }

    /** VoiceRes.zip, built once: each clip but the cities' in default/female/ and default/male/, named without prefix. */
    private static synchronized byte[] voicePackage() throws IOException {
        if (voicePackage == null) {
            List<Object> entries = new ArrayList<>();
            for (String folder : new String[]{"default/female/", "default/male/"}) {
                for (String name : clips(false)) {
                    entries.add(folder + name);
                    entries.add(clip());
                }
            }
            voicePackage = ShopPages.zip(entries.toArray());
        }
        return voicePackage;
    }

    /** A suit's voice.zip: its clips in Mandarin, the only language of a suit's voice, the cities' with them. */
    static byte[] suitVoice() throws IOException {
        List<Object> entries = new ArrayList<>();
        for (String name : clips(true)) {
            if (name.endsWith(LANGUAGES[0][1]) || name.equals(BACKGROUND)) {
                entries.add(name);
                entries.add(clip());
            }
        }
        return ShopPages.zip(entries.toArray());
    }
}
