/*
 * Carries one picked or captured image through its stages as separate Uris (original, content,
 * crop, compress), together with an exifFrom string and an isCamera int. It is parceled so it can
 * travel between components.
 */
package com.dradenix.camera.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable{
    public static final String FILE_PREFIX = "file://";
    public Uri originalUri;
    public Uri contentUri;
    public Uri cropUri;
    public Uri compressUri;

    public String exifFrom;

    /**
     * An int flag that is only stored and parceled; the class itself never reads it.
     */
    public int isCamera = 0;
    public Image(Uri originalUri){
        this.originalUri = originalUri;
    }
    public Image(Uri originalUri,Uri contentUri,Uri cropUri,Uri compressUri){
        this.originalUri = originalUri;
        this.contentUri = contentUri;
        this.cropUri = cropUri;
        this.compressUri = compressUri;

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(exifFrom);
        // A null Uri is written as an empty string, and Uri.parse on read turns it into a non-null
        // empty Uri, so a null field does not come back as null after a parcel round trip.
        dest.writeString(originalUri == null ? "" : originalUri.toString());
        dest.writeString(contentUri == null ? "" : contentUri.toString());
        dest.writeString(cropUri == null ? "" : cropUri.toString());
        dest.writeString(compressUri == null ? "" : compressUri.toString());
        dest.writeInt(isCamera);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    private Image(Parcel source) {
        // The read order must mirror writeToParcel: exifFrom, then the four Uris, then isCamera.
        exifFrom = source.readString();
        originalUri = Uri.parse(source.readString());
        contentUri = Uri.parse(source.readString());
        cropUri = Uri.parse(source.readString());
        compressUri = Uri.parse(source.readString());
        isCamera = source.readInt();
    }
}
