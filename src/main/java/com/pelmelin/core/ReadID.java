/*
 * Public entry point for launching document reading. The createIntent overloads validate the
 * configuration, store it in ReadIDData's static state and return an Intent for ReadIDActivity,
 * which reads that state back when it starts. The same shared state later gives errors and typed
 * results back to the caller, and clearAllData resets it. Separate helpers turn NFC foreground
 * dispatch on and off for a caller's activity.
 */
package com.pelmelin.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelmelin.core.activities.ReadIDActivity;
import com.pelmelin.core.configuration.AccessControlOption;
import com.pelmelin.core.configuration.Configuration;
import com.pelmelin.core.configuration.MRZConfiguration;
import com.pelmelin.core.configuration.NFCConfiguration;
import com.pelmelin.core.results.BaseResult;
import com.pelmelin.core.results.ErrorCode;
import com.pelmelin.core.utils.LogUtils;

import java.util.Map;
import java.util.UUID;

import nl.galtatia.mrtd.model.ReadIDSession;

@SuppressWarnings({"UnusedReturnValue", "unused"})
@Keep
public class ReadID {
    private static final String TAG = "ReadID";

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull Configuration configuration,
                                      @NonNull MRZConfiguration mrzConfiguration) {
        return createIntent(context, null, configuration, mrzConfiguration, null);
    }

    @NonNull
    public static Intent createIntent(@NonNull Context context, @Nullable ReadIDSession session,
                                      @NonNull Configuration configuration, @NonNull NFCConfiguration nfcConfiguration) {
        if (nfcConfiguration == null) {
            throw new IllegalArgumentException("NFC Configuration must be set!");
        } else if (nfcConfiguration.getNFCAccessKey() == null) {
            throw new IllegalArgumentException("NFCConfiguration.setNFCAccessKey must be set!");
        }
        return createIntent(context, session, configuration, null, nfcConfiguration);
    }

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull Configuration configuration, @Nullable MRZConfiguration mrzConfiguration,
                                      @Nullable NFCConfiguration nfcConfiguration) {
        // Reuses whatever session is already stored in ReadIDData, so it carries over to this
        // launch instead of being reset.
        ReadIDSession session = ReadIDData.getReadIDSession();
        return createIntent(context, session, configuration, mrzConfiguration, nfcConfiguration);
    }

    @NonNull
    private static Intent createIntent(@NonNull Context context, @Nullable ReadIDSession session,
                                       @NonNull Configuration configuration, @Nullable MRZConfiguration mrzConfiguration,
                                       @Nullable NFCConfiguration nfcConfiguration) {
        Intent intent = new Intent(context, ReadIDActivity.class);
        // Each call creates a fresh random task id, so every returned Intent is tagged with a
        // different task.
        String taskId = UUID.randomUUID().toString();
        intent.putExtra("key_task_id", taskId);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Read before validation and defaults to false, so the PACE CAN rule below applies only
        // when this preference was explicitly turned on.
        boolean manualInputForPaceCanEnabled = sharedPreferences.getBoolean("boolean_setting_manual_input_for_pace_can_enabled", false);

        if (configuration == null) {
            throw new IllegalArgumentException("Configuration may not be null!");
        } else if (mrzConfiguration == null && nfcConfiguration == null) {
            throw new IllegalArgumentException("MRZ configuration and NFC configuration may not be both null!");
        } else if (mrzConfiguration != null && mrzConfiguration.getShownDocumentTypeButtons().isEmpty() && mrzConfiguration.getAllowedDocumentTypes().isEmpty()) {
            throw new IllegalArgumentException("MRZ configuration must have set at least one documentTypeButton or allowedDocumentType!");
        } else if (mrzConfiguration == null && nfcConfiguration.getNFCAccessKey() == null && ReadIDData.getNFCAccessKey() == null) {
            throw new IllegalArgumentException("MRZ configuration or NFCConfiguration.setNFCAccessKey(NFCAccessKey) must be set!");
        } else if (mrzConfiguration != null && manualInputForPaceCanEnabled && nfcConfiguration != null &&
                nfcConfiguration.getAccessControlOption() != AccessControlOption.AUTO &&
                nfcConfiguration.getAccessControlOption() != AccessControlOption.PACE_PREFERRED &&
                nfcConfiguration.getAccessControlOption() != AccessControlOption.PACE_ONLY) {
            throw new IllegalArgumentException("NFCConfiguration.setAccessControlOption(AccessControlOption) needs to be set to either " +
                    AccessControlOption.AUTO.name() + ", " + AccessControlOption.PACE_PREFERRED.name() +
                    " or " + AccessControlOption.PACE_ONLY.name() + ", if PACE CAN is enabled!");
        } else if (configuration.getAccessKey() == null) {
            configuration.getOAuthToken();
        }

        // Stored only after every check has passed, so a rejected call leaves the previous shared
        // state as it was. A null MRZ or NFC configuration overwrites an earlier non-null one.
        ReadIDData.setConfiguration(configuration);
        ReadIDData.setMRZConfiguration(mrzConfiguration);
        ReadIDData.setNFCConfiguration(nfcConfiguration);
        ReadIDData.setReadIDSession(session);

        return intent;
    }

    // Must be paired with disableForegroundDispatcher on the same activity. A missing adapter or
    // an IllegalStateException is only logged, never thrown to the caller.
    public static void enabledForegroundDispatcher(@NonNull Activity activity) {
        LogUtils.i(TAG, "Enable foreground dispatcher");
        try {
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity.getApplicationContext());
            if (nfcAdapter != null) {
                PendingIntent pendingIntent;
                int flags = 0;
                // Apps targeting Android 12 and later must state a PendingIntent's mutability. It
                // is left mutable so the system can add the tag extras to the delivered intent.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    flags = flags | PendingIntent.FLAG_MUTABLE;
                }
                // Targets the calling activity's own class, so discovered tags are delivered back
                // to that same activity.
                Intent intent = new Intent(activity, activity.getClass());
                pendingIntent = PendingIntent.getActivity(activity, 0, intent, flags);
                // Null filters and tech lists make this activity receive every discovered tag
                // while it is in the foreground.
                nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null);
            } else {
                LogUtils.e(TAG, "Unable to enable foreground dispatcher! NfcAdapter == null");
            }
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    public static void disableForegroundDispatcher(@NonNull Activity activity) {
        try {
            LogUtils.i(TAG, "Disable foreground dispatcher");
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity.getApplicationContext());
            if (nfcAdapter != null) {
                nfcAdapter.disableForegroundDispatch(activity);
            } else {
                LogUtils.e(TAG, "Unable to disable foreground dispatcher! NfcAdapter == null");
            }
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    // Resets the task id first, then clears the rest of the shared state, so no later read sees a
    // task id left from the old run.
    public static void clearAllData() {
        ReadIDData.setTaskId(null);
        ReadIDData.clearAllData(true);
    }

    public static void deleteDebugFile(@NonNull Context context) {
        ReadIDData.deleteDebugFile(context);
    }

    @NonNull
    public static Map<ErrorCode, String> getErrors() {
        return ReadIDData.getErrors();
    }

    @Nullable
    public static <T extends BaseResult> T getResult(@NonNull Class<T> type, @Nullable Intent intent) {
        return ReadIDData.getResult(type);
    }
}
