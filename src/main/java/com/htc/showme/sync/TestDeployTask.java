/*
 * Background task that OobeReceiver starts; it deploys test content with the receiver's stored
 * context only when TestHelper reports that there is content.
 */
package com.htc.showme.sync;

import com.htc.showme.test.TestHelper;

class TestDeployTask implements Runnable {

    final OobeReceiver receiver;

    TestDeployTask(OobeReceiver oobeReceiver) {
        this.receiver = oobeReceiver;
    }

    @Override
    public void run() {
        if ( TestHelper.hasContent() ) {
            TestHelper.deploy(this.receiver.context);
        }
    }

}
