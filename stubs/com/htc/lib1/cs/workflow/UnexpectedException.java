// Stand-in for the HTC account SDK's base exception of failed work steps.
package com.htc.lib1.cs.workflow;

public class UnexpectedException extends Exception {

    public UnexpectedException(String msg) {
        super(msg);
    }

    public UnexpectedException(String msg, Throwable t) {
        super(msg, t);
    }
}
