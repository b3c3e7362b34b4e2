// Stand-in for the log payload message (a Wire-style protobuf message): a text part and an optional
// binary attachment.
package com.htc.xps.pomelo.log;

public final class LogPayload {
    public final String data;
    public final Attachment attachment;

    public LogPayload(String data, Attachment attachment) {
        this.data = data;
        this.attachment = attachment;
    }

    /** Immutable attachment bytes. */
    public static final class Attachment {
        private final byte[] bytes;

        public Attachment(byte[] bytes) {
            this.bytes = bytes.clone();
        }

        public byte[] toByteArray() {
            return bytes.clone();
        }
    }
}
