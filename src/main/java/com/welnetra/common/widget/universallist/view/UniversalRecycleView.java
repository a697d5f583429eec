/*
 * A RecyclerView that loads a paged list from the server and fills a caller's adapter with it.
 * load stores the request settings, adapter and layout manager and, when asked, sends page one;
 * responses come back to onResponse because this view is a RequestCallback. Page one replaces the
 * data or shows an empty-state adapter, later pages append, and the page counter steps back when a
 * later page fails. Scrolling to the bottom sets the footer to loading and requests the next page.
 * footState blocks a new request while one is out or after the last page.
 */
package com.welnetra.common.widget.universallist.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.norbenia.projectframe.NetMessage;
import com.norbenia.projectframe.adapter.CommonAdapter;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.callback.ResultCallback;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.RequestCallback;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.adapter.EmptyListAdapter;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.widget.EmptyStateType;
import com.welnetra.common.widget.universallist.request.RequestParams;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class UniversalRecycleView extends RecyclerView implements RequestCallback {
    private RequestParams requestParams;
    private CommonAdapter<Map<String, Object>> adapter;
    private EmptyListAdapter emptyAdapter;
    private Context context;
    /**
     * Page the last request asked for, starting at 1; raised before a next-page request and
     * lowered again if it fails.
     */
    private int page = 1;
    private FootView footView;
    /**
     * Mirror of the footer's state that gates load-more: only STATE_NONE lets a new page start.
     */
    private FootState footState = FootState.STATE_NONE;
    /**
     * Called after each response while page is 1, whatever its status.
     */
    private ResultCallback<Integer> pullToRefreshCompleteListener;
    /**
     * Layout manager given to load; put back when the caller's adapter replaces the empty-state
     * one, which brings its own LinearLayoutManager.
     */
    private RecyclerView.LayoutManager layoutManager;

    public UniversalRecycleView(Context context) {
        super(context);
        init(context);
    }

    public UniversalRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UniversalRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        footView = new FootView(context);
        emptyAdapter = new EmptyListAdapter(context);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                loadMoreOnScroll(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                handleScrolled(recyclerView, dx, dy);

            }
        });
    }


    /**
     * Does nothing until load has set adapter and requestParams, since a null adapter returns
     * before requestParams is read.
     */
    public void loadMoreOnScroll(RecyclerView recyclerView, int newState) {
        if (adapter == null || adapter.getItemCount() == 0 || !requestParams.isLoadMoreEnabled()) {
            return;
        }
        if (footState == FootState.STATE_LOADDING || footState == FootState.STATE_NOMORE) {
            return;
        }
        boolean isBottom = !recyclerView.canScrollVertically(1);
        // isBottom means the list cannot scroll further down; while a fling is still settling
        // nothing starts, and the request goes out when the scroll turns idle.
        if (isBottom && footState == FootState.STATE_NONE && newState != RecyclerView.SCROLL_STATE_SETTLING) {
            // The footer goes to loading before the request, so scroll events arriving meanwhile
            // return early above.
            footState = FootState.STATE_LOADDING;
            footView.setState(footState);
            loadNextPage();
        }
    }

    /**
     * Empty hook called on every scroll; subclasses can override it.
     */
    public void handleScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void onResponse(LibEntity resultEntity) {
        ServerApi.getInstance().handleResult(resultEntity, status -> {
            switch (status) {
                case SUCCESS:
                    applyEntity(resultEntity);
                    break;
                case FAIL:
                    // A first-page failure replaces the list with an empty-state view: the
                    // request's empty tip when the connection worked but no entries parse,
                    // LIST_DATA_FAIL when entries do parse, NO_NETWORK when the connection failed.
                    if (page == 1) {
                        if (resultEntity.getNetResultType() == NetMessage.NET_CONNECT_SUCCESS) {
                            if (parseEntries(resultEntity).size() == 0) {
                                setEmptyAdapter(requestParams.getEmptyTip());
                                footState = FootState.STATE_NOMORE;
                            } else {
                                setEmptyAdapter(EmptyStateType.LIST_DATA_FAIL);
                            }
                        }else {
                            setEmptyAdapter(EmptyStateType.NO_NETWORK);
                        }
                    } else {
                        //没有了数据&& 成功  显示没有数据了
                        if (resultEntity.getNetResultType() == NetMessage.NET_CONNECT_SUCCESS
                                && parseEntries(resultEntity).size() == 0) {
                            footState = FootState.STATE_NOMORE;
                        } else {
                            // Any other later-page failure leaves the footer idle, so the next
                            // scroll to the bottom retries.
                            footState = FootState.STATE_NONE;
                        }
                        ToastUtil.showToast(status.getMessage());
                    }
                    // Undoes the page++ from loadNextPage: a failed page 3 leaves page at 2, so
                    // the retry asks for 3 again.
                    if (page > 1) {
                        page--;
                    }
                    break;
                // Cached data is applied as on success, with the failure message shown as a toast.
                case FAIL_HAS_CACHE:
                    ToastUtil.showToast(status.getMessage());
                    applyEntity(resultEntity);
                    break;
                default:
                    break;
            }
        });
        // Checked after the switch, so a failed page 2 that has just dropped page back to 1 also
        // fires this.
        if (page == 1 && pullToRefreshCompleteListener != null) {
            pullToRefreshCompleteListener.onResult(0);
        }
        // The status branches only set footState; the footer shows it here.
        if (footView != null) {
            footView.setState(footState);
        }
    }

    /**
     * Does nothing until load has set requestParams. The page number is put into the map held by
     * requestParams, so that map keeps the last page after the request.
     */
    private void loadPage(boolean refresh) {
        if (requestParams != null) {
            Map<String, Object> params;
            params = requestParams.getParams();
            if (!TextUtils.isEmpty(requestParams.getPageParam())) {
                params.put(requestParams.getPageParam(), String.valueOf(page));
            }
            if (requestParams.getCallbacks() != null && requestParams.getCallbacks().length > 0) {
                // extra callbacks first, this view last
                RequestCallback[] callbacks = new RequestCallback[requestParams.getCallbacks().length + 1];
                // Two extra callbacks give an array of three, with this view at index 2.
                System.arraycopy(requestParams.getCallbacks(), 0, callbacks, 0, requestParams.getCallbacks().length);
                callbacks[requestParams.getCallbacks().length] = this;
                // The refresh flag is true when either the caller or forceRefresh asks; both calls
                // in this class pass true.
                ServerApi.getInstance().sendRequest(requestParams.getUrl(),
                        requestParams.getApiMethod(),
                        ServerApi.getInstance().buildParams(params),
                        requestParams.getFields(),
                        requestParams.isCacheEnabled(),
                        refresh || requestParams.isForceRefresh(),
                        callbacks);
            } else {
                ServerApi.getInstance().sendRequest(requestParams.getUrl(),
                        requestParams.getApiMethod(),
                        ServerApi.getInstance().buildParams(params),
                        requestParams.getFields(),
                        requestParams.isCacheEnabled(),
                        refresh || requestParams.isForceRefresh(),
                        this);
            }
        }
    }

    /**
     * Swaps in a one-row EmptyListAdapter, with header hidden, whose only map holds the state
     * under "Type", and a fresh vertical LinearLayoutManager. The caller's adapter and layout
     * manager stay stored and return on the next first-page success.
     */
    public void setEmptyAdapter(EmptyStateType emptyStateType) {
        emptyAdapter.setShowHeader(false);
        // Hashtable rejects null values, so the fallback to NO_LIST_DATA on the next line is
        // required.
        Map<String,Object> map = new Hashtable<>();
        map.put("Type",emptyStateType == null ? EmptyStateType.NO_LIST_DATA : emptyStateType);
        List<Map<String,Object>> list = new ArrayList<>();
        list.add(map);
        emptyAdapter.replaceAll(list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        setAdapter(emptyAdapter);
    }

    /**
     * Joins the lists found under each result key, in key order, skipping keys with no entries.
     * With two or more keys it writes "TAG_TYPE" holding the key into each parsed entry map.
     */
    public List<Map<String, Object>> parseEntries(LibEntity resultEntity) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (CharSequence key : requestParams.getResultKeys()) {
            ArrayList<Map<String, Object>> entries = MapParser.getList(resultEntity.getResultMap(), key.toString());
            if (entries.size() <=0 ) {
                continue;
            }
            if (requestParams.getResultKeys().length > 1) {
                for (Map<String, Object> entry : entries) {
                    entry.put("TAG_TYPE", key);
                }
            }
            list.addAll(entries);
        }
        return list;
    }

    /**
     * On page one, an empty result shows the empty tip if there is one; otherwise the stored
     * layout manager and adapter are put back and their data replaced, even by an empty list. A
     * later page appends and marks no more when it brought zero entries: page 4 returning none
     * sets STATE_NOMORE, so page 5 is never requested.
     */
    private void applyEntity(LibEntity resultEntity) {
        List<Map<String, Object>> list = parseEntries(resultEntity);
        if (page == 1) {
            if (list.size() <= 0 && requestParams.getEmptyTip()!=null) {
                setEmptyAdapter(requestParams.getEmptyTip());
            } else {
                footState = FootState.STATE_NONE;
                // Restored because setEmptyAdapter may have swapped in its own adapter and layout
                // manager.
                setLayoutManager(layoutManager);
                setAdapter(adapter);
                adapter.replaceAll(list);
            }
        } else {
            footState = list.size() == 0 ? FootState.STATE_NOMORE : FootState.STATE_NONE;
            adapter.addAll(list);
        }
    }

    /**
     * page is raised before the request so loadPage sends the new number; onResponse lowers it
     * again on failure.
     */
    private void loadNextPage() {
        page++;
        loadPage(true);
    }

    /**
     * footState is left as it is until the response sets it.
     */
    public void refresh() {
        page = 1;
        loadPage(true);
    }

    public int getPage() {
        return page;
    }


    /**
     * Same as load with refresh true and a vertical LinearLayoutManager.
     */
    public void load(final RequestParams requestParam, CommonAdapter<Map<String, Object>> adapter) {
        load(requestParam, adapter, true);
    }

    public void load(final RequestParams requestParam, CommonAdapter<Map<String, Object>> adapter, boolean refresh) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        load(requestParam, adapter, layoutManager, refresh);
    }

    /**
     * Null settings or adapter throw at once. footView is passed as the adapter's header view,
     * shown only when load-more is on. With refresh false nothing is requested: the adapter is
     * shown with its current data, or the empty tip when it holds none.
     */
    public void load(final RequestParams requestParam, CommonAdapter<Map<String, Object>> adapter, RecyclerView.LayoutManager layoutManager, boolean refresh) {
        if (requestParam == null || adapter == null) {
            throw new NullPointerException("requestParam or adapter can not be null.");
        }
        this.requestParams = requestParam;
        this.adapter = adapter;
        this.layoutManager = layoutManager;
        setLayoutManager(layoutManager);
        adapter.setHeaderView(footView);
        adapter.setShowHeader(requestParam.isLoadMoreEnabled());
        if(refresh){
            refresh();
        }else if (page == 1) {
            if (adapter.getData().size() <= 0 && requestParams.getEmptyTip()!=null) {
                setEmptyAdapter(requestParams.getEmptyTip());
            } else {
                footState = FootState.STATE_NONE;
                setLayoutManager(layoutManager);
                setAdapter(adapter);
            }
        }
    }


    public void setPullToRefreshCompleteListener(ResultCallback<Integer> callback) {
        this.pullToRefreshCompleteListener = callback;
    }
}
