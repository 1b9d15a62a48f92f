package proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class BidToken {

    public interface BidTokenResponseOrBuilder extends MessageLiteOrBuilder {
        String getBidToken();

        ByteString getBidTokenBytes();
    }

    public static final class BidTokenResponse extends GeneratedMessageLite<BidTokenResponse, BidTokenResponse.Builder> implements BidTokenResponseOrBuilder {
        public static final int BID_TOKEN_FIELD_NUMBER = 1;
        private static final BidTokenResponse DEFAULT_INSTANCE = new BidTokenResponse();
        private static volatile Parser<BidTokenResponse> PARSER;
        private String bidToken_;

        public static final class Builder extends GeneratedMessageLite.Builder<BidTokenResponse, Builder> implements BidTokenResponseOrBuilder {
            private Builder() {
                super(BidTokenResponse.DEFAULT_INSTANCE);
            }

            public Builder clearBidToken() {
                this.copyOnWrite();
                ((BidTokenResponse) this.instance).clearBidToken();
                return this;
            }

            @Override
            public String getBidToken() {
                return this.instance.getBidToken();
            }

            @Override
            public ByteString getBidTokenBytes() {
                return this.instance.getBidTokenBytes();
            }

            public Builder setBidToken(String value) {
                this.copyOnWrite();
                ((BidTokenResponse) this.instance).setBidToken(value);
                return this;
            }

            public Builder setBidTokenBytes(ByteString value) {
                this.copyOnWrite();
                ((BidTokenResponse) this.instance).setBidTokenBytes(value);
                return this;
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(BidTokenResponse.class, DEFAULT_INSTANCE);
        }

        private BidTokenResponse() {
            this.bidToken_ = "";
        }

        private void clearBidToken() {
            this.bidToken_ = BidTokenResponse.getDefaultInstance().getBidToken();
        }

        public static BidTokenResponse getDefaultInstance() {
            return BidTokenResponse.DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder)BidTokenResponse.DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(BidTokenResponse prototype) {
            return (Builder)BidTokenResponse.DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static BidTokenResponse parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(BidTokenResponse.DEFAULT_INSTANCE, input);
        }

        public static BidTokenResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(BidTokenResponse.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static BidTokenResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(BidTokenResponse.DEFAULT_INSTANCE, data);
        }

        public static BidTokenResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(BidTokenResponse.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BidTokenResponse parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(BidTokenResponse.DEFAULT_INSTANCE, input);
        }

        public static BidTokenResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(BidTokenResponse.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static BidTokenResponse parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(BidTokenResponse.DEFAULT_INSTANCE, input);
        }

        public static BidTokenResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(BidTokenResponse.DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static BidTokenResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(BidTokenResponse.DEFAULT_INSTANCE, data);
        }

        public static BidTokenResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(BidTokenResponse.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BidTokenResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(BidTokenResponse.DEFAULT_INSTANCE, data);
        }

        public static BidTokenResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(BidTokenResponse.DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<BidTokenResponse> parser() {
            return BidTokenResponse.DEFAULT_INSTANCE.getParserForType();
        }

        private void setBidToken(String value) {
            value.getClass();
            this.bidToken_ = value;
        }

        private void setBidTokenBytes(ByteString value) {
            GeneratedMessageLite.checkByteStringIsUtf8(value);
            this.bidToken_ = value.toStringUtf8();
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new BidTokenResponse();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    return GeneratedMessageLite.newMessageInfo(BidTokenResponse.DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208", new Object[]{"bidToken_"});
                }
                case GET_DEFAULT_INSTANCE: {
                    return BidTokenResponse.DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<BidTokenResponse> parser = BidTokenResponse.PARSER;
                    if(parser == null) {
                        synchronized(BidTokenResponse.class) {
                            parser = BidTokenResponse.PARSER;
                            if(parser == null) {
                                parser = new DefaultInstanceBasedParser<>(BidTokenResponse.DEFAULT_INSTANCE);
                                BidTokenResponse.PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte)1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        @Override
        public String getBidToken() {
            return this.bidToken_;
        }

        @Override
        public ByteString getBidTokenBytes() {
            return ByteString.copyFromUtf8(this.bidToken_);
        }
    }

    private BidToken() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
