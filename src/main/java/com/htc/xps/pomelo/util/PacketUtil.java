/*
 * Computes and checks an int checksum over a HandsetLogPKT. getLogPacketCheckSum adds a byte sum
 * of three device_info strings to a shift-and-xor value for each payload's UTF-8 data and
 * attachment bytes. calcLogPacketCheckSum stores that value in check_sum on a rebuilt copy, and
 * validateLogPacketCheckSum recomputes it and compares. check_sum is not part of the sum, so a
 * stamped packet validates while its other fields stay unchanged.
 */
package com.htc.xps.pomelo.util;

import com.htc.xps.pomelo.log.HandsetLogPKT;
import com.htc.xps.pomelo.log.LogPayload;

public class PacketUtil 
{
	private static final String CHARSET_UTF8 = "UTF-8";
	private static final int SHIFT_BITS = 5;
	
	public static HandsetLogPKT calcLogPacketCheckSum(HandsetLogPKT pkt) {		
		int chkSum = getLogPacketCheckSum(pkt);		
		HandsetLogPKT.Builder hlpkt = new HandsetLogPKT.Builder(pkt);
		hlpkt.check_sum = chkSum;
		return hlpkt.build();
	}
	
	public static boolean validateLogPacketCheckSum(HandsetLogPKT pkt) {		
		int chkSum = getLogPacketCheckSum(pkt);
		boolean rc = false;
		if (chkSum == pkt.check_sum) {
			rc = true;
		}
		return rc;
	}
	
	protected static int getLogPacketCheckSum(HandsetLogPKT pkt) {
		int chkSum = 0;
		// A null device_info or null string adds 0. All additions wrap on int overflow rather than
		// failing.
		if (pkt.device_info != null) {
			chkSum += calcString(pkt.device_info.device_id);
			chkSum += calcString(pkt.device_info.device_SN);
			chkSum += calcString(pkt.device_info.rom_version);
		}
		
		int payloadSize;
		if (pkt.payload == null) {
			payloadSize = 0;
		} else {
			payloadSize = pkt.payload.size();
		}
		
		for (int i = 0; i < payloadSize; i++) {
			LogPayload payload = pkt.payload.get(i);
			if (payload != null) {
				if (payload.data != null) {				
					byte[] content = getBytesUTF8(payload.data);
					if (content != null) {				
						chkSum += calcBinary(content);
					}
				}
				if (payload.attachment != null) {
					chkSum += calcBinary(payload.attachment.toByteArray());
				}
			}
		}
				
		outMsg("getLogPacketCheckSum", "chkSum=["+chkSum+"]");
		
		return chkSum;
	}

	// Sum of the UTF-8 bytes of the string
	protected static int calcString(String key)
	{
		int rc = 0;
		if (key != null) {
			byte[] key_char = getBytesUTF8(key);
			if (key_char != null) {
				for(int i = 0; i < key_char.length ; i++)
				{
					// Bytes are signed, so non-ASCII bytes subtract: "AB" gives 65 + 66 = 131,
					// while "é" (bytes 0xC3 0xA9) gives -61 + -87 = -148.
					rc = rc + key_char[i];
				}
			}
		}		
		outMsg("calcString","rc=["+ rc +"]");
		return rc;
	}

	// Shift-and-xor checksum; bytes are visited at indices that advance like a Fibonacci sequence
	protected static int calcBinary(byte [] content){
		int chkSum = 0;
		if( content.length > 0 )
			chkSum = content[0];
		if( content.length > 1 )
			chkSum = (chkSum << SHIFT_BITS) ^ content[1];

		int prev = 0;
		int step = 1;
		int j = 0;
		// For 5 bytes, b0 seeds the value, which then becomes (b0<<5)^b1. The loop visits indices
		// 1, 2 and 3 and stops before 5, shifting only before index 2. Longer arrays continue at
		// 5, 8, 13. An empty array gives 0, and bits shifted past bit 31 are lost.
		while (content.length > prev + step) {
			int next = prev + step;
			if (j % 2 == 1)
				chkSum <<= SHIFT_BITS;
			chkSum ^= content[next];
			j++;
			prev = step;
			step = next;
		}
		outMsg("calcBinary","rc=["+ chkSum +"]");
		return chkSum;
	}
	
	protected static byte[] getBytesUTF8(String str) {
        byte[] key_char = null;
        if (str != null) {
            try {
                    key_char = str.getBytes(CHARSET_UTF8);
            } catch (Exception e) {
                    outMsg("getBytesUTF8", "Exception: " + e.getMessage());
                    e.printStackTrace();
            }
        }
        return key_char;
	}
	
	// Debug output hook; does nothing
    protected static void outMsg(String src, String msg) {}
}
