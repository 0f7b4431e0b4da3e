package chat.yee.android.util.cache;

import org.junit.Test;

import java.util.List;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.data.db.MatchRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MatchRecordCacheTest extends ProfiledTestCase {

    @Test
    public void keepsTheLatestMatchPerUserNewestFirstAndTrimsTo200() throws Exception {
        signIn(newPhoneNumber());
        MatchRecordCache cache = MatchRecordCache.getInstance();
        cache.removeAll();

        // a second match with the same user replaces the first record
        cache.save(new MatchRecord(0, 7, 1, 30, 0, 1000L));
        cache.save(new MatchRecord(0, 7, 1, 45, 1, 2000L));
        assertEquals(1, cache.count());
        assertEquals(45, ((MatchRecord) cache.findAll().get(0)).getDuration());

        for (int user = 100; user < 305; user++) {
            cache.save(new MatchRecord(0, user, 1, 10, 0, 10000L + user));
        }
        assertEquals(206, cache.count());
        cache.trimOldRecords();
        assertEquals(200, cache.count());

        // history pages come newest first
        List<MatchRecord> page = cache.queryRange(0, 3);
        assertEquals(304, page.get(0).getUserId());
        assertEquals(303, page.get(1).getUserId());
        assertEquals(302, page.get(2).getUserId());
        assertEquals(0, cache.countByUserId(7));
        assertEquals(0, cache.countByUserId(104));
        assertEquals(1, cache.countByUserId(105));
    }

    @Test
    public void removingAMatchDropsOnlyThatUsersRecord() throws Exception {
        signIn(newPhoneNumber());
        MatchRecordCache cache = MatchRecordCache.getInstance();
        cache.removeAll();
        cache.save(new MatchRecord(0, 7, 1, 30, 0, 1000L));
        cache.save(new MatchRecord(0, 8, 1, 40, 0, 2000L));

        assertTrue(cache.remove(new MatchRecord(0, 7, 1, 30, 0, 1000L)));
        assertEquals(1, cache.count());
        assertEquals(8, ((MatchRecord) cache.findAll().get(0)).getUserId());
    }
}
