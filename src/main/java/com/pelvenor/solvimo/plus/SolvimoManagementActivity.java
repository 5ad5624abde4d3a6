/*
 * Runs a four-field request form for name, phone, email and cp. The send button is enabled only
 * while all four are non-empty and the email matches MAIL_PATTERN. A click calls shareOnEmail,
 * which runs a network task passing the values to the management service's sendRequest. Its
 * handleResult shows a confirmation dialog whose OK button finishes the activity. Pending requests
 * of that service are aborted when the activity is destroyed.
 */
package com.pelvenor.solvimo.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvenor.solvimo.AbstractActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.services.ServiceProvider;
import com.pelvenor.solvimo.tasks.AbstractNetworkTask;

import java.util.regex.Pattern;

public class SolvimoManagementActivity extends AbstractActivity
{
    private static final String VIDEO_URL = "http://www.agency.example/apps/OA.mp4";
    private static final String MAIL_PATTERN = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$";
    private EditText name;
    private EditText phone;
    private EditText email;
    private EditText cp;
    private Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plus_solvimo_management);

        name = (EditText) findViewById(R.id.plus_solvimo_management_name_textfield);
        phone = (EditText) findViewById(R.id.plus_solvimo_management_phone_textfield);
        email = (EditText) findViewById(R.id.plus_solvimo_management_email_textfield);
        cp = (EditText) findViewById(R.id.plus_solvimo_management_cp_textfield);

        name.addTextChangedListener(textChangedListener);
        phone.addTextChangedListener(textChangedListener);
        email.addTextChangedListener(textChangedListener);
        // The same watcher listens on all four fields, so any edit re-checks the whole form.
        cp.addTextChangedListener(textChangedListener);

        send = (Button) findViewById(R.id.plus_solvimo_management_send_button);
        send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                shareOnEmail();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Here requests are aborted only on destroy, so a request keeps running while the activity
        // is merely paused.
        ServiceProvider.getInstance().getSolvimoManagementService()
                .abortAllRequests();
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

            // Starts at true and ANDs each rule; one empty field or an email such as "a@b" leaves
            // send disabled.
            boolean lEnabled = true;
            lEnabled &= name.getText().length() > 0;
            // The length test runs first, so the regex is skipped for an empty email.
            lEnabled &= email.getText().length() > 0 && matchesMail(email.getText());
            lEnabled &= phone.getText().length() > 0;
            lEnabled &= cp.getText().length() > 0;
            send.setEnabled(lEnabled);
        }
    };

    private boolean matchesMail(CharSequence text) {
        // Pattern.matches recompiles the pattern on each call and requires a whole-text match.
        return Pattern.matches(MAIL_PATTERN, text);
    }


    /**
     * Produces a request header, a blank line, then one labelled line each for name, cp, phone and
     * email, in that order, each ending in a newline; e.g. name "N" yields the line "Nom : N".
     */
    private String buildShareBodyText()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("Requête: Faites gérer votre bien");
        builder.append("\n\n");
        builder.append("Nom : ");
        builder.append(name.getText());
        builder.append("\n");
        builder.append("Code postal : ");
        builder.append(cp.getText());
        builder.append("\n");
        builder.append("Téléphone : ");
        builder.append(phone.getText());
        builder.append("\n");
        builder.append("E-mail : ");
        builder.append(email.getText());
        builder.append("\n");
        return builder.toString();
    }

    private void shareOnEmail()
    {
        // Field values are read when executeRequest runs, not when the button is clicked.
        final AbstractNetworkTask<Object> task = new AbstractNetworkTask<Object>(
                SolvimoManagementActivity.this)
        {
            @Override
            protected int executeRequest(Object... params)
                    throws Exception
            {
                // Arguments go in the order name, email, phone, cp, unlike the field declarations,
                // so any change to the service signature must keep this order.
                ServiceProvider.getInstance().getSolvimoManagementService()
                        .sendRequest(activity,
                        		name.getText().toString(),
                                email.getText().toString(),
                                phone.getText().toString(),
                                cp.getText().toString()
                        );
                return 0;
            }

            @Override
            protected void handleResult()
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.message_request_sent);

                builder.setPositiveButton(R.string.button_general_ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which)
                    {
                        // The activity closes only when the user acknowledges the dialog.
                        SolvimoManagementActivity.this.finish();
                    }
                });
                builder.create().show();
            }
        };

        // From API 11, execute runs tasks one at a time, so the thread pool lets this request run
        // in parallel; earlier versions lack executeOnExecutor and use execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // For Android 3.0 and above
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Before Android 3.0
            task.execute();
        }
    }



}
