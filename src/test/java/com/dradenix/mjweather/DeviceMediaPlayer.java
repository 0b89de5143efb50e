package com.dradenix.mjweather;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part (robolectric.properties): the media player plays a file as a device does, for as long as
 * the file lasts (its bytes at 32 kbit/s, the voice clips' rate), and refuses a missing one. Robolectric's
 * refuses every source it holds no media info for.
 */
@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        addMediaInfo(DataSource.toDataSource(fd, offset, length), new MediaInfo((int) (new FileInputStream(fd).getChannel().size() / 4), 0));
        super.setDataSource(fd, offset, length);
    }

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        File file = new File(path);
        if (path.startsWith("/")) {
            if (!file.isFile()) {
                throw new FileNotFoundException(path);
            }
            addMediaInfo(DataSource.toDataSource(path), new MediaInfo((int) (file.length() / 4), 0));
        }
        super.setDataSource(path);
    }
}
