/*
 * Lists stored alarm logs in a RecyclerView and lets the user clear them from the overflow menu.
 * onCreate sets the layout, gets the log DAO, attaches the adapter and calls loadLogs. loadLogs
 * reads every log on an IO thread and delivers the list on the main thread. A progress dialog
 * shows while the read runs. showLogs switches the empty view and hands the list to the adapter.
 * Clearing first asks for confirmation, then deletes every row and gives the adapter an empty
 * list. The single progressDialog field is shared by the show, hide and error paths.
 */
package com.brirodor.smslater.ui.timing;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.smslater.domain.AlarmLog;
import com.brirodor.smslater.prefs.AlarmLogDao;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslateren.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AlarmLogsActivity extends BaseSubActivity {
    /**
     * Static and assigned in onCreate, so loadLogs and clearLogs work only after onCreate has run.
     */
    private static AlarmLogDao logStore;
    private AlarmLogAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;


    private ProgressDialog progressDialog;
    private void showError(String message) {
        if (null != progressDialog) {
            // Exceptions from dismiss are swallowed so the error toast still appears.
            try {
                progressDialog.dismiss();
            } catch (Exception x) {
            }
        }
        Toast.makeText(this, getString(R.string.failed)+":"+message, Toast.LENGTH_LONG).show();
    }
    private void showProgress() {
        if (null != progressDialog) {
            // Any earlier dialog is dismissed first, so at most one tracked dialog is on screen.
            progressDialog.dismiss();
        }
        // The final two arguments make the dialog indeterminate and cancelable by the user.
        progressDialog = ProgressDialog.show(this, getString(R.string.doing), getString(R.string.doing), true, true);
    }

    public void loadLogs(){
        Observable.create(new ObservableOnSubscribe<List<AlarmLog>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AlarmLog>> emitter) {
                // getAll runs inside subscribe, so the read happens on the io scheduler. An
                // exception thrown here is delivered to onError on the main thread.
                emitter.onNext(logStore.getAll());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AlarmLog>>() {
                    @Override
                    public void onSubscribe(Disposable d){
                        // onSubscribe runs on the thread that calls loadLogs, before the read
                        // starts.
                        showProgress();
                    }

                    @Override
                    public void onNext(final List<AlarmLog> value) {
                        showLogs(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logError("", e);
                        showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                    }
                });
    }
    private void showLogs(@Nullable List<AlarmLog> value){
        if (null != progressDialog)
            progressDialog.dismiss();
        // A null or empty list shows the empty view. The list, even null, is still passed to the
        // adapter.
        if (null == value || value.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setLogs(value);
    }

    private void hideProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    private void confirmClear() {
        ConfirmDialogs.showConfirm(this,
                R.string.confirm_title,
                R.string.confirm_clear_logs, new ConfirmDialogs.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        // Only a result of 0 clears the logs; any other value leaves them in
                        // place.
                        if (which == 0) {
                            clearLogs();
                        }
                    }
                });
    }

    private void clearLogs() {
        // The delete runs on the calling main thread, unlike the read in loadLogs.
        logStore.deleteAll();
        Toast.makeText(this, R.string.success, Toast.LENGTH_SHORT).show();
        // The adapter gets a new empty list instead of reading the store again.
        adapter.setLogs(new ArrayList<AlarmLog>());
    }

    private void setupRecycler() {
        // An existing adapter is reused, so its contents survive a second setup.
        if (null == adapter) {
            adapter = new AlarmLogAdapter(this);
        }
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_reply_logs);
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(R.id.logs_recycler_view);
        // This must be assigned before loadLogs is called below, because the read goes through
        // logStore.
        logStore = AlarmLogDao.getInstance(this);

        emptyView = findViewById(R.id.empty_view);
        setupRecycler();

        loadLogs();

        setTitle(getString(R.string.rule_logs_title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.logs_overflow_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_clear_logs:
                confirmClear();
                break;
        }
        // Returning true for every item, handled or not, marks each selection as consumed here.
        return true;
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[0];
    }

}
