package chat.yee.android.util.tracking;

import android.Manifest;
import android.support.v7.app.AppCompatActivity;

import com.amplitude.api.Amplitude;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import chat.yee.android.AppTestCase;

public class AmplitudeTrackerTest extends AppTestCase {

    @Test
    public void sessionStartReachesTheAmplitudeQueue() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int before = queued("SESSION_START");
        start(AppCompatActivity.class);
        await(() -> queued("SESSION_START") > before);
    }

    /** The events of the given type that the Amplitude SDK holds for upload. */
    private static int queued(String type) {
        Object store = ReflectionHelpers.getField(Amplitude.getInstance(), "dbHelper");
        if (store == null) {
            return 0;
        }
        List<JSONObject> events = ReflectionHelpers.callInstanceMethod(store, "getEvents",
                ClassParameter.from(long.class, -1L), ClassParameter.from(long.class, -1L));
        int count = 0;
        for (JSONObject event : events) {
            count += type.equals(event.optString("event_type")) ? 1 : 0;
        }
        return count;
    }
}
