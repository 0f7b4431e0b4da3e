/*
 * Wraps one lazily built, shared Jackson ObjectMapper and returns parse and write results as Guava
 * Optionals. When Jackson throws IOException or JsonProcessingException, the error is logged and
 * an absent Optional is returned instead of passing the exception on. The mapper uses snake_case
 * property names, omits null fields, ignores unknown properties, and writes and reads Date values
 * as epoch milliseconds through the nested serializer and deserializer. Callers normally use
 * fromJson or toJson, and getObjectMapper is public for code that needs the mapper directly.
 */
package world.holla.lib.util;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.common.base.Optional;

import timber.log.Timber;

import java.io.IOException;
import java.util.Date;

@SuppressWarnings("unchecked")
public class JsonUtils {

    /**
     * Only IOException is caught; any other runtime exception from Jackson reaches the caller. On
     * failure the full JSON text is written to the log.
     */
    public static <T> Optional<T> fromJson(@NonNull String json, Class<T> type) {
        try {
            return Optional.of(getObjectMapper().readValue(json, type));
        } catch (IOException e) {
            Timber.e(e, "failed to parse json string: %s to %s.", json, type);
            return Optional.absent();
        }
    }

    /**
     * Works like the Class-based variant, for generic targets such as typed lists that a Class
     * cannot express.
     */
    public static <T> Optional<T> fromJson(@NonNull String json, TypeReference<T> typeReference) {
        try {
            return Optional.of(getObjectMapper().readValue(json, typeReference));
        } catch (IOException e) {
            Timber.e(e, "failed to parse json string: %s to %s.", json, typeReference);
            return Optional.absent();
        }
    }

    public static Optional<String> toJson(Object object) {
        try {
            return Optional.of(getObjectMapper().writeValueAsString(object));
        } catch (JsonProcessingException e) {
            Timber.e(e, "failed to convert object: %s to json", object);
            return Optional.absent();
        }
    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once a mapper has been
     * stored, and the second check inside the lock keeps two threads from each building one.
     */
    public static ObjectMapper getObjectMapper() {
        if (objectMapper == null) {
            synchronized (LOCK) {
                if (objectMapper == null) {
                    objectMapper = new ObjectMapper();
                    objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
                    objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                    // With this off, JSON fields that match no property are dropped instead of
                    // failing the parse.
                    objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                    // DateSerializer below writes numbers whatever this setting is.
                    objectMapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
                    objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
                    SimpleModule module = new SimpleModule();
                    module.addSerializer(Date.class, new DateSerializer());
                    module.addDeserializer(Date.class, new DateDeserializer());
                    objectMapper.findAndRegisterModules();
                    objectMapper.registerModule(module);
                }
            }
        }
        return objectMapper;
    }

    private static final Object LOCK = new Object();
    private static volatile ObjectMapper objectMapper = null;

    static final class DateDeserializer extends JsonDeserializer {

        @Override
        public Object deserialize(JsonParser p, DeserializationContext ctxt)
                throws IOException, JsonProcessingException {
            return readDate(p, ctxt);
        }

        public Date readDate(JsonParser p, DeserializationContext ctxt)
                throws IOException {
            // Reads the token as a long count of milliseconds since the epoch, the same form
            // DateSerializer writes; for example, 1000 becomes one second after the epoch.
            long time = p.getValueAsLong();
            return new Date(time);
        }
    }

    static final class DateSerializer extends
            JsonSerializer {

        @Override
        public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers)
                throws IOException, JsonProcessingException {
            Date date = (Date) value;
            writeDate(date, gen, serializers);
        }

        public void writeDate(Date date, JsonGenerator gen, SerializerProvider serializers)
                throws IOException {
            // Writes the millisecond count as a JSON number, so a Date read back through
            // DateDeserializer keeps the same time.
            gen.writeObject(date.getTime());
        }
    }

}
