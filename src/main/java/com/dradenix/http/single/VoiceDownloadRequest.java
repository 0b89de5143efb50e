/*
 * Fetches a fixed JSON file by GET through SingleBaseRequest and returns it as a string.
 */
package com.dradenix.http.single;

public class VoiceDownloadRequest extends SingleBaseRequest {
    public static final String URL     = "https://cdn.weather.example/voice/voice.json";

    public VoiceDownloadRequest() {
        super(URL);
    }

}
