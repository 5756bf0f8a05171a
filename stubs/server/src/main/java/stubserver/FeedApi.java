/*
 * Stand-in for the app's backend (not the real server): the feed of show-off posts, E15 of the jobs map, here only
 * as far as a tag's feed (标签 screen) needs it.
 */
package stubserver;

final class FeedApi {

	static void add(StubServer s) {
		Store st = s.store;

		// E15 晒物: the published articles, of one tag when tag_id is sent
		s.api("/article/index", r -> Posts.list(st, r, p -> p.getIntValue("base_type") == 1
				&& (r.num("tag_id") == 0 || p.getJSONArray("tags").contains(r.num("tag_id")))));
	}
}
