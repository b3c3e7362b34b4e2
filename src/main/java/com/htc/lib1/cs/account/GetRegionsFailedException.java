/*
 * Failure type declared by GetPrivacyPolicyUrlCallable.call for region loading; both constructors
 * pass message and cause straight to UnexpectedException.
 */
package com.htc.lib1.cs.account;

import com.htc.lib1.cs.workflow.UnexpectedException;

/**
 * Thrown when failed to retrieve regions list.
 */
public class GetRegionsFailedException extends UnexpectedException{

    public GetRegionsFailedException(String msg){
        super(msg);
    }

    public GetRegionsFailedException(String msg, Throwable t) {
        super(msg, t);
    }
    
}
