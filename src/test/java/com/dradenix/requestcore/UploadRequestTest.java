package com.dradenix.requestcore;

import static org.junit.Assert.assertEquals;

import com.dradenix.requestcore.body.ProgressRequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

/** An upload's body reaches each sink it is written to. */
@RunWith(RobolectricTestRunner.class)
public class UploadRequestTest {

    @Test
    public void aBodyWrittenAgainReachesTheNewSink() throws Exception {
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("text/plain"), "picture"),
                (written, total, done) -> { });
        body.writeTo(new Buffer());
        Buffer again = new Buffer();
        body.writeTo(again);
        assertEquals("picture", again.readUtf8());
    }
}
