// Stand-in for io.objectbox.ModelBuilder of ObjectBox 2.8.0: the generated MyObjectBox /
// ObjectBoxModelFactory describe the stored schema with it. The library writes a flatbuffer for its
// native store; this stand-in writes the parts its in-memory BoxStore uses (entity and property
// names with their types and flags, e.g. the UNIQUE flag) in its own small format.
package io.objectbox;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ModelBuilder {

    static final int FLAG_UNIQUE = 32;

    final List<EntityBuilder> entities = new ArrayList<>();

    // The uids and last ids only matter to the library's schema sync; the stand-in keeps none.
    public ModelBuilder lastEntityId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        return this;
    }

    public EntityBuilder entity(String name) {
        EntityBuilder builder = new EntityBuilder(name);
        entities.add(builder);
        return builder;
    }

    public byte[] build() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(entities.size());
            for (EntityBuilder entity : entities) {
                out.writeUTF(entity.name);
                out.writeInt(entity.id != null ? entity.id : 0);
                out.writeInt(entity.flags != null ? entity.flags : 0);
                out.writeInt(entity.properties.size());
                for (PropertyBuilder property : entity.properties) {
                    out.writeUTF(property.name);
                    out.writeInt(property.type);
                    out.writeInt(property.id);
                    out.writeInt(property.flags);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public class EntityBuilder {
        final String name;
        final List<PropertyBuilder> properties = new ArrayList<>();
        Integer id;
        Integer flags;
        boolean finished;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            this.id = id;
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            if (finished) {
                throw new IllegalStateException("Entity " + this.name + " is already done");
            }
            PropertyBuilder builder = new PropertyBuilder(name, type);
            properties.add(builder);
            return builder;
        }

        public ModelBuilder entityDone() {
            finished = true;
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {
        final String name;
        final int type;
        int id;
        int flags;

        PropertyBuilder(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public PropertyBuilder id(int id, long uid) {
            this.id = id;
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }

        public PropertyBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }
    }
}
