/*
 * Defines the protobuf-lite message types that make up a messaging wire format. The outer types
 * are Envelope and WebSocketMessage. An Envelope carries a type, a timestamp and at most one
 * payload: a conversation, data or command message. A WebSocketMessage carries a type and an
 * optional request or response, each with an optional BytesValue body and repeated text headers.
 * Every message class keeps a frozen default instance, a Builder that edits a working copy, and a
 * dynamicMethod switch through which the lite runtime creates, merges, parses and freezes
 * instances. Serialization follows proto3 rules: fields at their default value (empty string, 0,
 * null sub-message) are left off the wire, and sizes are computed once and cached.
 */
package world.holla.im.model.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Serves only as a namespace for the nested message, builder and enum types; it holds no state of
 * its own.
 */
public final class SubProtocol {
    /**
     * Private so the holder class can't be instantiated.
     */
    private SubProtocol() {}


    /**
     * Read view shared by BytesValue and its Builder, so code that only reads the single bytes
     * field accepts either one.
     */
    public interface BytesValueOrBuilder extends
            MessageLiteOrBuilder {

        ByteString getValue();
    }

    /**
     * Wraps one bytes field (field 1). The request and response messages hold it as their optional
     * body, where a non-null wrapper, not its content, tells whether a body is present.
     */
    public static final class BytesValue extends
            GeneratedMessageLite<
                    BytesValue, BytesValue.Builder> implements
            BytesValueOrBuilder {
        /**
         * Starts at ByteString.EMPTY rather than null, so getValue, writeTo and getSerializedSize
         * can call isEmpty without a null check.
         */
        private BytesValue() {
            value_ = ByteString.EMPTY;
        }

        private ByteString value_;
        @Override
        public ByteString getValue() {
            return value_;
        }
        /**
         * Reached only through Builder.setValue, after copyOnWrite. It rejects null so value_
         * keeps the never-null invariant the serializers rely on.
         */
        private void setValue(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }

            value_ = value;
        }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                            throws IOException {
            // An empty value is the field's default and is not written at all, so an empty
            // BytesValue serializes to zero bytes. Parsing those zero bytes leaves value_ at
            // ByteString.EMPTY again.
            if (!value_.isEmpty()) {
                output.writeBytes(1, value_);
            }
        }

        @Override
        public int getSerializedSize() {
            // memoizedSerializedSize starts at -1 in the base class, and any other value is a size
            // already computed, returned without walking the fields. The cache stays valid only
            // while the instance is unchanged, which is why builders copy before writing to a
            // built message.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!value_.isEmpty()) {
                // computeBytesSize counts the tag byte, the length varint and the bytes
                // themselves. For a 3-byte value that is 1 + 1 + 3 = 5.
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(1, value_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Mutable front for BytesValue. Its setter calls copyOnWrite before touching the working
         * instance, so a message already returned by build() stays unchanged when the builder is
         * reused.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                SubProtocol.BytesValue, Builder> implements
                SubProtocol.BytesValueOrBuilder {
            // Construct using SubProtocol.BytesValue.newBuilder()
            private Builder() {
                // Hands the frozen default instance to the base builder, which uses it as the
                // template for the working instance.
                super(SubProtocol.BytesValue.defaultInstance);
            }


            @Override
            public ByteString getValue() {
                // Reads straight from the working instance, so it reflects every setter call made
                // so far.
                return ((SubProtocol.BytesValue) instance).getValue();
            }
            public Builder setValue(ByteString value) {
                // copyOnWrite must come before the write. Without it, the setter would alter a
                // message that an earlier build() call already handed out.
                copyOnWrite();
                ((SubProtocol.BytesValue) instance).setValue(value);
                return this;
            }

        }
        // Lite runtime hook: creates, merges, parses and freezes instances.
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke methodToInvoke,
                Object arg0, Object arg1) {
            // The protobuf-lite base class asks for instances, builders, merges and parses through
            // this switch, one request kind per case. A kind with no case ends at the
            // UnsupportedOperationException below.
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE: {
                    // Fresh instance with an empty value, used as the target of parsing and of
                    // builder copies.
                    return new SubProtocol.BytesValue();
                }
                case IS_INITIALIZED: {
                    // A non-null answer reports the message as initialized, because there is no
                    // required field to check.
                    return defaultInstance;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing to freeze: the only field is a ByteString, which is already
                    // immutable.
                    return null;
                }
                case NEW_BUILDER: {
                    // Called by toBuilder and newBuilder; the new builder gets its starting values
                    // merged in afterwards.
                    return new SubProtocol.BytesValue.Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor
                            visitor = (GeneratedMessageLite.Visitor) arg0;
                    SubProtocol.BytesValue other = (SubProtocol.BytesValue) arg1;
                    // Copying and merging both run through the visitor. It receives each side's
                    // value and a presence flag, here whether value_ is a different object from
                    // ByteString.EMPTY, and returns the value to keep. With the merge visitor, a
                    // present value from other replaces this one.
                    value_ = visitor.visitByteString(
                            value_ != ByteString.EMPTY,
                            value_,
                            other.value_ != ByteString.EMPTY,
                            other.value_);
                    GeneratedMessageLite.MergeFromVisitor unknownFields = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    // Reads tag after tag until the end of input (tag 0) or an end-group tag that
                    // skipField declines. A field seen again overwrites the earlier value, so if
                    // field 1 appears twice, the last occurrence wins.
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unknown fields are skipped and not stored, so writing a
                                    // parsed message back out drops them.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10 is field 1 with wire type 2, length-delimited: (1 << 3) |
                                // 2 = 10. A field 1 that arrives with any other wire type matches
                                // no case and is skipped by default.
                                case 10: {

                                    value_ = input.readBytes();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod can't throw checked exceptions, so a parse error
                            // leaves wrapped in a RuntimeException, with the partly filled message
                            // attached for the caller.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Any other I/O failure is turned into an
                            // InvalidProtocolBufferException carrying the same partial message,
                            // then wrapped the same way.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // When the read loop of MERGE_FROM_STREAM ends, control falls through into this
                // case, so that request also returns the default instance.
                case GET_DEFAULT_INSTANCE: {
                    return defaultInstance;
                }
                case GET_PARSER: {
                    // Double-checked lazy creation. The volatile parser field lets threads that
                    // already see it set skip the lock, and the second null check under the class
                    // lock keeps two threads from each creating a parser.
                    if (parser == null) {
                        synchronized (SubProtocol.BytesValue.class) {
                            if (parser == null) {
                                // The parser works from the default instance: it asks for a new
                                // mutable instance and fills it from the stream, which leads back
                                // into MERGE_FROM_STREAM above.
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                                defaultInstance);
                            }
                        }
                    }
                    return parser;
                }
            }
            // Reached only for request kinds that no case above answers.
            throw new UnsupportedOperationException();
        }


        /**
         * Shared, frozen, empty message. It is returned wherever a body is unset, and it serves as
         * the template for the parser and for new builders.
         */
        private static final SubProtocol.BytesValue defaultInstance;
        static {
            defaultInstance = new SubProtocol.BytesValue();
            // Frozen before any caller can see it, so later code can't change the shared empty
            // instance.
            defaultInstance.makeImmutable();
        }

        public static SubProtocol.BytesValue getDefaultInstance() {
            return defaultInstance;
        }
    /**
     * toBuilder on the default instance asks dynamicMethod for NEW_BUILDER and merges the empty
     * defaults into it, so a new builder starts with value_ empty.
     */
    public static SubProtocol.BytesValue.Builder newBuilder() {
            return defaultInstance.toBuilder();
        }

        /**
         * Stays null until the first GET_PARSER request creates it. It is volatile so the
         * double-checked creation publishes a fully built parser.
         */
        private static volatile Parser<BytesValue> parser;
        /**
         * Goes through getParserForType, which issues GET_PARSER, so every call returns the same
         * lazily created parser.
         */
        public static Parser<SubProtocol.BytesValue> parser() {
            return defaultInstance.getParserForType();
        }
    }


    /**
     * Read view of CommandMessage. It gives the type both as its raw number and as an enum
     * constant, and the content both as text and as UTF-8 bytes.
     */
    public interface CommandMessageOrBuilder extends
            MessageLiteOrBuilder {

        int getTypeValue();
        CommandMessage.CommandType2 getType();

        String getContent();
        ByteString
        getContentBytes();
    }

    /**
     * Carries an enum type (field 1) and a text content (field 2). Its Builder only forwards
     * reads, so instances come from the default or from parsing, for example as an Envelope's
     * command payload.
     */
    public static final class CommandMessage extends
            GeneratedMessageLite<
                    CommandMessage, CommandMessage.Builder> implements
            CommandMessageOrBuilder {
        /**
         * type_ 0 is CommandType2.UNKNOWN and content_ starts empty. Both are wire defaults that
         * writeTo leaves out.
         */
        private CommandMessage() {
            type_ = 0;
            content_ = "";
        }

        /**
         * Known command kinds with their wire numbers. UNRECOGNIZED (-1) is not a wire value;
         * getType reports it for any stored number outside 0 to 4.
         */
        public enum CommandType2 implements com.google.protobuf.Internal.EnumLite {
            UNKNOWN(0),
            CONVERSATION_CREATION(1),
            PROJECT_CUSTOMIZED(2),
            PRIVATE_MESSAGE_ACK(3),
            USER_ONLINE_STATUS(4),
            UNRECOGNIZED(-1),
            ;

            public static final int UNKNOWN_VALUE = 0;
            public static final int CONVERSATION_CREATION_VALUE = 1;
            public static final int PROJECT_CUSTOMIZED_VALUE = 2;
            public static final int PRIVATE_MESSAGE_ACK_VALUE = 3;
            public static final int USER_ONLINE_STATUS_VALUE = 4;


            @Override
            public final int getNumber() {
                return value;
            }

            /**
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static CommandType2 valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Maps a wire number to its constant, or to null for numbers outside 0 to 4, including
             * -1. So UNRECOGNIZED never comes back from here.
             */
            public static CommandType2 forNumber(int value) {
                switch (value) {
                    case 0: return UNKNOWN;
                    case 1: return CONVERSATION_CREATION;
                    case 2: return PROJECT_CUSTOMIZED;
                    case 3: return PRIVATE_MESSAGE_ACK;
                    case 4: return USER_ONLINE_STATUS;
                    default: return null;
                }
            }

            /**
             * Exposes the number-to-constant lookup as an EnumLiteMap that just delegates to
             * forNumber.
             */
            public static com.google.protobuf.Internal.EnumLiteMap<CommandType2>
                    internalGetValueMap() {
                return internalValueMap;
            }
            private static final com.google.protobuf.Internal.EnumLiteMap<
                    CommandType2> internalValueMap =
                    new com.google.protobuf.Internal.EnumLiteMap<CommandType2>() {
                        @Override
                        public CommandType2 findValueByNumber(int number) {
                            return CommandType2.forNumber(number);
                        }
                    };


            private final int value;

            CommandType2(int value) {
                this.value = value;
            }

        }

        /**
         * Raw enum number as read from the wire. It is kept even when it matches no constant, so
         * an unknown number survives parsing and writing back out unchanged.
         */
        private int type_;
        @Override
        public int getTypeValue() {
            return type_;
        }
        @Override
        public CommandType2 getType() {
            // Example: with type_ = 7, forNumber(7) is null, so getType returns UNRECOGNIZED while
            // getTypeValue still returns 7.
            CommandType2 result = CommandType2.forNumber(type_);
            return result == null ? CommandType2.UNRECOGNIZED : result;
        }

        private String content_;
        @Override
        public String getContent() {
            return content_;
        }
        @Override
        public ByteString
        getContentBytes() {
            // Encodes on every call and returns a new ByteString each time; nothing is cached.
            return ByteString.copyFromUtf8(content_);
        }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                            throws IOException {
            // Compares the raw number with UNKNOWN's number, 0, so the default type is left out of
            // the output.
            if (type_ != CommandMessage.CommandType2.UNKNOWN.getNumber()) {
                output.writeEnum(1, type_);
            }
            if (!content_.isEmpty()) {
                // Written as tag 18, then the UTF-8 byte length as a varint, then the bytes. Empty
                // content is not written at all.
                output.writeString(2, getContent());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // Must test the same conditions as writeTo, field for field. Otherwise the memoized
            // size would disagree with the bytes actually written, and callers that preallocate by
            // size would fail.
            if (type_ != CommandMessage.CommandType2.UNKNOWN.getNumber()) {
                // computeEnumSize sizes the tag plus the number encoded as an int32 varint. For
                // type 3 that is 1 + 1 = 2 bytes.
                size += com.google.protobuf.CodedOutputStream
                        .computeEnumSize(1, type_);
            }
            if (!content_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(2, getContent());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Builder without setters: every method forwards a read to the working instance.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                SubProtocol.CommandMessage, Builder> implements
                SubProtocol.CommandMessageOrBuilder {
            private Builder() {
                super(SubProtocol.CommandMessage.defaultInstance);
            }


            @Override
            public int getTypeValue() {
                return ((SubProtocol.CommandMessage) instance).getTypeValue();
            }
            @Override
            public CommandType2 getType() {
                return ((SubProtocol.CommandMessage) instance).getType();
            }

            @Override
            public String getContent() {
                return ((SubProtocol.CommandMessage) instance).getContent();
            }
            @Override
            public ByteString
            getContentBytes() {
                return ((SubProtocol.CommandMessage) instance).getContentBytes();
            }

        }
        // Lite runtime hook: creates, merges, parses and freezes instances.
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke methodToInvoke,
                Object arg0, Object arg1) {
            // Same request dispatch as the other messages, with the cases filled in for
            // CommandMessage's two fields.
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SubProtocol.CommandMessage();
                }
                case IS_INITIALIZED: {
                    // No field is required, so the non-null default counts as initialized.
                    return defaultInstance;
                }
                case MAKE_IMMUTABLE: {
                    // Both fields are already immutable (an int and a String), so freezing has
                    // nothing to do.
                    return null;
                }
                case NEW_BUILDER: {
                    return new SubProtocol.CommandMessage.Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor
                            visitor = (GeneratedMessageLite.Visitor) arg0;
                    SubProtocol.CommandMessage other = (SubProtocol.CommandMessage) arg1;
                    // The presence flag is "not 0", following the proto3 rule that 0 means absent.
                    // Merging in a message whose type is 0 therefore keeps this message's type.
                    type_ = visitor.visitInt(
                            type_ != 0,
                            type_,
                            other.type_ != 0,
                            other.type_);
                    // Text presence means non-empty. With the merge visitor, a non-empty content
                    // from other replaces this one.
                    content_ = visitor.visitString(
                            !content_.isEmpty(),
                            content_,
                            !other.content_.isEmpty(),
                            other.content_);
                    GeneratedMessageLite.MergeFromVisitor unknownFields = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 8 is field 1 as a varint: (1 << 3) | 0. readEnum stores the
                                // number without checking it against CommandType2, which is why
                                // getTypeValue can hold numbers getType can't name.
                                case 8: {
                                    type_ = input.readEnum();
                                    break;
                                }
                                // Tag 18 is field 2, length-delimited. readStringRequireUtf8
                                // throws InvalidProtocolBufferException on invalid UTF-8, and the
                                // catch below wraps it.
                                case 18: {

                                    content_ = input.readStringRequireUtf8();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // The finished read loop falls through to here as well, returning the default
                // instance.
                case GET_DEFAULT_INSTANCE: {
                    return defaultInstance;
                }
                // Same double-checked creation as for BytesValue, locking on this class instead.
                case GET_PARSER: {
                    if (parser == null) {
                        synchronized (SubProtocol.CommandMessage.class) {
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                                defaultInstance);
                            }
                        }
                    }
                    return parser;
                }
            }
            throw new UnsupportedOperationException();
        }


        /**
         * Frozen empty CommandMessage that Envelope.getCommandMessage returns when no command
         * payload is held.
         */
        private static final CommandMessage defaultInstance;
        static {
            defaultInstance = new CommandMessage();
            defaultInstance.makeImmutable();
        }

        public static CommandMessage getDefaultInstance() {
            return defaultInstance;
        }

        private static volatile Parser<CommandMessage> parser;
        /**
         * Returns the single lazily created parser that Envelope uses to read field 5 payloads.
         */
        public static Parser<CommandMessage> parser() {
            return defaultInstance.getParserForType();
        }
    }


    /**
     * Read view with a single text field, shared by DataMessage and its Builder.
     */
    public interface DataMessageOrBuilder extends
            MessageLiteOrBuilder {

        String getContent();
        ByteString
        getContentBytes();
    }

    /**
     * Carries one text field, content (field 1). Envelope.setDataMessage accepts it as one of the
     * three oneof payloads.
     */
    public static final class DataMessage extends
            GeneratedMessageLite<
                    DataMessage, DataMessage.Builder> implements
            DataMessageOrBuilder {
        private DataMessage() {
            content_ = "";
        }

        private String content_;
        @Override
        public String getContent() {
            return content_;
        }
        @Override
        public ByteString
        getContentBytes() {
            return ByteString.copyFromUtf8(content_);
        }
        /**
         * Null is rejected so content_ never becomes null. An empty string is accepted and simply
         * means the field is absent on the wire.
         */
        private void setContent(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            content_ = value;
        }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                            throws IOException {
            // Only non-empty content is written, so a DataMessage with empty content serializes to
            // zero bytes.
            if (!content_.isEmpty()) {
                output.writeString(1, getContent());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // For content "hi": tag 1 byte, length 1 byte, 2 UTF-8 bytes, 4 bytes in all.
            if (!content_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(1, getContent());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                SubProtocol.DataMessage, Builder> implements
                SubProtocol.DataMessageOrBuilder {
            // Construct using SubProtocol.DataMessage.newBuilder()
            private Builder() {
                super(SubProtocol.DataMessage.defaultInstance);
            }


            @Override
            public String getContent() {
                return ((SubProtocol.DataMessage) instance).getContent();
            }
            @Override
            public ByteString
            getContentBytes() {
                return ((SubProtocol.DataMessage) instance).getContentBytes();
            }
            /**
             * Copies the working instance first if it was already built, then sets the text.
             * Passing null throws NullPointerException from the message's own setter.
             */
            public Builder setContent(
                    String value) {
                copyOnWrite();
                ((SubProtocol.DataMessage) instance).setContent(value);
                return this;
            }

        }
        // Lite runtime hook: creates, merges, parses and freezes instances.
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke methodToInvoke,
                Object arg0, Object arg1) {
            // DataMessage's dispatch; only the field handling differs from the other messages.
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SubProtocol.DataMessage();
                }
                case IS_INITIALIZED: {
                    return defaultInstance;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor
                            visitor = (GeneratedMessageLite.Visitor) arg0;
                    DataMessage other = (DataMessage) arg1;
                    // With the merge visitor, a non-empty content from other replaces this one,
                    // and an empty one leaves it as is.
                    content_ = visitor.visitString(
                            !content_.isEmpty(),
                            content_,
                            !other.content_.isEmpty(),
                            other.content_);
                    GeneratedMessageLite.MergeFromVisitor unknownFields = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10: field 1, length-delimited. Later occurrences overwrite
                                // earlier ones.
                                case 10: {

                                    content_ = input.readStringRequireUtf8();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                case GET_DEFAULT_INSTANCE: {
                    return defaultInstance;
                }
                case GET_PARSER: {
                    if (parser == null) {
                        synchronized (DataMessage.class) {
                            if (parser == null) {
                                // Created once under the class lock and reused by every later
                                // GET_PARSER request.
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            }
                        }
                    }
                    return parser;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final DataMessage defaultInstance;
        static {
            // Frozen empty instance, returned by Envelope.getDataMessage when the data case isn't
            // set.
            defaultInstance = new DataMessage();
            defaultInstance.makeImmutable();
        }

        public static DataMessage getDefaultInstance() {
            return defaultInstance;
        }
    /**
     * Entry point for building a data payload before handing it to
     * Envelope.Builder.setDataMessage.
     */
    public static DataMessage.Builder newBuilder() {
            return defaultInstance.toBuilder();
        }

        private static volatile Parser<DataMessage> parser;
        public static Parser<DataMessage> parser() {
            return defaultInstance.getParserForType();
        }
    }


    /**
     * Read view of ConversationMessage's eight fields, with UTF-8 byte forms for the five text
     * fields.
     */
    public interface ConversationMessageOrBuilder extends
            MessageLiteOrBuilder {

        String getId();
        ByteString
        getIdBytes();

        String getConversationId();
        ByteString
        getConversationIdBytes();

        int getType();

        String getSenderId();
        ByteString
        getSenderIdBytes();

        String getContent();
        ByteString
        getContentBytes();

        String getExtras();
        ByteString
        getExtrasBytes();

        long getCreatedAt();

        long getUpdatedAt();
    }

    /**
     * Carries five strings, an int32 type and two int64 values, numbered 1 to 8. Its Builder only
     * forwards reads, so instances are filled by parsing, typically as an Envelope's conversation
     * payload (field 3).
     */
    public static final class ConversationMessage extends
            GeneratedMessageLite<
                    ConversationMessage, ConversationMessage.Builder> implements
            ConversationMessageOrBuilder {
        /**
         * Every string starts empty and the numbers at 0. Each is the proto3 default that writeTo
         * leaves off the wire.
         */
        private ConversationMessage() {
            id_ = "";
            conversationId_ = "";
            senderId_ = "";
            content_ = "";
            extras_ = "";
        }

        private String id_;
        @Override
        public String getId() {
            return id_;
        }
        @Override
        public ByteString
        getIdBytes() {
            return ByteString.copyFromUtf8(id_);
        }

        private String conversationId_;
        @Override
        public String getConversationId() {
            return conversationId_;
        }
        @Override
        public ByteString
        getConversationIdBytes() {
            return ByteString.copyFromUtf8(conversationId_);
        }

        /**
         * Plain int32, not an enum: no constant mapping applies, and any number is kept as it is.
         */
        private int type_;
        @Override
        public int getType() {
            return type_;
        }

        private String senderId_;
        @Override
        public String getSenderId() {
            return senderId_;
        }
        @Override
        public ByteString
        getSenderIdBytes() {
            return ByteString.copyFromUtf8(senderId_);
        }

        private String content_;
        @Override
        public String getContent() {
            return content_;
        }
        @Override
        public ByteString
        getContentBytes() {
            return ByteString.copyFromUtf8(content_);
        }

        private String extras_;
        @Override
        public String getExtras() {
            return extras_;
        }
        @Override
        public ByteString
        getExtrasBytes() {
            return ByteString.copyFromUtf8(extras_);
        }

        /**
         * Zero counts as unset, so a message with createdAt_ 0 writes no field 7.
         */
        private long createdAt_;
        @Override
        public long getCreatedAt() {
            return createdAt_;
        }

        private long updatedAt_;
        @Override
        public long getUpdatedAt() {
            return updatedAt_;
        }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                            throws IOException {
            // Fields are written in field-number order, 1 through 8, each only when it differs
            // from its default.
            if (!id_.isEmpty()) {
                output.writeString(1, getId());
            }
            if (!conversationId_.isEmpty()) {
                output.writeString(2, getConversationId());
            }
            // An int32 of 0 is skipped. A negative type would still be written, taking 10 varint
            // bytes because int32 values are sign-extended to 64 bits on the wire.
            if (type_ != 0) {
                output.writeInt32(3, type_);
            }
            if (!senderId_.isEmpty()) {
                output.writeString(4, getSenderId());
            }
            if (!content_.isEmpty()) {
                output.writeString(5, getContent());
            }
            if (!extras_.isEmpty()) {
                output.writeString(6, getExtras());
            }
            if (createdAt_ != 0L) {
                output.writeInt64(7, createdAt_);
            }
            if (updatedAt_ != 0L) {
                output.writeInt64(8, updatedAt_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // Mirrors writeTo field by field. A field added to one must be added to the other with
            // the same condition.
            if (!id_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(1, getId());
            }
            if (!conversationId_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(2, getConversationId());
            }
            if (type_ != 0) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(3, type_);
            }
            if (!senderId_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(4, getSenderId());
            }
            if (!content_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(5, getContent());
            }
            if (!extras_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(6, getExtras());
            }
            if (createdAt_ != 0L) {
                // Tag byte plus varint. For example, createdAt_ = 300 takes 1 + 2 = 3 bytes, since
                // 300 needs two 7-bit groups.
                size += com.google.protobuf.CodedOutputStream
                        .computeInt64Size(7, createdAt_);
            }
            if (updatedAt_ != 0L) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt64Size(8, updatedAt_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Builder that only forwards reads; it has no setters.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                ConversationMessage, Builder> implements
                SubProtocol.ConversationMessageOrBuilder {
            private Builder() {
                super(SubProtocol.ConversationMessage.defaultInstance);
            }


            @Override
            public String getId() {
                return ((SubProtocol.ConversationMessage) instance).getId();
            }
            @Override
            public ByteString
            getIdBytes() {
                return ((SubProtocol.ConversationMessage) instance).getIdBytes();
            }

            @Override
            public String getConversationId() {
                return ((SubProtocol.ConversationMessage) instance).getConversationId();
            }
            @Override
            public ByteString
            getConversationIdBytes() {
                return ((SubProtocol.ConversationMessage) instance).getConversationIdBytes();
            }

            @Override
            public int getType() {
                return ((SubProtocol.ConversationMessage) instance).getType();
            }

            @Override
            public String getSenderId() {
                return ((SubProtocol.ConversationMessage) instance).getSenderId();
            }
            @Override
            public ByteString
            getSenderIdBytes() {
                return ((SubProtocol.ConversationMessage) instance).getSenderIdBytes();
            }

            @Override
            public String getContent() {
                return ((SubProtocol.ConversationMessage) instance).getContent();
            }
            @Override
            public ByteString
            getContentBytes() {
                return ((SubProtocol.ConversationMessage) instance).getContentBytes();
            }

            @Override
            public String getExtras() {
                return ((SubProtocol.ConversationMessage) instance).getExtras();
            }
            @Override
            public ByteString
            getExtrasBytes() {
                return ((SubProtocol.ConversationMessage) instance).getExtrasBytes();
            }

            @Override
            public long getCreatedAt() {
                return ((SubProtocol.ConversationMessage) instance).getCreatedAt();
            }

            @Override
            public long getUpdatedAt() {
                return ((SubProtocol.ConversationMessage) instance).getUpdatedAt();
            }


        }
        // Lite runtime hook: creates, merges, parses and freezes instances.
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke methodToInvoke,
                Object arg0, Object arg1) {
            // ConversationMessage's dispatch; the VISIT and MERGE_FROM_STREAM cases cover all
            // eight fields.
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ConversationMessage();
                }
                case IS_INITIALIZED: {
                    return defaultInstance;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor
                            visitor = (GeneratedMessageLite.Visitor) arg0;
                    ConversationMessage other = (ConversationMessage) arg1;
                    // Each field is merged on its own. With the merge visitor, a non-empty or
                    // non-zero value in other replaces this one, while default values in other
                    // leave this message's values untouched.
                    id_ = visitor.visitString(
                            !id_.isEmpty(),
                            id_,
                            !other.id_.isEmpty(),
                            other.id_);
                    conversationId_ = visitor.visitString(
                            !conversationId_.isEmpty(),
                            conversationId_,
                            !other.conversationId_.isEmpty(),
                            other.conversationId_);
                    type_ = visitor.visitInt(
                            type_ != 0,
                            type_,
                            other.type_ != 0,
                            other.type_);
                    senderId_ = visitor.visitString(
                            !senderId_.isEmpty(),
                            senderId_,
                            !other.senderId_.isEmpty(),
                            other.senderId_);
                    content_ = visitor.visitString(
                            !content_.isEmpty(),
                            content_,
                            !other.content_.isEmpty(),
                            other.content_);
                    extras_ = visitor.visitString(
                            !extras_.isEmpty(),
                            extras_,
                            !other.extras_.isEmpty(),
                            other.extras_);
                    createdAt_ = visitor.visitLong(
                            createdAt_ != 0L,
                            createdAt_,
                            other.createdAt_ != 0L,
                            other.createdAt_);
                    updatedAt_ = visitor.visitLong(
                            updatedAt_ != 0L,
                            updatedAt_,
                            other.updatedAt_ != 0L,
                            other.updatedAt_);
                    GeneratedMessageLite.MergeFromVisitor unknownFields = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // Tags are (field << 3) | wire type: length-delimited strings use type
                            // 2, and the varint numbers use type 0.
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 10: {

                                    id_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 18: {

                                    conversationId_ = input.readStringRequireUtf8();
                                    break;
                                }
                                // Tag 24 is field 3 as a varint, read as int32.
                                case 24: {

                                    type_ = input.readInt32();
                                    break;
                                }
                                case 34: {

                                    senderId_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 42: {

                                    content_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 50: {

                                    extras_ = input.readStringRequireUtf8();
                                    break;
                                }
                                // Tags 56 and 64 are fields 7 and 8, both varints read as int64.
                                case 56: {

                                    createdAt_ = input.readInt64();
                                    break;
                                }
                                case 64: {

                                    updatedAt_ = input.readInt64();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Reached after the read loop too, through fall-through.
                case GET_DEFAULT_INSTANCE: {
                    return defaultInstance;
                }
                case GET_PARSER: {
                    if (parser == null) {
                        synchronized (ConversationMessage.class) {
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                                defaultInstance);
                            }
                        }
                    }
                    return parser;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final ConversationMessage defaultInstance;
        static {
            // The empty message that Envelope.getConversationMessage returns when another case, or
            // none, is held.
            defaultInstance = new ConversationMessage();
            defaultInstance.makeImmutable();
        }

        public static ConversationMessage getDefaultInstance() {
            return defaultInstance;
        }

        private static volatile Parser<ConversationMessage> parser;
        public static Parser<ConversationMessage> parser() {
            return defaultInstance.getParserForType();
        }
    }


    /**
     * Read view of Envelope. It includes getContentCase, which tells callers which payload getter
     * returns real content.
     */
    public interface EnvelopeOrBuilder extends
            MessageLiteOrBuilder {

        int getTypeValue();
        Envelope.EnvelopeType getType();

        long getTimestamp();

        ConversationMessage getConversationMessage();

        DataMessage getDataMessage();

        CommandMessage getCommandMessage();

        public Envelope.ContentCase getContentCase();
    }

    /**
     * Outer message: an EnvelopeType, a timestamp, and at most one payload in a oneof —
     * ConversationMessage (field 3), DataMessage (field 4) or CommandMessage (field 5). The
     * payload is stored untyped in content_, and contentCase_ records which kind it is, so each
     * getter casts only after checking the case.
     */
    public static final class Envelope extends
            GeneratedMessageLite<
                    Envelope, Envelope.Builder> implements
            EnvelopeOrBuilder {
        /**
         * type_ 0 is EnvelopeType.UNKNOWN. content_ stays null and contentCase_ 0 means no
         * payload.
         */
        private Envelope() {
            type_ = 0;
        }

        /**
         * Envelope kinds with wire numbers 0 to 4. UNRECOGNIZED (-1) is only what getType reports
         * for other stored numbers.
         */
        public enum EnvelopeType implements com.google.protobuf.Internal.EnumLite {
            UNKNOWN(0),
            PRIVATE_CONVERSATION(1),
            GROUP_CONVERSATION(2),
            DATA(3),
            COMMAND(4),
            UNRECOGNIZED(-1),
            ;

            public static final int UNKNOWN_VALUE = 0;
            public static final int PRIVATE_CONVERSATION_VALUE = 1;
            public static final int GROUP_CONVERSATION_VALUE = 2;
            public static final int DATA_VALUE = 3;
            public static final int COMMAND_VALUE = 4;


            @Override
            public final int getNumber() {
                return value;
            }

            /**
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static EnvelopeType valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Returns null for any number outside 0 to 4. getType turns that null into
             * UNRECOGNIZED.
             */
            public static EnvelopeType forNumber(int value) {
                switch (value) {
                    case 0: return UNKNOWN;
                    case 1: return PRIVATE_CONVERSATION;
                    case 2: return GROUP_CONVERSATION;
                    case 3: return DATA;
                    case 4: return COMMAND;
                    default: return null;
                }
            }

            public static com.google.protobuf.Internal.EnumLiteMap<EnvelopeType>
                    internalGetValueMap() {
                return internalValueMap;
            }
            private static final com.google.protobuf.Internal.EnumLiteMap<
                    EnvelopeType> internalValueMap =
                    new com.google.protobuf.Internal.EnumLiteMap<EnvelopeType>() {
                        @Override
                        public EnvelopeType findValueByNumber(int number) {
                            return EnvelopeType.forNumber(number);
                        }
                    };


            private final int value;

            EnvelopeType(int value) {
                this.value = value;
            }

        }

        // Field number of the message currently held in content_, 0 when none.
        private int contentCase_ = 0;
        /**
         * Holds whichever payload contentCase_ names and means nothing when contentCase_ is 0.
         * Storing a new payload replaces the old one, which is how the oneof keeps a single
         * member.
         */
        private Object content_;
        @Override
        public Envelope.ContentCase
        getContentCase() {
            // Every assignment to contentCase_ in this class stores 0, 3, 4 or 5, or copies
            // another Envelope's case, so forNumber never returns null here.
            return Envelope.ContentCase.forNumber(
                    contentCase_);
        }

        private int type_;
        @Override
        public int getTypeValue() {
            return type_;
        }
        @Override
        public Envelope.EnvelopeType getType() {
            // Example: a parsed type of 9 gives UNRECOGNIZED here, while getTypeValue still
            // returns 9 and writeTo writes 9 back.
            Envelope.EnvelopeType result = Envelope.EnvelopeType.forNumber(type_);
            return result == null ? Envelope.EnvelopeType.UNRECOGNIZED : result;
        }
        private void setType(Envelope.EnvelopeType value) {
            if (value == null) {
                throw new NullPointerException();
            }

            // Stores the constant's wire number; for example, DATA stores 3.
            type_ = value.getNumber();
        }

        private long timestamp_;
        @Override
        public long getTimestamp() {
            return timestamp_;
        }

        @Override
        public ConversationMessage getConversationMessage() {
            // Case 3 is the conversation payload. Any other case, including none, yields the
            // default ConversationMessage rather than null, so telling "not set" from "set but
            // empty" takes getContentCase.
            if (contentCase_ == 3) {
                return (ConversationMessage) content_;
            }
            return ConversationMessage.getDefaultInstance();
        }

        @Override
        public DataMessage getDataMessage() {
            if (contentCase_ == 4) {
                return (DataMessage) content_;
            }
            return DataMessage.getDefaultInstance();
        }
        /**
         * Replaces any payload held before, whatever its kind. For example, setting a data message
         * after a conversation message was parsed drops the conversation, and contentCase_ becomes
         * 4.
         */
        private void setDataMessage(DataMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            content_ = value;
            contentCase_ = 4;
        }

        @Override
        public CommandMessage getCommandMessage() {
            if (contentCase_ == 5) {
                return (CommandMessage) content_;
            }
            return CommandMessage.getDefaultInstance();
        }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                            throws IOException {
            // The type goes first as field 1, then the timestamp as field 2, each only when
            // non-zero.
            if (type_ != Envelope.EnvelopeType.UNKNOWN.getNumber()) {
                output.writeEnum(1, type_);
            }
            if (timestamp_ != 0L) {
                output.writeInt64(2, timestamp_);
            }
            // At most one of these three branches can match, since contentCase_ holds a single
            // number. writeMessage writes the tag, the payload's length and then its bytes.
            if (contentCase_ == 3) {
                output.writeMessage(3, (ConversationMessage) content_);
            }
            if (contentCase_ ==  4) {
                output.writeMessage(4, (DataMessage) content_);
            }
            if (contentCase_ ==  5) {
                output.writeMessage(5, (CommandMessage) content_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (type_ != Envelope.EnvelopeType.UNKNOWN.getNumber()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeEnumSize(1, type_);
            }
            if (timestamp_ != 0L) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt64Size(2, timestamp_);
            }
            // computeMessageSize calls the payload's getSerializedSize, so the payload's own
            // cached size is filled in along the way.
            if (contentCase_ == 3) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(3, (ConversationMessage) content_);
            }
            if (contentCase_ ==  4) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(4, (DataMessage) content_);
            }
            if (contentCase_ ==  5) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(5, (CommandMessage) content_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a whole Envelope from a byte array. The runtime makes a mutable instance, runs
         * MERGE_FROM_STREAM over the bytes and reports malformed input as
         * InvalidProtocolBufferException.
         */
        public static Envelope parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    defaultInstance, data);
        }

        /**
         * Builders are the only way to set type_ and a data payload from outside. The conversation
         * and command payloads have no setter.
         */
        public static Envelope.Builder newBuilder() {
            return defaultInstance.toBuilder();
        }

        /**
         * Builder for Envelope. Its two setters, type and data payload, each copy a built instance
         * before writing.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                SubProtocol.Envelope, Builder> implements
                SubProtocol.EnvelopeOrBuilder {
            // Construct using SubProtocol.Envelope.newBuilder()
            private Builder() {
                super(SubProtocol.Envelope.defaultInstance);
            }


            @Override
            public ContentCase getContentCase() {
                return ((SubProtocol.Envelope) instance).getContentCase();
            }

            @Override
            public int getTypeValue() {
                return ((SubProtocol.Envelope) instance).getTypeValue();
            }
            @Override
            public EnvelopeType getType() {
                return ((SubProtocol.Envelope) instance).getType();
            }
            /**
             * Rejects null through the message's setter. Chained calls such as
             * setType(...).setDataMessage(...) work because each setter returns this.
             */
            public Builder setType(EnvelopeType value) {
                copyOnWrite();
                ((SubProtocol.Envelope) instance).setType(value);
                return this;
            }

            @Override
            public long getTimestamp() {
                return ((SubProtocol.Envelope) instance).getTimestamp();
            }

            @Override
            public ConversationMessage getConversationMessage() {
                return ((SubProtocol.Envelope) instance).getConversationMessage();
            }


            @Override
            public DataMessage getDataMessage() {
                return ((SubProtocol.Envelope) instance).getDataMessage();
            }
            /**
             * Switches the oneof to the data case, dropping any payload of another kind in the
             * working instance.
             */
            public Builder setDataMessage(DataMessage value) {
                copyOnWrite();
                ((SubProtocol.Envelope) instance).setDataMessage(value);
                return this;
            }

            @Override
            public CommandMessage getCommandMessage() {
                return ((SubProtocol.Envelope) instance).getCommandMessage();
            }

        }
        // Lite runtime hook: creates, merges, parses and freezes instances.
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke methodToInvoke,
                Object arg0, Object arg1) {
            // Envelope's dispatch. Unlike the flat messages, VISIT and MERGE_FROM_STREAM here must
            // keep content_ and contentCase_ in step.
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SubProtocol.Envelope();
                }
                case IS_INITIALIZED: {
                    return defaultInstance;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new SubProtocol.Envelope.Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor
                            visitor = (GeneratedMessageLite.Visitor) arg0;
                    SubProtocol.Envelope other = (SubProtocol.Envelope) arg1;
                    // Type and timestamp merge like the other scalars: a non-zero value in other
                    // replaces this one.
                    type_ = visitor.visitInt(
                            type_ != 0,
                            type_,
                            other.type_ != 0,
                            other.type_);
                    timestamp_ = visitor.visitLong(
                            timestamp_ != 0L,
                            timestamp_,
                            other.timestamp_ != 0L,
                            other.timestamp_);
                    // The oneof is merged according to other's case. visitOneofMessage is told
                    // whether this message already holds the same case, so with the merge visitor
                    // matching payloads are merged together and a payload of a different kind is
                    // replaced by other's.
                    switch (other.getContentCase()) {
                        case CONVERSATIONMESSAGE: {
                            content_ = visitor.visitOneofMessage(
                                    contentCase_ == 3,
                                    content_, other.content_);
                            break;
                        }
                        case DATAMESSAGE: {
                            content_ = visitor.visitOneofMessage(
                                    contentCase_ == 4,
                                    content_, other.content_);
                            break;
                        }
                        case COMMANDMESSAGE: {
                            content_ = visitor.visitOneofMessage(
                                    contentCase_ == 5,
                                    content_, other.content_);
                            break;
                        }
                        // other has no payload. The visitor is told whether this message has one,
                        // and with the merge visitor this message keeps its own.
                        case CONTENT_NOT_SET: {
                            visitor.visitOneofNotSet(contentCase_ != 0);
                            break;
                        }
                    }
                    // The case number is set after the switch, and only when merging and other
                    // carries a payload. When other is empty, the current case and content_ stay
                    // as they were, still matching.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        if (other.contentCase_ != 0) {
                            contentCase_ = other.contentCase_;
                        }
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 8: field 1 as a varint, stored raw like the other enum
                                // fields.
                                case 8: {
                                    type_ = input.readEnum();
                                    break;
                                }
                                // Tag 16: field 2 as a varint, read as int64.
                                case 16: {

                                    timestamp_ = input.readInt64();
                                    break;
                                }
                                // Tag 26 is field 3, length-delimited: the conversation payload.
                                // If a conversation payload is already held, the newly read one is
                                // merged into it, as protobuf does for a repeated embedded
                                // message. A payload of another kind is simply replaced.
                                case 26: {
                                    ConversationMessage.Builder subBuilder = null;
                                    if (contentCase_ == 3) {
                                        subBuilder = ((ConversationMessage) content_).toBuilder();
                                    }
                                    content_ =
                                            input.readMessage(ConversationMessage.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((ConversationMessage) content_);
                                        // buildPartial skips the initialization check, and the
                                        // merged result becomes the stored payload.
                                        content_ = subBuilder.buildPartial();
                                    }
                                    // Set after content_ is assigned, so the case always describes
                                    // the object now stored.
                                    contentCase_ = 3;
                                    break;
                                }
                                // Tag 34 is field 4, the data payload. It is merged with an
                                // existing data payload or replaces any other kind.
                                case 34: {
                                    DataMessage.Builder subBuilder = null;
                                    if (contentCase_ == 4) {
                                        subBuilder = ((DataMessage) content_).toBuilder();
                                    }
                                    content_ =
                                            input.readMessage(DataMessage.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((DataMessage) content_);
                                        content_ = subBuilder.buildPartial();
                                    }
                                    contentCase_ = 4;
                                    break;
                                }
                                // Tag 42 is field 5, the command payload, handled the same way as
                                // the other two payloads.
                                case 42: {
                                    CommandMessage.Builder subBuilder = null;
                                    if (contentCase_ == 5) {
                                        subBuilder = ((CommandMessage) content_).toBuilder();
                                    }
                                    content_ =
                                            input.readMessage(CommandMessage.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom((CommandMessage) content_);
                                        content_ = subBuilder.buildPartial();
                                    }
                                    contentCase_ = 5;
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // The end of the read loop falls through to this return as well.
                case GET_DEFAULT_INSTANCE: {
                    return defaultInstance;
                }
                case GET_PARSER: {
                    if (parser == null) {
                        synchronized (SubProtocol.Envelope.class) {
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                                defaultInstance);
                            }
                        }
                    }
                    return parser;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Names the oneof member by its field number, with CONTENT_NOT_SET for 0. VISIT switches
         * on it to choose how to merge.
         */
        public enum ContentCase
                implements com.google.protobuf.Internal.EnumLite {
            CONVERSATIONMESSAGE(3),
            DATAMESSAGE(4),
            COMMANDMESSAGE(5),
            CONTENT_NOT_SET(0);
            private final int value;
            ContentCase(int value) {
                this.value = value;
            }
            /**
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static ContentCase valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Returns null for numbers other than 0, 3, 4 and 5.
             */
            public static ContentCase forNumber(int value) {
                switch (value) {
                    case 3: return CONVERSATIONMESSAGE;
                    case 4: return DATAMESSAGE;
                    case 5: return COMMANDMESSAGE;
                    case 0: return CONTENT_NOT_SET;
                    default: return null;
                }
            }
            @Override
            public int getNumber() {
                return this.value;
            }
        };


        private static final Envelope defaultInstance;
        static {
            defaultInstance = new Envelope();
            // Frozen empty Envelope with no type, no timestamp and no payload. parseFrom uses it
            // as its template and newBuilder as its starting point.
            defaultInstance.makeImmutable();
        }

        /**
         * Filled on the first GET_PARSER request. It is volatile for the double-checked creation.
         */
        private static volatile Parser<Envelope> parser;
    }


    /**
     * Read view of WebSocketMessage. The has methods report whether each sub-message is present,
     * since the get methods never return null.
     */
    public interface WebSocketMessageOrBuilder extends
            MessageLiteOrBuilder {

        int getTypeValue();
        WebSocketMessage.WebSocketMessageType getType();

        boolean hasRequest();
        WebSocketRequestMessage getRequest();

        boolean hasResponse();
        WebSocketResponseMessage getResponse();
    }

    /**
     * Frame wrapper: a type saying request or response, plus two optional sub-messages. Nothing
     * here ties the type to which sub-message is set; both or neither may be present, and each is
     * written whenever it is non-null.
     */
    public static final class WebSocketMessage extends
            GeneratedMessageLite<
                    WebSocketMessage, WebSocketMessage.Builder> implements
            WebSocketMessageOrBuilder {
        private WebSocketMessage() {
            // type_ 0 is UNKNOWN. request_ and response_ start null, meaning absent.
            type_ = 0;
        }

        /**
         * Frame kinds: 0 unknown, 1 request, 2 response. UNRECOGNIZED (-1) is reported for any
         * other stored number.
         */
        public enum WebSocketMessageType implements com.google.protobuf.Internal.EnumLite {
            UNKNOWN(0),
            REQUEST(1),
            RESPONSE(2),
            UNRECOGNIZED(-1),
            ;

            public static final int UNKNOWN_VALUE = 0;
            public static final int REQUEST_VALUE = 1;
            public static final int RESPONSE_VALUE = 2;


            @Override
            public final int getNumber() {
                return value;
            }

            /**
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static WebSocketMessageType valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Returns null outside 0 to 2, which getType turns into UNRECOGNIZED.
             */
            public static WebSocketMessageType forNumber(int value) {
                switch (value) {
                    case 0: return UNKNOWN;
                    case 1: return REQUEST;
                    case 2: return RESPONSE;
                    default: return null;
                }
            }

            public static com.google.protobuf.Internal.EnumLiteMap<WebSocketMessageType>
                    internalGetValueMap() {
                return internalValueMap;
            }
            private static final com.google.protobuf.Internal.EnumLiteMap<
                    WebSocketMessageType> internalValueMap =
                    new com.google.protobuf.Internal.EnumLiteMap<WebSocketMessageType>() {
                        @Override
                        public WebSocketMessageType findValueByNumber(int number) {
                            return WebSocketMessageType.forNumber(number);
                        }
                    };


            private final int value;

            WebSocketMessageType(int value) {
                this.value = value;
            }

        }

        private int type_;
        @Override
        public int getTypeValue() {
            return type_;
        }
        @Override
        public WebSocketMessageType getType() {
            WebSocketMessageType result = WebSocketMessageType.forNumber(type_);
            return result == null ? WebSocketMessageType.UNRECOGNIZED : result;
        }
        private void setType(WebSocketMessageType value) {
            if (value == null) {
                throw new NullPointerException();
            }

            type_ = value.getNumber();
        }

        /**
         * null means absent. hasRequest tests exactly this, and getRequest substitutes the default
         * instance so it never returns null.
         */
        private WebSocketRequestMessage request_;
        @Override
        public boolean hasRequest() {
            return request_ != null;
        }
        @Override
        public WebSocketRequestMessage getRequest() {
            return request_ == null ? WebSocketRequestMessage.getDefaultInstance() : request_;
        }
        /**
         * Stores the result of builderForValue.build(). Because that builder copies before any
         * later write, later changes to it don't reach the stored request.
         */
        private void setRequest(WebSocketRequestMessage.Builder builderForValue) {
            request_ = builderForValue.build();
        }

        private WebSocketResponseMessage response_;
        @Override
        public boolean hasResponse() {
            return response_ != null;
        }
        @Override
        public WebSocketResponseMessage getResponse() {
            return response_ == null ? WebSocketResponseMessage.getDefaultInstance() : response_;
        }
        /**
         * Same as setRequest: the response is snapshotted from the builder at call time.
         */
        private void setResponse(WebSocketResponseMessage.Builder builderForValue) {
            response_ = builderForValue.build();
        }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                            throws IOException {
            // An UNKNOWN type (0) is omitted; REQUEST writes 1 and RESPONSE writes 2 as field 1.
            if (type_ != WebSocketMessage.WebSocketMessageType.UNKNOWN.getNumber()) {
                output.writeEnum(1, type_);
            }
            // Presence, not content, decides. A request set to an empty message is still written
            // as field 2 with length 0, two bytes in all.
            if (request_ != null) {
                output.writeMessage(2, getRequest());
            }
            if (response_ != null) {
                output.writeMessage(3, getResponse());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (type_ != WebSocketMessage.WebSocketMessageType.UNKNOWN.getNumber()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeEnumSize(1, type_);
            }
            // Tracks writeTo: a sub-message counts only when non-null, measured with its own
            // cached size.
            if (request_ != null) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(2, getRequest());
            }
            if (response_ != null) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(3, getResponse());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a whole frame from a byte array. Malformed bytes surface as
         * InvalidProtocolBufferException.
         */
        public static WebSocketMessage parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    defaultInstance, data);
        }
    /**
     * Starts a frame with no type and no sub-messages.
     */
    public static WebSocketMessage.Builder newBuilder() {
            return defaultInstance.toBuilder();
        }

        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                SubProtocol.WebSocketMessage, Builder> implements
                SubProtocol.WebSocketMessageOrBuilder {
            // Construct using SubProtocol.WebSocketMessage.newBuilder()
            private Builder() {
                super(SubProtocol.WebSocketMessage.defaultInstance);
            }


            @Override
            public int getTypeValue() {
                return ((SubProtocol.WebSocketMessage) instance).getTypeValue();
            }
            @Override
            public WebSocketMessageType getType() {
                return ((SubProtocol.WebSocketMessage) instance).getType();
            }
            /**
             * Copies a built instance first, then stores the type's number. null is rejected by
             * the message's setter.
             */
            public Builder setType(WebSocketMessageType value) {
                copyOnWrite();
                ((SubProtocol.WebSocketMessage) instance).setType(value);
                return this;
            }

            @Override
            public boolean hasRequest() {
                return ((SubProtocol.WebSocketMessage) instance).hasRequest();
            }
            @Override
            public WebSocketRequestMessage getRequest() {
                return ((SubProtocol.WebSocketMessage) instance).getRequest();
            }
            /**
             * Takes a builder, not a message, and stores a built snapshot of it.
             */
            public Builder setRequest(WebSocketRequestMessage.Builder builderForValue) {
                copyOnWrite();
                ((SubProtocol.WebSocketMessage) instance).setRequest(builderForValue);
                return this;
            }

            @Override
            public boolean hasResponse() {
                return ((SubProtocol.WebSocketMessage) instance).hasResponse();
            }
            @Override
            public WebSocketResponseMessage getResponse() {
                return ((SubProtocol.WebSocketMessage) instance).getResponse();
            }
            public Builder setResponse(WebSocketResponseMessage.Builder builderForValue) {
                copyOnWrite();
                ((SubProtocol.WebSocketMessage) instance).setResponse(builderForValue);
                return this;
            }

        }
        // Lite runtime hook: creates, merges, parses and freezes instances.
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke methodToInvoke,
                Object arg0, Object arg1) {
            // WebSocketMessage's dispatch, including the merging of its two optional sub-messages.
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SubProtocol.WebSocketMessage();
                }
                case IS_INITIALIZED: {
                    // No required field, so the non-null default reports initialized.
                    return defaultInstance;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new SubProtocol.WebSocketMessage.Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor
                            visitor = (GeneratedMessageLite.Visitor) arg0;
                    SubProtocol.WebSocketMessage other = (SubProtocol.WebSocketMessage) arg1;
                    type_ = visitor.visitInt(
                            type_ != 0,
                            type_,
                            other.type_ != 0,
                            other.type_);
                    // With the merge visitor, visitMessage merges the two sub-messages when both
                    // are present and otherwise keeps whichever is non-null.
                    request_ = visitor.visitMessage(
                            request_, other.request_);
                    response_ = visitor.visitMessage(
                            response_, other.response_);
                    GeneratedMessageLite.MergeFromVisitor unknownFields = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 8: field 1 as a varint, stored without range checking.
                                case 8: {
                                    type_ = input.readEnum();
                                    break;
                                }
                                // Tag 18 is field 2, the request. A second request in the same
                                // input is merged into the first instead of replacing it.
                                case 18: {
                                    WebSocketRequestMessage.Builder subBuilder = null;
                                    if (request_ != null) {
                                        subBuilder = request_.toBuilder();
                                    }
                                    request_ = input.readMessage(WebSocketRequestMessage.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(request_);
                                        request_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                // Tag 26 is field 3, the response, merged the same way as the
                                // request.
                                case 26: {
                                    WebSocketResponseMessage.Builder subBuilder = null;
                                    if (response_ != null) {
                                        subBuilder = response_.toBuilder();
                                    }
                                    response_ = input.readMessage(WebSocketResponseMessage.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(response_);
                                        response_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // The completed read falls through to return the default instance.
                case GET_DEFAULT_INSTANCE: {
                    return defaultInstance;
                }
                case GET_PARSER: {
                    if (parser == null) {
                        synchronized (SubProtocol.WebSocketMessage.class) {
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                                defaultInstance);
                            }
                        }
                    }
                    return parser;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final SubProtocol.WebSocketMessage defaultInstance;
        static {
            // Frozen frame with no type and no sub-messages, used by parseFrom and newBuilder.
            defaultInstance = new SubProtocol.WebSocketMessage();
            defaultInstance.makeImmutable();
        }

        /**
         * Lazily created by GET_PARSER under the class lock.
         */
        private static volatile Parser<SubProtocol.WebSocketMessage> parser;
    }


    /**
     * Read view of the response frame, including indexed access to the repeated headers.
     */
    public interface WebSocketResponseMessageOrBuilder extends
            MessageLiteOrBuilder {

        long getId();

        int getStatus();

        String getMessage();
        ByteString
        getMessageBytes();

        boolean hasBody();
        BytesValue getBody();

        java.util.List<String>
        getHeadersList();
        int getHeadersCount();
        String getHeaders(int index);
        ByteString
        getHeadersBytes(int index);
    }

    /**
     * Response frame: an int64 id, an int32 status, a text message, an optional BytesValue body
     * and repeated text headers (field 5). Scalars at their defaults count as absent. The headers
     * sit in a ProtobufList that is frozen along with the message.
     */
    public static final class WebSocketResponseMessage extends
            GeneratedMessageLite<
                    WebSocketResponseMessage, WebSocketResponseMessage.Builder> implements
            WebSocketResponseMessageOrBuilder {
        /**
         * Starts on the shared empty protobuf list, which isn't modifiable, so any append first
         * swaps in a mutable copy.
         */
        private WebSocketResponseMessage() {
            message_ = "";
            headers_ = GeneratedMessageLite.emptyProtobufList();
        }

        // Only merged in VISIT; nothing else sets it.
        private int bitField0;

        private long id_;
        @Override
        public long getId() {
            return id_;
        }
        /**
         * Accepts every long. A value of 0 is simply not written.
         */
        private void setId(long value) {

            id_ = value;
        }

        private int status_;
        @Override
        public int getStatus() {
            return status_;
        }
        /**
         * Any int is accepted. Negative statuses cost 10 bytes on the wire, since int32 is
         * sign-extended.
         */
        private void setStatus(int value) {

            status_ = value;
        }

        private String message_;
        @Override
        public String getMessage() {
            return message_;
        }
        @Override
        public ByteString
        getMessageBytes() {
            return ByteString.copyFromUtf8(message_);
        }
        /**
         * Null is rejected. An empty string means no message field on the wire.
         */
        private void setMessage(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            message_ = value;
        }

        private BytesValue body_;
        @Override
        public boolean hasBody() {
            return body_ != null;
        }
        @Override
        public BytesValue getBody() {
            return body_ == null ? BytesValue.getDefaultInstance() : body_;
        }
        /**
         * Stores a built snapshot of the builder, so later builder changes don't affect the body.
         */
        private void setBody(BytesValue.Builder builderForValue) {
            body_ = builderForValue.build();
        }

        /**
         * Frozen by MAKE_IMMUTABLE. getHeadersList hands out this list itself, so readers of a
         * built message get a list that refuses changes.
         */
        private com.google.protobuf.Internal.ProtobufList<String> headers_;
        @Override
        public java.util.List<String>
        getHeadersList() {
            return headers_;
        }
        @Override
        public int getHeadersCount() {
            return headers_.size();
        }
        @Override
        public String getHeaders(int index) {
            // Index must be between 0 and getHeadersCount() - 1, or the list's get throws
            // IndexOutOfBoundsException.
            return headers_.get(index);
        }
        @Override
        public ByteString
        getHeadersBytes(int index) {
            return ByteString.copyFromUtf8(
                    headers_.get(index));
        }
        /**
         * Copy-before-write for the list: a frozen list, including the shared empty one, is
         * replaced by a mutable copy with the same elements.
         */
        private void ensureHeadersIsMutable() {
            if (!headers_.isModifiable()) {
                headers_ =
                        GeneratedMessageLite.mutableCopy(headers_);
            }
        }
        /**
         * Appends after any existing headers, in iteration order. The list is made mutable first
         * so a frozen list is never modified.
         */
        private void addAllHeaders(
                Iterable<String> values) {
            ensureHeadersIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, headers_);
        }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                            throws IOException {
            // Fields are written in number order, each scalar only when it differs from its
            // default.
            if (id_ != 0L) {
                output.writeInt64(1, id_);
            }
            if (status_ != 0) {
                output.writeInt32(2, status_);
            }
            if (!message_.isEmpty()) {
                output.writeString(3, getMessage());
            }
            // A body set to an empty BytesValue is still written, as field 4 with length 0.
            if (body_ != null) {
                output.writeMessage(4, getBody());
            }
            // Repeated string: one tag-and-value pair per header, in list order. An empty list
            // writes nothing, and empty strings inside the list are still written, each as two
            // bytes.
            for (int i = 0; i < headers_.size(); i++) {
                output.writeString(5, headers_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (id_ != 0L) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt64Size(1, id_);
            }
            if (status_ != 0) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(2, status_);
            }
            if (!message_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(3, getMessage());
            }
            if (body_ != null) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(4, getBody());
            }
            {
                // dataSize counts each header's length varint plus its bytes. The tag bytes are
                // added separately below.
                int dataSize = 0;
                for (int i = 0; i < headers_.size(); i++) {
                    dataSize += com.google.protobuf.CodedOutputStream
                            .computeStringSizeNoTag(headers_.get(i));
                }
                size += dataSize;
                // Field 5 with wire type 2 has tag 42, which fits in one varint byte, hence 1 per
                // header. Example: headers "a" and "bc" give dataSize (1 + 1) + (1 + 2) = 5, plus
                // 2 tag bytes, 7 in all.
                size += 1 * getHeadersList().size();
            }
            memoizedSerializedSize = size;
            return size;
        }

    /**
     * Starts a response with id 0, status 0, no message, no body and no headers.
     */
    public static WebSocketResponseMessage.Builder newBuilder() {
            return defaultInstance.toBuilder();
        }

        /**
         * Builder for the response. Its setters and addAllHeaders each copy a built working
         * instance before changing it.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                WebSocketResponseMessage, Builder> implements
                WebSocketResponseMessageOrBuilder {
            // Construct using SubProtocol.WebSocketResponseMessage.newBuilder()
            private Builder() {
                super(WebSocketResponseMessage.defaultInstance);
            }


            @Override
            public long getId() {
                return ((WebSocketResponseMessage) instance).getId();
            }
            /**
             * Copies first if already built, then stores the id unchanged.
             */
            public Builder setId(long value) {
                copyOnWrite();
                ((WebSocketResponseMessage) instance).setId(value);
                return this;
            }

            @Override
            public int getStatus() {
                return ((WebSocketResponseMessage) instance).getStatus();
            }
            public Builder setStatus(int value) {
                copyOnWrite();
                ((WebSocketResponseMessage) instance).setStatus(value);
                return this;
            }

            @Override
            public String getMessage() {
                return ((WebSocketResponseMessage) instance).getMessage();
            }
            @Override
            public ByteString
            getMessageBytes() {
                return ((WebSocketResponseMessage) instance).getMessageBytes();
            }
            public Builder setMessage(
                    String value) {
                copyOnWrite();
                ((WebSocketResponseMessage) instance).setMessage(value);
                return this;
            }

            @Override
            public boolean hasBody() {
                return ((WebSocketResponseMessage) instance).hasBody();
            }
            @Override
            public BytesValue getBody() {
                return ((WebSocketResponseMessage) instance).getBody();
            }
            public Builder setBody(BytesValue.Builder builderForValue) {
                copyOnWrite();
                ((WebSocketResponseMessage) instance).setBody(builderForValue);
                return this;
            }

            @Override
            public java.util.List<String>
            getHeadersList() {
                // Wrapped as unmodifiable so callers can't change the working instance's list
                // around copyOnWrite. Headers change only through addAllHeaders.
                return java.util.Collections.unmodifiableList(
                        ((WebSocketResponseMessage) instance).getHeadersList());
            }
            @Override
            public int getHeadersCount() {
                return ((WebSocketResponseMessage) instance).getHeadersCount();
            }
            @Override
            public String getHeaders(int index) {
                return ((WebSocketResponseMessage) instance).getHeaders(index);
            }
            @Override
            public ByteString
            getHeadersBytes(int index) {
                return ((WebSocketResponseMessage) instance).getHeadersBytes(index);
            }
            /**
             * Appends to whatever headers the builder already holds; it does not replace them.
             */
            public Builder addAllHeaders(
                    Iterable<String> values) {
                copyOnWrite();
                ((WebSocketResponseMessage) instance).addAllHeaders(
                        values);
                return this;
            }

        }
        // Lite runtime hook: creates, merges, parses and freezes instances.
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke methodToInvoke,
                Object arg0, Object arg1) {
            // Response dispatch. Unlike the flat messages, freezing here has real work to do for
            // the header list.
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE: {
                    return new WebSocketResponseMessage();
                }
                case IS_INITIALIZED: {
                    return defaultInstance;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the header list, the only mutable container in this message. After
                    // this, appends to it are refused, and ensureHeadersIsMutable makes a copy
                    // instead.
                    headers_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new WebSocketResponseMessage.Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor
                            visitor = (GeneratedMessageLite.Visitor) arg0;
                    WebSocketResponseMessage other = (WebSocketResponseMessage) arg1;
                    // Scalars merge as elsewhere: a non-zero or non-empty value in other replaces
                    // this one.
                    id_ = visitor.visitLong(
                            id_ != 0L,
                            id_,
                            other.id_ != 0L,
                            other.id_);
                    status_ = visitor.visitInt(
                            status_ != 0,
                            status_,
                            other.status_ != 0,
                            other.status_);
                    message_ = visitor.visitString(
                            !message_.isEmpty(),
                            message_,
                            !other.message_.isEmpty(),
                            other.message_);
                    // Bodies merge when both are present; otherwise the non-null one is kept.
                    body_ = visitor.visitMessage(
                            body_, other.body_);
                    // With the merge visitor, other's headers are appended after this message's,
                    // with the list copied first if it is frozen, so a merge keeps both sets in
                    // order.
                    headers_= visitor.visitList(
                            headers_, other.headers_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        bitField0 |= other.bitField0;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 8 is field 1, the id, as an int64 varint.
                                case 8: {

                                    id_ = input.readInt64();
                                    break;
                                }
                                // Tag 16 is field 2, the status, as an int32 varint.
                                case 16: {

                                    status_ = input.readInt32();
                                    break;
                                }
                                // Tag 26 is field 3, the text message. Invalid UTF-8 throws and is
                                // wrapped below.
                                case 26: {
                                    String s = input.readStringRequireUtf8();
                                    message_ = s;
                                    break;
                                }
                                // Tag 34 is field 4, the body. A second body in the input is
                                // merged into the first.
                                case 34: {
                                    BytesValue.Builder subBuilder = null;
                                    if (body_ != null) {
                                        subBuilder = body_.toBuilder();
                                    }
                                    body_ = input.readMessage(BytesValue.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(body_);
                                        body_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                // Tag 42 is one header per occurrence, appended in input order.
                                // The list is copied before the first append because a fresh
                                // instance starts on the frozen empty list.
                                case 42: {
                                    String s = input.readStringRequireUtf8();
                                    if (!headers_.isModifiable()) {
                                        headers_ =
                                                GeneratedMessageLite.mutableCopy(headers_);
                                    }
                                    headers_.add(s);
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Returned after parsing too, through fall-through from the read loop.
                case GET_DEFAULT_INSTANCE: {
                    return defaultInstance;
                }
                case GET_PARSER: {
                    if (parser == null) {
                        synchronized (WebSocketResponseMessage.class) {
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                                defaultInstance);
                            }
                        }
                    }
                    return parser;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final WebSocketResponseMessage defaultInstance;
        static {
            defaultInstance = new WebSocketResponseMessage();
            // Freezing here also freezes the shared empty header list that the default holds.
            defaultInstance.makeImmutable();
        }

        /**
         * Returned by WebSocketMessage.getResponse when no response is set.
         */
        public static WebSocketResponseMessage getDefaultInstance() {
            return defaultInstance;
        }

        private static volatile Parser<WebSocketResponseMessage> parser;
        /**
         * Used by WebSocketMessage's parser to read field 3.
         */
        public static Parser<WebSocketResponseMessage> parser() {
            return defaultInstance.getParserForType();
        }
    }


    /**
     * Read view of the request frame, with indexed access to the repeated headers.
     */
    public interface WebSocketRequestMessageOrBuilder extends
            MessageLiteOrBuilder {

        String getVerb();
        ByteString
        getVerbBytes();

        String getPath();
        ByteString
        getPathBytes();

        boolean hasBody();
        BytesValue getBody();

        long getId();

        java.util.List<String>
        getHeadersList();
        int getHeadersCount();
        String getHeaders(int index);
        ByteString
        getHeadersBytes(int index);
    }

    /**
     * Request frame: verb (1), path (2), optional BytesValue body (3), int64 id (4) and repeated
     * headers (5). It follows the response's conventions: empty strings and 0 mean absent, a null
     * body means no body, and the header list is frozen with the message.
     */
    public static final class WebSocketRequestMessage extends
            GeneratedMessageLite<
                    WebSocketRequestMessage, WebSocketRequestMessage.Builder> implements
            WebSocketRequestMessageOrBuilder {
        /**
         * Both strings start empty and headers starts on the frozen empty list, which is copied
         * before its first append.
         */
        private WebSocketRequestMessage() {
            verb_ = "";
            path_ = "";
            headers_ = GeneratedMessageLite.emptyProtobufList();
        }

        // Only merged in VISIT; nothing else sets it.
        private int bitField0;

        private String verb_;
        @Override
        public String getVerb() {
            return verb_;
        }
        @Override
        public ByteString
        getVerbBytes() {
            return ByteString.copyFromUtf8(verb_);
        }
        /**
         * Null is rejected. An empty verb is allowed and is not written.
         */
        private void setVerb(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            verb_ = value;
        }

        private String path_;
        @Override
        public String getPath() {
            return path_;
        }
        @Override
        public ByteString
        getPathBytes() {
            return ByteString.copyFromUtf8(path_);
        }
        /**
         * Same null rule as the verb; an empty path is left off the wire.
         */
        private void setPath(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            path_ = value;
        }

        private BytesValue body_;
        @Override
        public boolean hasBody() {
            return body_ != null;
        }
        @Override
        public BytesValue getBody() {
            return body_ == null ? BytesValue.getDefaultInstance() : body_;
        }
        /**
         * Stores a built snapshot of the given builder.
         */
        private void setBody(BytesValue.Builder builderForValue) {
            body_ = builderForValue.build();
        }

        private long id_;
        @Override
        public long getId() {
            return id_;
        }
        /**
         * Any long is accepted; 0 means the id is not written.
         */
        private void setId(long value) {

            id_ = value;
        }

        private com.google.protobuf.Internal.ProtobufList<String> headers_;
        @Override
        public java.util.List<String>
        getHeadersList() {
            return headers_;
        }
        @Override
        public int getHeadersCount() {
            return headers_.size();
        }
        @Override
        public String getHeaders(int index) {
            return headers_.get(index);
        }
        @Override
        public ByteString
        getHeadersBytes(int index) {
            return ByteString.copyFromUtf8(
                    headers_.get(index));
        }
        /**
         * Replaces a frozen list with a mutable copy before any append.
         */
        private void ensureHeadersIsMutable() {
            if (!headers_.isModifiable()) {
                headers_ =
                        GeneratedMessageLite.mutableCopy(headers_);
            }
        }
        /**
         * Appends after existing headers, keeping iteration order.
         */
        private void addAllHeaders(
                Iterable<String> values) {
            ensureHeadersIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, headers_);
        }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                            throws IOException {
            // Field order on the wire is verb, path, body, id, headers, the same order the field
            // numbers give.
            if (!verb_.isEmpty()) {
                output.writeString(1, getVerb());
            }
            if (!path_.isEmpty()) {
                output.writeString(2, getPath());
            }
            // A set body is written even when its bytes are empty.
            if (body_ != null) {
                output.writeMessage(3, getBody());
            }
            if (id_ != 0L) {
                output.writeInt64(4, id_);
            }
            // One field-5 entry per header, unpacked, in list order.
            for (int i = 0; i < headers_.size(); i++) {
                output.writeString(5, headers_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!verb_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(1, getVerb());
            }
            if (!path_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(2, getPath());
            }
            if (body_ != null) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(3, getBody());
            }
            if (id_ != 0L) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt64Size(4, id_);
            }
            {
                // Same sizing as in the response: length plus bytes per header, then one tag byte
                // each.
                int dataSize = 0;
                for (int i = 0; i < headers_.size(); i++) {
                    dataSize += com.google.protobuf.CodedOutputStream
                            .computeStringSizeNoTag(headers_.get(i));
                }
                size += dataSize;
                // The tag 42 is one byte, so headers "x", "yz" and "" add 2 + 3 + 1 = 6 data bytes
                // plus 3 tag bytes, 9 in all.
                size += 1 * getHeadersList().size();
            }
            memoizedSerializedSize = size;
            return size;
        }

    /**
     * Starts a request with empty verb and path, no body, id 0 and no headers.
     */
    public static WebSocketRequestMessage.Builder newBuilder() {
            return defaultInstance.toBuilder();
        }

        /**
         * Builder for the request. Each mutator copies a built working instance first.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                WebSocketRequestMessage, Builder> implements
                WebSocketRequestMessageOrBuilder {
            // Construct using SubProtocol.WebSocketRequestMessage.newBuilder()
            private Builder() {
                super(WebSocketRequestMessage.defaultInstance);
            }


            @Override
            public String getVerb() {
                return ((WebSocketRequestMessage) instance).getVerb();
            }
            @Override
            public ByteString
            getVerbBytes() {
                return ((WebSocketRequestMessage) instance).getVerbBytes();
            }
            public Builder setVerb(
                    String value) {
                // Copy before write, then a null check in the message's setter.
                copyOnWrite();
                ((WebSocketRequestMessage) instance).setVerb(value);
                return this;
            }

            @Override
            public String getPath() {
                return ((WebSocketRequestMessage) instance).getPath();
            }
            @Override
            public ByteString
            getPathBytes() {
                return ((WebSocketRequestMessage) instance).getPathBytes();
            }
            public Builder setPath(
                    String value) {
                copyOnWrite();
                ((WebSocketRequestMessage) instance).setPath(value);
                return this;
            }

            @Override
            public boolean hasBody() {
                return ((WebSocketRequestMessage) instance).hasBody();
            }
            @Override
            public BytesValue getBody() {
                return ((WebSocketRequestMessage) instance).getBody();
            }
            public Builder setBody(BytesValue.Builder builderForValue) {
                copyOnWrite();
                ((WebSocketRequestMessage) instance).setBody(builderForValue);
                return this;
            }

            @Override
            public long getId() {
                return ((WebSocketRequestMessage) instance).getId();
            }
            public Builder setId(long value) {
                copyOnWrite();
                ((WebSocketRequestMessage) instance).setId(value);
                return this;
            }

            @Override
            public java.util.List<String>
            getHeadersList() {
                // Unmodifiable view, so the builder's headers grow only through addAllHeaders.
                return java.util.Collections.unmodifiableList(
                        ((WebSocketRequestMessage) instance).getHeadersList());
            }
            @Override
            public int getHeadersCount() {
                return ((WebSocketRequestMessage) instance).getHeadersCount();
            }
            @Override
            public String getHeaders(int index) {
                return ((WebSocketRequestMessage) instance).getHeaders(index);
            }
            @Override
            public ByteString
            getHeadersBytes(int index) {
                return ((WebSocketRequestMessage) instance).getHeadersBytes(index);
            }
            /**
             * Adds to, rather than replaces, the builder's current headers.
             */
            public Builder addAllHeaders(
                    Iterable<String> values) {
                copyOnWrite();
                ((WebSocketRequestMessage) instance).addAllHeaders(
                        values);
                return this;
            }

        }
        // Lite runtime hook: creates, merges, parses and freezes instances.
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke methodToInvoke,
                Object arg0, Object arg1) {
            // Request dispatch, mirroring the response's handling of headers and body.
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE: {
                    return new WebSocketRequestMessage();
                }
                case IS_INITIALIZED: {
                    return defaultInstance;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the header list so built requests and the default can't be appended
                    // to in place.
                    headers_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new WebSocketRequestMessage.Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor
                            visitor = (GeneratedMessageLite.Visitor) arg0;
                    WebSocketRequestMessage other = (WebSocketRequestMessage) arg1;
                    // Strings merge by non-emptiness: an empty verb or path in other leaves this
                    // one's value.
                    verb_ = visitor.visitString(
                            !verb_.isEmpty(),
                            verb_,
                            !other.verb_.isEmpty(),
                            other.verb_);
                    path_ = visitor.visitString(
                            !path_.isEmpty(),
                            path_,
                            !other.path_.isEmpty(),
                            other.path_);
                    // With the merge visitor, two bodies are merged; otherwise whichever is
                    // non-null is kept.
                    body_ = visitor.visitMessage(
                            body_, other.body_);
                    id_ = visitor.visitLong(
                            id_ != 0L,
                            id_,
                            other.id_ != 0L,
                            other.id_);
                    // Headers from other are appended after this message's own.
                    headers_= visitor.visitList(
                            headers_, other.headers_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        bitField0 |= other.bitField0;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10 is field 1, the verb. Later occurrences overwrite earlier
                                // ones.
                                case 10: {
                                    String s = input.readStringRequireUtf8();
                                    verb_ = s;
                                    break;
                                }
                                // Tag 18 is field 2, the path.
                                case 18: {
                                    String s = input.readStringRequireUtf8();
                                    path_ = s;
                                    break;
                                }
                                // Tag 26 is field 3, the body. A repeated body field is merged
                                // into the one already read.
                                case 26: {
                                    BytesValue.Builder subBuilder = null;
                                    if (body_ != null) {
                                        subBuilder = body_.toBuilder();
                                    }
                                    body_ = input.readMessage(BytesValue.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(body_);
                                        body_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                // Tag 32 is field 4, the id, as an int64 varint.
                                case 32: {

                                    id_ = input.readInt64();
                                    break;
                                }
                                // Tag 42 appends one header, after copying the list to a mutable
                                // one when it is frozen.
                                case 42: {
                                    String s = input.readStringRequireUtf8();
                                    if (!headers_.isModifiable()) {
                                        headers_ =
                                                GeneratedMessageLite.mutableCopy(headers_);
                                    }
                                    headers_.add(s);
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // The read loop also falls through to this return.
                case GET_DEFAULT_INSTANCE: {
                    return defaultInstance;
                }
                case GET_PARSER: {
                    if (parser == null) {
                        synchronized (WebSocketRequestMessage.class) {
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                                defaultInstance);
                            }
                        }
                    }
                    return parser;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final WebSocketRequestMessage defaultInstance;
        static {
            defaultInstance = new WebSocketRequestMessage();
            // Freezing the default freezes its empty header list too.
            defaultInstance.makeImmutable();
        }

        /**
         * Returned by WebSocketMessage.getRequest when no request is set.
         */
        public static WebSocketRequestMessage getDefaultInstance() {
            return defaultInstance;
        }

        private static volatile Parser<WebSocketRequestMessage> parser;
        /**
         * Used by WebSocketMessage's parser to read field 2.
         */
        public static Parser<WebSocketRequestMessage> parser() {
            return defaultInstance.getParserForType();
        }
    }


}
