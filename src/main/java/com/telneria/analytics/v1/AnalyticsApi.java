package com.telneria.analytics.v1;

import com.google.protobuf.Any;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

public final class AnalyticsApi {
  private AnalyticsApi() {
  }

  public static final class Event extends
      GeneratedMessageLite<Event, Event.Builder> implements MessageLiteOrBuilder {
    private Event() {
      eventId_ = "";
      distinctId_ = "";
      appVersion_ = "";
      osVersion_ = "";
    }
    private int bitField0_;
    private String eventId_;
    public String getEventId() {
      return eventId_;
    }
    private long eventTime_;
    public long getEventTime() {
      return eventTime_;
    }
    private String distinctId_;
    public String getDistinctId() {
      return distinctId_;
    }
    private String appVersion_;
    public String getAppVersion() {
      return appVersion_;
    }
    private String osVersion_;
    public String getOsVersion() {
      return osVersion_;
    }
    private Any data_;
    public boolean hasData() {
      return (bitField0_ & 0x00000001) != 0;
    }
    public Any getData() {
      return data_ == null ? Any.getDefaultInstance() : data_;
    }
    public static Event parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static final class Builder extends GeneratedMessageLite.Builder<Event, Builder> implements MessageLiteOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      public String getEventId() {
        return instance.eventId_;
      }
      public Builder setEventId(String value) {
        copyOnWrite();
        value.getClass();
        instance.eventId_ = value;
        return this;
      }
      public long getEventTime() {
        return instance.eventTime_;
      }
      public Builder setEventTime(long value) {
        copyOnWrite();
        instance.eventTime_ = value;
        return this;
      }
      public String getDistinctId() {
        return instance.distinctId_;
      }
      public Builder setDistinctId(String value) {
        copyOnWrite();
        value.getClass();
        instance.distinctId_ = value;
        return this;
      }
      public String getAppVersion() {
        return instance.appVersion_;
      }
      public Builder setAppVersion(String value) {
        copyOnWrite();
        value.getClass();
        instance.appVersion_ = value;
        return this;
      }
      public String getOsVersion() {
        return instance.osVersion_;
      }
      public Builder setOsVersion(String value) {
        copyOnWrite();
        value.getClass();
        instance.osVersion_ = value;
        return this;
      }
      public Builder setData(Any value) {
        copyOnWrite();
        value.getClass();
        instance.data_ = value;
        instance.bitField0_ |= 0x00000001;
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new Event();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "eventId_",
            "eventTime_",
            "distinctId_",
            "appVersion_",
            "osVersion_",
            "data_",
          };
          String info = "\u0000\u0006\u0000\u0001\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002\u0002\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u1009\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          Parser<Event> parser = PARSER;
          if (parser == null) {
            synchronized (Event.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<Event>(DEFAULT_INSTANCE);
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
    private static final Event DEFAULT_INSTANCE;
    static {
      Event defaultInstance = new Event();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(Event.class, defaultInstance);
    }
    public static Event getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    private static volatile Parser<Event> PARSER;
  }

  public static final class SuperProperty extends
      GeneratedMessageLite<SuperProperty, SuperProperty.Builder> implements MessageLiteOrBuilder {
    public enum PlatformType implements Internal.EnumLite {
      PLATFORM_TYPE_UNKNOWN(0),
      ANDROID(1),
      IOS(2),
      WEB(3),
      UNRECOGNIZED(-1);
      private final int value;
      PlatformType(int value) {
        this.value = value;
      }
      @Override
      public int getNumber() {
        if (this == UNRECOGNIZED) {
          throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return value;
      }
      public static PlatformType forNumber(int value) {
        return value >= 0 && value < values().length - 1 ? values()[value] : null;
      }
    }
    public enum NetworkType implements Internal.EnumLite {
      NETWORK_TYPE_UNKNOWN(0),
      NETWORK_TYPE_WIFI(1),
      NETWORK_TYPE_2G(2),
      NETWORK_TYPE_3G(3),
      NETWORK_TYPE_4G(4),
      NETWORK_TYPE_5G(5),
      UNRECOGNIZED(-1);
      private final int value;
      NetworkType(int value) {
        this.value = value;
      }
      @Override
      public int getNumber() {
        if (this == UNRECOGNIZED) {
          throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return value;
      }
      public static NetworkType forNumber(int value) {
        return value >= 0 && value < values().length - 1 ? values()[value] : null;
      }
    }
    private SuperProperty() {
      projectId_ = "";
      appName_ = "";
      appVersion_ = "";
      userAgent_ = "";
      deviceId_ = "";
      osVersion_ = "";
      libVersion_ = "";
      libSubversion_ = "";
      manufacturer_ = "";
      brand_ = "";
      model_ = "";
      countryCode_ = "";
      distinctId_ = "";
    }
    private String projectId_;
    public String getProjectId() {
      return projectId_;
    }
    private String appName_;
    public String getAppName() {
      return appName_;
    }
    private String appVersion_;
    public String getAppVersion() {
      return appVersion_;
    }
    private String userAgent_;
    public String getUserAgent() {
      return userAgent_;
    }
    private int platform_;
    public PlatformType getPlatform() {
      PlatformType result = PlatformType.forNumber(platform_);
      return result == null ? PlatformType.UNRECOGNIZED : result;
    }
    private String deviceId_;
    public String getDeviceId() {
      return deviceId_;
    }
    private String osVersion_;
    public String getOsVersion() {
      return osVersion_;
    }
    private String libVersion_;
    public String getLibVersion() {
      return libVersion_;
    }
    private String libSubversion_;
    public String getLibSubversion() {
      return libSubversion_;
    }
    private String manufacturer_;
    public String getManufacturer() {
      return manufacturer_;
    }
    private String brand_;
    public String getBrand() {
      return brand_;
    }
    private String model_;
    public String getModel() {
      return model_;
    }
    private int screenHeight_;
    public int getScreenHeight() {
      return screenHeight_;
    }
    private int screenWidth_;
    public int getScreenWidth() {
      return screenWidth_;
    }
    private int networkType_;
    public NetworkType getNetworkType() {
      NetworkType result = NetworkType.forNumber(networkType_);
      return result == null ? NetworkType.UNRECOGNIZED : result;
    }
    private boolean isWifi_;
    public boolean getIsWifi() {
      return isWifi_;
    }
    private int timezoneOffset_;
    public int getTimezoneOffset() {
      return timezoneOffset_;
    }
    private String countryCode_;
    public String getCountryCode() {
      return countryCode_;
    }
    private String distinctId_;
    public String getDistinctId() {
      return distinctId_;
    }
    public static SuperProperty parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static final class Builder extends GeneratedMessageLite.Builder<SuperProperty, Builder> implements MessageLiteOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      public String getProjectId() {
        return instance.projectId_;
      }
      public Builder setProjectId(String value) {
        copyOnWrite();
        value.getClass();
        instance.projectId_ = value;
        return this;
      }
      public String getAppName() {
        return instance.appName_;
      }
      public Builder setAppName(String value) {
        copyOnWrite();
        value.getClass();
        instance.appName_ = value;
        return this;
      }
      public String getAppVersion() {
        return instance.appVersion_;
      }
      public Builder setAppVersion(String value) {
        copyOnWrite();
        value.getClass();
        instance.appVersion_ = value;
        return this;
      }
      public String getUserAgent() {
        return instance.userAgent_;
      }
      public Builder setUserAgent(String value) {
        copyOnWrite();
        value.getClass();
        instance.userAgent_ = value;
        return this;
      }
      public PlatformType getPlatform() {
        return instance.getPlatform();
      }
      public Builder setPlatform(PlatformType value) {
        copyOnWrite();
        instance.platform_ = value.getNumber();
        return this;
      }
      public String getDeviceId() {
        return instance.deviceId_;
      }
      public Builder setDeviceId(String value) {
        copyOnWrite();
        value.getClass();
        instance.deviceId_ = value;
        return this;
      }
      public String getOsVersion() {
        return instance.osVersion_;
      }
      public Builder setOsVersion(String value) {
        copyOnWrite();
        value.getClass();
        instance.osVersion_ = value;
        return this;
      }
      public String getLibVersion() {
        return instance.libVersion_;
      }
      public Builder setLibVersion(String value) {
        copyOnWrite();
        value.getClass();
        instance.libVersion_ = value;
        return this;
      }
      public String getLibSubversion() {
        return instance.libSubversion_;
      }
      public Builder setLibSubversion(String value) {
        copyOnWrite();
        value.getClass();
        instance.libSubversion_ = value;
        return this;
      }
      public String getManufacturer() {
        return instance.manufacturer_;
      }
      public Builder setManufacturer(String value) {
        copyOnWrite();
        value.getClass();
        instance.manufacturer_ = value;
        return this;
      }
      public String getBrand() {
        return instance.brand_;
      }
      public Builder setBrand(String value) {
        copyOnWrite();
        value.getClass();
        instance.brand_ = value;
        return this;
      }
      public String getModel() {
        return instance.model_;
      }
      public Builder setModel(String value) {
        copyOnWrite();
        value.getClass();
        instance.model_ = value;
        return this;
      }
      public int getScreenHeight() {
        return instance.screenHeight_;
      }
      public Builder setScreenHeight(int value) {
        copyOnWrite();
        instance.screenHeight_ = value;
        return this;
      }
      public int getScreenWidth() {
        return instance.screenWidth_;
      }
      public Builder setScreenWidth(int value) {
        copyOnWrite();
        instance.screenWidth_ = value;
        return this;
      }
      public NetworkType getNetworkType() {
        return instance.getNetworkType();
      }
      public Builder setNetworkType(NetworkType value) {
        copyOnWrite();
        instance.networkType_ = value.getNumber();
        return this;
      }
      public boolean getIsWifi() {
        return instance.isWifi_;
      }
      public Builder setIsWifi(boolean value) {
        copyOnWrite();
        instance.isWifi_ = value;
        return this;
      }
      public int getTimezoneOffset() {
        return instance.timezoneOffset_;
      }
      public Builder setTimezoneOffset(int value) {
        copyOnWrite();
        instance.timezoneOffset_ = value;
        return this;
      }
      public String getCountryCode() {
        return instance.countryCode_;
      }
      public Builder setCountryCode(String value) {
        copyOnWrite();
        value.getClass();
        instance.countryCode_ = value;
        return this;
      }
      public String getDistinctId() {
        return instance.distinctId_;
      }
      public Builder setDistinctId(String value) {
        copyOnWrite();
        value.getClass();
        instance.distinctId_ = value;
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new SuperProperty();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "projectId_",
            "appName_",
            "appVersion_",
            "userAgent_",
            "platform_",
            "deviceId_",
            "osVersion_",
            "libVersion_",
            "libSubversion_",
            "manufacturer_",
            "brand_",
            "model_",
            "screenHeight_",
            "screenWidth_",
            "networkType_",
            "isWifi_",
            "timezoneOffset_",
            "countryCode_",
            "distinctId_",
          };
          String info = "\u0000\u0013\u0000\u0000\u0001\u0013\u0013\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\f\u0006\u0208\u0007\u0208\b\u0208\t\u0208\n\u0208\u000b\u0208\f\u0208\r\u0004\u000e\u0004\u000f\f\u0010\u0007\u0011\u0004\u0012\u0208\u0013\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          Parser<SuperProperty> parser = PARSER;
          if (parser == null) {
            synchronized (SuperProperty.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<SuperProperty>(DEFAULT_INSTANCE);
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
    private static final SuperProperty DEFAULT_INSTANCE;
    static {
      SuperProperty defaultInstance = new SuperProperty();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(SuperProperty.class, defaultInstance);
    }
    public static SuperProperty getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    private static volatile Parser<SuperProperty> PARSER;
  }

  public static final class BatchReportEventsRequest extends
      GeneratedMessageLite<BatchReportEventsRequest, BatchReportEventsRequest.Builder> implements MessageLiteOrBuilder {
    private BatchReportEventsRequest() {
      events_ = emptyProtobufList();
    }
    private int bitField0_;
    private SuperProperty superProperty_;
    public boolean hasSuperProperty() {
      return (bitField0_ & 0x00000001) != 0;
    }
    public SuperProperty getSuperProperty() {
      return superProperty_ == null ? SuperProperty.getDefaultInstance() : superProperty_;
    }
    private Internal.ProtobufList<Event> events_;
    public List<Event> getEventsList() {
      return events_;
    }
    public Event getEvents(int index) {
      return events_.get(index);
    }
    public static BatchReportEventsRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static final class Builder extends GeneratedMessageLite.Builder<BatchReportEventsRequest, Builder> implements MessageLiteOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      public Builder setSuperProperty(SuperProperty value) {
        copyOnWrite();
        value.getClass();
        instance.superProperty_ = value;
        instance.bitField0_ |= 0x00000001;
        return this;
      }
      public Event getEvents(int index) {
        return instance.getEvents(index);
      }
      public int getEventsCount() {
        return instance.events_.size();
      }
      public Builder addEvents(Event value) {
        copyOnWrite();
        value.getClass();
        if (!instance.events_.isModifiable()) {
          instance.events_ = GeneratedMessageLite.mutableCopy(instance.events_);
        }
        instance.events_.add(value);
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new BatchReportEventsRequest();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "superProperty_",
            "events_",
            Event.class,
          };
          String info = "\u0000\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u1009\u0000\u0002\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          Parser<BatchReportEventsRequest> parser = PARSER;
          if (parser == null) {
            synchronized (BatchReportEventsRequest.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<BatchReportEventsRequest>(DEFAULT_INSTANCE);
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
    private static final BatchReportEventsRequest DEFAULT_INSTANCE;
    static {
      BatchReportEventsRequest defaultInstance = new BatchReportEventsRequest();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(BatchReportEventsRequest.class, defaultInstance);
    }
    public static BatchReportEventsRequest getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    private static volatile Parser<BatchReportEventsRequest> PARSER;
  }
}
