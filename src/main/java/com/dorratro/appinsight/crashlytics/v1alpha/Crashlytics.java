package com.dorratro.appinsight.crashlytics.v1alpha;

import com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.util.Collections;
import java.util.Map;

public final class Crashlytics {
  private Crashlytics() {
  }

  public enum ErrorType implements Internal.EnumLite {
    ERROR_TYPE_UNKNOWN(0),
    NON_FATAL(1),
    ANR(2),
    CRASH(3),
    UNRECOGNIZED(-1);
    private final int value;
    ErrorType(int value) {
      this.value = value;
    }
    @Override
    public int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
      }
      return value;
    }
    public static ErrorType forNumber(int value) {
      for (ErrorType type : values()) {
        if (type.value == value && type != UNRECOGNIZED) {
          return type;
        }
      }
      return null;
    }
  }

  public interface ErrorEventOrBuilder extends MessageLiteOrBuilder {
    String getName();
    String getReason();
    int getErrorTypeValue();
    ErrorType getErrorType();
    long getClientTimeUs();
    boolean hasApplicationInfo();
    ApplicationInfoOuterClass.ApplicationInfo getApplicationInfo();
    String getSessionId();
    Map<String, String> getCustomAttributesMap();
  }

  public static final class ErrorEvent extends
      GeneratedMessageLite<ErrorEvent, ErrorEvent.Builder> implements ErrorEventOrBuilder {
    private ErrorEvent() {
      name_ = "";
      reason_ = "";
      sessionId_ = "";
    }
    private int bitField0_;
    public static final int NAME_FIELD_NUMBER = 1;
    private String name_;
    @Override
    public String getName() {
      return name_;
    }
    public static final int REASON_FIELD_NUMBER = 2;
    private String reason_;
    @Override
    public String getReason() {
      return reason_;
    }
    public static final int ERROR_TYPE_FIELD_NUMBER = 3;
    private int errorType_;
    @Override
    public int getErrorTypeValue() {
      return errorType_;
    }
    @Override
    public ErrorType getErrorType() {
      ErrorType result = ErrorType.forNumber(errorType_);
      return result == null ? ErrorType.UNRECOGNIZED : result;
    }
    public static final int CLIENT_TIME_US_FIELD_NUMBER = 4;
    private long clientTimeUs_;
    @Override
    public long getClientTimeUs() {
      return clientTimeUs_;
    }
    public static final int APPLICATION_INFO_FIELD_NUMBER = 5;
    private ApplicationInfoOuterClass.ApplicationInfo applicationInfo_;
    @Override
    public boolean hasApplicationInfo() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    @Override
    public ApplicationInfoOuterClass.ApplicationInfo getApplicationInfo() {
      return applicationInfo_ == null ? ApplicationInfoOuterClass.ApplicationInfo.getDefaultInstance() : applicationInfo_;
    }
    public static final int SESSION_ID_FIELD_NUMBER = 6;
    private String sessionId_;
    @Override
    public String getSessionId() {
      return sessionId_;
    }
    public static final int CUSTOM_ATTRIBUTES_FIELD_NUMBER = 7;
    private static final class CustomAttributesDefaultEntryHolder {
      static final MapEntryLite<String, String> defaultEntry = MapEntryLite
          .<String, String>newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
    }
    private MapFieldLite<String, String> customAttributes_ = MapFieldLite.emptyMapField();
    private MapFieldLite<String, String> internalGetMutableCustomAttributes() {
      if (!customAttributes_.isMutable()) {
        customAttributes_ = customAttributes_.mutableCopy();
      }
      return customAttributes_;
    }
    @Override
    public Map<String, String> getCustomAttributesMap() {
      return Collections.unmodifiableMap(customAttributes_);
    }

    public static ErrorEvent parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ErrorEvent prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<ErrorEvent, Builder> implements ErrorEventOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @Override
      public String getName() {
        return instance.getName();
      }
      public Builder setName(String value) {
        copyOnWrite();
        value.getClass();
        instance.name_ = value;
        return this;
      }
      public Builder clearName() {
        copyOnWrite();
        instance.name_ = "";
        return this;
      }
      @Override
      public String getReason() {
        return instance.getReason();
      }
      public Builder setReason(String value) {
        copyOnWrite();
        value.getClass();
        instance.reason_ = value;
        return this;
      }
      public Builder clearReason() {
        copyOnWrite();
        instance.reason_ = "";
        return this;
      }
      @Override
      public int getErrorTypeValue() {
        return instance.getErrorTypeValue();
      }
      public Builder setErrorTypeValue(int value) {
        copyOnWrite();
        instance.errorType_ = value;
        return this;
      }
      @Override
      public ErrorType getErrorType() {
        return instance.getErrorType();
      }
      public Builder setErrorType(ErrorType value) {
        copyOnWrite();
        instance.errorType_ = value.getNumber();
        return this;
      }
      public Builder clearErrorType() {
        copyOnWrite();
        instance.errorType_ = 0;
        return this;
      }
      @Override
      public long getClientTimeUs() {
        return instance.getClientTimeUs();
      }
      public Builder setClientTimeUs(long value) {
        copyOnWrite();
        instance.clientTimeUs_ = value;
        return this;
      }
      public Builder clearClientTimeUs() {
        copyOnWrite();
        instance.clientTimeUs_ = 0L;
        return this;
      }
      @Override
      public boolean hasApplicationInfo() {
        return instance.hasApplicationInfo();
      }
      @Override
      public ApplicationInfoOuterClass.ApplicationInfo getApplicationInfo() {
        return instance.getApplicationInfo();
      }
      public Builder setApplicationInfo(ApplicationInfoOuterClass.ApplicationInfo value) {
        copyOnWrite();
        value.getClass();
        instance.applicationInfo_ = value;
        instance.bitField0_ |= 0x00000001;
        return this;
      }
      public Builder clearApplicationInfo() {
        copyOnWrite();
        instance.applicationInfo_ = null;
        instance.bitField0_ &= ~0x00000001;
        return this;
      }
      @Override
      public String getSessionId() {
        return instance.getSessionId();
      }
      public Builder setSessionId(String value) {
        copyOnWrite();
        value.getClass();
        instance.sessionId_ = value;
        return this;
      }
      public Builder clearSessionId() {
        copyOnWrite();
        instance.sessionId_ = "";
        return this;
      }
      @Override
      public Map<String, String> getCustomAttributesMap() {
        return instance.getCustomAttributesMap();
      }
      public Builder putCustomAttributes(String key, String value) {
        key.getClass();
        value.getClass();
        copyOnWrite();
        instance.internalGetMutableCustomAttributes().put(key, value);
        return this;
      }
      public Builder removeCustomAttributes(String key) {
        key.getClass();
        copyOnWrite();
        instance.internalGetMutableCustomAttributes().remove(key);
        return this;
      }
      public Builder putAllCustomAttributes(Map<String, String> values) {
        copyOnWrite();
        instance.internalGetMutableCustomAttributes().putAll(values);
        return this;
      }
      public Builder clearCustomAttributes() {
        copyOnWrite();
        instance.internalGetMutableCustomAttributes().clear();
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new ErrorEvent();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "name_",
            "reason_",
            "errorType_",
            "clientTimeUs_",
            "applicationInfo_",
            "sessionId_",
            "customAttributes_",
            CustomAttributesDefaultEntryHolder.defaultEntry,
          };
          String info =
              "\u0000\u0007\u0000\u0001\u0001\u0007\u0007\u0001\u0000\u0000\u0001\u0208\u0002"
              + "\u0208\u0003\f\u0004\u0002\u0005\u1009\u0000\u0006\u0208\u00072";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          Parser<ErrorEvent> parser = PARSER;
          if (parser == null) {
            synchronized (ErrorEvent.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<ErrorEvent>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED:
          return (byte) 1;
        case SET_MEMOIZED_IS_INITIALIZED:
          return null;
      }
      throw new UnsupportedOperationException();
    }
    private static final ErrorEvent DEFAULT_INSTANCE;
    static {
      ErrorEvent defaultInstance = new ErrorEvent();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(ErrorEvent.class, defaultInstance);
    }
    public static ErrorEvent getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    private static volatile Parser<ErrorEvent> PARSER;
  }
}
