// Stands in for the app's own ad server (adserver.example:8080, AdSocketManager), which can't be had: a raw TCP
// socket on a loopback address that reads the app's AdRequest frames and answers AdResponse frames, both the
// app's own protobuf classes (com.dradenix.launchserver.AdCommonInterface). The avatar shop's requests are
// answered from a few held avatar suits; every ad position is answered with no ad, so ads never fill.
package example.server;

import com.dradenix.launchserver.AdCommonInterface.AdPosition;
import com.dradenix.launchserver.AdCommonInterface.AdPositionStat;
import com.dradenix.launchserver.AdCommonInterface.AdRequest;
import com.dradenix.launchserver.AdCommonInterface.AdResponse;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Random;

/**
 * The ad server: a frame from the app is a head byte, the AdRequest and five 0x80 bytes; a frame to the app is a
 * head byte, the AdResponse's length (4 bytes, high byte first) and the AdResponse. The app finds the server by
 * the name adserver.example, which the JVM resolves through the hosts file that jdk.net.hosts.file names
 * (surefire's argLine): {@link #start()} writes there the loopback address it listens on.
 */
final class AdServer {
    /** the port AdSocketManager connects to */
    static final int PORT = 8080;
    /** the held avatar suits: id, type (0 official, 2 star), name, prefix (a star's is its id), details */
    static final Object[][] SUITS = {
            {8, 0, "Mona", "mona", "The weather girl who comes with the app."},
            {101, 0, "Raincoat", "raincoat", "A yellow raincoat for wet days."},
            {102, 0, "Sun Hat", "sunhat", "A straw hat for sunny days."},
            {201, 2, "Aria", "201", "A singer who reads the forecast."},
            {202, 2, "Leo", "202", "A runner who reads the forecast."},
    };
    private static final byte END = (byte) 0x80;
    private static ServerSocket server;

    private AdServer() {
    }

    /**
     * Listens on 127.0.0.1, or on another loopback address when another run on this machine holds that one,
     * and writes the address for adserver.example into the hosts file the JVM reads (before the app's first
     * look-up of that name).
     */
    static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Random random = new Random();
        byte[] address = {127, 0, 0, 1};
        for (int attempt = 0; server == null; attempt++) {
            ServerSocket socket = new ServerSocket();
            try {
                socket.bind(new InetSocketAddress(InetAddress.getByAddress(address), PORT));
                server = socket;
            } catch (BindException e) {
                socket.close();
                if (attempt == 20) {
                    throw e;
                }
                address = new byte[]{127, (byte) (1 + random.nextInt(254)), (byte) random.nextInt(256), (byte) (1 + random.nextInt(254))};
            }
        }
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null) {
            Files.write(Paths.get(hosts), (server.getInetAddress().getHostAddress() + " adserver.example\n127.0.0.1 localhost\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread connection = new Thread(() -> serve(socket), "ad-server");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ad-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** One connection: the app keeps it open and sends its requests one after another. */
    private static void serve(Socket socket) {
        try (Socket connection = socket) {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            OutputStream out = connection.getOutputStream();
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                frame.write(b);
                byte[] body = body(frame.toByteArray());
                if (body != null) {
                    byte[] answer = answer(body);
                    int n = answer.length;
                    out.write(new byte[]{0, (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
                    out.write(answer);
                    out.flush();
                    frame.reset();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The request of a whole frame, or null while the frame goes on (five 0x80 bytes may stand inside a request). */
    private static byte[] body(byte[] frame) {
        int n = frame.length;
        if (n < 6 || frame[n - 1] != END) {
            return null;
        }
        for (int i = n - 5; i < n; i++) {
            if (frame[i] != END) {
                return null;
            }
        }
        byte[] body = Arrays.copyOfRange(frame, 1, n - 5);
        try {
            AdRequest.newBuilder().mergeFrom(body);
            return body;
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    /**
     * The answer to one request: its session id, for each position no ad, and for the avatar shop's positions
     * the held suits (the long-press list starts with the suit the user wears, as the request says).
     */
    static byte[] answer(byte[] body) throws IOException {
        AdRequest.Builder request = AdRequest.newBuilder();
        request.mergeFrom(body);
        Wire response = new Wire().put(15, request.getSessionId());
        for (AdPosition position : request.getPositionList()) {
            if (position == AdPosition.POS_SPLASH) {
                response.put(8, new Wire().put(1, AdPositionStat.AD_UNAVAILABLE));
            } else if (position == AdPosition.POS_AVATAR_ASSIST_LIST) {
                Wire list = new Wire().put(1, new Wire().put(1, 1).put(2, asset(101, "card.png"))
                        .put(3, description(SUITS[1])).put(4, 101).put(5, 0));
                for (Object[] suit : SUITS) {
                    list.put(2, description(suit));
                }
                response.put(4, list);
            } else if (position == AdPosition.POS_AVATAR_LONG_PRESS_LIST) {
                // AdRequest.requestCommon (21) .avatarId (9): the app's class reads neither
                long wearing = varint(body, 21, 9);
                Wire suits = new Wire();
                int listed = 0;
                for (int pass = 0; pass < 2; pass++) {
                    for (Object[] suit : SUITS) {
                        if ((Integer) suit[1] == 0 && ((Integer) suit[0] == wearing) == (pass == 0)) {
                            suits.put(2, description(suit));
                            listed++;
                        }
                    }
                }
                // the official suits here; "more" leads to the shop, which holds the star suits too
                response.put(6, suits.put(1, listed < SUITS.length));
            }
            response.put(12, new Wire().put(1, AdPositionStat.AD_UNAVAILABLE).put(2, position));
        }
        return AdResponse.parseFrom(response.toByteArray()).toByteArray();
    }

    /**
     * An AvatarDescription of a held suit, its uses the downloads of its archive in this run; its pictures, its archive
     * (official) or picture (star) and its voice (a trial clip and an archive of its clips) are files of ShopPages. Mona speaks with the app's own voice (id 1),
     * each other suit with a voice of its id.
     */
    private static Wire description(Object[] suit) throws IOException {
        int id = (Integer) suit[0];
        boolean official = (Integer) suit[1] == 0;
        return new Wire().put(1, id).put(2, suit[1]).put(3, suit[2]).put(4, String.valueOf(id)).put(5, suit[4])
                .put(6, asset(id, "face.png")).put(7, asset(id, "bg.png")).put(8, asset(id, "card.png"))
                .put(9, asset(id, official ? "avatar.zip" : "avatar.png")).put(10, ShopPages.suitDownloads(id)).put(13, suit[3])
                .put(17, id == 8 ? 1 : id).put(18, asset(id, "trial.mp3")).put(19, asset(id, "voice.zip"));
    }

    static String asset(int id, String name) {
        return "http://cdn.avatar-assets.example/suits/" + id + "/" + name;
    }

    /** the held suit with this id, or null */
    static Object[] suit(int id) {
        for (Object[] suit : SUITS) {
            if ((Integer) suit[0] == id) {
                return suit;
            }
        }
        return null;
    }

    /** The varint at this path of field numbers in a message in wire form (0 when absent). */
    private static long varint(byte[] message, int... path) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(message);
        for (int tag; (tag = in.readTag()) != 0; ) {
            if (WireFormat.getTagFieldNumber(tag) != path[0]) {
                in.skipField(tag);
            } else if (path.length > 1) {
                return varint(in.readBytes().toByteArray(), Arrays.copyOfRange(path, 1, path.length));
            } else {
                return in.readInt64();
            }
        }
        return 0;
    }

    /** A message in protobuf wire form, each field written under its number in AdCommonInterface. */
    private static final class Wire {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final CodedOutputStream out = CodedOutputStream.newInstance(bytes);

        Wire put(int number, Object value) throws IOException {
            if (value instanceof String) {
                out.writeString(number, (String) value);
            } else if (value instanceof Boolean) {
                out.writeBool(number, (Boolean) value);
            } else if (value instanceof Internal.EnumLite) {
                out.writeEnum(number, ((Internal.EnumLite) value).getNumber());
            } else if (value instanceof Wire) {
                out.writeBytes(number, ByteString.copyFrom(((Wire) value).toByteArray()));
            } else {
                out.writeInt32(number, (Integer) value);
            }
            return this;
        }

        byte[] toByteArray() throws IOException {
            out.flush();
            return bytes.toByteArray();
        }
    }
}
