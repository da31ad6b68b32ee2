/*
 * Full-width, title-less dialog activity for the congress named by the "cName" extra, with a
 * cancel button and a download button whose click handlers are separate listener classes that
 * receive this activity. ClearB2MatchTask clears that congress's stored data in the background,
 * then calls the tracker for the same congress.
 */
package pl.bramevex.myconf.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.sync.Tracker;

public class DelB2MatchQuestionDialog extends Activity {
  String congressName;

  private TextView messageView;
  private Button cancelButton;
  private Button downloadButton;
  private View.OnClickListener cancelListener = new CancelClickListener(this);
  private View.OnClickListener downloadListener = new RemoveMeetingsClickListener(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    getWindow();
    // requestWindowFeature must come before setContentView, so the title bar is removed first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.del_b2match_question_dialog);
    // Widens the window to the screen width, since dialog-themed windows otherwise wrap their
    // content.
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    getWindow().setAttributes(lp);

    Intent startIntent = getIntent();
    if (startIntent != null && startIntent.hasExtra("cName")) {
      congressName = startIntent.getStringExtra("cName");
    } else finish();


    messageView = (TextView) findViewById(R.id.question_message);
    cancelButton = (Button) findViewById(R.id.question_cancel_button);
    downloadButton = (Button) findViewById(R.id.question_download_button);

    cancelButton.setOnClickListener(cancelListener);
    downloadButton.setOnClickListener(downloadListener);
  }

  /**
   * doInBackground runs off the main thread. It does nothing if the context or congress name is
   * null; otherwise it passes deleteEvents through to clearCongressData and then calls
   * trackCongress for the same congress.
   */
  public class ClearB2MatchTask extends AsyncTask<Void, Void, Void> {
    boolean deleteEvents = false;
    String congressName;
    Context context;

    public ClearB2MatchTask(String congressName, boolean deleteEvents, Context context) {
      this.congressName = congressName;
      this.deleteEvents = deleteEvents;
      this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
      if ((context != null) && (congressName != null)) {
        CongressPrefs.clearCongressData(context, congressName, deleteEvents);
        Tracker.getInstance().trackCongress(context, congressName);
      }
      return null;
    }
  }
}
