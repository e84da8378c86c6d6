package com.dorratro.appinsight.core.v1;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.util.Collections;
import java.util.Map;

public final class ApplicationInfoOuterClass {
  private ApplicationInfoOuterClass() {
  }

  public enum ServiceWorkerStatus implements Internal.EnumLite {
    SERVICE_WORKER_STATUS_UNKNOWN(0),
    UNSUPPORTED(1),
    CONTROLLED(2),
    UNCONTROLLED(3),
    UNRECOGNIZED(-1);
    private final int value;
    ServiceWorkerStatus(int value) {
      this.value = value;
    }
    @Override
    public int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
      }
      return value;
    }
    public static ServiceWorkerStatus forNumber(int value) {
      for (ServiceWorkerStatus status : values()) {
        if (status.value == value && status != UNRECOGNIZED) {
          return status;
        }
      }
      return null;
    }
    public static Internal.EnumVerifier internalGetVerifier() {
      return number -> forNumber(number) != null;
    }
  }

  public static final class AndroidApplicationInfo extends
      GeneratedMessageLite<AndroidApplicationInfo, AndroidApplicationInfo.Builder> implements
      MessageLiteOrBuilder {
    private AndroidApplicationInfo() {
    }
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static final class Builder extends
        GeneratedMessageLite.Builder<AndroidApplicationInfo, Builder> implements MessageLiteOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new AndroidApplicationInfo();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO:
          return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          Parser<AndroidApplicationInfo> parser = PARSER;
          if (parser == null) {
            synchronized (AndroidApplicationInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<AndroidApplicationInfo>(DEFAULT_INSTANCE);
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
    private static final AndroidApplicationInfo DEFAULT_INSTANCE;
    static {
      AndroidApplicationInfo defaultInstance = new AndroidApplicationInfo();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(AndroidApplicationInfo.class, defaultInstance);
    }
    public static AndroidApplicationInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    private static volatile Parser<AndroidApplicationInfo> PARSER;
  }

  public static final class IosApplicationInfo extends
      GeneratedMessageLite<IosApplicationInfo, IosApplicationInfo.Builder> implements
      MessageLiteOrBuilder {
    private IosApplicationInfo() {
    }
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static final class Builder extends
        GeneratedMessageLite.Builder<IosApplicationInfo, Builder> implements MessageLiteOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new IosApplicationInfo();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO:
          return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          Parser<IosApplicationInfo> parser = PARSER;
          if (parser == null) {
            synchronized (IosApplicationInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<IosApplicationInfo>(DEFAULT_INSTANCE);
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
    private static final IosApplicationInfo DEFAULT_INSTANCE;
    static {
      IosApplicationInfo defaultInstance = new IosApplicationInfo();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(IosApplicationInfo.class, defaultInstance);
    }
    public static IosApplicationInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    private static volatile Parser<IosApplicationInfo> PARSER;
  }

  public interface WebApplicationinfoOrBuilder extends MessageLiteOrBuilder {
    String getPageUrl();
    int getServiceWorkerStatusValue();
    ServiceWorkerStatus getServiceWorkerStatus();
  }

  public static final class WebApplicationinfo extends
      GeneratedMessageLite<WebApplicationinfo, WebApplicationinfo.Builder> implements
      WebApplicationinfoOrBuilder {
    private WebApplicationinfo() {
      pageUrl_ = "";
    }
    public static final int PAGE_URL_FIELD_NUMBER = 1;
    private String pageUrl_;
    @Override
    public String getPageUrl() {
      return pageUrl_;
    }
    public static final int SERVICE_WORKER_STATUS_FIELD_NUMBER = 2;
    private int serviceWorkerStatus_;
    @Override
    public int getServiceWorkerStatusValue() {
      return serviceWorkerStatus_;
    }
    @Override
    public ServiceWorkerStatus getServiceWorkerStatus() {
      ServiceWorkerStatus result = ServiceWorkerStatus.forNumber(serviceWorkerStatus_);
      return result == null ? ServiceWorkerStatus.UNRECOGNIZED : result;
    }
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static final class Builder extends
        GeneratedMessageLite.Builder<WebApplicationinfo, Builder> implements WebApplicationinfoOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @Override
      public String getPageUrl() {
        return instance.getPageUrl();
      }
      public Builder setPageUrl(String value) {
        copyOnWrite();
        value.getClass();
        instance.pageUrl_ = value;
        return this;
      }
      public Builder clearPageUrl() {
        copyOnWrite();
        instance.pageUrl_ = "";
        return this;
      }
      @Override
      public int getServiceWorkerStatusValue() {
        return instance.getServiceWorkerStatusValue();
      }
      public Builder setServiceWorkerStatusValue(int value) {
        copyOnWrite();
        instance.serviceWorkerStatus_ = value;
        return this;
      }
      @Override
      public ServiceWorkerStatus getServiceWorkerStatus() {
        return instance.getServiceWorkerStatus();
      }
      public Builder setServiceWorkerStatus(ServiceWorkerStatus value) {
        copyOnWrite();
        instance.serviceWorkerStatus_ = value.getNumber();
        return this;
      }
      public Builder clearServiceWorkerStatus() {
        copyOnWrite();
        instance.serviceWorkerStatus_ = 0;
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new WebApplicationinfo();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "pageUrl_",
            "serviceWorkerStatus_",
          };
          String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\f";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          Parser<WebApplicationinfo> parser = PARSER;
          if (parser == null) {
            synchronized (WebApplicationinfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<WebApplicationinfo>(DEFAULT_INSTANCE);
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
    private static final WebApplicationinfo DEFAULT_INSTANCE;
    static {
      WebApplicationinfo defaultInstance = new WebApplicationinfo();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(WebApplicationinfo.class, defaultInstance);
    }
    public static WebApplicationinfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    private static volatile Parser<WebApplicationinfo> PARSER;
  }

  public interface ApplicationInfoOrBuilder extends MessageLiteOrBuilder {
    String getAppId();
    String getAppInstanceId();
    Map<String, String> getCustomAttributesMap();
    boolean hasAndroidAppInfo();
    AndroidApplicationInfo getAndroidAppInfo();
    boolean hasIosAppInfo();
    IosApplicationInfo getIosAppInfo();
    boolean hasWebAppInfo();
    WebApplicationinfo getWebAppInfo();
    ApplicationInfo.PlatformSpecificInfoCase getPlatformSpecificInfoCase();
  }

  public static final class ApplicationInfo extends
      GeneratedMessageLite<ApplicationInfo, ApplicationInfo.Builder> implements
      ApplicationInfoOrBuilder {
    private ApplicationInfo() {
      appId_ = "";
      appInstanceId_ = "";
    }
    private int platformSpecificInfoCase_ = 0;
    private Object platformSpecificInfo_;
    public enum PlatformSpecificInfoCase {
      ANDROID_APP_INFO(4),
      IOS_APP_INFO(5),
      WEB_APP_INFO(6),
      PLATFORMSPECIFICINFO_NOT_SET(0);
      private final int value;
      PlatformSpecificInfoCase(int value) {
        this.value = value;
      }
      public static PlatformSpecificInfoCase forNumber(int value) {
        for (PlatformSpecificInfoCase c : values()) {
          if (c.value == value) {
            return c;
          }
        }
        return null;
      }
      public int getNumber() {
        return this.value;
      }
    }
    @Override
    public PlatformSpecificInfoCase getPlatformSpecificInfoCase() {
      return PlatformSpecificInfoCase.forNumber(platformSpecificInfoCase_);
    }

    public static final int APP_ID_FIELD_NUMBER = 1;
    private String appId_;
    @Override
    public String getAppId() {
      return appId_;
    }
    public static final int APP_INSTANCE_ID_FIELD_NUMBER = 2;
    private String appInstanceId_;
    @Override
    public String getAppInstanceId() {
      return appInstanceId_;
    }

    public static final int CUSTOM_ATTRIBUTES_FIELD_NUMBER = 3;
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

    public static final int ANDROID_APP_INFO_FIELD_NUMBER = 4;
    @Override
    public boolean hasAndroidAppInfo() {
      return platformSpecificInfoCase_ == 4;
    }
    @Override
    public AndroidApplicationInfo getAndroidAppInfo() {
      return platformSpecificInfoCase_ == 4 ? (AndroidApplicationInfo) platformSpecificInfo_ : AndroidApplicationInfo.getDefaultInstance();
    }
    public static final int IOS_APP_INFO_FIELD_NUMBER = 5;
    @Override
    public boolean hasIosAppInfo() {
      return platformSpecificInfoCase_ == 5;
    }
    @Override
    public IosApplicationInfo getIosAppInfo() {
      return platformSpecificInfoCase_ == 5 ? (IosApplicationInfo) platformSpecificInfo_ : IosApplicationInfo.getDefaultInstance();
    }
    public static final int WEB_APP_INFO_FIELD_NUMBER = 6;
    @Override
    public boolean hasWebAppInfo() {
      return platformSpecificInfoCase_ == 6;
    }
    @Override
    public WebApplicationinfo getWebAppInfo() {
      return platformSpecificInfoCase_ == 6 ? (WebApplicationinfo) platformSpecificInfo_ : WebApplicationinfo.getDefaultInstance();
    }
    private void setPlatformSpecificInfo(int fieldNumber, Object value) {
      value.getClass();
      platformSpecificInfo_ = value;
      platformSpecificInfoCase_ = fieldNumber;
    }
    private void clearPlatformSpecificInfo(int fieldNumber) {
      if (platformSpecificInfoCase_ == fieldNumber) {
        platformSpecificInfoCase_ = 0;
        platformSpecificInfo_ = null;
      }
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ApplicationInfo prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<ApplicationInfo, Builder> implements ApplicationInfoOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @Override
      public PlatformSpecificInfoCase getPlatformSpecificInfoCase() {
        return instance.getPlatformSpecificInfoCase();
      }
      public Builder clearPlatformSpecificInfo() {
        copyOnWrite();
        instance.platformSpecificInfoCase_ = 0;
        instance.platformSpecificInfo_ = null;
        return this;
      }
      @Override
      public String getAppId() {
        return instance.getAppId();
      }
      public Builder setAppId(String value) {
        copyOnWrite();
        value.getClass();
        instance.appId_ = value;
        return this;
      }
      public Builder clearAppId() {
        copyOnWrite();
        instance.appId_ = "";
        return this;
      }
      @Override
      public String getAppInstanceId() {
        return instance.getAppInstanceId();
      }
      public Builder setAppInstanceId(String value) {
        copyOnWrite();
        value.getClass();
        instance.appInstanceId_ = value;
        return this;
      }
      public Builder clearAppInstanceId() {
        copyOnWrite();
        instance.appInstanceId_ = "";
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
      @Override
      public boolean hasAndroidAppInfo() {
        return instance.hasAndroidAppInfo();
      }
      @Override
      public AndroidApplicationInfo getAndroidAppInfo() {
        return instance.getAndroidAppInfo();
      }
      public Builder setAndroidAppInfo(AndroidApplicationInfo value) {
        copyOnWrite();
        instance.setPlatformSpecificInfo(4, value);
        return this;
      }
      public Builder clearAndroidAppInfo() {
        copyOnWrite();
        instance.clearPlatformSpecificInfo(4);
        return this;
      }
      @Override
      public boolean hasIosAppInfo() {
        return instance.hasIosAppInfo();
      }
      @Override
      public IosApplicationInfo getIosAppInfo() {
        return instance.getIosAppInfo();
      }
      public Builder setIosAppInfo(IosApplicationInfo value) {
        copyOnWrite();
        instance.setPlatformSpecificInfo(5, value);
        return this;
      }
      public Builder clearIosAppInfo() {
        copyOnWrite();
        instance.clearPlatformSpecificInfo(5);
        return this;
      }
      @Override
      public boolean hasWebAppInfo() {
        return instance.hasWebAppInfo();
      }
      @Override
      public WebApplicationinfo getWebAppInfo() {
        return instance.getWebAppInfo();
      }
      public Builder setWebAppInfo(WebApplicationinfo value) {
        copyOnWrite();
        instance.setPlatformSpecificInfo(6, value);
        return this;
      }
      public Builder clearWebAppInfo() {
        copyOnWrite();
        instance.clearPlatformSpecificInfo(6);
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new ApplicationInfo();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "platformSpecificInfo_",
            "platformSpecificInfoCase_",
            "appId_",
            "appInstanceId_",
            "customAttributes_",
            CustomAttributesDefaultEntryHolder.defaultEntry,
            AndroidApplicationInfo.class,
            IosApplicationInfo.class,
            WebApplicationinfo.class,
          };
          String info =
              "\u0000\u0006\u0001\u0000\u0001\u0006\u0006\u0001\u0000\u0000\u0001\u0208\u0002"
              + "\u0208\u00032\u0004<\u0000\u0005<\u0000\u0006<\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          Parser<ApplicationInfo> parser = PARSER;
          if (parser == null) {
            synchronized (ApplicationInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<ApplicationInfo>(DEFAULT_INSTANCE);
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
    private static final ApplicationInfo DEFAULT_INSTANCE;
    static {
      ApplicationInfo defaultInstance = new ApplicationInfo();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(ApplicationInfo.class, defaultInstance);
    }
    public static ApplicationInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    private static volatile Parser<ApplicationInfo> PARSER;
  }
}
