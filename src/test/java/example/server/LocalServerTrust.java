package example.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test's Application is created (which builds the app's OkHttp clients, Picasso's among them, with the
 * platform's trust manager of that moment), the JVM trusts the local server's https certificates
 * ({@link TlsTunnel#trust}). Robolectric finds it through META-INF/services.
 */
public final class LocalServerTrust implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            TlsTunnel.trust();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
