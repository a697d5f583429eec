/*
 * User-facing network status texts. Each constant reads its string resource once, when the enum is
 * first loaded, so ProjectContext.resources must be ready then and later resource changes are not
 * picked up.
 */
package com.norbenia.projectframe;

import com.norbenia.projectframe.base.ProjectContext;

public enum NetMessage {

    NET_CONNECT_SUCCESS(ProjectContext.resources.getString(R.string.NetConnectSuccess)),

    NET_CONNECT_FAIL(ProjectContext.resources.getString(R.string.NetConnectFail)),

    NET_NOT_CONNECT(ProjectContext.resources.getString(R.string.NetNotConnectFail)),

    NET_PARSE_FAIL(ProjectContext.resources.getString(R.string.NetParseFail));

    private String message;

    NetMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
