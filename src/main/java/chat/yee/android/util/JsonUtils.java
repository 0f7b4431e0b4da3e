/*
 * Holds a single shared Gson instance and wraps it in static helpers. That instance writes null
 * fields explicitly and creates a User whenever JSON must be read into the IUser interface.
 */
package chat.yee.android.util;

import chat.yee.android.data.IUser;
import chat.yee.android.data.User;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

public class JsonUtils {

    /**
     * Gson cannot instantiate an interface, so this creator supplies a User for every IUser field
     * or target.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().registerTypeAdapter(IUser.class, new InstanceCreator<IUser>() {
        @Override
        public IUser createInstance(Type type) {
            return createUser(type);
        }

        public IUser createUser(Type type) {
            return new User();
        }
    }).create();

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    /**
     * Copies an object into another class through a JSON round trip, so only fields with matching
     * JSON names carry over.
     */
    public static <T> T convert(Object src, Class<T> clazz) {
        return fromJson(toJson(src), clazz);
    }
}
