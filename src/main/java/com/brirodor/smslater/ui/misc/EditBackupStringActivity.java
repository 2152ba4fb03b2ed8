/*
 * Shows the app's settings as a backup string for copying, or takes a pasted string and restores
 * settings from it, picking the mode from the intent's "mode" extra. In backup mode the settings
 * are encoded on an io thread and put into the text box on the main thread. Copy and restore each
 * ask for confirmation first and act on the trimmed box text. Restore hands that text to
 * BackupManager on an io thread and reports the result in a toast on the main thread. onCreate
 * must bind the views before setupByMode reads them.
 */
package com.brirodor.smslater.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ClipboardUtils;
import com.brirodor.base.utils.ConfirmDialogs;
import com.brirodor.base.utils.StringUtils;
import com.brirodor.smslater.Analytics;
import com.brirodor.smslater.utils.AppUtils;
import com.brirodor.smslater.utils.BackupManager;
import com.brirodor.smslater.utils.LogUtil;
import com.brirodor.smslateren.R;

public class EditBackupStringActivity extends BaseSubActivity {

  @BindView(R.id.etBackupContent)
  EditText etBackupContent;
  @BindView(R.id.btnPasteString)
  TextView btnPasteString;
  @BindView(R.id.btnCopyString)
  TextView btnCopyString;
  @BindView(R.id.btnRestore)
  TextView btnRestore;

  /**
   * Called only from the io-thread observable in onClickRestore; the Boolean is BackupManager's
   * success flag for the trimmed box text.
   */
  private Boolean restoreFromText() {
    String backupString = etBackupContent.getText().toString().trim();
    return BackupManager.restoreFromBackup(this,backupString);
  }

  private void setupByMode() {
    // A missing extra counts as backup mode. A value other than "backup" or "restore" changes
    // nothing, so all three buttons stay visible.
    String mode = getIntent().getStringExtra("mode");
    if (mode == null || mode.equals("backup")) {
      Observable
          .create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
              // The emitter never completes, so onComplete below never runs; an exception from
              // encodeSettings goes to onError, which only logs it and leaves the box as it was.
              emitter.onNext(BackupManager.encodeSettings(EditBackupStringActivity.this));
            }
          })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {}

                @Override
                public void onNext(String backupString) {
                  // 设置配置内容
                  etBackupContent.setText(backupString);
                }

                @Override
                public void onError(Throwable e) {
                  LogUtil.logError("",e);
                }

                @Override
                public void onComplete() {}
              });
      // 隐藏不需要的
      btnRestore.setVisibility(View.GONE);
      btnPasteString.setVisibility(View.GONE);
    } else if (mode.equals("restore")) {
      // Restore mode starts with an empty box for the user to paste or type into.
      etBackupContent.setText("");
      btnCopyString.setVisibility(View.GONE);
    }
  }

  @Override
  protected int getToolbarId() {
    return R.id.toolbar;
  }

  @OnClick( R.id.btnPasteString)
  public void onClickPaste() {
    etBackupContent.setText(ClipboardUtils.pasteText(this));
  }

  @OnClick( R.id.btnCopyString)
  public void onClickCopy() {
    ConfirmDialogs.showConfirm(
        this,
        getString(R.string.confirm_title),
        getString(R.string.confirm_backup),
        new ConfirmDialogs.DialogCallback() {
          @Override
          public void onResult(int which) {
            // Index 0 is taken as the confirm choice; any other index does nothing.
            if (which == 0) {
              // 用户确认，开始备份
              Analytics.logEvent("backup now");
              // Copies whatever the box holds now, including user edits, not a fresh encoding of
              // the settings.
              String backupString = etBackupContent.getText().toString().trim();
              ClipboardUtils.copy(EditBackupStringActivity.this, backupString);
              // The daily backup state is updated only after a confirmed copy, not when the string
              // is shown.
              BackupManager.updateDailyBackupState(EditBackupStringActivity.this);
              Toast.makeText(EditBackupStringActivity.this, R.string.backup_copied, Toast.LENGTH_LONG)
                  .show();
            }
          }
        });
  }

  @OnClick(R.id.btnRestore)
  public void onClickRestore() {
    // The blank check uses the untrimmed text; restoreFromText trims again before restoring, so
    // whitespace-only input never reaches BackupManager.
    if(StringUtils.isBlank(etBackupContent.getText().toString())) {
      Toast.makeText(this, R.string.need_restore_string, Toast.LENGTH_LONG).show();
      return;
    }
    ConfirmDialogs.showConfirm(
        this,
        R.string.confirm_title,
        R.string.confirm_restore,
        new ConfirmDialogs.DialogCallback() {
          @Override
          public void onResult(int which) {
            if (which != 0) {
              return;
            }
            // 还原
            Observable
                .create(
                    new ObservableOnSubscribe<Boolean>() {
                      @Override
                      public void subscribe(ObservableEmitter<Boolean> emitter) {
                        // A false result and a thrown exception both end in the restore_failed
                        // toast; only the exception is also logged.
                        emitter.onNext(restoreFromText());
                      }
                    })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    new Observer<Boolean>() {
                      @Override
                      public void onSubscribe(Disposable d) {}

                      @Override
                      public void onNext(Boolean isSuccess) {
                        Toast.makeText(
                                EditBackupStringActivity.this,
                                (isSuccess ? R.string.success : R.string.restore_failed),
                                Toast.LENGTH_LONG)
                            .show();
                      }

                      @Override
                      public void onError(Throwable e) {
                        Toast.
                            makeText(EditBackupStringActivity.this, R.string.restore_failed, Toast.LENGTH_LONG)
                            .show();
                        LogUtil.logError("",e);
                      }

                      @Override
                      public void onComplete() {}
                    });
          }
        });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout must be set before ButterKnife.bind can find the views. The bound fields must
    // exist before setupByMode touches them.
    setContentView(R.layout.activity_backupstring);
    ButterKnife.bind(this);
    super.onCreate(savedInstanceState);
    setupByMode();
    setTitle(getString(R.string.backup_string));
    // Records under this key that the backup and restore feature was tried.
    AppUtils.markVipFuncTried(this,"VIP_FUNC_BACKUPRESTORE");
  }
}
