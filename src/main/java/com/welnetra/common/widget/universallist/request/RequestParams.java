/*
 * Holds the settings for one paged list request: endpoint url and API method, the parameter map,
 * the name of the page parameter, and the keys under which result lists are read. It also carries
 * flags for caching, load-more and forced refresh, extra response callbacks and the empty-state to
 * show. A list view reads these to build each request and to parse its response. isValid is the
 * only logic; everything else is a plain accessor.
 */
package com.welnetra.common.widget.universallist.request;

import com.welnetra.common.widget.EmptyStateType;
import com.norbenia.projectframe.util.RequestCallback;
import com.norbenia.projectframe.util.StringUtils;

import java.util.Map;

/**
 * Request settings for a paged list, with a page parameter and load-more switch.
 */
public class RequestParams {

    private String url;

    private String apiMethod;
    /**
     * request params
     */
    private Map<String, Object> params;

    /**
     * Name of the request parameter that carries the page number; the list writes the current page
     * into params under this key.
     */
    private String pageParam;

    /**
     * Keys whose lists in the response map are joined into the list data; with more than one key,
     * each entry is tagged with the key it came from.
     */
    private CharSequence[] resultKeys;

    private String[] fields;

    private boolean cacheEnabled = false;

    private boolean pagingEnabled = false;

    private boolean loadMoreEnabled = false;

    /**
     * Starts true, and since the list sends refresh || forceRefresh, requests go out as refreshes
     * while it stays true.
     */
    private boolean forceRefresh = true;

    private RequestCallback[] callbacks;

    /**
     * State shown when the first page comes back empty; when null, a successful empty first page
     * just shows the caller's adapter with no rows.
     */
    private EmptyStateType emptyTip;

    /**
     * Valid only when url, apiMethod and pageParam are all non-empty and the result keys pass
     * StringUtils.isAnyEmpty; params, callbacks and the flags are not checked.
     */
    public boolean isValid() {
        if (StringUtils.isAnyEmpty(url, apiMethod, pageParam)
                || StringUtils.isAnyEmpty(resultKeys)) {
            return false;
        }
        return true;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApiMethod() {
        return apiMethod;
    }

    public void setApiMethod(String apiMethod) {
        this.apiMethod = apiMethod;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getPageParam() {
        return pageParam;
    }

    public void setPageParam(String pageParam) {
        this.pageParam = pageParam;
    }

    public CharSequence[] getResultKeys() {
        return resultKeys;
    }

    /**
     * Varargs, so setResultKeys("a", "b") stores a two-element array, and more than one key turns
     * on entry tagging.
     */
    public void setResultKeys(CharSequence... resultKeys) {
        this.resultKeys = resultKeys;
    }

    public String[] getFields() {
        return fields;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public RequestCallback[] getCallbacks() {
        return callbacks;
    }

    public void setCallbacks(RequestCallback... callbacks) {
        this.callbacks = callbacks;
    }

    public EmptyStateType getEmptyTip() {
        return emptyTip;
    }

    public void setEmptyTip(EmptyStateType emptyTip) {
        this.emptyTip = emptyTip;
    }
}
