// Stand-in for the handset log packet message (a Wire-style protobuf message): device info, log
// payloads and their checksum, with a copying Builder.
package com.htc.xps.pomelo.log;

import java.util.Collections;
import java.util.List;

public final class HandsetLogPKT {
    public final DeviceInfo device_info;
    public final List<LogPayload> payload;
    public final int check_sum;

    private HandsetLogPKT(Builder builder) {
        this.device_info = builder.device_info;
        this.payload = builder.payload == null ? null : Collections.unmodifiableList(builder.payload);
        this.check_sum = builder.check_sum;
    }

    public static final class DeviceInfo {
        public final String device_id;
        public final String device_SN;
        public final String rom_version;

        public DeviceInfo(String device_id, String device_SN, String rom_version) {
            this.device_id = device_id;
            this.device_SN = device_SN;
            this.rom_version = rom_version;
        }
    }

    public static final class Builder {
        public DeviceInfo device_info;
        public List<LogPayload> payload;
        public int check_sum;

        public Builder(HandsetLogPKT message) {
            if (message != null) {
                this.device_info = message.device_info;
                this.payload = message.payload;
                this.check_sum = message.check_sum;
            }
        }

        public HandsetLogPKT build() {
            return new HandsetLogPKT(this);
        }
    }
}
