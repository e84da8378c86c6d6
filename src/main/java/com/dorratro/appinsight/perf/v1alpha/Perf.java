package com.dorratro.appinsight.perf.v1alpha;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;
import com.dorratro.appinsight.core.v1.ApplicationInfoOuterClass;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Perf {
  private Perf() {
  }

  public static void registerAllExtensions(ExtensionRegistryLite registry) {
  }
  public interface MetricCPUPerfOrBuilder extends
      MessageLiteOrBuilder {

    long getCpuFrequency();

    long getCpuUsage();

    long getCpuCoreCount();

    String getName();
    ByteString
        getNameBytes();
  }
  public  static final class MetricCPUPerf extends
      GeneratedMessageLite<
          MetricCPUPerf, MetricCPUPerf.Builder> implements
      MetricCPUPerfOrBuilder {
    private MetricCPUPerf() {
      name_ = "";
    }
    public static final int NAME_FIELD_NUMBER = 1;
    private String name_;
    @Override
    public String getName() {
      return name_;
    }
    @Override
    public ByteString
        getNameBytes() {
      return ByteString.copyFromUtf8(name_);
    }
    private void setName(
        String value) {
      Class<?> valueClass = value.getClass();
  
      name_ = value;
    }
    private void clearName() {

      name_ = getDefaultInstance().getName();
    }
    private void setNameBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      name_ = value.toStringUtf8();

    }

    public static final int CPU_USAGE_FIELD_NUMBER = 2;
    private long cpuUsage_;
    @Override
    public long getCpuUsage() {
      return cpuUsage_;
    }
    private void setCpuUsage(long value) {
      
      cpuUsage_ = value;
    }
    private void clearCpuUsage() {

      cpuUsage_ = 0L;
    }

    public static final int CPU_CORE_COUNT_FIELD_NUMBER = 3;
    private long cpuCoreCount_;
    @Override
    public long getCpuCoreCount() {
      return cpuCoreCount_;
    }
    private void setCpuCoreCount(long value) {
      
      cpuCoreCount_ = value;
    }
    private void clearCpuCoreCount() {

      cpuCoreCount_ = 0L;
    }

    public static final int CPU_FREQUENCY_FIELD_NUMBER = 4;
    private long cpuFrequency_;
    @Override
    public long getCpuFrequency() {
      return cpuFrequency_;
    }
    private void setCpuFrequency(long value) {
      
      cpuFrequency_ = value;
    }
    private void clearCpuFrequency() {

      cpuFrequency_ = 0L;
    }

    public static MetricCPUPerf parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricCPUPerf parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricCPUPerf parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricCPUPerf parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricCPUPerf parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricCPUPerf parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricCPUPerf parseFrom(InputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricCPUPerf parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MetricCPUPerf parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricCPUPerf parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MetricCPUPerf parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricCPUPerf parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(MetricCPUPerf prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          MetricCPUPerf, Builder>
              implements
              MetricCPUPerfOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public String getName() {
        return instance.getName();
      }
      @Override
      public ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      public Builder setName(
          String value) {
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      public Builder clearName() {
        copyOnWrite();
        instance.clearName();
        return this;
      }
      public Builder setNameBytes(
          ByteString value) {
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }

      @Override
      public long getCpuUsage() {
        return instance.getCpuUsage();
      }
      public Builder setCpuUsage(long value) {
        copyOnWrite();
        instance.setCpuUsage(value);
        return this;
      }
      public Builder clearCpuUsage() {
        copyOnWrite();
        instance.clearCpuUsage();
        return this;
      }

      @Override
      public long getCpuCoreCount() {
        return instance.getCpuCoreCount();
      }
      public Builder setCpuCoreCount(long value) {
        copyOnWrite();
        instance.setCpuCoreCount(value);
        return this;
      }
      public Builder clearCpuCoreCount() {
        copyOnWrite();
        instance.clearCpuCoreCount();
        return this;
      }

      @Override
      public long getCpuFrequency() {
        return instance.getCpuFrequency();
      }
      public Builder setCpuFrequency(long value) {
        copyOnWrite();
        instance.setCpuFrequency(value);
        return this;
      }
      public Builder clearCpuFrequency() {
        copyOnWrite();
        instance.clearCpuFrequency();
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new MetricCPUPerf();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "name_",
              "cpuUsage_",
              "cpuCoreCount_",
              "cpuFrequency_",
            };
            String info =
                "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002"
                + "\u0002\u0003\u0002\u0004\u0002";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<MetricCPUPerf> parser = PARSER;
          if (parser == null) {
            synchronized (MetricCPUPerf.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<MetricCPUPerf>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final MetricCPUPerf DEFAULT_INSTANCE;
    static {
      MetricCPUPerf defaultInstance = new MetricCPUPerf();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        MetricCPUPerf.class, defaultInstance);
    }

    public static MetricCPUPerf getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<MetricCPUPerf> PARSER;

    public static Parser<MetricCPUPerf> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface MetricMemoryPerfOrBuilder extends
      MessageLiteOrBuilder {

    int getMemoryUsedSize();

    int getMemoryUsedPercentage();
  }
  public  static final class MetricMemoryPerf extends
      GeneratedMessageLite<
          MetricMemoryPerf, MetricMemoryPerf.Builder> implements
      MetricMemoryPerfOrBuilder {
    private MetricMemoryPerf() {
    }
    public static final int MEMORY_USED_SIZE_FIELD_NUMBER = 1;
    private int memoryUsedSize_;
    @Override
    public int getMemoryUsedSize() {
      return memoryUsedSize_;
    }
    private void setMemoryUsedSize(int value) {
      
      memoryUsedSize_ = value;
    }
    private void clearMemoryUsedSize() {

      memoryUsedSize_ = 0;
    }

    public static final int MEMORY_USED_PERCENTAGE_FIELD_NUMBER = 2;
    private int memoryUsedPercentage_;
    @Override
    public int getMemoryUsedPercentage() {
      return memoryUsedPercentage_;
    }
    private void setMemoryUsedPercentage(int value) {
      
      memoryUsedPercentage_ = value;
    }
    private void clearMemoryUsedPercentage() {

      memoryUsedPercentage_ = 0;
    }

    public static MetricMemoryPerf parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricMemoryPerf parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricMemoryPerf parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricMemoryPerf parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricMemoryPerf parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricMemoryPerf parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricMemoryPerf parseFrom(InputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricMemoryPerf parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MetricMemoryPerf parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricMemoryPerf parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MetricMemoryPerf parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricMemoryPerf parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(MetricMemoryPerf prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          MetricMemoryPerf, Builder>
              implements
              MetricMemoryPerfOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public int getMemoryUsedSize() {
        return instance.getMemoryUsedSize();
      }
      public Builder setMemoryUsedSize(int value) {
        copyOnWrite();
        instance.setMemoryUsedSize(value);
        return this;
      }
      public Builder clearMemoryUsedSize() {
        copyOnWrite();
        instance.clearMemoryUsedSize();
        return this;
      }

      @Override
      public int getMemoryUsedPercentage() {
        return instance.getMemoryUsedPercentage();
      }
      public Builder setMemoryUsedPercentage(int value) {
        copyOnWrite();
        instance.setMemoryUsedPercentage(value);
        return this;
      }
      public Builder clearMemoryUsedPercentage() {
        copyOnWrite();
        instance.clearMemoryUsedPercentage();
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new MetricMemoryPerf();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "memoryUsedSize_",
              "memoryUsedPercentage_",
            };
            String info =
                "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002"
                + "\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<MetricMemoryPerf> parser = PARSER;
          if (parser == null) {
            synchronized (MetricMemoryPerf.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<MetricMemoryPerf>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final MetricMemoryPerf DEFAULT_INSTANCE;
    static {
      MetricMemoryPerf defaultInstance = new MetricMemoryPerf();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        MetricMemoryPerf.class, defaultInstance);
    }

    public static MetricMemoryPerf getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<MetricMemoryPerf> PARSER;

    public static Parser<MetricMemoryPerf> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface MetricCustomTraceOrBuilder extends
      MessageLiteOrBuilder {

    String getName();
    ByteString
        getNameBytes();

    long getClientStartTimeUs();

    long getDurationUs();

    int getCustomTraceStatusValue();
    CustomTraceStatus getCustomTraceStatus();

    String getReason();
    ByteString
        getReasonBytes();

    List<MetricCustomTrace> 
        getSubtracesList();
    MetricCustomTrace getSubtraces(int index);
    int getSubtracesCount();
  }
  public  static final class MetricCustomTrace extends
      GeneratedMessageLite<
          MetricCustomTrace, MetricCustomTrace.Builder> implements
      MetricCustomTraceOrBuilder {
    private MetricCustomTrace() {
      name_ = "";
      reason_ = "";
      subtraces_ = emptyProtobufList();
    }
    public static final int NAME_FIELD_NUMBER = 1;
    private String name_;
    @Override
    public String getName() {
      return name_;
    }
    @Override
    public ByteString
        getNameBytes() {
      return ByteString.copyFromUtf8(name_);
    }
    private void setName(
        String value) {
      Class<?> valueClass = value.getClass();
  
      name_ = value;
    }
    private void clearName() {

      name_ = getDefaultInstance().getName();
    }
    private void setNameBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      name_ = value.toStringUtf8();

    }

    public static final int CLIENT_START_TIME_US_FIELD_NUMBER = 2;
    private long clientStartTimeUs_;
    @Override
    public long getClientStartTimeUs() {
      return clientStartTimeUs_;
    }
    private void setClientStartTimeUs(long value) {
      
      clientStartTimeUs_ = value;
    }
    private void clearClientStartTimeUs() {

      clientStartTimeUs_ = 0L;
    }

    public static final int DURATION_US_FIELD_NUMBER = 3;
    private long durationUs_;
    @Override
    public long getDurationUs() {
      return durationUs_;
    }
    private void setDurationUs(long value) {
      
      durationUs_ = value;
    }
    private void clearDurationUs() {

      durationUs_ = 0L;
    }

    public static final int CUSTOM_TRACE_STATUS_FIELD_NUMBER = 4;
    private int customTraceStatus_;
    @Override
    public int getCustomTraceStatusValue() {
      return customTraceStatus_;
    }
    @Override
    public CustomTraceStatus getCustomTraceStatus() {
      CustomTraceStatus result = CustomTraceStatus.forNumber(customTraceStatus_);
      return result == null ? CustomTraceStatus.UNRECOGNIZED : result;
    }
    private void setCustomTraceStatusValue(int value) {
        customTraceStatus_ = value;
    }
    private void setCustomTraceStatus(CustomTraceStatus value) {
      customTraceStatus_ = value.getNumber();
        
    }
    private void clearCustomTraceStatus() {
      
      customTraceStatus_ = 0;
    }

    public static final int REASON_FIELD_NUMBER = 5;
    private String reason_;
    @Override
    public String getReason() {
      return reason_;
    }
    @Override
    public ByteString
        getReasonBytes() {
      return ByteString.copyFromUtf8(reason_);
    }
    private void setReason(
        String value) {
      Class<?> valueClass = value.getClass();
  
      reason_ = value;
    }
    private void clearReason() {

      reason_ = getDefaultInstance().getReason();
    }
    private void setReasonBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      reason_ = value.toStringUtf8();

    }

    public static final int SUBTRACES_FIELD_NUMBER = 6;
    private Internal.ProtobufList<MetricCustomTrace> subtraces_;
    @Override
    public List<MetricCustomTrace> getSubtracesList() {
      return subtraces_;
    }
    public List<? extends MetricCustomTraceOrBuilder> 
        getSubtracesOrBuilderList() {
      return subtraces_;
    }
    @Override
    public int getSubtracesCount() {
      return subtraces_.size();
    }
    @Override
    public MetricCustomTrace getSubtraces(int index) {
      return subtraces_.get(index);
    }
    public MetricCustomTraceOrBuilder getSubtracesOrBuilder(
        int index) {
      return subtraces_.get(index);
    }
    private void ensureSubtracesIsMutable() {
      Internal.ProtobufList<MetricCustomTrace> tmp = subtraces_;
      if (!tmp.isModifiable()) {
        subtraces_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }

    private void setSubtraces(
        int index, MetricCustomTrace value) {
      value.getClass();
  ensureSubtracesIsMutable();
      subtraces_.set(index, value);
    }
    private void addSubtraces(MetricCustomTrace value) {
      value.getClass();
  ensureSubtracesIsMutable();
      subtraces_.add(value);
    }
    private void addSubtraces(
        int index, MetricCustomTrace value) {
      value.getClass();
  ensureSubtracesIsMutable();
      subtraces_.add(index, value);
    }
    private void addAllSubtraces(
        Iterable<? extends MetricCustomTrace> values) {
      ensureSubtracesIsMutable();
      AbstractMessageLite.addAll(
          values, subtraces_);
    }
    private void clearSubtraces() {
      subtraces_ = emptyProtobufList();
    }
    private void removeSubtraces(
        int index) {
      ensureSubtracesIsMutable();
      subtraces_.remove(index);
    }

    public static MetricCustomTrace parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricCustomTrace parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricCustomTrace parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricCustomTrace parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricCustomTrace parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricCustomTrace parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricCustomTrace parseFrom(InputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricCustomTrace parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MetricCustomTrace parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricCustomTrace parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MetricCustomTrace parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricCustomTrace parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(MetricCustomTrace prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          MetricCustomTrace, Builder>
              implements
              MetricCustomTraceOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public String getName() {
        return instance.getName();
      }
      @Override
      public ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      public Builder setName(
          String value) {
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      public Builder clearName() {
        copyOnWrite();
        instance.clearName();
        return this;
      }
      public Builder setNameBytes(
          ByteString value) {
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }

      @Override
      public long getClientStartTimeUs() {
        return instance.getClientStartTimeUs();
      }
      public Builder setClientStartTimeUs(long value) {
        copyOnWrite();
        instance.setClientStartTimeUs(value);
        return this;
      }
      public Builder clearClientStartTimeUs() {
        copyOnWrite();
        instance.clearClientStartTimeUs();
        return this;
      }

      @Override
      public long getDurationUs() {
        return instance.getDurationUs();
      }
      public Builder setDurationUs(long value) {
        copyOnWrite();
        instance.setDurationUs(value);
        return this;
      }
      public Builder clearDurationUs() {
        copyOnWrite();
        instance.clearDurationUs();
        return this;
      }

      @Override
      public int getCustomTraceStatusValue() {
        return instance.getCustomTraceStatusValue();
      }
      public Builder setCustomTraceStatusValue(int value) {
        copyOnWrite();
        instance.setCustomTraceStatusValue(value);
        return this;
      }
      @Override
      public CustomTraceStatus getCustomTraceStatus() {
        return instance.getCustomTraceStatus();
      }
      public Builder setCustomTraceStatus(CustomTraceStatus value) {
        copyOnWrite();
        instance.setCustomTraceStatus(value);
        return this;
      }
      public Builder clearCustomTraceStatus() {
        copyOnWrite();
        instance.clearCustomTraceStatus();
        return this;
      }

      @Override
      public String getReason() {
        return instance.getReason();
      }
      @Override
      public ByteString
          getReasonBytes() {
        return instance.getReasonBytes();
      }
      public Builder setReason(
          String value) {
        copyOnWrite();
        instance.setReason(value);
        return this;
      }
      public Builder clearReason() {
        copyOnWrite();
        instance.clearReason();
        return this;
      }
      public Builder setReasonBytes(
          ByteString value) {
        copyOnWrite();
        instance.setReasonBytes(value);
        return this;
      }

      @Override
      public List<MetricCustomTrace> getSubtracesList() {
        return Collections.unmodifiableList(
            instance.getSubtracesList());
      }
      @Override
      public int getSubtracesCount() {
        return instance.getSubtracesCount();
      }
      @Override
      public MetricCustomTrace getSubtraces(int index) {
        return instance.getSubtraces(index);
      }
      public Builder setSubtraces(
          int index, MetricCustomTrace value) {
        copyOnWrite();
        instance.setSubtraces(index, value);
        return this;
      }
      public Builder setSubtraces(
          int index, MetricCustomTrace.Builder builderForValue) {
        copyOnWrite();
        instance.setSubtraces(index,
            builderForValue.build());
        return this;
      }
      public Builder addSubtraces(MetricCustomTrace value) {
        copyOnWrite();
        instance.addSubtraces(value);
        return this;
      }
      public Builder addSubtraces(
          int index, MetricCustomTrace value) {
        copyOnWrite();
        instance.addSubtraces(index, value);
        return this;
      }
      public Builder addSubtraces(
          MetricCustomTrace.Builder builderForValue) {
        copyOnWrite();
        instance.addSubtraces(builderForValue.build());
        return this;
      }
      public Builder addSubtraces(
          int index, MetricCustomTrace.Builder builderForValue) {
        copyOnWrite();
        instance.addSubtraces(index,
            builderForValue.build());
        return this;
      }
      public Builder addAllSubtraces(
          Iterable<? extends MetricCustomTrace> values) {
        copyOnWrite();
        instance.addAllSubtraces(values);
        return this;
      }
      public Builder clearSubtraces() {
        copyOnWrite();
        instance.clearSubtraces();
        return this;
      }
      public Builder removeSubtraces(
          int index) {
        copyOnWrite();
        instance.removeSubtraces(index);
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new MetricCustomTrace();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "name_",
              "clientStartTimeUs_",
              "durationUs_",
              "customTraceStatus_",
              "reason_",
              "subtraces_",
              MetricCustomTrace.class,
            };
            String info =
                "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0001\u0000\u0001\u0208\u0002"
                + "\u0002\u0003\u0002\u0004\f\u0005\u0208\u0006\u001b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<MetricCustomTrace> parser = PARSER;
          if (parser == null) {
            synchronized (MetricCustomTrace.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<MetricCustomTrace>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final MetricCustomTrace DEFAULT_INSTANCE;
    static {
      MetricCustomTrace defaultInstance = new MetricCustomTrace();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        MetricCustomTrace.class, defaultInstance);
    }

    public static MetricCustomTrace getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<MetricCustomTrace> PARSER;

    public static Parser<MetricCustomTrace> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface MetricNetworkRequestOrBuilder extends
      MessageLiteOrBuilder {

    String getUrl();
    ByteString
        getUrlBytes();

    int getHttpMethodValue();
    MetricNetworkRequest.HttpMethod getHttpMethod();

    int getHttpResponseCode();

    long getRequestPayloadBytes();

    long getResponsePayloadBytes();

    String getResponseContentType();
    ByteString
        getResponseContentTypeBytes();

    long getClientStartTimeUs();

    long getTimeToRequestCompletedUs();

    long getTimeToResponseInitiatedUs();

    long getTimeToResponseCompletedUs();

    int getNetworkClientErrorReasonValue();
    NetworkClientErrorReason getNetworkClientErrorReason();

    long getDnsLookupTimeUs();

    String getNetworkClientErrorMessage();
    ByteString
        getNetworkClientErrorMessageBytes();

    int getGrpcCode();

    int getSvrCode();
  }
  public  static final class MetricNetworkRequest extends
      GeneratedMessageLite<
          MetricNetworkRequest, MetricNetworkRequest.Builder> implements
      MetricNetworkRequestOrBuilder {
    private MetricNetworkRequest() {
      url_ = "";
      responseContentType_ = "";
      networkClientErrorMessage_ = "";
    }
    public enum HttpMethod
        implements Internal.EnumLite {
      HTTP_METHOD_UNKNOWN(0),
      GET(1),
      PUT(2),
      POST(3),
      DELETE(4),
      HEAD(5),
      PATCH(6),
      OPTIONS(7),
      TRACE(8),
      CONNECT(9),
      UNRECOGNIZED(-1),
      ;

      public static final int HTTP_METHOD_UNKNOWN_VALUE = 0;
      public static final int GET_VALUE = 1;
      public static final int PUT_VALUE = 2;
      public static final int POST_VALUE = 3;
      public static final int DELETE_VALUE = 4;
      public static final int HEAD_VALUE = 5;
      public static final int PATCH_VALUE = 6;
      public static final int OPTIONS_VALUE = 7;
      public static final int TRACE_VALUE = 8;
      public static final int CONNECT_VALUE = 9;


      @Override
      public final int getNumber() {
        if (this == UNRECOGNIZED) {
          throw new IllegalArgumentException(
              "Can't get the number of an unknown enum value.");
        }
        return value;
      }

      @Deprecated
      public static HttpMethod valueOf(int value) {
        return forNumber(value);
      }

      public static HttpMethod forNumber(int value) {
        switch (value) {
          case 0: return HTTP_METHOD_UNKNOWN;
          case 1: return GET;
          case 2: return PUT;
          case 3: return POST;
          case 4: return DELETE;
          case 5: return HEAD;
          case 6: return PATCH;
          case 7: return OPTIONS;
          case 8: return TRACE;
          case 9: return CONNECT;
          default: return null;
        }
      }

      public static Internal.EnumLiteMap<HttpMethod>
          internalGetValueMap() {
        return internalValueMap;
      }
      private static final Internal.EnumLiteMap<
          HttpMethod> internalValueMap =
            new Internal.EnumLiteMap<HttpMethod>() {
              @Override
              public HttpMethod findValueByNumber(int number) {
                return HttpMethod.forNumber(number);
              }
            };

      public static Internal.EnumVerifier 
          internalGetVerifier() {
        return HttpMethodVerifier.INSTANCE;
      }

      public static final class HttpMethodVerifier implements 
               Internal.EnumVerifier {
          static final Internal.EnumVerifier           INSTANCE = new HttpMethodVerifier();

          private HttpMethodVerifier() {
          }

          @Override
          public boolean isInRange(int number) {
            return HttpMethod.forNumber(number) != null;
          }
        };

      private final int value;

      private HttpMethod(int value) {
        this.value = value;
      }

    }

    public static final int URL_FIELD_NUMBER = 1;
    private String url_;
    @Override
    public String getUrl() {
      return url_;
    }
    @Override
    public ByteString
        getUrlBytes() {
      return ByteString.copyFromUtf8(url_);
    }
    private void setUrl(
        String value) {
      Class<?> valueClass = value.getClass();
  
      url_ = value;
    }
    private void clearUrl() {

      url_ = getDefaultInstance().getUrl();
    }
    private void setUrlBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      url_ = value.toStringUtf8();

    }

    public static final int HTTP_METHOD_FIELD_NUMBER = 2;
    private int httpMethod_;
    @Override
    public int getHttpMethodValue() {
      return httpMethod_;
    }
    @Override
    public HttpMethod getHttpMethod() {
      HttpMethod result = HttpMethod.forNumber(httpMethod_);
      return result == null ? HttpMethod.UNRECOGNIZED : result;
    }
    private void setHttpMethodValue(int value) {
        httpMethod_ = value;
    }
    private void setHttpMethod(HttpMethod value) {
      httpMethod_ = value.getNumber();
        
    }
    private void clearHttpMethod() {
      
      httpMethod_ = 0;
    }

    public static final int HTTP_RESPONSE_CODE_FIELD_NUMBER = 5;
    private int httpResponseCode_;
    @Override
    public int getHttpResponseCode() {
      return httpResponseCode_;
    }
    private void setHttpResponseCode(int value) {
      
      httpResponseCode_ = value;
    }
    private void clearHttpResponseCode() {

      httpResponseCode_ = 0;
    }

    public static final int REQUEST_PAYLOAD_BYTES_FIELD_NUMBER = 3;
    private long requestPayloadBytes_;
    @Override
    public long getRequestPayloadBytes() {
      return requestPayloadBytes_;
    }
    private void setRequestPayloadBytes(long value) {
      
      requestPayloadBytes_ = value;
    }
    private void clearRequestPayloadBytes() {

      requestPayloadBytes_ = 0L;
    }

    public static final int RESPONSE_PAYLOAD_BYTES_FIELD_NUMBER = 4;
    private long responsePayloadBytes_;
    @Override
    public long getResponsePayloadBytes() {
      return responsePayloadBytes_;
    }
    private void setResponsePayloadBytes(long value) {
      
      responsePayloadBytes_ = value;
    }
    private void clearResponsePayloadBytes() {

      responsePayloadBytes_ = 0L;
    }

    public static final int RESPONSE_CONTENT_TYPE_FIELD_NUMBER = 6;
    private String responseContentType_;
    @Override
    public String getResponseContentType() {
      return responseContentType_;
    }
    @Override
    public ByteString
        getResponseContentTypeBytes() {
      return ByteString.copyFromUtf8(responseContentType_);
    }
    private void setResponseContentType(
        String value) {
      Class<?> valueClass = value.getClass();
  
      responseContentType_ = value;
    }
    private void clearResponseContentType() {

      responseContentType_ = getDefaultInstance().getResponseContentType();
    }
    private void setResponseContentTypeBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      responseContentType_ = value.toStringUtf8();

    }

    public static final int CLIENT_START_TIME_US_FIELD_NUMBER = 7;
    private long clientStartTimeUs_;
    @Override
    public long getClientStartTimeUs() {
      return clientStartTimeUs_;
    }
    private void setClientStartTimeUs(long value) {
      
      clientStartTimeUs_ = value;
    }
    private void clearClientStartTimeUs() {

      clientStartTimeUs_ = 0L;
    }

    public static final int TIME_TO_REQUEST_COMPLETED_US_FIELD_NUMBER = 8;
    private long timeToRequestCompletedUs_;
    @Override
    public long getTimeToRequestCompletedUs() {
      return timeToRequestCompletedUs_;
    }
    private void setTimeToRequestCompletedUs(long value) {
      
      timeToRequestCompletedUs_ = value;
    }
    private void clearTimeToRequestCompletedUs() {

      timeToRequestCompletedUs_ = 0L;
    }

    public static final int TIME_TO_RESPONSE_INITIATED_US_FIELD_NUMBER = 9;
    private long timeToResponseInitiatedUs_;
    @Override
    public long getTimeToResponseInitiatedUs() {
      return timeToResponseInitiatedUs_;
    }
    private void setTimeToResponseInitiatedUs(long value) {
      
      timeToResponseInitiatedUs_ = value;
    }
    private void clearTimeToResponseInitiatedUs() {

      timeToResponseInitiatedUs_ = 0L;
    }

    public static final int TIME_TO_RESPONSE_COMPLETED_US_FIELD_NUMBER = 10;
    private long timeToResponseCompletedUs_;
    @Override
    public long getTimeToResponseCompletedUs() {
      return timeToResponseCompletedUs_;
    }
    private void setTimeToResponseCompletedUs(long value) {
      
      timeToResponseCompletedUs_ = value;
    }
    private void clearTimeToResponseCompletedUs() {

      timeToResponseCompletedUs_ = 0L;
    }

    public static final int NETWORK_CLIENT_ERROR_REASON_FIELD_NUMBER = 11;
    private int networkClientErrorReason_;
    @Override
    public int getNetworkClientErrorReasonValue() {
      return networkClientErrorReason_;
    }
    @Override
    public NetworkClientErrorReason getNetworkClientErrorReason() {
      NetworkClientErrorReason result = NetworkClientErrorReason.forNumber(networkClientErrorReason_);
      return result == null ? NetworkClientErrorReason.UNRECOGNIZED : result;
    }
    private void setNetworkClientErrorReasonValue(int value) {
        networkClientErrorReason_ = value;
    }
    private void setNetworkClientErrorReason(NetworkClientErrorReason value) {
      networkClientErrorReason_ = value.getNumber();
        
    }
    private void clearNetworkClientErrorReason() {
      
      networkClientErrorReason_ = 0;
    }

    public static final int DNS_LOOKUP_TIME_US_FIELD_NUMBER = 12;
    private long dnsLookupTimeUs_;
    @Override
    public long getDnsLookupTimeUs() {
      return dnsLookupTimeUs_;
    }
    private void setDnsLookupTimeUs(long value) {
      
      dnsLookupTimeUs_ = value;
    }
    private void clearDnsLookupTimeUs() {

      dnsLookupTimeUs_ = 0L;
    }

    public static final int NETWORK_CLIENT_ERROR_MESSAGE_FIELD_NUMBER = 13;
    private String networkClientErrorMessage_;
    @Override
    public String getNetworkClientErrorMessage() {
      return networkClientErrorMessage_;
    }
    @Override
    public ByteString
        getNetworkClientErrorMessageBytes() {
      return ByteString.copyFromUtf8(networkClientErrorMessage_);
    }
    private void setNetworkClientErrorMessage(
        String value) {
      Class<?> valueClass = value.getClass();
  
      networkClientErrorMessage_ = value;
    }
    private void clearNetworkClientErrorMessage() {

      networkClientErrorMessage_ = getDefaultInstance().getNetworkClientErrorMessage();
    }
    private void setNetworkClientErrorMessageBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      networkClientErrorMessage_ = value.toStringUtf8();

    }

    public static final int GRPC_CODE_FIELD_NUMBER = 14;
    private int grpcCode_;
    @Override
    public int getGrpcCode() {
      return grpcCode_;
    }
    private void setGrpcCode(int value) {
      
      grpcCode_ = value;
    }
    private void clearGrpcCode() {

      grpcCode_ = 0;
    }

    public static final int SVR_CODE_FIELD_NUMBER = 15;
    private int svrCode_;
    @Override
    public int getSvrCode() {
      return svrCode_;
    }
    private void setSvrCode(int value) {
      
      svrCode_ = value;
    }
    private void clearSvrCode() {

      svrCode_ = 0;
    }

    public static MetricNetworkRequest parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricNetworkRequest parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricNetworkRequest parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricNetworkRequest parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricNetworkRequest parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricNetworkRequest parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricNetworkRequest parseFrom(InputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricNetworkRequest parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MetricNetworkRequest parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricNetworkRequest parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MetricNetworkRequest parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricNetworkRequest parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(MetricNetworkRequest prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          MetricNetworkRequest, Builder>
              implements
              MetricNetworkRequestOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public String getUrl() {
        return instance.getUrl();
      }
      @Override
      public ByteString
          getUrlBytes() {
        return instance.getUrlBytes();
      }
      public Builder setUrl(
          String value) {
        copyOnWrite();
        instance.setUrl(value);
        return this;
      }
      public Builder clearUrl() {
        copyOnWrite();
        instance.clearUrl();
        return this;
      }
      public Builder setUrlBytes(
          ByteString value) {
        copyOnWrite();
        instance.setUrlBytes(value);
        return this;
      }

      @Override
      public int getHttpMethodValue() {
        return instance.getHttpMethodValue();
      }
      public Builder setHttpMethodValue(int value) {
        copyOnWrite();
        instance.setHttpMethodValue(value);
        return this;
      }
      @Override
      public HttpMethod getHttpMethod() {
        return instance.getHttpMethod();
      }
      public Builder setHttpMethod(HttpMethod value) {
        copyOnWrite();
        instance.setHttpMethod(value);
        return this;
      }
      public Builder clearHttpMethod() {
        copyOnWrite();
        instance.clearHttpMethod();
        return this;
      }

      @Override
      public int getHttpResponseCode() {
        return instance.getHttpResponseCode();
      }
      public Builder setHttpResponseCode(int value) {
        copyOnWrite();
        instance.setHttpResponseCode(value);
        return this;
      }
      public Builder clearHttpResponseCode() {
        copyOnWrite();
        instance.clearHttpResponseCode();
        return this;
      }

      @Override
      public long getRequestPayloadBytes() {
        return instance.getRequestPayloadBytes();
      }
      public Builder setRequestPayloadBytes(long value) {
        copyOnWrite();
        instance.setRequestPayloadBytes(value);
        return this;
      }
      public Builder clearRequestPayloadBytes() {
        copyOnWrite();
        instance.clearRequestPayloadBytes();
        return this;
      }

      @Override
      public long getResponsePayloadBytes() {
        return instance.getResponsePayloadBytes();
      }
      public Builder setResponsePayloadBytes(long value) {
        copyOnWrite();
        instance.setResponsePayloadBytes(value);
        return this;
      }
      public Builder clearResponsePayloadBytes() {
        copyOnWrite();
        instance.clearResponsePayloadBytes();
        return this;
      }

      @Override
      public String getResponseContentType() {
        return instance.getResponseContentType();
      }
      @Override
      public ByteString
          getResponseContentTypeBytes() {
        return instance.getResponseContentTypeBytes();
      }
      public Builder setResponseContentType(
          String value) {
        copyOnWrite();
        instance.setResponseContentType(value);
        return this;
      }
      public Builder clearResponseContentType() {
        copyOnWrite();
        instance.clearResponseContentType();
        return this;
      }
      public Builder setResponseContentTypeBytes(
          ByteString value) {
        copyOnWrite();
        instance.setResponseContentTypeBytes(value);
        return this;
      }

      @Override
      public long getClientStartTimeUs() {
        return instance.getClientStartTimeUs();
      }
      public Builder setClientStartTimeUs(long value) {
        copyOnWrite();
        instance.setClientStartTimeUs(value);
        return this;
      }
      public Builder clearClientStartTimeUs() {
        copyOnWrite();
        instance.clearClientStartTimeUs();
        return this;
      }

      @Override
      public long getTimeToRequestCompletedUs() {
        return instance.getTimeToRequestCompletedUs();
      }
      public Builder setTimeToRequestCompletedUs(long value) {
        copyOnWrite();
        instance.setTimeToRequestCompletedUs(value);
        return this;
      }
      public Builder clearTimeToRequestCompletedUs() {
        copyOnWrite();
        instance.clearTimeToRequestCompletedUs();
        return this;
      }

      @Override
      public long getTimeToResponseInitiatedUs() {
        return instance.getTimeToResponseInitiatedUs();
      }
      public Builder setTimeToResponseInitiatedUs(long value) {
        copyOnWrite();
        instance.setTimeToResponseInitiatedUs(value);
        return this;
      }
      public Builder clearTimeToResponseInitiatedUs() {
        copyOnWrite();
        instance.clearTimeToResponseInitiatedUs();
        return this;
      }

      @Override
      public long getTimeToResponseCompletedUs() {
        return instance.getTimeToResponseCompletedUs();
      }
      public Builder setTimeToResponseCompletedUs(long value) {
        copyOnWrite();
        instance.setTimeToResponseCompletedUs(value);
        return this;
      }
      public Builder clearTimeToResponseCompletedUs() {
        copyOnWrite();
        instance.clearTimeToResponseCompletedUs();
        return this;
      }

      @Override
      public int getNetworkClientErrorReasonValue() {
        return instance.getNetworkClientErrorReasonValue();
      }
      public Builder setNetworkClientErrorReasonValue(int value) {
        copyOnWrite();
        instance.setNetworkClientErrorReasonValue(value);
        return this;
      }
      @Override
      public NetworkClientErrorReason getNetworkClientErrorReason() {
        return instance.getNetworkClientErrorReason();
      }
      public Builder setNetworkClientErrorReason(NetworkClientErrorReason value) {
        copyOnWrite();
        instance.setNetworkClientErrorReason(value);
        return this;
      }
      public Builder clearNetworkClientErrorReason() {
        copyOnWrite();
        instance.clearNetworkClientErrorReason();
        return this;
      }

      @Override
      public long getDnsLookupTimeUs() {
        return instance.getDnsLookupTimeUs();
      }
      public Builder setDnsLookupTimeUs(long value) {
        copyOnWrite();
        instance.setDnsLookupTimeUs(value);
        return this;
      }
      public Builder clearDnsLookupTimeUs() {
        copyOnWrite();
        instance.clearDnsLookupTimeUs();
        return this;
      }

      @Override
      public String getNetworkClientErrorMessage() {
        return instance.getNetworkClientErrorMessage();
      }
      @Override
      public ByteString
          getNetworkClientErrorMessageBytes() {
        return instance.getNetworkClientErrorMessageBytes();
      }
      public Builder setNetworkClientErrorMessage(
          String value) {
        copyOnWrite();
        instance.setNetworkClientErrorMessage(value);
        return this;
      }
      public Builder clearNetworkClientErrorMessage() {
        copyOnWrite();
        instance.clearNetworkClientErrorMessage();
        return this;
      }
      public Builder setNetworkClientErrorMessageBytes(
          ByteString value) {
        copyOnWrite();
        instance.setNetworkClientErrorMessageBytes(value);
        return this;
      }

      @Override
      public int getGrpcCode() {
        return instance.getGrpcCode();
      }
      public Builder setGrpcCode(int value) {
        copyOnWrite();
        instance.setGrpcCode(value);
        return this;
      }
      public Builder clearGrpcCode() {
        copyOnWrite();
        instance.clearGrpcCode();
        return this;
      }

      @Override
      public int getSvrCode() {
        return instance.getSvrCode();
      }
      public Builder setSvrCode(int value) {
        copyOnWrite();
        instance.setSvrCode(value);
        return this;
      }
      public Builder clearSvrCode() {
        copyOnWrite();
        instance.clearSvrCode();
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new MetricNetworkRequest();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "url_",
              "httpMethod_",
              "requestPayloadBytes_",
              "responsePayloadBytes_",
              "httpResponseCode_",
              "responseContentType_",
              "clientStartTimeUs_",
              "timeToRequestCompletedUs_",
              "timeToResponseInitiatedUs_",
              "timeToResponseCompletedUs_",
              "networkClientErrorReason_",
              "dnsLookupTimeUs_",
              "networkClientErrorMessage_",
              "grpcCode_",
              "svrCode_",
            };
            String info =
                "\u0000\u000f\u0000\u0000\u0001\u000f\u000f\u0000\u0000\u0000\u0001\u0208\u0002"
                + "\f\u0003\u0002\u0004\u0002\u0005\u0004\u0006\u0208\u0007\u0002\b\u0002\t\u0002"
                + "\n\u0002\u000b\f\f\u0002\r\u0208\u000e\u0004\u000f\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<MetricNetworkRequest> parser = PARSER;
          if (parser == null) {
            synchronized (MetricNetworkRequest.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<MetricNetworkRequest>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final MetricNetworkRequest DEFAULT_INSTANCE;
    static {
      MetricNetworkRequest defaultInstance = new MetricNetworkRequest();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        MetricNetworkRequest.class, defaultInstance);
    }

    public static MetricNetworkRequest getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<MetricNetworkRequest> PARSER;

    public static Parser<MetricNetworkRequest> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface MetricScreenFrameRateOrBuilder extends
      MessageLiteOrBuilder {

    String getName();
    ByteString
        getNameBytes();

    long getClientStartTimeUs();

    long getDurationUs();

    int getTotalCount();

    int getSlowCount();

    int getFrozenCount();
  }
  public  static final class MetricScreenFrameRate extends
      GeneratedMessageLite<
          MetricScreenFrameRate, MetricScreenFrameRate.Builder> implements
      MetricScreenFrameRateOrBuilder {
    private MetricScreenFrameRate() {
      name_ = "";
    }
    public static final int NAME_FIELD_NUMBER = 1;
    private String name_;
    @Override
    public String getName() {
      return name_;
    }
    @Override
    public ByteString
        getNameBytes() {
      return ByteString.copyFromUtf8(name_);
    }
    private void setName(
        String value) {
      Class<?> valueClass = value.getClass();
  
      name_ = value;
    }
    private void clearName() {

      name_ = getDefaultInstance().getName();
    }
    private void setNameBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      name_ = value.toStringUtf8();

    }

    public static final int CLIENT_START_TIME_US_FIELD_NUMBER = 2;
    private long clientStartTimeUs_;
    @Override
    public long getClientStartTimeUs() {
      return clientStartTimeUs_;
    }
    private void setClientStartTimeUs(long value) {
      
      clientStartTimeUs_ = value;
    }
    private void clearClientStartTimeUs() {

      clientStartTimeUs_ = 0L;
    }

    public static final int DURATION_US_FIELD_NUMBER = 3;
    private long durationUs_;
    @Override
    public long getDurationUs() {
      return durationUs_;
    }
    private void setDurationUs(long value) {
      
      durationUs_ = value;
    }
    private void clearDurationUs() {

      durationUs_ = 0L;
    }

    public static final int TOTAL_COUNT_FIELD_NUMBER = 4;
    private int totalCount_;
    @Override
    public int getTotalCount() {
      return totalCount_;
    }
    private void setTotalCount(int value) {
      
      totalCount_ = value;
    }
    private void clearTotalCount() {

      totalCount_ = 0;
    }

    public static final int SLOW_COUNT_FIELD_NUMBER = 5;
    private int slowCount_;
    @Override
    public int getSlowCount() {
      return slowCount_;
    }
    private void setSlowCount(int value) {
      
      slowCount_ = value;
    }
    private void clearSlowCount() {

      slowCount_ = 0;
    }

    public static final int FROZEN_COUNT_FIELD_NUMBER = 6;
    private int frozenCount_;
    @Override
    public int getFrozenCount() {
      return frozenCount_;
    }
    private void setFrozenCount(int value) {
      
      frozenCount_ = value;
    }
    private void clearFrozenCount() {

      frozenCount_ = 0;
    }

    public static MetricScreenFrameRate parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricScreenFrameRate parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricScreenFrameRate parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricScreenFrameRate parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricScreenFrameRate parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricScreenFrameRate parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricScreenFrameRate parseFrom(InputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricScreenFrameRate parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MetricScreenFrameRate parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricScreenFrameRate parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MetricScreenFrameRate parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricScreenFrameRate parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(MetricScreenFrameRate prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          MetricScreenFrameRate, Builder>
              implements
              MetricScreenFrameRateOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public String getName() {
        return instance.getName();
      }
      @Override
      public ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      public Builder setName(
          String value) {
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      public Builder clearName() {
        copyOnWrite();
        instance.clearName();
        return this;
      }
      public Builder setNameBytes(
          ByteString value) {
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }

      @Override
      public long getClientStartTimeUs() {
        return instance.getClientStartTimeUs();
      }
      public Builder setClientStartTimeUs(long value) {
        copyOnWrite();
        instance.setClientStartTimeUs(value);
        return this;
      }
      public Builder clearClientStartTimeUs() {
        copyOnWrite();
        instance.clearClientStartTimeUs();
        return this;
      }

      @Override
      public long getDurationUs() {
        return instance.getDurationUs();
      }
      public Builder setDurationUs(long value) {
        copyOnWrite();
        instance.setDurationUs(value);
        return this;
      }
      public Builder clearDurationUs() {
        copyOnWrite();
        instance.clearDurationUs();
        return this;
      }

      @Override
      public int getTotalCount() {
        return instance.getTotalCount();
      }
      public Builder setTotalCount(int value) {
        copyOnWrite();
        instance.setTotalCount(value);
        return this;
      }
      public Builder clearTotalCount() {
        copyOnWrite();
        instance.clearTotalCount();
        return this;
      }

      @Override
      public int getSlowCount() {
        return instance.getSlowCount();
      }
      public Builder setSlowCount(int value) {
        copyOnWrite();
        instance.setSlowCount(value);
        return this;
      }
      public Builder clearSlowCount() {
        copyOnWrite();
        instance.clearSlowCount();
        return this;
      }

      @Override
      public int getFrozenCount() {
        return instance.getFrozenCount();
      }
      public Builder setFrozenCount(int value) {
        copyOnWrite();
        instance.setFrozenCount(value);
        return this;
      }
      public Builder clearFrozenCount() {
        copyOnWrite();
        instance.clearFrozenCount();
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new MetricScreenFrameRate();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "name_",
              "clientStartTimeUs_",
              "durationUs_",
              "totalCount_",
              "slowCount_",
              "frozenCount_",
            };
            String info =
                "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002"
                + "\u0002\u0003\u0002\u0004\u0004\u0005\u0004\u0006\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<MetricScreenFrameRate> parser = PARSER;
          if (parser == null) {
            synchronized (MetricScreenFrameRate.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<MetricScreenFrameRate>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final MetricScreenFrameRate DEFAULT_INSTANCE;
    static {
      MetricScreenFrameRate defaultInstance = new MetricScreenFrameRate();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        MetricScreenFrameRate.class, defaultInstance);
    }

    public static MetricScreenFrameRate getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<MetricScreenFrameRate> PARSER;

    public static Parser<MetricScreenFrameRate> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface MetricNetworkTransferOrBuilder extends
      MessageLiteOrBuilder {

    long getClientStartTimeMs();

    long getClientEndTimeMs();

    long getForegroundTime();

    long getBackgroundTime();

    long getWifiUpload();

    long getWifiDownload();

    long getCellularUpload();

    long getCellularDownload();

    String getType();
    ByteString
        getTypeBytes();

    String getSubType();
    ByteString
        getSubTypeBytes();
  }
  public  static final class MetricNetworkTransfer extends
      GeneratedMessageLite<
          MetricNetworkTransfer, MetricNetworkTransfer.Builder> implements
      MetricNetworkTransferOrBuilder {
    private MetricNetworkTransfer() {
      type_ = "";
      subType_ = "";
    }
    public static final int CLIENT_START_TIME_MS_FIELD_NUMBER = 1;
    private long clientStartTimeMs_;
    @Override
    public long getClientStartTimeMs() {
      return clientStartTimeMs_;
    }
    private void setClientStartTimeMs(long value) {
      
      clientStartTimeMs_ = value;
    }
    private void clearClientStartTimeMs() {

      clientStartTimeMs_ = 0L;
    }

    public static final int CLIENT_END_TIME_MS_FIELD_NUMBER = 2;
    private long clientEndTimeMs_;
    @Override
    public long getClientEndTimeMs() {
      return clientEndTimeMs_;
    }
    private void setClientEndTimeMs(long value) {
      
      clientEndTimeMs_ = value;
    }
    private void clearClientEndTimeMs() {

      clientEndTimeMs_ = 0L;
    }

    public static final int FOREGROUND_TIME_FIELD_NUMBER = 3;
    private long foregroundTime_;
    @Override
    public long getForegroundTime() {
      return foregroundTime_;
    }
    private void setForegroundTime(long value) {
      
      foregroundTime_ = value;
    }
    private void clearForegroundTime() {

      foregroundTime_ = 0L;
    }

    public static final int BACKGROUND_TIME_FIELD_NUMBER = 4;
    private long backgroundTime_;
    @Override
    public long getBackgroundTime() {
      return backgroundTime_;
    }
    private void setBackgroundTime(long value) {
      
      backgroundTime_ = value;
    }
    private void clearBackgroundTime() {

      backgroundTime_ = 0L;
    }

    public static final int WIFI_UPLOAD_FIELD_NUMBER = 5;
    private long wifiUpload_;
    @Override
    public long getWifiUpload() {
      return wifiUpload_;
    }
    private void setWifiUpload(long value) {
      
      wifiUpload_ = value;
    }
    private void clearWifiUpload() {

      wifiUpload_ = 0L;
    }

    public static final int WIFI_DOWNLOAD_FIELD_NUMBER = 6;
    private long wifiDownload_;
    @Override
    public long getWifiDownload() {
      return wifiDownload_;
    }
    private void setWifiDownload(long value) {
      
      wifiDownload_ = value;
    }
    private void clearWifiDownload() {

      wifiDownload_ = 0L;
    }

    public static final int CELLULAR_UPLOAD_FIELD_NUMBER = 7;
    private long cellularUpload_;
    @Override
    public long getCellularUpload() {
      return cellularUpload_;
    }
    private void setCellularUpload(long value) {
      
      cellularUpload_ = value;
    }
    private void clearCellularUpload() {

      cellularUpload_ = 0L;
    }

    public static final int CELLULAR_DOWNLOAD_FIELD_NUMBER = 8;
    private long cellularDownload_;
    @Override
    public long getCellularDownload() {
      return cellularDownload_;
    }
    private void setCellularDownload(long value) {
      
      cellularDownload_ = value;
    }
    private void clearCellularDownload() {

      cellularDownload_ = 0L;
    }

    public static final int TYPE_FIELD_NUMBER = 9;
    private String type_;
    @Override
    public String getType() {
      return type_;
    }
    @Override
    public ByteString
        getTypeBytes() {
      return ByteString.copyFromUtf8(type_);
    }
    private void setType(
        String value) {
      Class<?> valueClass = value.getClass();
  
      type_ = value;
    }
    private void clearType() {

      type_ = getDefaultInstance().getType();
    }
    private void setTypeBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      type_ = value.toStringUtf8();

    }

    public static final int SUB_TYPE_FIELD_NUMBER = 10;
    private String subType_;
    @Override
    public String getSubType() {
      return subType_;
    }
    @Override
    public ByteString
        getSubTypeBytes() {
      return ByteString.copyFromUtf8(subType_);
    }
    private void setSubType(
        String value) {
      Class<?> valueClass = value.getClass();
  
      subType_ = value;
    }
    private void clearSubType() {

      subType_ = getDefaultInstance().getSubType();
    }
    private void setSubTypeBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      subType_ = value.toStringUtf8();

    }

    public static MetricNetworkTransfer parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricNetworkTransfer parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricNetworkTransfer parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricNetworkTransfer parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricNetworkTransfer parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricNetworkTransfer parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricNetworkTransfer parseFrom(InputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricNetworkTransfer parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MetricNetworkTransfer parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricNetworkTransfer parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MetricNetworkTransfer parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricNetworkTransfer parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(MetricNetworkTransfer prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          MetricNetworkTransfer, Builder>
              implements
              MetricNetworkTransferOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public long getClientStartTimeMs() {
        return instance.getClientStartTimeMs();
      }
      public Builder setClientStartTimeMs(long value) {
        copyOnWrite();
        instance.setClientStartTimeMs(value);
        return this;
      }
      public Builder clearClientStartTimeMs() {
        copyOnWrite();
        instance.clearClientStartTimeMs();
        return this;
      }

      @Override
      public long getClientEndTimeMs() {
        return instance.getClientEndTimeMs();
      }
      public Builder setClientEndTimeMs(long value) {
        copyOnWrite();
        instance.setClientEndTimeMs(value);
        return this;
      }
      public Builder clearClientEndTimeMs() {
        copyOnWrite();
        instance.clearClientEndTimeMs();
        return this;
      }

      @Override
      public long getForegroundTime() {
        return instance.getForegroundTime();
      }
      public Builder setForegroundTime(long value) {
        copyOnWrite();
        instance.setForegroundTime(value);
        return this;
      }
      public Builder clearForegroundTime() {
        copyOnWrite();
        instance.clearForegroundTime();
        return this;
      }

      @Override
      public long getBackgroundTime() {
        return instance.getBackgroundTime();
      }
      public Builder setBackgroundTime(long value) {
        copyOnWrite();
        instance.setBackgroundTime(value);
        return this;
      }
      public Builder clearBackgroundTime() {
        copyOnWrite();
        instance.clearBackgroundTime();
        return this;
      }

      @Override
      public long getWifiUpload() {
        return instance.getWifiUpload();
      }
      public Builder setWifiUpload(long value) {
        copyOnWrite();
        instance.setWifiUpload(value);
        return this;
      }
      public Builder clearWifiUpload() {
        copyOnWrite();
        instance.clearWifiUpload();
        return this;
      }

      @Override
      public long getWifiDownload() {
        return instance.getWifiDownload();
      }
      public Builder setWifiDownload(long value) {
        copyOnWrite();
        instance.setWifiDownload(value);
        return this;
      }
      public Builder clearWifiDownload() {
        copyOnWrite();
        instance.clearWifiDownload();
        return this;
      }

      @Override
      public long getCellularUpload() {
        return instance.getCellularUpload();
      }
      public Builder setCellularUpload(long value) {
        copyOnWrite();
        instance.setCellularUpload(value);
        return this;
      }
      public Builder clearCellularUpload() {
        copyOnWrite();
        instance.clearCellularUpload();
        return this;
      }

      @Override
      public long getCellularDownload() {
        return instance.getCellularDownload();
      }
      public Builder setCellularDownload(long value) {
        copyOnWrite();
        instance.setCellularDownload(value);
        return this;
      }
      public Builder clearCellularDownload() {
        copyOnWrite();
        instance.clearCellularDownload();
        return this;
      }

      @Override
      public String getType() {
        return instance.getType();
      }
      @Override
      public ByteString
          getTypeBytes() {
        return instance.getTypeBytes();
      }
      public Builder setType(
          String value) {
        copyOnWrite();
        instance.setType(value);
        return this;
      }
      public Builder clearType() {
        copyOnWrite();
        instance.clearType();
        return this;
      }
      public Builder setTypeBytes(
          ByteString value) {
        copyOnWrite();
        instance.setTypeBytes(value);
        return this;
      }

      @Override
      public String getSubType() {
        return instance.getSubType();
      }
      @Override
      public ByteString
          getSubTypeBytes() {
        return instance.getSubTypeBytes();
      }
      public Builder setSubType(
          String value) {
        copyOnWrite();
        instance.setSubType(value);
        return this;
      }
      public Builder clearSubType() {
        copyOnWrite();
        instance.clearSubType();
        return this;
      }
      public Builder setSubTypeBytes(
          ByteString value) {
        copyOnWrite();
        instance.setSubTypeBytes(value);
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new MetricNetworkTransfer();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "clientStartTimeMs_",
              "clientEndTimeMs_",
              "foregroundTime_",
              "backgroundTime_",
              "wifiUpload_",
              "wifiDownload_",
              "cellularUpload_",
              "cellularDownload_",
              "type_",
              "subType_",
            };
            String info =
                "\u0000\n\u0000\u0000\u0001\n\n\u0000\u0000\u0000\u0001\u0002"
                + "\u0002\u0002\u0003\u0002\u0004\u0002\u0005\u0002\u0006\u0002\u0007\u0002\b\u0002"
                + "\t\u0208\n\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<MetricNetworkTransfer> parser = PARSER;
          if (parser == null) {
            synchronized (MetricNetworkTransfer.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<MetricNetworkTransfer>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final MetricNetworkTransfer DEFAULT_INSTANCE;
    static {
      MetricNetworkTransfer defaultInstance = new MetricNetworkTransfer();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        MetricNetworkTransfer.class, defaultInstance);
    }

    public static MetricNetworkTransfer getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<MetricNetworkTransfer> PARSER;

    public static Parser<MetricNetworkTransfer> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface MetricDevicePerfOrBuilder extends
      MessageLiteOrBuilder {

    String getScene();
    ByteString
        getSceneBytes();

    boolean hasMemoryPerf();
    MetricMemoryPerf getMemoryPerf();

    boolean hasCpuPerf();
    MetricCPUPerf getCpuPerf();
  }
  public  static final class MetricDevicePerf extends
      GeneratedMessageLite<
          MetricDevicePerf, MetricDevicePerf.Builder> implements
      MetricDevicePerfOrBuilder {
    private MetricDevicePerf() {
      scene_ = "";
    }
    private int bitField0_;
    public static final int SCENE_FIELD_NUMBER = 1;
    private String scene_;
    @Override
    public String getScene() {
      return scene_;
    }
    @Override
    public ByteString
        getSceneBytes() {
      return ByteString.copyFromUtf8(scene_);
    }
    private void setScene(
        String value) {
      Class<?> valueClass = value.getClass();
  
      scene_ = value;
    }
    private void clearScene() {

      scene_ = getDefaultInstance().getScene();
    }
    private void setSceneBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      scene_ = value.toStringUtf8();

    }

    public static final int MEMORY_PERF_FIELD_NUMBER = 2;
    private MetricMemoryPerf memoryPerf_;
    @Override
    public boolean hasMemoryPerf() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    @Override
    public MetricMemoryPerf getMemoryPerf() {
      return memoryPerf_ == null ? MetricMemoryPerf.getDefaultInstance() : memoryPerf_;
    }
    private void setMemoryPerf(MetricMemoryPerf value) {
      value.getClass();
  memoryPerf_ = value;
      bitField0_ |= 0x00000001;
      }
    @SuppressWarnings("ReferenceEquality")
    private void mergeMemoryPerf(MetricMemoryPerf value) {
      value.getClass();
  if (memoryPerf_ != null &&
          memoryPerf_ != MetricMemoryPerf.getDefaultInstance()) {
        memoryPerf_ =
          MetricMemoryPerf.newBuilder(memoryPerf_).mergeFrom(value).buildPartial();
      } else {
        memoryPerf_ = value;
      }
      bitField0_ |= 0x00000001;
    }
    private void clearMemoryPerf() {  memoryPerf_ = null;
      bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static final int CPU_PERF_FIELD_NUMBER = 3;
    private MetricCPUPerf cpuPerf_;
    @Override
    public boolean hasCpuPerf() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    @Override
    public MetricCPUPerf getCpuPerf() {
      return cpuPerf_ == null ? MetricCPUPerf.getDefaultInstance() : cpuPerf_;
    }
    private void setCpuPerf(MetricCPUPerf value) {
      value.getClass();
  cpuPerf_ = value;
      bitField0_ |= 0x00000002;
      }
    @SuppressWarnings("ReferenceEquality")
    private void mergeCpuPerf(MetricCPUPerf value) {
      value.getClass();
  if (cpuPerf_ != null &&
          cpuPerf_ != MetricCPUPerf.getDefaultInstance()) {
        cpuPerf_ =
          MetricCPUPerf.newBuilder(cpuPerf_).mergeFrom(value).buildPartial();
      } else {
        cpuPerf_ = value;
      }
      bitField0_ |= 0x00000002;
    }
    private void clearCpuPerf() {  cpuPerf_ = null;
      bitField0_ = (bitField0_ & ~0x00000002);
    }

    public static MetricDevicePerf parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricDevicePerf parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricDevicePerf parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricDevicePerf parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricDevicePerf parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricDevicePerf parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricDevicePerf parseFrom(InputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricDevicePerf parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MetricDevicePerf parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricDevicePerf parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MetricDevicePerf parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricDevicePerf parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(MetricDevicePerf prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          MetricDevicePerf, Builder>
              implements
              MetricDevicePerfOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public String getScene() {
        return instance.getScene();
      }
      @Override
      public ByteString
          getSceneBytes() {
        return instance.getSceneBytes();
      }
      public Builder setScene(
          String value) {
        copyOnWrite();
        instance.setScene(value);
        return this;
      }
      public Builder clearScene() {
        copyOnWrite();
        instance.clearScene();
        return this;
      }
      public Builder setSceneBytes(
          ByteString value) {
        copyOnWrite();
        instance.setSceneBytes(value);
        return this;
      }

      @Override
      public boolean hasMemoryPerf() {
        return instance.hasMemoryPerf();
      }
      @Override
      public MetricMemoryPerf getMemoryPerf() {
        return instance.getMemoryPerf();
      }
      public Builder setMemoryPerf(MetricMemoryPerf value) {
        copyOnWrite();
        instance.setMemoryPerf(value);
        return this;
        }
      public Builder setMemoryPerf(
          MetricMemoryPerf.Builder builderForValue) {
        copyOnWrite();
        instance.setMemoryPerf(builderForValue.build());
        return this;
      }
      public Builder mergeMemoryPerf(MetricMemoryPerf value) {
        copyOnWrite();
        instance.mergeMemoryPerf(value);
        return this;
      }
      public Builder clearMemoryPerf() {  copyOnWrite();
        instance.clearMemoryPerf();
        return this;
      }

      @Override
      public boolean hasCpuPerf() {
        return instance.hasCpuPerf();
      }
      @Override
      public MetricCPUPerf getCpuPerf() {
        return instance.getCpuPerf();
      }
      public Builder setCpuPerf(MetricCPUPerf value) {
        copyOnWrite();
        instance.setCpuPerf(value);
        return this;
        }
      public Builder setCpuPerf(
          MetricCPUPerf.Builder builderForValue) {
        copyOnWrite();
        instance.setCpuPerf(builderForValue.build());
        return this;
      }
      public Builder mergeCpuPerf(MetricCPUPerf value) {
        copyOnWrite();
        instance.mergeCpuPerf(value);
        return this;
      }
      public Builder clearCpuPerf() {  copyOnWrite();
        instance.clearCpuPerf();
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new MetricDevicePerf();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "scene_",
              "memoryPerf_",
              "cpuPerf_",
            };
            String info =
                "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002"
                + "\u1009\u0000\u0003\u1009\u0001";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<MetricDevicePerf> parser = PARSER;
          if (parser == null) {
            synchronized (MetricDevicePerf.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<MetricDevicePerf>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final MetricDevicePerf DEFAULT_INSTANCE;
    static {
      MetricDevicePerf defaultInstance = new MetricDevicePerf();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        MetricDevicePerf.class, defaultInstance);
    }

    public static MetricDevicePerf getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<MetricDevicePerf> PARSER;

    public static Parser<MetricDevicePerf> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface MetricInfoOrBuilder extends
      MessageLiteOrBuilder {

    boolean hasApplicationInfo();
    ApplicationInfoOuterClass.ApplicationInfo getApplicationInfo();

    boolean hasNetworkRequest();
    MetricNetworkRequest getNetworkRequest();

    boolean hasScreenFrameRate();
    MetricScreenFrameRate getScreenFrameRate();

    boolean hasCustomTrace();
    MetricCustomTrace getCustomTrace();

    boolean hasDevicePerf();
    MetricDevicePerf getDevicePerf();

    boolean hasNetworkTransfer();
    MetricNetworkTransfer getNetworkTransfer();

    int getCustomAttributesCount();
    boolean containsCustomAttributes(
        String key);
    /**
     * Use {@link #getCustomAttributesMap()} instead.
     */
    @Deprecated
    Map<String, String>
    getCustomAttributes();
    Map<String, String>
    getCustomAttributesMap();

    String getCustomAttributesOrDefault(
        String key,
        String defaultValue);

    String getCustomAttributesOrThrow(
        String key);

    String getSessionId();
    ByteString
        getSessionIdBytes();

    public MetricInfo.MetricTypeCase getMetricTypeCase();
  }
  public  static final class MetricInfo extends
      GeneratedMessageLite<
          MetricInfo, MetricInfo.Builder> implements
      MetricInfoOrBuilder {
    private MetricInfo() {
      sessionId_ = "";
    }
    private int metricTypeCase_ = 0;
    private Object metricType_;
    public enum MetricTypeCase {
      NETWORK_REQUEST(2),
      SCREEN_FRAME_RATE(3),
      CUSTOM_TRACE(4),
      DEVICE_PERF(5),
      NETWORK_TRANSFER(6),
      METRICTYPE_NOT_SET(0);
      private final int value;
      private MetricTypeCase(int value) {
        this.value = value;
      }
      @Deprecated
      public static MetricTypeCase valueOf(int value) {
        return forNumber(value);
      }

      public static MetricTypeCase forNumber(int value) {
        switch (value) {
          case 2: return NETWORK_REQUEST;
          case 3: return SCREEN_FRAME_RATE;
          case 4: return CUSTOM_TRACE;
          case 5: return DEVICE_PERF;
          case 6: return NETWORK_TRANSFER;
          case 0: return METRICTYPE_NOT_SET;
          default: return null;
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    @Override
    public MetricTypeCase
    getMetricTypeCase() {
      return MetricTypeCase.forNumber(
          metricTypeCase_);
    }

    private void clearMetricType() {
      metricTypeCase_ = 0;
      metricType_ = null;
    }

    private int bitField0_;
    public static final int APPLICATION_INFO_FIELD_NUMBER = 1;
    private ApplicationInfoOuterClass.ApplicationInfo applicationInfo_;
    @Override
    public boolean hasApplicationInfo() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    @Override
    public ApplicationInfoOuterClass.ApplicationInfo getApplicationInfo() {
      return applicationInfo_ == null ? ApplicationInfoOuterClass.ApplicationInfo.getDefaultInstance() : applicationInfo_;
    }
    private void setApplicationInfo(ApplicationInfoOuterClass.ApplicationInfo value) {
      value.getClass();
  applicationInfo_ = value;
      bitField0_ |= 0x00000001;
      }
    @SuppressWarnings("ReferenceEquality")
    private void mergeApplicationInfo(ApplicationInfoOuterClass.ApplicationInfo value) {
      value.getClass();
  if (applicationInfo_ != null &&
          applicationInfo_ != ApplicationInfoOuterClass.ApplicationInfo.getDefaultInstance()) {
        applicationInfo_ =
          ApplicationInfoOuterClass.ApplicationInfo.newBuilder(applicationInfo_).mergeFrom(value).buildPartial();
      } else {
        applicationInfo_ = value;
      }
      bitField0_ |= 0x00000001;
    }
    private void clearApplicationInfo() {  applicationInfo_ = null;
      bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static final int NETWORK_REQUEST_FIELD_NUMBER = 2;
    @Override
    public boolean hasNetworkRequest() {
      return metricTypeCase_ == 2;
    }
    @Override
    public MetricNetworkRequest getNetworkRequest() {
      if (metricTypeCase_ == 2) {
         return (MetricNetworkRequest) metricType_;
      }
      return MetricNetworkRequest.getDefaultInstance();
    }
    private void setNetworkRequest(MetricNetworkRequest value) {
      value.getClass();
  metricType_ = value;
      metricTypeCase_ = 2;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeNetworkRequest(MetricNetworkRequest value) {
      value.getClass();
  if (metricTypeCase_ == 2 &&
          metricType_ != MetricNetworkRequest.getDefaultInstance()) {
        metricType_ = MetricNetworkRequest.newBuilder((MetricNetworkRequest) metricType_)
            .mergeFrom(value).buildPartial();
      } else {
        metricType_ = value;
      }
      metricTypeCase_ = 2;
        }
    private void clearNetworkRequest() {
      if (metricTypeCase_ == 2) {
        metricTypeCase_ = 0;
        metricType_ = null;
      }
    }

    public static final int SCREEN_FRAME_RATE_FIELD_NUMBER = 3;
    @Override
    public boolean hasScreenFrameRate() {
      return metricTypeCase_ == 3;
    }
    @Override
    public MetricScreenFrameRate getScreenFrameRate() {
      if (metricTypeCase_ == 3) {
         return (MetricScreenFrameRate) metricType_;
      }
      return MetricScreenFrameRate.getDefaultInstance();
    }
    private void setScreenFrameRate(MetricScreenFrameRate value) {
      value.getClass();
  metricType_ = value;
      metricTypeCase_ = 3;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeScreenFrameRate(MetricScreenFrameRate value) {
      value.getClass();
  if (metricTypeCase_ == 3 &&
          metricType_ != MetricScreenFrameRate.getDefaultInstance()) {
        metricType_ = MetricScreenFrameRate.newBuilder((MetricScreenFrameRate) metricType_)
            .mergeFrom(value).buildPartial();
      } else {
        metricType_ = value;
      }
      metricTypeCase_ = 3;
        }
    private void clearScreenFrameRate() {
      if (metricTypeCase_ == 3) {
        metricTypeCase_ = 0;
        metricType_ = null;
      }
    }

    public static final int CUSTOM_TRACE_FIELD_NUMBER = 4;
    @Override
    public boolean hasCustomTrace() {
      return metricTypeCase_ == 4;
    }
    @Override
    public MetricCustomTrace getCustomTrace() {
      if (metricTypeCase_ == 4) {
         return (MetricCustomTrace) metricType_;
      }
      return MetricCustomTrace.getDefaultInstance();
    }
    private void setCustomTrace(MetricCustomTrace value) {
      value.getClass();
  metricType_ = value;
      metricTypeCase_ = 4;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeCustomTrace(MetricCustomTrace value) {
      value.getClass();
  if (metricTypeCase_ == 4 &&
          metricType_ != MetricCustomTrace.getDefaultInstance()) {
        metricType_ = MetricCustomTrace.newBuilder((MetricCustomTrace) metricType_)
            .mergeFrom(value).buildPartial();
      } else {
        metricType_ = value;
      }
      metricTypeCase_ = 4;
        }
    private void clearCustomTrace() {
      if (metricTypeCase_ == 4) {
        metricTypeCase_ = 0;
        metricType_ = null;
      }
    }

    public static final int DEVICE_PERF_FIELD_NUMBER = 5;
    @Override
    public boolean hasDevicePerf() {
      return metricTypeCase_ == 5;
    }
    @Override
    public MetricDevicePerf getDevicePerf() {
      if (metricTypeCase_ == 5) {
         return (MetricDevicePerf) metricType_;
      }
      return MetricDevicePerf.getDefaultInstance();
    }
    private void setDevicePerf(MetricDevicePerf value) {
      value.getClass();
  metricType_ = value;
      metricTypeCase_ = 5;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeDevicePerf(MetricDevicePerf value) {
      value.getClass();
  if (metricTypeCase_ == 5 &&
          metricType_ != MetricDevicePerf.getDefaultInstance()) {
        metricType_ = MetricDevicePerf.newBuilder((MetricDevicePerf) metricType_)
            .mergeFrom(value).buildPartial();
      } else {
        metricType_ = value;
      }
      metricTypeCase_ = 5;
        }
    private void clearDevicePerf() {
      if (metricTypeCase_ == 5) {
        metricTypeCase_ = 0;
        metricType_ = null;
      }
    }

    public static final int NETWORK_TRANSFER_FIELD_NUMBER = 6;
    @Override
    public boolean hasNetworkTransfer() {
      return metricTypeCase_ == 6;
    }
    @Override
    public MetricNetworkTransfer getNetworkTransfer() {
      if (metricTypeCase_ == 6) {
         return (MetricNetworkTransfer) metricType_;
      }
      return MetricNetworkTransfer.getDefaultInstance();
    }
    private void setNetworkTransfer(MetricNetworkTransfer value) {
      value.getClass();
  metricType_ = value;
      metricTypeCase_ = 6;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeNetworkTransfer(MetricNetworkTransfer value) {
      value.getClass();
  if (metricTypeCase_ == 6 &&
          metricType_ != MetricNetworkTransfer.getDefaultInstance()) {
        metricType_ = MetricNetworkTransfer.newBuilder((MetricNetworkTransfer) metricType_)
            .mergeFrom(value).buildPartial();
      } else {
        metricType_ = value;
      }
      metricTypeCase_ = 6;
        }
    private void clearNetworkTransfer() {
      if (metricTypeCase_ == 6) {
        metricTypeCase_ = 0;
        metricType_ = null;
      }
    }

    public static final int CUSTOM_ATTRIBUTES_FIELD_NUMBER = 10;
    public static final class CustomAttributesDefaultEntryHolder {
      static final MapEntryLite<
          String, String> defaultEntry = MapEntryLite
              .<String, String>newDefaultInstance(
                  WireFormat.FieldType.STRING,
                  "",
                  WireFormat.FieldType.STRING,
                  "");

      private CustomAttributesDefaultEntryHolder() {
      }
    }
    private MapFieldLite<
        String, String> customAttributes_ =
            MapFieldLite.emptyMapField();
    private MapFieldLite<String, String>
    internalGetCustomAttributes() {
      return customAttributes_;
    }
    private MapFieldLite<String, String>
    internalGetMutableCustomAttributes() {
      if (!customAttributes_.isMutable()) {
        customAttributes_ = customAttributes_.mutableCopy();
      }
      return customAttributes_;
    }

    @Override
    public int getCustomAttributesCount() {
      return internalGetCustomAttributes().size();
    }

    @Override
    public boolean containsCustomAttributes(
        String key) {
      Class<?> keyClass = key.getClass();
  
      return internalGetCustomAttributes().containsKey(key);
    }
    /**
     * Use {@link #getCustomAttributesMap()} instead.
     */
    @Override
    @Deprecated
    public Map<String, String> getCustomAttributes() {
      return getCustomAttributesMap();
    }
    @Override

    public Map<String, String> getCustomAttributesMap() {
      return Collections.unmodifiableMap(
          internalGetCustomAttributes());
    }
    @Override

    public String getCustomAttributesOrDefault(
        String key,
        String defaultValue) {
      Class<?> keyClass = key.getClass();
  
      MapFieldLite<String, String> map =
          internalGetCustomAttributes();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    @Override

    public String getCustomAttributesOrThrow(
        String key) {
      Class<?> keyClass = key.getClass();
  
      MapFieldLite<String, String> map =
          internalGetCustomAttributes();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }

    private Map<String, String>
    getMutableCustomAttributesMap() {
      return internalGetMutableCustomAttributes();
    }

    public static final int SESSION_ID_FIELD_NUMBER = 11;
    private String sessionId_;
    @Override
    public String getSessionId() {
      return sessionId_;
    }
    @Override
    public ByteString
        getSessionIdBytes() {
      return ByteString.copyFromUtf8(sessionId_);
    }
    private void setSessionId(
        String value) {
      Class<?> valueClass = value.getClass();
  
      sessionId_ = value;
    }
    private void clearSessionId() {

      sessionId_ = getDefaultInstance().getSessionId();
    }
    private void setSessionIdBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      sessionId_ = value.toStringUtf8();

    }

    public static MetricInfo parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricInfo parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricInfo parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricInfo parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MetricInfo parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MetricInfo parseFrom(InputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricInfo parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MetricInfo parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricInfo parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MetricInfo parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MetricInfo parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(MetricInfo prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          MetricInfo, Builder>
              implements
              MetricInfoOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      @Override
      public MetricTypeCase
          getMetricTypeCase() {
        return instance.getMetricTypeCase();
      }

      public Builder clearMetricType() {
        copyOnWrite();
        instance.clearMetricType();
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
        instance.setApplicationInfo(value);
        return this;
        }
      public Builder setApplicationInfo(
          ApplicationInfoOuterClass.ApplicationInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setApplicationInfo(builderForValue.build());
        return this;
      }
      public Builder mergeApplicationInfo(ApplicationInfoOuterClass.ApplicationInfo value) {
        copyOnWrite();
        instance.mergeApplicationInfo(value);
        return this;
      }
      public Builder clearApplicationInfo() {  copyOnWrite();
        instance.clearApplicationInfo();
        return this;
      }

      @Override
      public boolean hasNetworkRequest() {
        return instance.hasNetworkRequest();
      }
      @Override
      public MetricNetworkRequest getNetworkRequest() {
        return instance.getNetworkRequest();
      }
      public Builder setNetworkRequest(MetricNetworkRequest value) {
        copyOnWrite();
        instance.setNetworkRequest(value);
        return this;
        }
      public Builder setNetworkRequest(
          MetricNetworkRequest.Builder builderForValue) {
        copyOnWrite();
        instance.setNetworkRequest(builderForValue.build());
        return this;
      }
      public Builder mergeNetworkRequest(MetricNetworkRequest value) {
        copyOnWrite();
        instance.mergeNetworkRequest(value);
        return this;
      }
      public Builder clearNetworkRequest() {  copyOnWrite();
        instance.clearNetworkRequest();
        return this;
      }

      @Override
      public boolean hasScreenFrameRate() {
        return instance.hasScreenFrameRate();
      }
      @Override
      public MetricScreenFrameRate getScreenFrameRate() {
        return instance.getScreenFrameRate();
      }
      public Builder setScreenFrameRate(MetricScreenFrameRate value) {
        copyOnWrite();
        instance.setScreenFrameRate(value);
        return this;
        }
      public Builder setScreenFrameRate(
          MetricScreenFrameRate.Builder builderForValue) {
        copyOnWrite();
        instance.setScreenFrameRate(builderForValue.build());
        return this;
      }
      public Builder mergeScreenFrameRate(MetricScreenFrameRate value) {
        copyOnWrite();
        instance.mergeScreenFrameRate(value);
        return this;
      }
      public Builder clearScreenFrameRate() {  copyOnWrite();
        instance.clearScreenFrameRate();
        return this;
      }

      @Override
      public boolean hasCustomTrace() {
        return instance.hasCustomTrace();
      }
      @Override
      public MetricCustomTrace getCustomTrace() {
        return instance.getCustomTrace();
      }
      public Builder setCustomTrace(MetricCustomTrace value) {
        copyOnWrite();
        instance.setCustomTrace(value);
        return this;
        }
      public Builder setCustomTrace(
          MetricCustomTrace.Builder builderForValue) {
        copyOnWrite();
        instance.setCustomTrace(builderForValue.build());
        return this;
      }
      public Builder mergeCustomTrace(MetricCustomTrace value) {
        copyOnWrite();
        instance.mergeCustomTrace(value);
        return this;
      }
      public Builder clearCustomTrace() {  copyOnWrite();
        instance.clearCustomTrace();
        return this;
      }

      @Override
      public boolean hasDevicePerf() {
        return instance.hasDevicePerf();
      }
      @Override
      public MetricDevicePerf getDevicePerf() {
        return instance.getDevicePerf();
      }
      public Builder setDevicePerf(MetricDevicePerf value) {
        copyOnWrite();
        instance.setDevicePerf(value);
        return this;
        }
      public Builder setDevicePerf(
          MetricDevicePerf.Builder builderForValue) {
        copyOnWrite();
        instance.setDevicePerf(builderForValue.build());
        return this;
      }
      public Builder mergeDevicePerf(MetricDevicePerf value) {
        copyOnWrite();
        instance.mergeDevicePerf(value);
        return this;
      }
      public Builder clearDevicePerf() {  copyOnWrite();
        instance.clearDevicePerf();
        return this;
      }

      @Override
      public boolean hasNetworkTransfer() {
        return instance.hasNetworkTransfer();
      }
      @Override
      public MetricNetworkTransfer getNetworkTransfer() {
        return instance.getNetworkTransfer();
      }
      public Builder setNetworkTransfer(MetricNetworkTransfer value) {
        copyOnWrite();
        instance.setNetworkTransfer(value);
        return this;
        }
      public Builder setNetworkTransfer(
          MetricNetworkTransfer.Builder builderForValue) {
        copyOnWrite();
        instance.setNetworkTransfer(builderForValue.build());
        return this;
      }
      public Builder mergeNetworkTransfer(MetricNetworkTransfer value) {
        copyOnWrite();
        instance.mergeNetworkTransfer(value);
        return this;
      }
      public Builder clearNetworkTransfer() {  copyOnWrite();
        instance.clearNetworkTransfer();
        return this;
      }


      @Override
      public int getCustomAttributesCount() {
        return instance.getCustomAttributesMap().size();
      }
      @Override

      public boolean containsCustomAttributes(
          String key) {
        Class<?> keyClass = key.getClass();
  
        return instance.getCustomAttributesMap().containsKey(key);
      }
      /**
       * Use {@link #getCustomAttributesMap()} instead.
       */
      @Override
      @Deprecated
      public Map<String, String> getCustomAttributes() {
        return getCustomAttributesMap();
      }
      @Override
      public Map<String, String> getCustomAttributesMap() {
        return Collections.unmodifiableMap(
            instance.getCustomAttributesMap());
      }
      @Override

      public String getCustomAttributesOrDefault(
          String key,
          String defaultValue) {
        Class<?> keyClass = key.getClass();
  
        Map<String, String> map = instance.getCustomAttributesMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
      }
      @Override

      public String getCustomAttributesOrThrow(
          String key) {
        Class<?> keyClass = key.getClass();
  
        Map<String, String> map = instance.getCustomAttributesMap();
        if (!map.containsKey(key)) {
          throw new IllegalArgumentException();
        }
        return map.get(key);
      }

      public Builder clearCustomAttributes() {
        copyOnWrite();
        instance.getMutableCustomAttributesMap().clear();
        return this;
      }

      public Builder removeCustomAttributes(
          String key) {
        Class<?> keyClass = key.getClass();
  
        copyOnWrite();
        instance.getMutableCustomAttributesMap().remove(key);
        return this;
      }
      public Builder putCustomAttributes(
          String key,
          String value) {
        Class<?> keyClass = key.getClass();
        Class<?> valueClass = value.getClass();
  
        copyOnWrite();
        instance.getMutableCustomAttributesMap().put(key, value);
        return this;
      }

      public Builder putAllCustomAttributes(
          Map<String, String> values) {
        copyOnWrite();
        instance.getMutableCustomAttributesMap().putAll(values);
        return this;
      }

      @Override
      public String getSessionId() {
        return instance.getSessionId();
      }
      @Override
      public ByteString
          getSessionIdBytes() {
        return instance.getSessionIdBytes();
      }
      public Builder setSessionId(
          String value) {
        copyOnWrite();
        instance.setSessionId(value);
        return this;
      }
      public Builder clearSessionId() {
        copyOnWrite();
        instance.clearSessionId();
        return this;
      }
      public Builder setSessionIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setSessionIdBytes(value);
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new MetricInfo();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "metricType_",
              "metricTypeCase_",
              "bitField0_",
              "applicationInfo_",
              MetricNetworkRequest.class,
              MetricScreenFrameRate.class,
              MetricCustomTrace.class,
              MetricDevicePerf.class,
              MetricNetworkTransfer.class,
              "customAttributes_",
              CustomAttributesDefaultEntryHolder.defaultEntry,
              "sessionId_",
            };
            String info =
                "\u0000\b\u0001\u0001\u0001\u000b\b\u0001\u0000\u0000\u0001\u1009\u0000\u0002"
                + "<\u0000\u0003<\u0000\u0004<\u0000\u0005<\u0000\u0006<"
                + "\u0000\n2\u000b\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<MetricInfo> parser = PARSER;
          if (parser == null) {
            synchronized (MetricInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<MetricInfo>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final MetricInfo DEFAULT_INSTANCE;
    static {
      MetricInfo defaultInstance = new MetricInfo();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        MetricInfo.class, defaultInstance);
    }

    public static MetricInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<MetricInfo> PARSER;

    public static Parser<MetricInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  public enum NetworkClientErrorReason
      implements Internal.EnumLite {
    NETWORK_CLIENT_ERROR_REASON_UNKNOWN(0),
    GENERIC_CLIENT_ERROR(1),
    UNRECOGNIZED(-1),
    ;

    public static final int NETWORK_CLIENT_ERROR_REASON_UNKNOWN_VALUE = 0;
    public static final int GENERIC_CLIENT_ERROR_VALUE = 1;


    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    @Deprecated
    public static NetworkClientErrorReason valueOf(int value) {
      return forNumber(value);
    }

    public static NetworkClientErrorReason forNumber(int value) {
      switch (value) {
        case 0: return NETWORK_CLIENT_ERROR_REASON_UNKNOWN;
        case 1: return GENERIC_CLIENT_ERROR;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<NetworkClientErrorReason>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final Internal.EnumLiteMap<
        NetworkClientErrorReason> internalValueMap =
          new Internal.EnumLiteMap<NetworkClientErrorReason>() {
            @Override
            public NetworkClientErrorReason findValueByNumber(int number) {
              return NetworkClientErrorReason.forNumber(number);
            }
          };

    public static Internal.EnumVerifier 
        internalGetVerifier() {
      return NetworkClientErrorReasonVerifier.INSTANCE;
    }

    public static final class NetworkClientErrorReasonVerifier implements 
             Internal.EnumVerifier {
        static final Internal.EnumVerifier           INSTANCE = new NetworkClientErrorReasonVerifier();

        private NetworkClientErrorReasonVerifier() {
        }

        @Override
        public boolean isInRange(int number) {
          return NetworkClientErrorReason.forNumber(number) != null;
        }
      };

    private final int value;

    private NetworkClientErrorReason(int value) {
      this.value = value;
    }

  }

  public enum CustomTraceStatus
      implements Internal.EnumLite {
    CUSTOM_TRACE_STATUS_UNKNOWN(0),
    FAILED(1),
    UNRECOGNIZED(-1),
    ;

    public static final int CUSTOM_TRACE_STATUS_UNKNOWN_VALUE = 0;
    public static final int FAILED_VALUE = 1;


    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    @Deprecated
    public static CustomTraceStatus valueOf(int value) {
      return forNumber(value);
    }

    public static CustomTraceStatus forNumber(int value) {
      switch (value) {
        case 0: return CUSTOM_TRACE_STATUS_UNKNOWN;
        case 1: return FAILED;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<CustomTraceStatus>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final Internal.EnumLiteMap<
        CustomTraceStatus> internalValueMap =
          new Internal.EnumLiteMap<CustomTraceStatus>() {
            @Override
            public CustomTraceStatus findValueByNumber(int number) {
              return CustomTraceStatus.forNumber(number);
            }
          };

    public static Internal.EnumVerifier 
        internalGetVerifier() {
      return CustomTraceStatusVerifier.INSTANCE;
    }

    public static final class CustomTraceStatusVerifier implements 
             Internal.EnumVerifier {
        static final Internal.EnumVerifier           INSTANCE = new CustomTraceStatusVerifier();

        private CustomTraceStatusVerifier() {
        }

        @Override
        public boolean isInRange(int number) {
          return CustomTraceStatus.forNumber(number) != null;
        }
      };

    private final int value;

    private CustomTraceStatus(int value) {
      this.value = value;
    }

  }
}
