/*
 * Single-method callback that receives a ResultStatus outcome.
 */
package com.norbenia.projectframe;

public interface ResultListener {

    public void onResult(ResultStatus result);
}
