/*
 * Exposes the SUB1 and SUB2 slot constants, falling back to 0 and 1 when unreadable.
 */
package com.htc.guide.util.reflect;

public class ReflectPhoneConstants {  
    
       public final static int SUB1 = ReflectUtil.getIntField("com.android.internal.telephony.PhoneConstants", "SUB1", 0);
       public final static int SUB2 = ReflectUtil.getIntField("com.android.internal.telephony.PhoneConstants", "SUB2", 1);
}
