/*
 * View-side receiver for the final result bundle of an article request.
 */
package com.htc.showme.ui.refactor;

import android.os.Bundle;

public interface IArticleCallbck {

    public void viewPostExecute(Bundle result);

}
