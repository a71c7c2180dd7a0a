/*
 * Shows one list of tasks, improvement or daily, chosen by the type given to newInstance, with
 * pull-to-refresh and actions on each row. Setup follows the lifecycle: onCreate reads the type,
 * onViewCreated finds the views, and onActivityCreated builds the adapter and click handling and
 * makes the first request. That order puts the views in place before the adapter binds to them.
 * The first load and every refresh both go through loadTasks, which picks the endpoint by type and
 * feeds the result to the adapter and the state view. Tapping a row's child view either asks the
 * server to finish the task or opens the task's link, depending on the row's status.
 */
package com.melnotia.maimai.module.task;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mika.alo.R;
import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.module.task.adapter.TaskAdapter;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.task.TaskItem;
import com.melnotia.maimai.ui.widget.MultiStateView;
import com.melnotia.maimai.utils.DeepLinkUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 任务列表的fragment
 */

public class TaskListFragment extends BaseFragment {

    public static final int TYPE_IMPROVEMENT = 1;
    public static final int TYPE_DAILY = 2;
    private static final String ARG_TASK_TYPE = "TaskType";
    private MultiStateView stateView;
    private SmartRefreshLayout refreshLayout;
    private TaskAdapter taskAdapter;
    private RecyclerView recyclerView;
    private int taskType;
    /**
     * Set while a finish request is in flight, so further taps on a row's child view send no
     * second request. The observer's onFinish clears it again.
     */
    private boolean requesting=false;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments, taskType stays 0, which matches neither type, so loadTasks
            // loads nothing.
            taskType = getArguments().getInt(ARG_TASK_TYPE);
        }
    }

    /**
     * Passes the type through the arguments bundle so onCreate can read it back, also after the
     * fragment is recreated.
     */
    public static TaskListFragment newInstance(int type) {
        TaskListFragment fragment = new TaskListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TASK_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        // Only pull-to-refresh is turned on; the list comes in one request with no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadTasks();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        taskAdapter = new TaskAdapter();
        taskAdapter.bindToRecyclerView(recyclerView);
        taskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A position that no longer maps to an item gives null, and the tap is then
                // ignored.
                TaskItem item = taskAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Status 2 sends a finish request for the task id; status 3 opens the task's link;
                // any other status does nothing.
                if (item.userStatus == 2) {
                    if(requesting){
                        return;
                    }
                    addObserver(MaiMaiAgent.taskFinish(item.id).subscribeWith(new ResponseObserver<HttpResponse<String>>() {
                        @Override
                        protected void onFailure(BaseException e) {
                            // Shows the server's message when there is one, otherwise the generic
                            // failure string.
                            if (!TextUtils.isEmpty(e.getMessage())) {
                                ToastUtils.show(e.getMessage());
                            } else {
                                ToastUtils.show(R.string.failed);
                            }

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            requesting=false;
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            requesting=true;
                        }

                        @Override
                        protected void onSuccess(HttpResponse<String> response) {
                            if (response.success) {
                                // On success an improvement task is removed from the list. A daily
                                // task stays, has its status set to 1 and its row redrawn.
                                if (taskType == TYPE_IMPROVEMENT) {
                                    // Looks up the claimed item's current position in the data.
                                    int index = taskAdapter.getData().indexOf(item);
                                    if (index >= 0) {
                                        taskAdapter.remove(index);
                                    }
                                } else {
                                    item.userStatus = 1;
                                    taskAdapter.notifyItemChanged(position);
                                }
                            }else{
                                // A response that arrives but is not marked success leaves the row
                                // unchanged.
                                ToastUtils.show(R.string.failed);
                            }

                        }
                    }));
                } else if (item.userStatus == 3) {
                    // A null or empty uri does nothing.
                    if (!TextUtils.isEmpty(item.uri)) {
                        Uri uri = Uri.parse(item.uri);
                        // A uri that DeepLinkUtils.isPlaneUri accepts is handled inside the app.
                        // Any other is appended to the configured H5 base URL: a uri of task/1
                        // opens that base followed by task/1.
                        if (DeepLinkUtils.isPlaneUri(uri)) {
                            DeepLinkUtils.handleUri(getActivity(), uri);
                        } else {
                            PageLauncher.openWebPage(getActivity(), "", RemoteConfigManager.UrlConfig.h5Url + item.uri, null);
                        }
                    }


                }

            }
        });

        // First load; later loads come from pull-to-refresh.
        loadTasks();
    }


    private void initView() {
        stateView = findViewById(R.id.msv_task);
        refreshLayout = findViewById(R.id.srl_task);
        recyclerView = findViewById(R.id.rcv_task);
    }

    private void loadTasks() {
        // One observer serves both list types, so success and failure handling is shared.
        ResponseObserver<HttpResponse<List<TaskItem>>> responseObserver = new ResponseObserver<HttpResponse<List<TaskItem>>>() {
            // Called on both success and failure so the refresh animation stops once an answer or
            // an error arrives.
            private void finishRefresh() {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            protected void onFailure(BaseException e) {
                // Failure only reports the message and stops refreshing; the current rows and the
                // state view stay as they were.
                e.printStackTrace();
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils.show(e.getMessage());
                }
                finishRefresh();
            }

            @Override
            protected void onSuccess(HttpResponse<List<TaskItem>> response) {
                // Only the improvement list switches stateView to empty; an empty daily list just
                // shows no rows, and any other answer shows the content. An empty size counts the
                // same as null data.
                if ((response.data == null || response.data.size() <= 0) && taskType == TYPE_IMPROVEMENT) {
                    if (stateView != null) {
                        stateView.setViewState(2);
                    }
                } else if (stateView != null) {
                    stateView.setViewState(0);
                }
                if (taskAdapter != null) {
                    // The raw response data, possibly null, replaces the adapter's whole list.
                    taskAdapter.setNewData(response.data);
                }
                finishRefresh();
            }
        };
        // Any taskType other than the two constants makes no request.
        if (taskType == TYPE_DAILY) {
            addObserver(MaiMaiAgent.getDailyTaskList().subscribeWith(responseObserver));
        } else if (taskType == TYPE_IMPROVEMENT) {
            addObserver(MaiMaiAgent.getImprovementTaskList().subscribeWith(responseObserver));
        }
    }
}
