/*
 * Runs a contact form of six text fields whose send button is enabled only while every field is
 * non-empty and the email matches MAIL_PATTERN. A click builds an AbstractNetworkTask that reads
 * the fields and passes them to the franchise service's sendRequest. Its handleResult shows a
 * confirmation dialog whose OK button finishes the activity. Pausing aborts every pending request
 * of that service. Both pausing and destroying release the media player if one is held and then
 * reset the video size and readiness state.
 */
package com.pelvenor.solvimo.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvenor.solvimo.AbstractActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.services.ServiceProvider;
import com.pelvenor.solvimo.tasks.AbstractNetworkTask;

import java.util.regex.Pattern;

public class DevenirFranchiseActivity extends AbstractActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
    private static final String VIDEO_URL = "http://www.agency.example/apps/OA.mp4";
    private static final String MAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$";
	private EditText name;
	private EditText phone;
	private EditText email;
	private EditText adress;
	private EditText cp;
	private EditText city;
    private Button send;

    /**
     * Video dimensions and the two readiness flags below are reset together by doCleanUp, and
     * those values are restored whenever the player is released.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private MediaPlayer mMediaPlayer;

    private boolean mIsVideoReadyToBePlayed = false;
    private boolean mIsVideoSizeKnown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plus_devenir_franchise);
        name = (EditText) findViewById(R.id.plus_devenir_franchise_name_textfield);
        phone = (EditText) findViewById(R.id.plus_devenir_franchise_phone_textfield);
        email = (EditText) findViewById(R.id.plus_devenir_franchise_email_textfield);
        adress = (EditText) findViewById(R.id.plus_devenir_franchise_adress_textfield);
        cp = (EditText) findViewById(R.id.plus_devenir_franchise_cp_textfield);
        city = (EditText) findViewById(R.id.plus_devenir_franchise_city_textfield);

        // One shared watcher is attached to all six fields, so an edit in any of them re-evaluates
        // the whole form.
        name.addTextChangedListener(textChangedListener);
        phone.addTextChangedListener(textChangedListener);
        email.addTextChangedListener(textChangedListener);
        adress.addTextChangedListener(textChangedListener);
        cp.addTextChangedListener(textChangedListener);
        city.addTextChangedListener(textChangedListener);
		
        // The watcher only runs on text changes, so until the first edit the button keeps whatever
        // enabled state the layout gives it.
        send = (Button) findViewById(R.id.plus_devenir_franchise_send_button);
        send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The field values are read inside executeRequest, when the task runs, not when
                // the button is clicked; activity comes from the base task.
                final AbstractNetworkTask<Object> task = new AbstractNetworkTask<Object>(
                        DevenirFranchiseActivity.this)
                {
                    @Override
                    protected int executeRequest(Object... params)
                            throws Exception
                    {
                        // Arguments go in the order name, email, phone, adress, cp, city, which
                        // differs from the field order, so a change to the service signature must
                        // keep this mapping.
                        ServiceProvider.getInstance().getDevenirFranchiseService()
                                .sendRequest(activity,
                                		name.getText().toString(),
                                		email.getText().toString(),
                                		phone.getText().toString(),
                                		adress.getText().toString(),
                                		cp.getText().toString(),
                                		city.getText().toString()
                                        );
                        return 0;
                    }

                    @Override
                    protected void handleResult()
                    {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(R.string.message_request_sent_successfully);
                        builder.setPositiveButton(R.string.button_general_ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which)
                            {
                                // The activity closes only when the user acknowledges the dialog,
                                // not when the request completes.
                                DevenirFranchiseActivity.this.finish();
                            }
                        });
                        builder.create().show();
                    }
                };

                // executeOnExecutor exists only from API 11, where plain execute runs tasks one at
                // a time; the thread pool lets this request run alongside other tasks, while older
                // versions fall back to execute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // For Android 3.0 and above
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Before Android 3.0
                    task.execute();
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        releaseMediaPlayer();
        doCleanUp();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pending requests are aborted as soon as the activity leaves the foreground, before the
        // player is released.
        ServiceProvider.getInstance().getDevenirFranchiseService()
                .abortAllRequests();
        releaseMediaPlayer();
        doCleanUp();
    }

    /**
     * Returns the video state to its initial values: dimensions to 0 and both flags to false,
     * matching a screen without a player.
     */
    private void doCleanUp()
    {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
    private final TextWatcher textChangedListener = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Starts at true and ANDs in each rule, so any one failing field disables the button;
            // e.g. all fields filled but email "a@b" fails the pattern and leaves send disabled.
            boolean lEnabled = true;
            lEnabled &= name.getText().length() > 0;
            // The length check short-circuits, so the regex is never run on an empty email.
            lEnabled &= email.getText().length() > 0 && matchesMail(email.getText());
            lEnabled &= phone.getText().length() > 0;
            lEnabled &= adress.getText().length() > 0;
            lEnabled &= cp.getText().length() > 0;
            lEnabled &= city.getText().length() > 0;
            send.setEnabled(lEnabled);
        }
    };

    private boolean matchesMail(CharSequence text) {
        // Pattern.matches compiles the pattern on each call and requires the whole text to match.
        return Pattern.matches(MAIL_PATTERN, text);
    }


    private void releaseMediaPlayer() {
        // The null check plus resetting to null makes this safe to call twice, as happens when
        // onDestroy follows onPause.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
