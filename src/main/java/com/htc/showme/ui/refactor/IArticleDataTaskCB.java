/*
 * Receives a request's result bundle on the main thread from dataPostExecute.
 */
package com.htc.showme.ui.refactor;

import android.os.Bundle;

public interface IArticleDataTaskCB {

         void articlePostExecute(Bundle result);

}
