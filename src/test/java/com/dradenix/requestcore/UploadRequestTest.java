/*
 * Builds a multipart upload through POST_FILE from RequestParams and counts its fields. It also
 * writes one ProgressRequestBody twice, to show that the second sink still gets the whole content.
 */
package com.dradenix.requestcore;

import static org.junit.Assert.assertEquals;

import com.dradenix.requestcore.body.ProgressRequestBody;
import com.dradenix.requestcore.method.POST_FILE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;

/** An upload's form carries each part and each plain parameter once, and its body reaches each sink it is written to. */
@RunWith(RobolectricTestRunner.class)
public class UploadRequestTest {

    @Test
    public void twoPartsAndAParameterMakeThreeFormFields() {
        RequestParams params = new RequestParams("http://upload.example/share/Upload");
        params.addFormDataFile("first", new byte[]{1});
        params.addFormDataFile("second", new byte[]{2});
        params.addKeyValue("uid", "7");
        MultipartBody form = (MultipartBody) new POST_FILE().request(params).body();
        // Two file parts plus the "uid" parameter give 3 fields: 2 + 1.
        assertEquals(3, form.size());
    }

    @Test
    public void aBodyWrittenAgainReachesTheNewSink() throws Exception {
        // The progress listener ignores its calls; only the bytes written matter here.
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("text/plain"), "picture"),
                (written, total, done) -> { });
        // The first write goes to a throwaway buffer; the second must still deliver all of
        // "picture".
        body.writeTo(new Buffer());
        Buffer again = new Buffer();
        body.writeTo(again);
        assertEquals("picture", again.readUtf8());
    }
}
