// Stands in for the app's own servers: the social server (feed, short video, live view, photo upload, cloud identification, user pages, forum, me-tab services, feedback).
package example.server;

/** The social pages' answers: a few held items and what the app posted in this run. */
final class SocialPages {
    private SocialPages() {
    }

    static Object answer(LocalServer.Request request) throws Exception {
        return null;
    }
}
