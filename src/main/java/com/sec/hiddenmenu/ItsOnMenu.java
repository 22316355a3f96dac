/*
 * Shows and toggles a feature flag whose "on" state is simply the existence of a marker file under
 * /carrier, and reports how many of two kernel modules lsmod lists. onCreate checks the launching
 * intent first. init then loads the file state into the radio buttons and the more-settings
 * button, the radio buttons are disabled, and updateInsmodTextView renders either checkInsmod's
 * count or the cached value 3. onRadioButtonClick creates or deletes the file, and
 * onMoreSettingButtonClick fires an implicit intent. The static flags persist across activity
 * instances within one process.
 */
package com.sec.hiddenmenu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class ItsOnMenu extends Activity {
    /**
     * The marker file name depends on Build.MODEL, with one specific model using a different name.
     * Both onRadioButtonClick and init must build the same path from this constant.
     */
    private static final String ITSON_FILE =
            Build.MODEL.equals("SM-G900P") ? "itson_enabled" : "teb.enable";
    /**
     * File presence as read by the last init; static, so it survives across activity instances in
     * the same process.
     */
    private static boolean mIsItsOnEnabled = false;
    /**
     * Set only once checkInsmod counts 3; while it is true, onCreate skips running lsmod.
     */
    private static boolean mIsInsmoded = false;

    public void onRadioButtonClick(View v) {
        Button moreSettingBtn = (Button) findViewById(R.id.itson_more_settings_btn);
        boolean isEnabled = false;

        // An id other than the two buttons leaves isEnabled false and changes no visibility, yet
        // still reaches the delete branch below if the file exists.
        switch (v.getId()) {
            case R.id.itson_on:
                isEnabled = true;
                moreSettingBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.itson_off:
                isEnabled = false;
                moreSettingBtn.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

        File itson = new File("/carrier" + File.separator + ITSON_FILE);

        // Only the two mismatched cases act: create when the file is missing and on was chosen,
        // delete when it is present and off was chosen. A click matching the current state does
        // nothing, and the boolean results of createNewFile and delete are ignored.
        if (!itson.exists() && isEnabled) {
            try {
                itson.createNewFile();
                Log.i("ItsOnMenu", "onRadioButtonClick: ON");
            } catch (IOException e) {
                Log.e("ItsOnMenu", "onRadioButtonClick: File cannot be written", e);
            }
        } else if (itson.exists() && !isEnabled) {
            itson.delete();
            Log.i("ItsOnMenu", "onRadioButtonClick: OFF");
        }
    }

    public void onMoreSettingButtonClick(View v) {
        if (R.id.itson_more_settings_btn == v.getId()) {
            Intent ActIntent = new Intent();

            // The intent names no component, so if no activity handles the action, startActivity
            // throws ActivityNotFoundException, which is caught and logged.
            ActIntent.setAction("com.sprint.teb.some_action");

            try {
                startActivity(ActIntent);
                Log.i("ItsOnMenu", "onMoreSettingButtonClick: ItsOn activity successfully launched");
            } catch (ActivityNotFoundException e) {
                Log.e("ItsOnMenu", "onMoreSettingButtonClick: Sprint TEB Activity not found");
            }
            // The toast appears whether or not the launch succeeded.
            Toast.makeText(ItsOnMenu.this, "Intent sent", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This default renders the both-loaded text when an earlier instance already found all
        // modules and lsmod is skipped.
        int set = 3;

        // When the check fails, finish is called and no layout is inflated, so none of the view
        // code below runs.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setContentView(R.layout.itson);
            init();

            RadioGroup rdoGroup = (RadioGroup) findViewById(R.id.itson_radiogroup);
            // Disabling every child makes the on/off state display-only on this screen.
            for (int i = 0; i < rdoGroup.getChildCount(); i++) {
                rdoGroup.getChildAt(i).setEnabled(false);
            }

            if (!mIsInsmoded) {
                Log.i("ItsOnMenu", "onCreate: checking ItsOn kernel modules");
                set = checkInsmod();
            }

            updateInsmodTextView(set);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means leaving the screen always discards it, so reopening reruns
        // onCreate and all of its checks.
        finish();
    }

    private void init() {
        File itson = new File("/carrier" + File.separator + ITSON_FILE);

        // Existence alone is the on state; the file's content is never read.
        mIsItsOnEnabled = itson.exists();

        ((RadioButton) findViewById(R.id.itson_on)).setChecked(mIsItsOnEnabled);
        ((RadioButton) findViewById(R.id.itson_off)).setChecked(!mIsItsOnEnabled);

        Button moreSettingBtn = (Button) findViewById(R.id.itson_more_settings_btn);
        if (mIsItsOnEnabled) {
            moreSettingBtn.setVisibility(View.VISIBLE);
        } else {
            moreSettingBtn.setVisibility(View.INVISIBLE);
        }

    }

    private int checkInsmod() {
        Runtime runtime = Runtime.getRuntime();
        BufferedReader stdin = null;
        Process process = null;
        String line;
        int counter = 0;

        try {
            final String modules = "module";
            process = runtime.exec("lsmod");
            stdin = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((line = stdin.readLine()) != null) {
                // A line counts only when it starts with "module" immediately followed by '1' or
                // '2', and that digit's value is added. Both lines give 1 + 2 = 3, while either
                // one alone gives 1 or 2.
                if (line.startsWith(modules) && ('1' == line.charAt(modules.length())
                        || '2' == line.charAt(modules.length()))) {
                    counter += (line.charAt(modules.length()) - '0');
                    Log.i("ItsOnMenu", "isInsmoded: found " + counter);
                }
            }
        } catch (IOException e) {
            // On a read error, counter keeps whatever was summed before the failure.
            e.printStackTrace();
        } finally {
            // Done in finally so the reader is closed and the lsmod child process is destroyed
            // even after an exception.
            if (stdin != null) {
                try {
                    stdin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        // Only the full sum of 3 sets the cache flag; a partial result makes the next onCreate run
        // lsmod again.
        if (3 == counter) {
            Log.i("ItsOnMenu", "isInsmoded: all modules are loaded");
            mIsInsmoded = true;
        }

        return counter;
    }

    private void updateInsmodTextView(int moduleNumber) {
        TextView moduleTextView = (TextView) findViewById(R.id.itson_lsmod);

        // The cases map checkInsmod's sum: 0 means none, 1 or 2 that single module, 3 both; any
        // other value shows the error text.
        switch (moduleNumber) {
            case 0:
                moduleTextView.setText(" module is not insmoded");
                break;
            case 1:
            case 2:
                moduleTextView.setText(" module " + moduleNumber + " is insmoded");
                break;
            case 3:
                moduleTextView.setText(" module 1 is insmoded \n module 2 is insmoded");
                break;
            default:
                moduleTextView.setText(" error occurred while lsmod");
                break;
        }
    }
}
